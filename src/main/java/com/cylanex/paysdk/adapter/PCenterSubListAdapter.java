/*
 * Lists the user's sub-accounts. Each row shows the nickname, a highlight for the active account,
 * a default marker, and delete and edit icons. Tapping a row makes it the only selected account
 * and reports its uid to the SwitchTrumpetCallBack, and the delete and edit icons hand the bean to
 * callbacks set through the two setters. Tapping the default icon flips is_default on the bean at
 * once, shows a progress dialog and posts the change through setTransfer. mNetWorkCallback then
 * either keeps the change and clears the other defaults, or flips it back.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.SubAccountBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.SmallManagerDeleteCallback;
import com.cylanex.paysdk.callback.SmallManagerUpdateCallback;
import com.cylanex.paysdk.callback.SwitchTrumpetCallBack;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.ProgressUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 号码管理线条adapter
 */


public class PCenterSubListAdapter extends BaseAdapter {
    private List<SubAccountBean> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Both callbacks must be set before the delete or edit icon is tapped, because the click
     * handlers call them without a check.
     */
    private SmallManagerDeleteCallback smallManagerDeleteCallback;
    private SmallManagerUpdateCallback smallManagerUpdateCallback;
    SwitchTrumpetCallBack myswitchTrumpetCallBack;

