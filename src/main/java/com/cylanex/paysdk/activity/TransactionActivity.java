/*
 * Shows the logged-in user's transaction list in a pull-to-refresh list, paging through a POST
 * endpoint that returns JSON. initData resets the page to 1 and sends the tag
 * "getTransactionBannerDetil", while loadMoreData advances the page and sends
 * "getTransactionBannerDetilMore". Both requests report back to this activity's NetWorkCallback
 * methods, where the tag arrives as url and decides whether items replace or extend the adapter's
 * list. Tapping the open-app text or a row opens a confirm dialog whose confirm button launches
 * the companion app, either at its main screen or at an order detail URI. The dialog is hosted on
 * the statically stored GameActivity, so setContext must run before any dialog is shown.
 */
package com.cylanex.paysdk.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.adapter.TransactionAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.TransactionBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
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
 * Passes itself as the callback to every HttpCom.POST, so all responses come back through
 * onSuccess, onFailure and onCancelled, told apart only by the tag string.
 */
public class TransactionActivity extends XTBaseActivity implements NetWorkCallback {

    private static String TAG = "TransactionActivity";
    private RelativeLayout layoutNoDataRoot;
    private ImageView ivNoDataIcon;
    private TextView tvNoData;
    private SpringView springView;
    private ListView listView;
    private TransactionAdapter transactionAdapter;

    /**
     * Shared by all instances and used only as the host and fragment manager for the confirm
     * dialog; it is set from outside through setContext.
     */
    private static GameActivity gameActivity;

