/*
 * Lists recommended games, with each row showing an icon, name, file size, feature text and a
 * button that opens the game's URL. setData takes the given list as the adapter's list and calls
 * notifyDataSetChanged; this adapter has no append method. getView inflates the row layout by
 * resource name for new views and keeps the found views in a RecommendHolder tagged on the view.
 * It then binds the bean at that position and attaches a click handler that starts a VIEW intent
 * for the bean's URL through the constructor's Context.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.RecommendGameBean;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before setData; setData then swaps in the caller's list
     * object itself.
     */
    private List<RecommendGameBean> list = new ArrayList<>();
    private Context mContext;


    public RecommendAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecommendGameBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendHolder holder=null;
        // Declared final so the anonymous click handler can read its URL.
        final RecommendGameBean item = list.get(position);
        // Only new rows are inflated and searched for views; recycled rows reuse the holder stored
        // as their tag.
        if(convertView==null){
            holder=new RecommendHolder();
            convertView=inflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_adapter_recommend_list_item"),null);
            holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_icon"));
            holder.tvGameName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_game_name"));
            holder.tvGameSize = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_game_size"));
            holder.tvGameSynopsis = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_game_synopsis"));
            holder.tvToInfo = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_to_info"));
            convertView.setTag(holder);
        }else{
            holder=(RecommendHolder)convertView.getTag();
        }
        // Runs on every bind, so a recycled row's icon is reset for the game now at this position.
        Utils.fillImage(holder.ivGameIcon,item.getIcon());
        holder.tvGameName.setText(item.getName());
        holder.tvGameSize.setText(item.getFilesize());
        holder.tvGameSynopsis.setText(item.getFeatures());
        // A new handler is set on each bind, so the button always opens the URL of the current
        // item, not that of the row's earlier one.
        holder.tvToInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getUrl();
                // A tap does nothing when the project's TextUtils.isEmpty reports the URL as
                // empty.
                if(!TextUtils.isEmpty(url)){
                    Intent intent=new Intent();
                    // The VIEW action with the parsed URI as data lets the system choose an
                    // activity that can display it, such as a browser for a web link.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url=Uri.parse(url);
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    public class RecommendHolder{
        public ImageView ivGameIcon;
        public TextView tvGameName;
        public TextView tvGameSize;
        public TextView tvGameSynopsis;
        public TextView tvToInfo;
    }

    /**
     * The reference is stored rather than copied, so later changes the caller makes to that list
     * appear after the next notifyDataSetChanged.
     */
    public void setData(List<RecommendGameBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
