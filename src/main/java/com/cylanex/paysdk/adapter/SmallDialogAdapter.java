/*
 * Shows the sub-accounts as list rows, each with a nickname, a selected or plain style and a
 * default check mark. Tapping a row makes its bean the only selected one and reports it through
 * SmallManagerUpdateCallback, while two taps within 300 ms go to doubleClick instead. Tapping the
 * default area flips the bean's is_default flag and calls setTransfer, which posts
 * "userPlayTransfer". mNetWorkCallback then either clears the flag on every other bean or flips it
 * back through revertDefault. The owner must call setList, setSmallManagerUpdateCallback and
 * setTvCall before rows are drawn and tapped.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.SubAccountBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.SmallManagerTipsCallback;
import com.cylanex.paysdk.callback.SmallManagerUpdateCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.ConfigUtils;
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

public class SmallDialogAdapter extends BaseAdapter {
    private static String TAG = SmallDialogAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private SmallManagerUpdateCallback smallManagerUpdateCallback;
    private SmallManagerTipsCallback smallManagerTipsCallback;
    /**
     * The adapter's own list: setList copies elements into it rather than keeping the caller's
     * list object.
     */
    private List<SubAccountBean> list = new ArrayList<>();

    private ConfigUtils mConfig;
    private PopupWindow popWnd;
    private ProgressUtils mProgressUtils;
    /**
     * The bean whose default flag was last flipped. setTransfer sets it, and revertDefault and the
     * network callbacks act on it when the reply arrives. Only one bean is tracked, so a second
     * tap before the first reply replaces it.
     */
    private SubAccountBean mAccountBean;

    /**
     * Two row taps closer together than this many milliseconds count as a double tap.
     */
    private static final long CLICK_INTERVAL_TIME = 300;

    /**
     * Static, so it is shared by every instance of this adapter. It is updated only on a single
     * tap, so a double tap leaves it unchanged.
     */
    private static long lastClickTime;

    public SmallDialogAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        mConfig = new ConfigUtils(mContext);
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
        final SmallDialogHolder holder;
        // The bean is read first so that the click listeners below capture this row's bean, even
        // when the view is recycled for another position.
        final SubAccountBean account = list.get(position);
        // View-holder pattern: child views are looked up once for each inflated row and cached in
        // its tag, and recycled rows take them back from getTag.
        if (convertView == null) {
            holder = new SmallDialogHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_small_dialog"), null);
            holder.rootLayout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            holder.tvSmallAccount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_small_account"));
            holder.ivDefault = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_default"));
            holder.xt_rl_default = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_rl_default"));
            holder.xt_tv_moren = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_moren"));
            holder.xt_iv_tips = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_tips"));
            convertView.setTag(holder);
        } else {
            holder = (SmallDialogHolder) convertView.getTag();
        }
        holder.tvSmallAccount.setText(account.getNickname());
        // Only the first row shows the tips icon; the view is handed to TvCall and its taps go to
        // TvCall.click, so setTvCall must come before row 0 is drawn. The else branch hides the
        // icon on recycled views that once held row 0.
        if (position == 0) {
            holder.xt_iv_tips.setVisibility(View.VISIBLE);
            tvCall.getTvCall(holder.xt_iv_tips);
            holder.xt_iv_tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCall.click(v);
                }
            });
        } else {
            holder.xt_iv_tips.setVisibility(View.INVISIBLE);
        }
        //设置帐号选中and帐号未选中
        if (account.isIs_selected()) {
            // Selected rows get the highlighted background and 0FC8C8 text on both labels. The
            // else branch restores the plain style, which recycled views need.
            holder.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_bg_190fc8c8_2_shape_style"));
            holder.tvSmallAccount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_0FC8C8")));
            holder.xt_tv_moren.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_0FC8C8")));
        } else {
            holder.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_bg_1af9f9f9_2_shape"));
            holder.tvSmallAccount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_8a8a8a")));
            holder.xt_tv_moren.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_8a8a8a")));
        }
        //设置默认帐号
        if (account.getIs_default() == 1) {
            // An is_default of 1 shows the checked image, and any other value shows the unselected
            // one.
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_checke"));
        } else {
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_not_selected"));
        }
        // The flag is flipped on the bean before the request is sent, so the check mark changes
        // at once and is flipped back if the request fails. is_all becomes 1 only when no row is default after the
        // flip. For example, clearing the only default row sends is_all=1.
        holder.xt_rl_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed by the callbacks for "userPlayTransfer", or by
                // setTransfer when it returns early because there is no token.
                mProgressUtils.showProgressDialog();
                int is_all;
                if (account.getIs_default() == 1) {
                    account.setIs_default(0);
                } else {
                    account.setIs_default(1);
                }
                // The flag is counted over the whole list after the flip, including this bean.
                // Making this row the default therefore always sends is_all=0.
                is_all = 1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIs_default() == 1) {
                        is_all = 0;
                    }
                }
                setTransfer(account, is_all);
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, taps at 1000 ms and 1200 ms differ by 200, which is under 300, so
                // the second tap calls doubleClick and returns without changing the selection. A
                // third tap at 1250 ms is still measured from 1000.
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime < CLICK_INTERVAL_TIME) {
                    smallManagerUpdateCallback.doubleClick(account);
                    return;
                }
                lastClickTime = currentClickTime;
                // updateSmall runs on every single tap, even on the row that is already selected.
                // The reselect and redraw run only when the tapped bean was unselected, and they
                // leave exactly that bean selected.
                smallManagerUpdateCallback.updateSmall(account);
                if (!account.isIs_selected()) {
                    account.setIs_selected(true);
                    for (int i = 0; i < list.size(); i++) {
                        SubAccountBean bean = list.get(i);
                        if (bean != account) {
                            bean.setIs_selected(false);
                        }
                    }
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    /**
     * Shared by every request this adapter sends. Each method acts only when mode is
     * "userPlayTransfer" and closes the progress dialog before anything else.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String mode) {
            if (mode.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    // On success the server's choice is applied locally by clearing the default
                    // flag on every bean except mAccountBean. On any other code the server message
                    // is shown, and the flipped flag is reverted on the bean.
                    if (code == 200) {
                        for (int i = 0; i < list.size(); i++) {
                            SubAccountBean bean = list.get(i);
                            if (bean != mAccountBean) {
                                bean.setIs_default(0);    //账号重置默认值
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mContext, obj.optString("msg"));
                        revertDefault();
                    }
                } catch (JSONException e) {
                    // A reply body that cannot be parsed is treated like a failed request, and the
                    // flip is undone.
                    e.printStackTrace();
                    revertDefault();
                }
            }
        }

        @Override
        public void onFailure(String errorMsg, String mode) {
            if (mode.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
                revertDefault();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String mode) {
            if (mode.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
                revertDefault();
            }
        }
    };

    /**
     * Undoes the click handler's flip by flipping mAccountBean's flag once more, for example from
     * 1 back to 0, and then redraws the rows.
     */
    private void revertDefault() {
        mAccountBean.setIs_default(mAccountBean.getIs_default() == 1 ? 0 : 1);
        notifyDataSetChanged();
    }

    /**
     * mAccountBean is recorded before any early return, because revertDefault also needs it on the
     * no-token path.
     */
    private void setTransfer(final SubAccountBean account, final int is_all) {
        mAccountBean = account;
        LoginUserModel userModel = LoginUserModel.getInstance();
        // With no logged-in model or an empty token, nothing is sent. The dialog opened by the
        // click is closed here and the flip is undone.
        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            mProgressUtils.closeProgressDialog();
            revertDefault();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // 当前会话.
        params.put("token", userModel.getToken());
        // id and is_all are sent as decimal strings, for example is_all "1".
        params.put("id", "" + account.getId());
        params.put("is_all", "" + is_all);
        HttpCom.POST(NetRequestURL.userPlayTransfer, mNetWorkCallback, params, "userPlayTransfer");
    }

    /**
     * Replaces all previous rows with the given ones and redraws.
     */
    public void setList(List<SubAccountBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setSmallManagerTipsCallback(SmallManagerTipsCallback smallManagerTipsCallback) {
        this.smallManagerTipsCallback = smallManagerTipsCallback;
    }

    public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback) {
        this.smallManagerUpdateCallback = smallManagerUpdateCallback;
    }

    /**
     * Receives the tips icon of row 0 from getView.
     */
    private TvCall tvCall;

    public void setTvCall(TvCall tvCall) {
        this.tvCall = tvCall;
    }

    /**
     * Implemented by the owner: getTvCall is given the tips view each time row 0 is bound, and
     * click gets that view when it is tapped.
     */
    public interface TvCall {
        void getTvCall(View view);

        void click(View view);
    }

    /**
     * Holds one row's child views in the row's tag, so getView skips findViewById on recycled
     * views.
     */
    public class SmallDialogHolder {
        public RelativeLayout rootLayout;
        public TextView tvSmallAccount;
        public ImageView xt_iv_tips;
        public ImageView ivDefault;
        public RelativeLayout xt_rl_default;
        public TextView xt_tv_moren;
    }
}