    /**
     * One-based page number sent as "page". For example, a refresh sets it to 1 and two pull-ups
     * then request pages 2 and 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_transaction"));
        // initView must run first because initListener attaches handlers to views it looks up;
        // initData then fires the first page request.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; initListener reassigns the same
        // click handlers, and the list data is not reloaded.
        setIntent(intent);
        initListener();
    }

    private TextView tvOpenAPP;

    /**
     * Pulling the header down reloads from page 1 and replaces the list; pulling the footer up
     * requests the next page and appends.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onLoadmore() {
            loadMoreData();
        }

        @Override
        public void onRefresh() {
            initData();
        }
    };

    private void initView() {
        layoutNoDataRoot = (RelativeLayout)findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView)findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView)findViewById(getId("xt_iv_no_data_icon"));

        springView = (SpringView) findViewById(getId("xt_transaction_spring_view"));
        listView = (ListView)findViewById(getId("xt_transaction_list_view"));
        tvOpenAPP = (TextView)findViewById(getId("xt_tv_open_app"));

        ivNoDataIcon.setImageResource(getDrawable("xt_no_transaction_msg"));

        springView.setType(SpringView.Type.FOLLOW);
        // This registration is what ties the pull gestures to the network requests below.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        transactionAdapter = new TransactionAdapter(this);
        // The adapter gets setData on a refresh and addData on a load-more.
        listView.setAdapter(transactionAdapter);
    }

    public static void setContext(GameActivity context){
        gameActivity = context;
    }

    private void initListener() {
        tvOpenAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 and an empty order number make the confirm button take the
                // JumpAppCylanex path.
                showConfirmDialog(0,"");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object is cast directly from the adapter; a null item opens no dialog.
                TransactionBean transactionBean = (TransactionBean)listView.getItemAtPosition(position);
                if(transactionBean != null){
                    showConfirmDialog(transactionBean.getId(),transactionBean.getOrdernumber());
                }
            }
        });
    }

    private ConfirmDialog confirmDialog;

    /**
     * Each call builds a new dialog and stores it in the field so its own button handlers can
     * dismiss it. For example, id 12 with order number "A1" opens the COMMODITY_DETAILS URI with
     * "&order_id=12&ordernumber=A1" appended.
     */
    private void showConfirmDialog(final int id, final String orderNumber) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        confirmDialog = builder.setTtile("提示").setContent("前往APP查看更多交易")
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(confirmDialog!=null){
                            confirmDialog.dismiss();
                        }
                    }
                }).setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(confirmDialog!=null){
                            confirmDialog.dismiss();
                        }

                        // Emptiness is judged by the SDK's own TextUtils; an empty order number
                        // goes to the app's main screen.
                        if(TextUtils.isEmpty(orderNumber)){
                            JumpAppCylanex();
                        }else{
                            Utils.openApp(TransactionActivity.this,String.format(Utils.mUri, Utils.COMMODITY_DETAILS) + "&order_id=" + id + "&ordernumber=" + orderNumber);
                        }
                    }
                }).show(gameActivity, gameActivity.getFragmentManager());
    }

    /**
     * Opens the companion app's main screen; falls back to its home page link if the app is missing.
     */
    private void JumpAppCylanex(){
        // An explicit component targets one activity class in another installed package, so
        // startActivity fails if that package is absent.
        ComponentName componetName = new ComponentName("com.youcsy.gameapp","com.youcsy.gameapp.ui.activity.MainActivity");
        try {
            Intent intent = new Intent();
            intent.setComponent(componetName);
            // The launched activity receives jumpType 1 and tabPosition "2" as a String. The same
            // package-name value is sent under both user_package_name and accesskey.
            intent.putExtra("jumpType",1);
            intent.putExtra("user_package_name", Utils.getPackageName(XTApiFactory.getInstance().getContext()));
            intent.putExtra("accesskey", Utils.getPackageName(XTApiFactory.getInstance().getContext()));
            intent.putExtra("tabPosition","2");
            // NEW_TASK starts the other app's activity in a task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            Log.i("charge app","没有找到对应app");

            Utils.openApp(this,String.format(Utils.mUri, Utils.HOME_PAGE));
        }
    }

    /**
     * 上拉加载下一页数据
     */
    private void loadMoreData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a model or token it shows a login toast and returns before touching page, so the
        // counter only moves when a request is really sent.
        if(loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())){
            ToastUtil.show(this,"请先登录");
            return;
        }

        // The counter is advanced before the request goes out, and only initData sets it back to
        // 1.
        page = page + 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());
        params.put("page", page + "");
        // The last argument is the tag that the callbacks receive as url.
        HttpCom.POST(NetRequestURL.getTransactionBannerDetil,this,params,"getTransactionBannerDetilMore");
    }

    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if(loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())){
            ToastUtil.show(this,"请先登录");
            return;
        }

        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());
        params.put("page", page + "");
        HttpCom.POST(NetRequestURL.getTransactionBannerDetil,this,params,"getTransactionBannerDetil");
    }

    @Override
    public void onSuccess(String respString, String url) {
        // Stops both the header and footer animations for every successful response, whichever tag
        // it carries.
        springView.onFinishFreshAndLoad();
        if(url.equals("getTransactionBannerDetil")){// 刷新数据
            try {
                JSONObject jsonObject = new JSONObject(respString);
                int code = jsonObject.optInt("code");
                // Only code 200 counts as success; optInt yields 0 when the key is absent.
                if(code == 200){
                    JSONArray jsonArray = jsonObject.optJSONObject("data") == null ? null : jsonObject.optJSONObject("data").optJSONArray("list");
                    // A missing or empty list hides the ListView and shows the empty view; the
                    // adapter keeps its old items but they are no longer visible.
                    if(jsonArray != null && jsonArray.length() > 0){
                        List<TransactionBean> transactionBeen = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            TransactionBean transactionBean = new TransactionBean();
                            JSONObject item = jsonArray.optJSONObject(i);
                            // optString yields "" for absent keys and optInt yields 0 for id, so a
                            // row without ordernumber later takes the main-screen path.
                            transactionBean.setGame_name(item.optString("game_name"));
                            transactionBean.setIcon(item.optString("icon"));
                            transactionBean.setPrice(item.optString("price"));
                            transactionBean.setPayamount(item.optString("payamount"));
                            transactionBean.setTitle(item.optString("title"));
                            transactionBean.setCreatetime(item.optString("createtime"));
                            transactionBean.setOrdernumber(item.optString("ordernumber"));
                            transactionBean.setId(item.optInt("id"));
                            transactionBean.setGame_server(item.optString("game_server"));
                            transactionBean.setFeatures(item.optString("features"));
                            transactionBeen.add(transactionBean);
                        }
                        // setData replaces the adapter's items, so a refresh drops any pages
                        // loaded earlier.
                        transactionAdapter.setData(transactionBeen);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无交易哦");
                        listView.setVisibility(View.GONE);
                    }
                }else{
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无交易哦");
                    listView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, url + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无交易哦");
                listView.setVisibility(View.GONE);
            }
        }

        // This is a separate if, not an else, but the two tags differ, so at most one branch runs
        // per response.
        if(url.equals("getTransactionBannerDetilMore")){//加载更多数据
            try {
                JSONObject jsonObject = new JSONObject(respString);
                int code = jsonObject.optInt("code");
                if(code == 200){
                    JSONArray jsonArray = jsonObject.optJSONObject("data") == null ? null : jsonObject.optJSONObject("data").optJSONArray("list");
                    if(jsonArray != null && jsonArray.length() > 0){
                        List<TransactionBean> transactionBeen = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            TransactionBean transactionBean = new TransactionBean();
                            JSONObject item = jsonArray.optJSONObject(i);
                            transactionBean.setGame_name(item.optString("game_name"));
                            transactionBean.setIcon(item.optString("icon"));
                            transactionBean.setPrice(item.optString("price"));
                            transactionBean.setPayamount(item.optString("payamount"));
                            transactionBean.setTitle(item.optString("title"));
                            transactionBean.setCreatetime(item.optString("createtime"));
                            transactionBean.setOrdernumber(item.optString("ordernumber"));
                            transactionBean.setId(item.optInt("id"));
                            transactionBean.setGame_server(item.optString("game_server"));
                            transactionBean.setFeatures(item.optString("features"));
                            transactionBeen.add(transactionBean);
                        }

                        // addData appends the new page below the items already shown.
                        transactionAdapter.addData(transactionBeen);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        // An empty page only shows a toast; page is not rolled back, so the next
                        // pull-up asks for the following page number.
                        ToastUtil.show(this,"没有更多了~");
                    }
                }else{
                    // The server's own msg text is shown for a non-200 code.
                    ToastUtil.show(this,jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A malformed load-more response is logged and the page counter stepped back, and
                // the list on screen stays as it is.
                page = page - 1;
                e.printStackTrace();
                LogUtils.e(TAG, url + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String errorString, String url) {
        // Either tag ends up here; a failed load-more steps the page counter back and keeps the
        // list, while a failed refresh hides the list and shows the network-error empty view.
        LogUtils.e(TAG, url + "--->:" + errorString);
        springView.onFinishFreshAndLoad();
        if("getTransactionBannerDetilMore".equals(url)){
            page = page - 1;
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String url) {
        // A cancelled request stops the animations, steps the page counter back for a load-more,
        // and leaves the views untouched.
        springView.onFinishFreshAndLoad();
        if("getTransactionBannerDetilMore".equals(url)){
            page = page - 1;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }
}