    public PCenterSubListAdapter(Context mContext, SwitchTrumpetCallBack mytrumpetCallBack) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.myswitchTrumpetCallBack = mytrumpetCallBack;
        // This progress dialog is shown while a default change is being sent. It is closed when
        // the request cannot be sent or when its answer arrives.
        mProgressUtils = new ProgressUtils(mContext);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public List<SubAccountBean> getItem(int position) {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SubAccountBean subAccountBean = list.get(position);

        SmallHolder smallHolder;

        if (convertView == null) {
            smallHolder = new SmallHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_sub_account_item"), null);

            smallHolder.rootLayout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_root_layout"));
            smallHolder.tvAcount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_tv_sub_account_name"));
            smallHolder.ivDefault = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_iv_default"));
            smallHolder.ivDelete = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_iv_delete"));
            smallHolder.ivUpdate = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_iv_update"));
            smallHolder.xtTvDefault = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_tv_default"));

            convertView.setTag(smallHolder);
        } else {
            smallHolder = (SmallHolder) convertView.getTag();
        }

        smallHolder.tvAcount.setText(subAccountBean.getNickname());

        // Selected and unselected rows each set both the background and the text colour, so
        // recycled rows are fully reset.
        if (subAccountBean.isIs_selected()) {
            smallHolder.rootLayout.setBackground(mContext.getResources().getDrawable(
                    XTInflaterUtils.getDrawable(mContext, "xt_bg_1a0fc8c8_2_shape")));
            smallHolder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_f9f9f9")));
        } else {
            smallHolder.rootLayout.setBackground(mContext.getResources().getDrawable(
                    XTInflaterUtils.getDrawable(mContext, "xt_bg_1af9f9f9_2_shape")));
            smallHolder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_8a8a8a")));
        }

        // Only the value 1 counts as default. Any other value gets the not-default colour and
        // icon.
        if (subAccountBean.getIs_default() == 1) {
            smallHolder.xtTvDefault.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_0FC8C8")));
            smallHolder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_is_selected"));
        } else {
            smallHolder.xtTvDefault.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_8a8a8a")));
            smallHolder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_not_selected"));
        }

        // The row is not removed here. The list changes only when the owner calls setList with new
        // data.
        smallHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallManagerDeleteCallback.deleteSmall(subAccountBean);
            }
        });

        smallHolder.ivUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallManagerUpdateCallback.updateSmall(subAccountBean);
            }
        });

        smallHolder.ivDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the request so that the is_all count below already
                // sees the new state. For example, with A default and B tapped, B becomes 1 while
                // A is still 1, so is_all is 0; A is cleared only when the server answers with
                // code 200.
                mProgressUtils.showProgressDialog();
                if (subAccountBean.getIs_default() == 1) {
                    subAccountBean.setIs_default(0);
                } else {
                    subAccountBean.setIs_default(1);
                }
                // is_all is 1 only when no account is left as default
                int sum = 1;
                // Any account with the flag set, including the one just tapped, makes the sum 0.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIs_default() == 1) {
                        sum = 0;
                    }
                }
                // setTransfer returns without a request when there is no logged-in token, and then
                // closes the progress dialog and undoes the flip.
                setTransfer(subAccountBean, sum);
            }
        });


        smallHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so getUID is called only
                // when the active account changes. The uid is reported before the other rows are
                // cleared and the list is redrawn.
                if (!subAccountBean.isIs_selected()) {
                    subAccountBean.setIs_selected(true);
                    myswitchTrumpetCallBack.getUID(subAccountBean.getUid());
                    for (int i = 0; i < list.size(); i++) {
                        SubAccountBean subacc = list.get(i);
                        if (subacc != subAccountBean) {
                            subacc.setIs_selected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    public class SmallHolder {
        public RelativeLayout rootLayout;
        public TextView tvAcount;
        public ImageView ivDefault;
        public ImageView ivDelete;
        public ImageView ivUpdate;
        public TextView xtTvDefault;
    }

    /**
     * Copies the entries into the adapter's own list. The beans are still the caller's objects, so
     * flags changed by taps are visible to the caller.
     */
    public void setList(List<SubAccountBean> s) {
        this.list.clear();
        this.list.addAll(s);
        notifyDataSetChanged();
    }

    public void setSmallManagerDeleteCallback(SmallManagerDeleteCallback smallManagerDeleteCallback) {
        this.smallManagerDeleteCallback = smallManagerDeleteCallback;
    }

    public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback) {
        this.smallManagerUpdateCallback = smallManagerUpdateCallback;
    }


    private ProgressUtils mProgressUtils;

    /**
     * Stores the bean in mAccountBean first, because the answer handler works on that field to
     * keep or undo the flip. The token, bean id and is_all flag are sent as strings, so id 42 and
     * is_all 0 go as "42" and "0".
     */
    private void setTransfer(SubAccountBean bean, int isDefault) {

        mAccountBean = bean;

        LoginUserModel user = LoginUserModel.getInstance();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            mProgressUtils.closeProgressDialog();
            revertDefault(bean);
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("token", user.getToken());
        maps.put("id", bean.getId() + "");
        maps.put("is_all", isDefault + "");

        // The answer arrives through mNetWorkCallback under the same tag that onSuccess checks.
        HttpCom.POST(NetRequestURL.userPlayTransfer, mNetWorkCallback, maps, "userPlayTransfer");
    }

    /**
     * Holds only the bean of the latest request, so an answer always acts on the most recently
     * tapped account.
     */
    private SubAccountBean mAccountBean;

    /**
     * Flips the flag back. The click leaves it at 0 or 1, so one more flip restores the value from
     * before the tap.
     */
    private void revertDefault(SubAccountBean bean) {
        bean.setIs_default(bean.getIs_default() == 1 ? 0 : 1);
        notifyDataSetChanged();
    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String s, String tag) {
            // Only answers under this request's tag are handled.
            if (tag.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt gives 0 when the code is missing or not a number, which leads to the
                    // revert branch.
                    int code = object.optInt("code");
                    // On code 200 every other account loses its default flag, so at most one
                    // remains default; on other codes the local flip is undone.
                    if (code == 200) {
                        for (int i = 0; i < list.size(); i++) {
                            SubAccountBean bean1 = list.get(i);
                            if (bean1 != mAccountBean) {
                                bean1.setIs_default(0);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        // Shows the server message and undoes the local flip.
                        ToastUtil.show(mContext, object.optString("msg"));
                        revertDefault(mAccountBean);
                    }

                } catch (JSONException e) {
                    // A response body that is not valid JSON also undoes the local flip.
                    e.printStackTrace();
                    revertDefault(mAccountBean);
                }
            }
        }

        @Override
        public void onFailure(String exception, String tag) {
            // A network failure closes the dialog and undoes the flip, so the row shows the value
            // from before the tap.
            mProgressUtils.closeProgressDialog();
            revertDefault(mAccountBean);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            // Cancellation only closes the dialog, and the local flip is kept.
            mProgressUtils.closeProgressDialog();
        }
    };
}
