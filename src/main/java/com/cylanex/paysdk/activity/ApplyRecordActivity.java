/*
 * Shows the logged-in user's apply records as a paged list, with pull-to-refresh and load-more
 * driven by `SpringView`. `getApplyRecord` posts the token and the current page number, parses
 * each record into an `ApplyRecordBean`, and either replaces or extends `list` before handing it
 * to the adapter. Tapping a row opens a dialog showing the admin remarks; confirming it calls
 * `clickRead`, which marks the record read on the server, then updates the row and the red-dot
 * indicators. The static hosts set by `setActivity` must be in place before a row is tapped or
 * back is pressed: the dialog is built on `mGameActivity`, and back navigation is delegated to
 * `mActivity`.
 */
package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.ApplyRecordAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.ApplyRecordBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;
import com.cylanex.paysdk.view.spring.SimpleFooter;
import com.cylanex.paysdk.view.spring.SimpleHeader;
import com.cylanex.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * description:申请记录
 */
public class ApplyRecordActivity extends XTBaseActivity implements View.OnClickListener, SpringView.OnFreshListener {
    public static final String TAG = "ApplyRecordActivity";

    private TextView txtTitle;
    private FrameLayout imgBack;
    private ListView listView;
    private SpringView springView;
    private RelativeLayout relaNoData;

    private ApplyRecordAdapter applyRecordAdapter;
    private List<ApplyRecordBean> list = new ArrayList<>();
    /**
     * One-based page number: `onRefresh` resets it to 1, `onLoadmore` increments it, and
     * `getApplyRecord` sends its current value.
     */
    private int page = 1;

    private LoginUserModel userInfo;
    private AlertDialog dialog;

    /**
     * Static, so they are shared by all instances; they stay null until `setActivity` is called.
     */
    private static Activity mGameActivity;
    private static Activity mActivity;

    public static void setActivity(Activity gameActivity, Activity activity) {
        mGameActivity = gameActivity;
        mActivity = activity;
    }

