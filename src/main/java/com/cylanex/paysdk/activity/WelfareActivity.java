/*
 * Fetches a list of welfare entries once when the screen is created and shows each entry as a tile
 * in a grid. If the request fails, the code is not 200 or the list is empty, a no-data panel is
 * shown instead. onCreate looks up the views and then posts a request tagged "getWelfare". The
 * reply comes back through the NetWorkCallback methods: onSuccess parses the JSON into WelfareBean
 * objects and inflates one item view per entry. Tapping a tile opens a confirm dialog whose
 * confirm button opens the app's home page. The activity forwards its lifecycle events to a
 * LocalActivityManager.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.WelfareBean;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Hosts the grid and handles the reply to its single network request through the NetWorkCallback
 * methods.
 */
public class WelfareActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "WelfareActivity";
    private GridLayout xtGridLayout;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private ImageView tvNoDataIcon;

    /**
     * The manager is built when the field is initialised, so it already exists when onCreate calls
     * dispatchCreate. The true argument puts it in single mode.
     */
    private final LocalActivityManager localActivityManager = new LocalActivityManager(WelfareActivity.this, true);

    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_welfare"));

        // Must run before anything is started on the manager, and it passes on the saved state so
        // embedded activities can restore it.
        localActivityManager.dispatchCreate(savedInstanceState);
        // Views are looked up before the request is sent, because every callback path changes the
        // visibility of layoutNoDataRoot, tvNoData and xtGridLayout.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        // The parameter map is empty. The tag "getWelfare" is the only tag onSuccess acts on.
        HttpCom.POST(NetRequestURL.getWelfare, this, map, "getWelfare");
    }

    private void initListener() {

    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        tvNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        // Swaps the shared no-data icon for this screen's own drawable, so the placeholder looks
        // right whenever it is shown.
        tvNoDataIcon.setImageResource(getDrawable("xt_welfare_bg"));

        xtGridLayout = (GridLayout) findViewById(getId("xt_grid_layout"));

    }

    /**
     * On cancellation the views keep the visibility set in the layout XML.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    public void onFailure(String reason, String tag) {
        // A transport failure shows the placeholder and hides the grid, just as an empty reply
        // does.
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("敬请期待");
        xtGridLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Replies with any other tag are ignored.
        if (tag.equals("getWelfare")) {
            LogUtils.logerI(TAG, "福利数据：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                // optInt returns 0 when "code" is missing, so a reply without a code also falls
                // through to the no-data branch.
                if (code == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // optJSONArray returns null when "data" is missing or is not an array, so both
                    // cases count as empty.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<WelfareBean> list = null;
                        list = new ArrayList<WelfareBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            WelfareBean welfareBean = new WelfareBean();
                            welfareBean.setId(object.optInt("id"));
                            welfareBean.setTitle(object.optString("title"));
                            welfareBean.setImage(object.optString("image"));
                            welfareBean.setCreatetime(object.optString("createtime"));
                            welfareBean.setUpdatetime(object.optString("updatetime"));
                            welfareBean.setId(object.optInt("sort"));
                            list.add(welfareBean);

                            // Inflated with no parent, so the size passed to addView below decides
                            // the tile's layout params.
                            final View view = LayoutInflater.from(this).inflate(getLayout("xt_welfare_item"), null);
                            LinearLayout layoutRoot = (LinearLayout) view.findViewById(getId("xt_layout_root"));
                            ImageView icon = (ImageView) view.findViewById(getId("xt_iv_icon"));
                            TextView title = (TextView) view.findViewById(getId("xt_tv_title"));
                            Utils.fillImage(icon, welfareBean.getImage());
                            title.setText(welfareBean.getTitle());

                            // Half of the grid's current width, read each time round the loop. For
                            // example, a grid 720 px wide gives tiles 360 px wide, while the
                            // height wraps the content.
                            int width = xtGridLayout.getWidth() / 2;

                            xtGridLayout.addView(view, width, GridLayout.LayoutParams.WRAP_CONTENT);

                            // The click is set on the item's root layout, so a tap anywhere on the
                            // tile opens the dialog.
                            layoutRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is kept in a field so its own button listeners
                                    // can dismiss it. Each tap builds a new dialog and overwrites
                                    // the reference.
                                    confirmDialog = new ConfirmDialog.Builder()
                                            .setTtile("提示")
                                            .setContent("前往APP查看更多福利")
                                            .setOnCancleListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (confirmDialog != null) {
                                                        confirmDialog.dismiss();
                                                    }

                                                }
                                            })
                                            .setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (confirmDialog != null) {
                                                        confirmDialog.dismiss();
                                                    }
                                                    // The dialog is dismissed first. The target URI is
                                                    // built by putting Utils.HOME_PAGE into the format
                                                    // string Utils.mUri.
                                                    Utils.openApp(WelfareActivity.this,
                                                            String.format(Utils.mUri, Utils.HOME_PAGE));
                                                }
                                            })
                                            .show(WelfareActivity.this, getFragmentManager());
                                }
                            });

                        }
                        // The grid is shown only after every tile has been added, and the
                        // placeholder is hidden.
                        xtGridLayout.setVisibility(View.VISIBLE);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        tvNoData.setText("敬请期待");
                    } else {
                        // A 200 reply with an empty or missing list gets the same placeholder as a
                        // failure.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("敬请期待");
                        xtGridLayout.setVisibility(View.GONE);
                    }

                } else {
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("敬请期待");
                    xtGridLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // For malformed JSON only the stack trace is printed, and the views keep whatever
                // visibility they had.
                e.printStackTrace();
            }

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing true tells the manager the host is finishing, so any embedded activities are
        // paused as finishing on every pause.
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Resumes embedded activities after the host itself has resumed.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops embedded activities after the host has stopped.
        localActivityManager.dispatchStop();
    }
}
