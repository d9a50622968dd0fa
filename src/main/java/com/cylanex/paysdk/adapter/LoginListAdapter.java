/*
 * Shows saved login accounts as rows, each with a delete icon. The list passed to the constructor
 * is kept and changed in place. A delete rebuilds that list from the stored login record, so the
 * caller's list and the store stay in step.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.UserInfoListBean;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.List;
import java.util.Map;

public class LoginListAdapter extends BaseAdapter {
    private Context mContext;
    private ConfigUtils mConfig;
    private List<UserInfoListBean> stuList;
    private LayoutInflater inflater;

    public LoginListAdapter() {
    }

    public LoginListAdapter(Context context, List<UserInfoListBean> stuList) {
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
    public List<UserInfoListBean> getItem(int position) {
        return stuList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        View inflate = inflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_popwind_login_record_item"), null);
        final UserInfoListBean stu = stuList.get(position);
        ImageView close = (ImageView) inflate.findViewById(XTInflaterUtils.getId(mContext,"iv_close"));
        final TextView tvAccount = (TextView) inflate.findViewById(XTInflaterUtils.getId(mContext,"tv_login_account"));
        tvAccount.setText(stu.getUsername());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored account-to-password map and removes the tapped account. It then
                // rebuilds stuList from the remaining entries in the map's iteration order,
                // refreshes the view and writes the map back. Because the list is rebuilt from the
                // store, any account that exists only in the in-memory list is dropped too.
                Map<String, String> map = Utils.getLoginRecord(mConfig);
                map.remove(tvAccount.getText().toString().trim());
                if (map != null) {
                    stuList.clear();
                    for (String key : map.keySet()) {
                        UserInfoListBean stu = new UserInfoListBean();
                        stu.setUsername(key);
                        stu.setPassword(map.get(key));
                        stuList.add(stu);
                    }
                    notifyDataSetChanged();
                }
                Utils.saveLoginRecord(mConfig,map);
            }
        });
        return inflate;
    }
}
