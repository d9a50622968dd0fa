/*
 * Lets the user pick vouchers for an order from a paged server list and sends the picks back to
 * the calling screen. onCreate reads the order number, sub type, pick limit, list position,
 * payment type and earlier picks from the launching intent, wires the views, then asks for page 1.
 * Pull-down and pull-up on the spring view call initData and loadMore, which post the same request
 * with different page numbers. onSuccess, onFailure and onCancelled are the network callbacks:
 * each ends the spring animation and keeps the page counter in step. checkVoucherList is the
 * shared selection that item taps, the two result buttons and parsed responses all change.
 */
package com.cylanex.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.ChooserVouchertAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.PayTypeBean;
import com.cylanex.paysdk.bean.VoucherBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.view.spring.SimpleFooter;
import com.cylanex.paysdk.view.spring.SimpleHeader;
import com.cylanex.paysdk.view.spring.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class XTChooseVoucherActivity extends XTBaseActivity implements NetWorkCallback {
    private static String TAG = "XTChooseVoucherActivity";
    private Context mContext;
    private SpringView springView;
    private TextView tvSubmit, tvNoVoucher;
    /**
     * Position handed in by the caller and returned unchanged in the result intent; -1 when the
     * intent lacks it.
     */
    private int position;
    private RelativeLayout rlBack;
    private ListView voucherListView;
    private ChooserVouchertAdapter vouchertAdapter;
    private PayTypeBean payTypeBean;
    private List<VoucherBean> voucherList;
    private String orderNumber, subType;
    /**
     * Page last requested, starting at 1; raised before a load-more request and lowered again on
     * failure, cancel or a non-200 code, so it ends up naming the last page that loaded.
     */
    private int page = 1;
    /**
     * Upper bound on picks, checked only when the use button is pressed; taps alone may select
     * more than this.
     */
    private int max_choose_num = 1;
    /**
     * Vouchers currently picked; cleared and rebuilt from voucherBeans each time page 1 arrives,
     * and changed by item taps.
     */
    private List<VoucherBean> checkVoucherList = new ArrayList<>();
    /**
     * Vouchers picked on an earlier visit, matched by id against each parsed voucher to preselect
     * it; may be null.
     */
    private ArrayList<VoucherBean> voucherBeans;




    /**
     * Pull-down reloads from page 1 and pull-up fetches the next page; both responses land in
     * onSuccess.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };




    /**
     * Resets to page 1 and posts the list request; with no logged-in user or an empty token it
     * shows a toast and sends nothing, so no network callback runs.
     */
    private void initData() {
        page = 1;
        final LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("ordernumber", orderNumber);
        hashMap.put("token", userModel.getToken());
        hashMap.put("sub_type", subType);
        hashMap.put("page", page + "");
        // This activity is passed as the callback, so the response arrives in its onSuccess,
        // onFailure or onCancelled.
        HttpCom.POST(NetRequestURL.getPaySubList, this, hashMap, "GetPaySubList");
    }

    private void initListener() {
        voucherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built over voucherList, so the row index and the list index
                // agree.
                VoucherBean voucherBean = voucherList.get(position);
                ChooserVouchertAdapter.VouchertListHolder holder = (ChooserVouchertAdapter.VouchertListHolder) view.getTag();
                // Tapping toggles the pick. contains and remove rely on VoucherBean equality, and
                // the bean flag and the row's check icon are set together so the row shows the
                // change before any redraw.
                if (checkVoucherList.contains(voucherBean)) {//去掉选择
                    checkVoucherList.remove(voucherBean);
                    voucherBean.setSelected(false);
                    holder.checkIcon.setSelected(false);
                } else {
                    checkVoucherList.add(voucherBean);
                    voucherBean.setSelected(true);
                    holder.checkIcon.setSelected(true);
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {//使用按钮
            @Override
            public void onClick(View v) {
                // Example: with max_choose_num 1 and two picks the toast shows and the screen
                // stays open; with 0 or 1 picks the result is sent.
                if (checkVoucherList.size() > max_choose_num) {
                    ToastUtil.show(mContext, "最多可选" + max_choose_num + "张劵");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("voucher_info", (Serializable) checkVoucherList);
                intent.putExtra("payTypeBean", payTypeBean);
                intent.putExtra("position", position);
                // Result code 1 carries the picks, the payment type and the position back to the
                // caller.
                setResult(1, intent);
                finish();
            }
        });

        tvNoVoucher.setOnClickListener(new View.OnClickListener() {//不使用劵
            @Override
            public void onClick(View v) {
                // Clearing first sends the same result shape as the use button, but with an empty
                // voucher list.
                checkVoucherList.clear();

                Intent intent = new Intent();
                intent.putExtra("voucher_info", (Serializable) checkVoucherList);
                intent.putExtra("payTypeBean", payTypeBean);
                intent.putExtra("position", position);
                setResult(1, intent);
                finish();
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets no voucher result.
                finish();
            }
        });
    }


    private void initView() {
        voucherListView = (ListView) findViewById(getId("xt_voucher_list_view"));
        springView = (SpringView) findViewById(getId("xt_voucher_spinner"));
        rlBack = (RelativeLayout) findViewById(getId("xt_voucher_rl_back"));
        tvSubmit = (TextView) findViewById(getId("xt_voucher_tv_submit"));
        tvNoVoucher = (TextView) findViewById(getId("xt_tv_no_voucher"));
        // Wires the pull-to-refresh listener and its header and footer; the first load is started
        // by onCreate, not here.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        //---------------------------
        Intent intent = getIntent();
        if (intent != null) {
            orderNumber = intent.getStringExtra("orderNumber");
            subType = intent.getStringExtra("sub_type");
            // Defaults apply when the caller omits a value: one pick allowed and position -1.
            max_choose_num = intent.getIntExtra("max_choose_num", 1);
            position = intent.getIntExtra("position", -1);
            payTypeBean = (PayTypeBean) intent.getSerializableExtra("payTypeBean");
            voucherBeans = (ArrayList<VoucherBean>) intent.getSerializableExtra("voucherBeans");
        }

    }


    private void loadMore() {
        final LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        // Raised before the request so the new page number goes out; the failure paths step it
        // back.
        page++;
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("ordernumber", orderNumber);
        hashMap.put("token", userModel.getToken());
        hashMap.put("sub_type", subType);
        hashMap.put("page", page + "");
        HttpCom.POST(NetRequestURL.getPaySubList, this, hashMap, "GetPaySubList");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String url) {
        springView.onFinishFreshAndLoad();
        // Undoes the advance made by loadMore; page 1 is never lowered.
        if (page > 1) page--;
        LogUtils.e(TAG, ":取消网络请求");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_voucher_choose"));
        mContext = this;
        // Order matters: initView reads the intent and finds the views that initListener and
        // initData then use.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onFailure(String msg, String netType) {
        springView.onFinishFreshAndLoad();
        if (page > 1) page--;
        LogUtils.e(TAG, netType + "--->:" + msg);
    }

    @Override
    public void onSuccess(String str, String netType) {
        // Stops the refresh or load-more animation first, whatever the response holds.
        springView.onFinishFreshAndLoad();
        try {
            JSONObject resJson = new JSONObject(str);
            int code = resJson.optInt("code");
            // A non-200 code shows the server message and steps back a load-more page.
            if (code != 200) {
                String msg = resJson.optString("msg");
                ToastUtil.show(this, msg);
                if (page > 1) page--;
                return;
            }
            JSONObject dataObj = resJson.optJSONObject("data");
            //----------总的劵数据
            JSONArray jsonArray = dataObj.optJSONArray("list");
            // An empty or missing list keeps the current list and adapter and only shows a toast,
            // on later pages too.
            if (jsonArray != null && jsonArray.length() > 0) {
                // Page 1 starts a new list and clears the picks, which are then rebuilt from
                // voucherBeans; later pages append.
                if (page == 1 || voucherList == null) {
                    voucherList = new ArrayList<>();
                    checkVoucherList.clear();
                }
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    VoucherBean voucherBean = new VoucherBean();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    voucherBean.setExpire(jsonObject.optString("expire"));
                    voucherBean.setMoney(jsonObject.optDouble("money"));
                    voucherBean.setName(jsonObject.optString("name"));
                    voucherBean.setDesc(jsonObject.optString("desc"));
                    voucherBean.setContent(jsonObject.optString("content"));
                    int voucherId = jsonObject.optInt("id");
                    voucherBean.setId(voucherId);
                    //-------对比出已选劵
                    if (voucherBeans != null && voucherBeans.size() > 0) {
                        for (int j = 0; j < voucherBeans.size(); j++) {
                            int selectedVoucherId = voucherBeans.get(j).getId();
                            if (selectedVoucherId == voucherId) {
                                voucherBean.setSelected(true);
                                checkVoucherList.add(voucherBean);
                                break;
                            } else {
                                voucherBean.setSelected(false);
                            }
                        }
                    }
                    voucherList.add(voucherBean);
                }
                // Every successful page sets a new adapter over the whole accumulated list.
                vouchertAdapter = new ChooserVouchertAdapter(XTChooseVoucherActivity.this, voucherList);
                voucherListView.setAdapter(vouchertAdapter);
            } else {
                ToastUtil.show(this, "暂无可用优惠劵");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, netType + ":数据解析异常");
        }
    }
}
