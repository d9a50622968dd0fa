/*
 * Shows saved phone login numbers as rows, each with a delete icon. It works on the caller's list
 * in place and updates the stored phone record on each delete.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.List;

public class LoginPhoneListAdapter extends BaseAdapter {
    private Context mContext;
    private ConfigUtils mConfig;
    private List<String> stuList;
    private LayoutInflater inflater;

    public LoginPhoneListAdapter() {
    }

    public LoginPhoneListAdapter(Context context, List<String> stuList) {
        this.mContext = context;
        mConfig = new ConfigUtils(context);
        this.stuList = stuList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return stuList == null ? 0 : stuList.size();
    }

    /**
     * Returns the whole list, whatever the position.
     */
    @Override
    public List<String> getItem(int position) {
        return stuList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call, without reusing convertView.
        View inflate = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_login_record_item"), null);
        final String stu = stuList.get(position);
        ImageView close = (ImageView) inflate.findViewById(XTInflaterUtils.getId(mContext, "iv_close"));
        final TextView tvAccount = (TextView) inflate.findViewById(XTInflaterUtils.getId(mContext, "tv_login_account"));
        tvAccount.setText(stu);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the tapped number by value from both the stored list and the adapter's
                // list, taking only the first match in each. It then refreshes the view and saves
                // the stored list. The two lists are edited separately, so a number missing from
                // one list does not affect the other.
                List<String> map = Utils.getPhoneLoginRecord(mConfig);
                String acc = tvAccount.getText().toString().trim();
                map.remove(acc);
                stuList.remove(acc);
                notifyDataSetChanged();
                Utils.savePhoneLoginRecord(mConfig, map);
            }
        });
        return inflate;
    }
}
