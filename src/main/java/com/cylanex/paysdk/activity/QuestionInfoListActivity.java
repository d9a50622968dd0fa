/*
 * Lists the questions of one category, taken from the QuestionTypeBean in the intent, with
 * pull-to-refresh and load-more through a SpringView. loadData resets page to 1 and sends a
 * request tagged "getQuestion"; its response replaces both list and the adapter's data. loadMore
 * advances page and sends a request tagged "getQuestionLoadMore"; its response appends to both.
 * Tapping a row hides the list container and adds a QuestionInfotFragmentOne for that question
 * into the frame layout, and hideFrameLayout reverses this. The back control calls the static
 * CustomerActivity.hideFrameLayout instead of finishing, and onNewIntent replaces typeBean and
 * reloads.
 */
package com.cylanex.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.QuestionListAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.QuestionTypeBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.QuestionBean;
import com.cylanex.paysdk.fragment.QuestionInfotFragmentOne;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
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

public class QuestionInfoListActivity extends XTBaseActivity {

    private static final String TAG = "QuestionInfoListActivity";
    private QuestionListAdapter questionListAdapter;
    private FragmentManager manager;
    private SpringView springView;
    private ListView listView;
    private LinearLayout ll_back;
    /**
     * Null until a page with items arrives; item taps are ignored while it is null.
     */
    private List<QuestionBean> list;
    private FrameLayout frameLayout;
    private LinearLayout xt_ll_view;
    /**
     * Page numbers start at 1; loadData resets the counter and loadMore increments it before each
     * request.
     */
    private int page = 1;
    private QuestionTypeBean typeBean;
    private TextView tvTitle;
    // 分类数据的上下文
    private CustomerActivity customerContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_question_info"));
        typeBean = (QuestionTypeBean) getIntent().getSerializableExtra("typeBean");
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // 1-----注意下面两行代码的顺序不可错
        setIntent(intent);
        // Must follow setIntent, otherwise the previous category would be read again.
        typeBean = (QuestionTypeBean) getIntent().getSerializableExtra("typeBean");//此处一定要调用