    /**
     * 请求申请记录被点击接口,点击查看弹窗内容
     */
    private void clickRead(final String id, final int position) {
        // Needs `userInfo`, which `initData` sets before any row can be tapped.
        Map<String, String> params = new HashMap<>();
        params.put("token", userInfo.getToken());
        params.put("id", id);
        // The record is located by `id` in whatever `list` holds when the reply arrives.
        HttpCom.POST(NetRequestURL.clickRead, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String appendUrl) {
                //刷新全局小红点
                SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                // The row is updated locally instead of being refetched, so only the read marker
                // changes.
                for (ApplyRecordBean bean : list) {
                    if (id != null && id.equals(bean.getId())) {
                        bean.setIs_read(1);
                    }
                }
                applyRecordAdapter.notifyDataSetChanged();
                LogUtils.logerI("clickRead", "onSuccess");
            }

            @Override
            public void onFailure(String message, String appendUrl) {
                // On failure or cancellation the record stays unread, both locally and in the
                // red-dot counts.
                LogUtils.logerI("clickRead", "onFailure");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String appendUrl) {
                LogUtils.logerI("clickRead", "onCancelled");
            }
        }, params, "clickRead");
    }

    /**
     * 申请记录请求接口数据
     */
    private void getApplyRecord() {
        // Without a token no request is sent.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", userInfo.getToken());
        // Sends the page number as text, e.g. "2" after one load-more.
        params.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getApplyRecord, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String appendUrl) {
                LogUtils.i(TAG, appendUrl + ":请求成功:" + result);
                // Every outcome (success, failure, cancel) first stops the refresh/load indicator,
                // so the spinner never stays up after a reply.
                springView.onFinishFreshAndLoad();
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        // A missing or empty `list` array falls through to the no-data branch
                        // below.
                        JSONArray array = jsonObject.optJSONArray("list");
                        if(array != null && array.length() > 0){
                            List<ApplyRecordBean> list1 = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObjectTemp = array.optJSONObject(i);
                                ApplyRecordBean applyRecordBean = new ApplyRecordBean();
                                applyRecordBean.setId(jsonObjectTemp.optString("id"));
                                applyRecordBean.setUid(jsonObjectTemp.optString("uid"));
                                applyRecordBean.setUser_id(jsonObjectTemp.optString("user_id"));
                                applyRecordBean.setGame_name(jsonObjectTemp.optString("game_name"));
                                applyRecordBean.setGame_server(jsonObjectTemp.optString("game_server"));
                                applyRecordBean.setRole_id(jsonObjectTemp.optString("role_id"));
                                applyRecordBean.setRole_name(jsonObjectTemp.optString("role_name"));
                                applyRecordBean.setRecharge_money(jsonObjectTemp.optString("recharge_money"));
                                applyRecordBean.setStatus(jsonObjectTemp.optInt("status"));
                                applyRecordBean.setCreatetime(jsonObjectTemp.optString("createtime"));
                                applyRecordBean.setBt_id(jsonObjectTemp.optString("bt_id"));
                                applyRecordBean.setBtordernumber(jsonObjectTemp.optString("btordernumber"));
                                applyRecordBean.setNickname(jsonObjectTemp.optString("nickname"));
                                applyRecordBean.setIcon(jsonObjectTemp.optString("icon"));
                                applyRecordBean.setIs_read(jsonObjectTemp.optInt("is_read"));
                                applyRecordBean.setAdmin_remarks(jsonObjectTemp.optString("admin_remarks"));
                                list1.add(applyRecordBean);
                            }
                            // Page 1 replaces the list and later pages append. For example, a
                            // refresh returning 10 rows gives 10, then a load-more returning 10
                            // more gives 20.
                            if (page == 1) {
                                list = list1;
                                relaNoData.setVisibility(View.GONE);
                            } else {
                                list.addAll(list1);
                            }
                            // The adapter receives the same list object that `onItemClick`
                            // indexes, so row positions match `list`.
                            applyRecordAdapter.setData(list);
                        }else{//没有数据
                            // An empty first page clears the rows and shows the no-data view; an
                            // empty later page steps the page back and shows a toast.
                            if (page == 1) {
                                list = new ArrayList<>();
                                applyRecordAdapter.setData(list);
                                relaNoData.setVisibility(View.VISIBLE);
                            } else {
                                page--;
                                ToastUtil.show(ApplyRecordActivity.this, "没有更多了");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the list keeps its previous rows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, String appendUrl) {
                springView.onFinishFreshAndLoad();
                if (page > 1) {
                    page--;
                }
                LogUtils.i(TAG, appendUrl + "--->" + "onFailure:  " + message);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String appendUrl) {
                springView.onFinishFreshAndLoad();
                if (page > 1) {
                    page--;
                }
                LogUtils.logerI(TAG, appendUrl + "请求取消");
            }
        }, params, "getApplyRecord");
    }

    private void initData() {
        // The title text is looked up by resource name rather than through `R`.
        txtTitle.setText(XTInflaterUtils.getString(this, "xt_txt_apply_record"));
        // The login singleton must be set here before `getApplyRecord` runs, because that method
        // returns early when there is no token.
        userInfo = LoginUserModel.getInstance();
        getApplyRecord();
    }

    private void initView() {
        txtTitle = findViewById(getId("txtTitle"));
        imgBack = findViewById(getId("imgBack"));
        listView = findViewById(getId("listView"));
        springView = findViewById(getId("springView"));
        relaNoData = findViewById(getId("relaNoData"));

        imgBack.setOnClickListener(this);
        applyRecordAdapter = new ApplyRecordAdapter(this);
        listView.setAdapter(applyRecordAdapter);

        // Registering this activity as the listener is what routes pull-down to `onRefresh` and
        // pull-up to `onLoadmore`.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(this);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        //条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the field `list`, which after `setData` holds the same rows the
                // adapter shows.
                ApplyRecordBean record = list.get(position);
                String admin_remarks = record.getAdmin_remarks();
                //弹窗内容显示
                showRecordDialog(admin_remarks, record.getId(), position);
            }
        });
    }

    /**
     * 弹窗内容显示
     *
     * @param admin_remarks 备注消息
     */
    private void showRecordDialog(String admin_remarks, final String id, final int position) {
        // The dialog is inflated and built on `mGameActivity`, not on this activity, so
        // `setActivity` must have supplied it.
        View dialogView = View.inflate(mGameActivity, XTInflaterUtils.getLayout(mGameActivity, "xt_dialog_apply_record"), null);
        dialog = new AlertDialog.Builder(mGameActivity)
                .setView(dialogView)
                .create();
        // Sizing is applied after `show()`, once the dialog window exists.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Landscape when width >= height, and both sizes follow the shorter side. On 1920x1080 the
        // width is (int)(1080*0.7*1.1)=831 and the height 648; on 1080x1920 the width is 756 and
        // the height 648.
        if (size.x >= size.y) {//横屏
            dialogWindow.getAttributes().width = (int) (size.y * 0.7f * 1.1);
            dialogWindow.getAttributes().height = (int) (size.y * 0.6f);
        } else {
            dialogWindow.getAttributes().width = (int) (size.x * 0.7f);
            dialogWindow.getAttributes().height = (int) (size.x * 0.6f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        // Replaces the default dialog background with a transparent one.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        TextView txt_content = dialogView.findViewById(XTInflaterUtils.getId(mGameActivity, "xt_tv_content"));
        TextView tv_confirm_submit = dialogView.findViewById(XTInflaterUtils.getId(mGameActivity, "xt_tv_confirm_submit"));
        // The remarks are rendered as HTML, so any markup in them is shown formatted.
        txt_content.setText(Html.fromHtml(admin_remarks));
        tv_confirm_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//确定
                // The record is marked read only through this button; closing the dialog any other
                // way leaves it unread.
                clickRead(id, position);
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Compares against the id resolved by name, the same lookup `initView` used for `imgBack`.
        if (view.getId() == getId("imgBack")) {
            // What back does depends on which host was registered; if `mActivity` is neither type,
            // the click does nothing.
            if (mActivity != null && mActivity instanceof RebateActivityDetailActivity) {
                //隐藏内容区域
                ((RebateActivityDetailActivity) mActivity).hideFrameLayout();
                //显示活动列表
                ((RebateActivityDetailActivity) mActivity).setShowDetailView(true);
            }
            // For `AccountActivity` the static `showFrameLayout` runs first, then the instance's
            // `hideFrameLayout`.
            if (mActivity != null && mActivity instanceof AccountActivity) {
                //显示内容区域
                AccountActivity.showFrameLayout();
                //显示个人中心
                ((AccountActivity) mActivity).hideFrameLayout();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name; `initView` below depends on its ids.
        setContentView(getLayout("xt_activity_apply_record"));

        // `initView` must run first, because the request started by `initData` uses the adapter
        // and `springView` it creates.
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent; unlike `onCreate`, it does not reload the list.
        setIntent(intent);//必须存储新的intent,否则getIntent()返回的旧的intent信息
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the reply replace the list rather than append to it.
        page = 1;
        getApplyRecord();
    }

    @Override
    public void onLoadmore() {
        // The page is incremented before the request, so the reply is appended as the next page.
        page++;
        getApplyRecord();
    }
}