        // 2-----在获取到新的intent之后再获取数据进行业务处理
        initData();
    }
    
    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_activity_question_info_frame_layout"));
        xt_ll_view = (LinearLayout) findViewById(getId("xt_ll_view"));
        tvTitle = (TextView) findViewById(getId("xt_tv_title"));
        springView = (SpringView) findViewById(getId("xt_question_info_spring_view"));
        listView = (ListView) findViewById(getId("xt_question_info_list_view"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        springView.setType(SpringView.Type.FOLLOW);
        // onFreshListener is a field initializer, so it is already assigned when onCreate runs
        // this line.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        questionListAdapter = new QuestionListAdapter(this);
        listView.setAdapter(questionListAdapter);
    }

    private void initListener() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOrderActivity();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which works because list and the adapter are
                // always replaced or appended together in the same order.
                if(list!=null){
                    showFrameLayout();
                    QuestionBean bean = list.get(position);
                    manager = getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // The question is handed to the fragment through its constructor, and the
                    // fragment is placed inside the frame shown by showFrameLayout.
                    transaction.add(getId("xt_activity_question_info_frame_layout"),new QuestionInfotFragmentOne(bean));
                    transaction.commit();
                }
            }
        });
    }

    private void initData() {
        // typeBean is dereferenced without a check, so the launching intent must carry a
        // "typeBean" extra.
        tvTitle.setText(typeBean.getName());
        loadData();
    }

    /**
     * 刷新事件
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {

        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {

            loadMore();
        }

    };

    private void loadData() {
        //加载第一页
        page = 1;
        LoginUserModel model = LoginUserModel.getInstance();
        String token = model.getToken();
        // With an empty token, no request is sent and none of the callbacks below run.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(QuestionInfoListActivity.this, "请先登录");
        } else {
            Map<String, String> args = new HashMap<>();
            args.put("token", token);
            args.put("page", page + "");
            args.put("type_id", typeBean.getId() + "");
            HttpCom.POST(NetRequestURL.getQuestion, mNeNetWorkCallback, args, "getQuestion");
        }
    }

    private void loadMore() {
        //上拉加载
        page++;
        LoginUserModel model = LoginUserModel.getInstance();
        String token = model.getToken();
        if (TextUtils.isEmpty(token)) {
            page--;
            ToastUtil.show(QuestionInfoListActivity.this, "请先登录");
        } else {
            Map<String, String> args = new HashMap<>();
            args.put("token", token);
            args.put("page", page + "");
            args.put("type_id", typeBean.getId() + "");
            HttpCom.POST(NetRequestURL.getQuestion, mNeNetWorkCallback, args, "getQuestionLoadMore");
        }
    }
    /**
     * Every path first calls onFinishFreshAndLoad, so the header and footer stop their animations
     * whatever the outcome.
     */
    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            springView.onFinishFreshAndLoad();
            if ("getQuestionLoadMore".equals(tag)) {
                page--;
            }
            LogUtils.logerI(TAG,tag+"请求取消");
        }

        @Override
        public void onSuccess(String result, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG,"网络返回数据："+result);
            // The two tags are checked separately, and only these two trigger parsing; tag must be
            // non-null.
            if(tag.equals("getQuestion")){
                try {
                    JSONObject o = new JSONObject(result);
                    int code = o.optInt("code");
                    // Non-200 codes are ignored without any message.
                    if (code == 200) {
                        JSONObject data = o.optJSONObject("data");
                        JSONArray orderListobj = data.optJSONArray("questionList");
                        // An empty first page shows a toast and leaves the earlier list and
                        // adapter contents as they were.
                        if (orderListobj != null && orderListobj.length() > 0) {
                            // A fresh list replaces the old one, and setData replaces the
                            // adapter's contents to match.
                            list = new ArrayList<>();
                            for (int i = 0; i < orderListobj.length(); i++) {
                                JSONObject obj = orderListobj.optJSONObject(i);
                                int id = obj.optInt("id");
                                String title = obj.optString("title");
                                String createtime = obj.optString("createtime");
                                String content = obj.optString("content");
                                String description = obj.optString("description");
                                QuestionBean bean = new QuestionBean();
                                bean.setId(id);
                                bean.setTitle(title);
                                bean.setCreatetime(createtime);
                                bean.setContent(content);
                                bean.setDescription(description);
                                list.add(bean);
                            }
                            questionListAdapter.setData(list);
                        } else {
                            ToastUtil.show(QuestionInfoListActivity.this, "暂无问题~");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"数据解析异常:"+e.getMessage());
                }
            }
            if(tag.equals("getQuestionLoadMore")){
                try {
                    JSONObject o = new JSONObject(result);
                    int code = o.optInt("code");
                    if (code == 200) {
                        JSONObject data = o.optJSONObject("data");
                        JSONArray orderListobj = data.optJSONArray("questionList");
                        if (orderListobj != null && orderListobj.length() > 0) {
                            // The page is collected on its own so exactly these items can be
                            // appended to list and passed to addData.
                            List<QuestionBean> listData = new ArrayList<>();
                            for (int i = 0; i < orderListobj.length(); i++) {
                                JSONObject obj = orderListobj.optJSONObject(i);
                                int id = obj.optInt("id");
                                String title = obj.optString("title");
                                String createtime = obj.optString("createtime");
                                String content = obj.optString("content");
                                String description = obj.optString("description");
                                QuestionBean bean = new QuestionBean();
                                bean.setId(id);
                                bean.setTitle(title);
                                bean.setCreatetime(createtime);
                                bean.setContent(content);
                                bean.setDescription(description);
                                listData.add(bean);
                            }
                            // Keeps list the same as the adapter, so positions from onItemClick
                            // stay valid after appending.
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.addAll(listData);
                            questionListAdapter.addData(listData);
                        } else {
                            // An empty page shows the "no more" toast; the page counter has
                            // already advanced.
                            ToastUtil.show(QuestionInfoListActivity.this, "没有更多啦~");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"数据解析异常:"+e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String ex, String tag) {
            springView.onFinishFreshAndLoad();
            if ("getQuestionLoadMore".equals(tag)) {
                page--;
            }
            LogUtils.logerI(TAG,tag+"："+ex);
        }


    };

    public void closeOrderActivity(){
        // Delegates to a static method on CustomerActivity; this activity stays open.
        CustomerActivity.hideFrameLayout();
    }

    /**
     * 隐藏详情页
     */
    public void hideFrameLayout(){
        // The null guard covers calls made before initView has bound the views.
        if(frameLayout!=null){
            xt_ll_view.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.INVISIBLE);
            frameLayout.setClickable(false);
            // Clears the detail content so the next tap starts with an empty container.
            frameLayout.removeAllViews();
        }
    }
    /**
     * 显示详情页
     */
    public void showFrameLayout(){
        if(frameLayout!=null){
            // GONE removes the list from layout, while the frame becomes visible and clickable so
            // it takes the taps in the detail area.
            xt_ll_view.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setClickable(true);
        }
    }
}
