/*
 * Lets a logged-in user pick one of their sub-accounts (小号) in a dialog and log into it. The
 * Builder puts the sub-account list JSON into the fragment arguments, sets the caller's click
 * listeners and adds the fragment through a FragmentTransaction. onCreateView parses that JSON
 * into the adapter, preselects the first entry and wires the buttons. Adapter callbacks keep the
 * current choice in smallAccountBean; submit or a double-click posts its uid with the main user's
 * token. Every reply comes back through the shared mNetWorkCallback, which uses the request id to
 * pick the matching analyze method.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTUserResult;
import com.cylanex.paysdk.activity.TransparencyActivity;
import com.cylanex.paysdk.adapter.SmallDialogAdapter;
import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.bean.SubAccountBean;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.SmallManagerUpdateCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ProgressUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

@SuppressLint("ValidFragment")
public class SubAccountDialog extends XTBaseDialog {
  private final static String TAG = "SubAccountDialog";
  private static final String SUB_ACCOUNT_DATA = "sub_account_data";
  /**
   * The add-account and switch listeners are called from their buttons without a null check, so
   * they need to be set before the dialog's views can be clicked.
   */
  private View.OnClickListener mAddSubAccountLister;
  private View.OnClickListener mDoubleClickLister;
  private View.OnClickListener mLongClickLister;
  private View.OnClickListener mSwitchClickLister;
  /**
   * Either the constructor argument or, if that is null, the activity filled in by onCreate;
   * several places cast it to TransparencyActivity, so the host must be that activity.
   */
  private Context mContent;
  private TextView addSubAccount;
  private TextView tvSubmit;
  private TextView tvCancel;
  private ListView listView;
  private List<SubAccountBean> subAccountList;
  private SmallDialogAdapter smallDialogAdapter;
  private ProgressUtils progressUtils;
  /**
   * Anchor view for the tips popup, handed over by the adapter through getTvCall; it stays null
   * until the adapter reports it.
   */
  private View tvTips;
  private PopupWindow popWnd;
  /**
   * Time in milliseconds of the last submit click that was acted on; the submit handler uses it to
   * drop clicks that come less than 1000 ms apart.
   */
  private long lastTiem = 0;

  /**
   * Sub-account that submit will log into; parsing sets it to the first list entry and adapter
   * callbacks replace it, and while it is null submit only shows a toast.
   */
  private SubAccountBean smallAccountBean;
  /**
   * Set in onStart from the window width and used to size the popup; it is 0 until onStart has
   * run.
   */
  private int dialogWidth = 0;

  /**
   * The framework recreates fragments through this no-argument constructor, and mContent then
   * stays null until onCreate fills it.
   */
  public SubAccountDialog() {
  }

  @SuppressLint("ValidFragment")
  public SubAccountDialog(Context context) {
    mContent = context;
  }

  public void setAddSubAccountLister(View.OnClickListener addSubAccountLister) {
    this.mAddSubAccountLister = addSubAccountLister;
  }

  public void setDoubleClickLister(View.OnClickListener doubleClickLister) {
    this.mDoubleClickLister = doubleClickLister;
  }

  public void setLongClickLister(View.OnClickListener longClickLister) {
    this.mLongClickLister = longClickLister;
  }

  public void setSwitchClickLister(View.OnClickListener switchClickLister) {
    this.mSwitchClickLister = switchClickLister;
  }

  /**
   * Falls back to the host activity for the context and applies a frameless style that is looked
   * up by its resource name.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (mContent == null) {
      mContent = getActivity();
    }
    this.setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    Log.e("showPopWind", "onCreateView");
    // Layout and view ids are resolved by resource name through the base class helpers, not
    // through R constants.
    View contentView = inflater.inflate(getLayout("xt_dialog_sub_account"), container, false);
    addSubAccount = (TextView) contentView.findViewById(getId("xt_tv_add_account"));
    listView = (ListView) contentView.findViewById(getId("xt_list_view"));
    tvSubmit = (TextView) contentView.findViewById(getId("xt_tv_submit"));
    tvCancel = (TextView) contentView.findViewById(getId("xt_tv_cancel"));
    smallDialogAdapter = new SmallDialogAdapter(mContent);
    // The adapter reports a tap on its tips view through click and hands that view over through
    // getTvCall, which stores it as the popup anchor.
    smallDialogAdapter.setTvCall(new SmallDialogAdapter.TvCall() {
      @Override public void click(View view) {
        // A new popup is opened only when none is showing, so repeated taps do not stack popups;
        // the loginLayer request below is sent either way.
        if (popWnd != null && popWnd.isShowing()) {

        } else {
          showPopWind(view);
        }
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (loginUser == null || com.cylanex.paysdk.utils.TextUtils.isEmpty(loginUser.getToken())) {
        } else {
          String token = loginUser.getToken();
          Map<String, String> params = new HashMap<>();
          params.put("token", token);
          // The "loginLayer" request id makes onSuccess pass the reply to
          // analyzeLoginLayerResponse.
          HttpCom.POST(NetRequestURL.loginLayer, mNetWorkCallback, params, "loginLayer");
        }
      }

      @Override public void getTvCall(View view) {
        if (view == null) {
          Log.e("showPopWind", " getTvCall v is null");
        } else {
          Log.e("showPopWind", " getTvCall v is not null");
        }
        tvTips = view;
      }
    });

    listView.setAdapter(smallDialogAdapter);
    // A double-click selects the entry and logs into it at once, while updateSmall only records
    // the selection for a later submit.
    smallDialogAdapter.setSmallManagerUpdateCallback(new SmallManagerUpdateCallback() {
      @Override public void doubleClick(SubAccountBean sb) {
        SubAccountDialog.this.smallAccountBean = sb;
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (smallAccountBean != null) {
          if (loginUser == null || com.cylanex.paysdk.utils.TextUtils.isEmpty(loginUser.getToken())) {
          } else {
            String token = loginUser.getToken();
            String uid = smallAccountBean.getUid();
            loginSubAccount(token, uid);
          }
        } else {
          ToastUtil.show(mContent, "请选择要登录的小号");
        }
      }

      @Override public void updateSmall(SubAccountBean sb) {
        smallAccountBean = sb;
      }
    });
    // Created before any request can be sent, because every callback path in mNetWorkCallback
    // closes this progress dialog.
    progressUtils = new ProgressUtils(mContent);

    //从Bundle中取出小号列表数据
    Bundle args = getArguments();
    // The arguments come from Builder.create; parsing fills the adapter, sets the default
    // selection and may schedule the tips popup.
    if (args != null) {
      String userInfo = args.getString(SUB_ACCOUNT_DATA);
      LogUtils.i(TAG, "小号列表" + userInfo);
      analyzeSubListResponse(userInfo);
    }
    // The flag reads as true until the popup's close button stores false.
    if (mConfig.getBoolean("small_default_tips", true)) {
      final Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        public void run() {
          // The timer is cancelled inside its own task, so it fires once and its thread does not
          // linger.
          timer.cancel();
          ((TransparencyActivity) mContent).runOnUiThread(new Runnable() {
            // UI thread
            @Override public void run() {
            }
          });
        }
      }, 300);
    }

    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mSwitchClickLister.onClick(v);
      }
    });
    tvSubmit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Debounce example: a click at 5000 ms is accepted and stores 5000, one at 5800 is ignored
        // because 800 is not above 1000, and one at 6100 is accepted.
        if ((System.currentTimeMillis() - lastTiem) > 1000) {
          lastTiem = System.currentTimeMillis();
          LoginUserModel loginUser = LoginUserModel.getInstance();
          if (smallAccountBean != null) {

            if (loginUser == null || com.cylanex.paysdk.utils.TextUtils.isEmpty(loginUser.getToken())) {
            } else {
              String token = loginUser.getToken();
              String uid = smallAccountBean.getUid();
              loginSubAccount(token, uid);
            }
          } else {
            ToastUtil.show(mContent, "请选择要登录的小号");
          }
        }
      }
    });
    addSubAccount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mAddSubAccountLister.onClick(view);
      }
    });

    // Back presses and outside touches no longer close the dialog; leaving goes through the cancel
    // button, which calls the switch listener.
    setCancelable(false);
    return contentView;
  }

  /**
   * Landscape 1920x1080 gives 1080 × 0.82 × 1.1 = 974.16, cast to 974; portrait 1080x1920 gives
   * 1080 × 0.888 = 959.04, cast to 959; the same value is kept in dialogWidth for the popup.
   */
  @Override public void onStart() {    //这个方法里设置dialog的长宽
    Window win = getDialog().getWindow();
    WindowManager windowManager = win.getWindowManager();
    Point size = new Point();
    Display display = windowManager.getDefaultDisplay();
    display.getSize(size);
    if (size.x >= size.y) {
      win.getAttributes().width = (int) (size.y * 0.820f * 1.1);
      dialogWidth = win.getAttributes().width;
    } else {
      win.getAttributes().width = (int) (size.x * 0.888f);
      dialogWidth = win.getAttributes().width;
    }
    win.setGravity(Gravity.CENTER);
    super.onStart();

  }

  /**
   * Collects the listeners and the list data before the fragment exists; each setter returns the
   * builder so calls can be chained.
   */
  public static class Builder {
    private View.OnClickListener mmAddSubAccountLister;
    private View.OnClickListener mmDoubleClickLister;
    private View.OnClickListener mmLongClickLister;
    private View.OnClickListener mmSwitchClickLister;
    private Bundle mmBundle = new Bundle();

    /**
     * Arguments are attached before the fragment is added, as fragments require, and each listener
     * is copied across even if it is null.
     */
    private SubAccountDialog create(Context context) {
      SubAccountDialog dlg = new SubAccountDialog(context);
      dlg.setArguments(mmBundle);
      dlg.setAddSubAccountLister(mmAddSubAccountLister);
      dlg.setDoubleClickLister(mmDoubleClickLister);
      dlg.setLongClickLister(mmLongClickLister);
      dlg.setSwitchClickLister(mmSwitchClickLister);
      return dlg;
    }

    /**
     * Returns null without showing anything when there is no fragment manager; otherwise returns
     * the dialog that was added.
     */
    public SubAccountDialog show(Context context, FragmentManager fragmentManager) {
      SubAccountDialog dlg = null;
      if (fragmentManager == null) {
        LogUtils.e(TAG, "show error : fragment manager is null.");
        return dlg;
      }

      dlg = create(context);

      LogUtils.d(TAG, "show SubAccountDialog");
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(dlg, TAG);
      ft.show(dlg);
      // Allows the show to run even after the activity has saved its state, but the transaction
      // can then be lost if that state is restored.
      ft.commitAllowingStateLoss();
      return dlg;
    }

    public Builder setmAddSubAccountLister(View.OnClickListener addSubAccountLister) {
      mmAddSubAccountLister = addSubAccountLister;
      return this;
    }

    public Builder setDoubleClickLister(View.OnClickListener doubleClickLister) {
      mmDoubleClickLister = doubleClickLister;
      return this;
    }

    public Builder setLongClickLister(View.OnClickListener longClickLister) {
      mmLongClickLister = longClickLister;
      return this;
    }

    /**
     * Expected to be the raw JSON text of the sub-list reply; onCreateView reads it back under the
     * same key and parses it.
     */
    public Builder setSubAccountData(CharSequence data) {
      mmBundle.putCharSequence(SUB_ACCOUNT_DATA, data);
      return this;
    }

    public Builder setSwitchClickLister(View.OnClickListener switchClickLister) {
      mmSwitchClickLister = switchClickLister;
      return this;
    }
  }

  /**
   * Closes the progress dialog on success, failure and cancel alike, then on success routes the
   * body by request id to the analyze method with the same tag.
   */
  NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
    @Override public void onCancelled(Callback.CancelledException cex, String requestId) {
      progressUtils.closeProgressDialog();
      LogUtils.i(TAG, "onCancelled:");
    }

    @Override public void onFailure(String ex, String requestId) {
      progressUtils.closeProgressDialog();
      LogUtils.i(TAG, requestId + "--->onFailure" + ex);
    }

    @Override public void onSuccess(String response, String requestId) {
      progressUtils.closeProgressDialog();
      LogUtils.i(TAG, requestId + ":请求成功:" + response);
      if (requestId.equals("UserPlayLogin")) {
        analyzeSubLoginResponse(response);
      }
      if (requestId.equals("loginLayer")) {
        analyzeLoginLayerResponse(response);
      }
    }
  };

  /**
   * Posts the chosen uid with the main account token and a fixed version value, then shows the
   * progress dialog that the callback later closes.
   */
  private void loginSubAccount(String token, String uid) {
    Map<String, String> params = new HashMap<>();
    params.put("uid", uid);
    params.put("token", token);
    params.put("version", "131");
    HttpCom.POST(NetRequestURL.userPlayLogin, mNetWorkCallback, params, "UserPlayLogin");
    progressUtils.showProgressDialog();
  }

  /**
   * Only logs the result: code 200 counts as success and any other code logs the server msg, with
   * no change to state.
   */
  private void analyzeLoginLayerResponse(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      int code = jsonObject.optInt("code");
      String msg = jsonObject.optString("msg");
      if (code == 200) {
        JSONObject data = jsonObject.optJSONObject("data");
        LogUtils.e(TAG, "LoginLayer update success!");
      } else {

        LogUtils.e(TAG, "LoginLayer update fail!----->" + msg);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.e(TAG, "LoginLayer 数据解析异常");
    }
  }

  /**
   * Expects {"code":200,"data":{"subList":[...],"first_user_play":n}}; other codes are ignored,
   * and a missing or empty subList leaves the adapter and selection as they were.
   */
  private void analyzeSubListResponse(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      int code = jsonObject.optInt("code");
      if (code == 200) {
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray subList = data.optJSONArray("subList");
        int first_user_play = data.optInt("first_user_play");
        if (subList != null && subList.length() > 0) {
          subAccountList = new ArrayList<>();
          for (int i = 0; i < subList.length(); i++) {
            JSONObject sub = subList.optJSONObject(i);
            SubAccountBean subAccountBean = new SubAccountBean();
            subAccountBean.setGame_id(sub.optInt("game_id"));
            subAccountBean.setNickname(sub.optString("nickname"));
            subAccountBean.setId(sub.optInt("id"));
            subAccountBean.setUser_id(sub.optInt("user_id"));
            subAccountBean.setUid(sub.optString("uid"));
            subAccountBean.setCreatetime(sub.optString("createtime"));
            int is_default = sub.optInt("is_default");

            // With three entries, index 0 is marked selected and becomes smallAccountBean, while
            // indexes 1 and 2 are marked unselected.
            if (i == 0) {
              subAccountBean.setIs_selected(true);
              smallAccountBean = subAccountBean;
            } else {
              subAccountBean.setIs_selected(false);
            }
            subAccountBean.setIs_default(is_default);
            subAccountList.add(subAccountBean);
          }
          smallDialogAdapter.setList(subAccountList);
        }
        // optInt gives 0 when the key is missing, so the popup is also scheduled in that case; it
        // opens 300 ms later on the UI thread, after onCreateView has returned, anchored at
        // tvTips.
        if (first_user_play == 0) {
          final Timer timer = new Timer();
          timer.schedule(new TimerTask() {
            public void run() {
              timer.cancel();
              ((TransparencyActivity) mContent).runOnUiThread(new Runnable() {
                @Override public void run() {
                  showPopWind(tvTips);
                }
              });
            }
          }, 300);

          LogUtils.e(TAG, "显示pop");
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.e(TAG, "GetSubList 数据解析异常");
    }
  }

  /**
   * Handles the sub-account login reply by code: 200 and 101 log in, 102 refuses login, 2 reports
   * that the service is not yet open, and any other code reports failure.
   */
  private void analyzeSubLoginResponse(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      int code = jsonObject.optInt("code");

      if (code == 200 || code == 101) {
        JSONObject Data = jsonObject.optJSONObject("data");
        JSONObject Info = Data.optJSONObject("Info");
        // The sub-account fields go into the LoginSubUserModel singleton first, and the result
        // passed to the login callback is read back from that model.
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        loginSubUserModel.setCode(code);
        loginSubUserModel.setUid(Info.optString("uid"));
        loginSubUserModel.setNickname(Info.optString("nickname"));
        loginSubUserModel.setUser_play_token(Info.optString("user_play_token"));
        loginSubUserModel.setIdCard(Info.optString("idcard"));
        loginSubUserModel.setRealName(Info.optString("realname"));
        XTUserResult userResult = new XTUserResult();
        userResult.setmErrCode(1);
        userResult.setUid(loginSubUserModel.getUid());
        userResult.setNickname(loginSubUserModel.getNickname());
        userResult.setToken(loginSubUserModel.getUser_play_token());
        userResult.setIdCard(loginSubUserModel.getIdCard());
        userResult.setRealName(loginSubUserModel.getRealName());
        XTApiFactory.getInstance().getLoginCallback().onFinish(userResult);
        ToastUtil.show(mContent, "登录成功");
        XTApiFactory.getInstance().initNotice(XTApiFactory.getInstance().getContext());

        // The host activity is finished before the real-name dialog for code 101 is shown, so that
        // dialog is raised through the API factory and not this fragment.
        getActivity().finish();
        if (code == 101) {
          LogUtils.e(TAG, "Login 去实名认证:" + json);
          XTApiFactory.getInstance().showNonAuthenticationDialog();
        }
      } else if (code == 102) {
        LogUtils.e(TAG, "Login 未成年 禁止登陆:" + json);
        getActivity().finish();
        XTApiFactory.getInstance().showRefuseLoginDialog();
      } else if (code == 2) {
        String msg = jsonObject.optString("msg");
        JSONObject data = jsonObject.optJSONObject("data");
        int first_time = data.optInt("first_time");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        // first_time is in seconds and is multiplied as a long: 3,000,000 × 1000L = 3,000,000,000
        // ms, which would pass the int limit of 2,147,483,647 if multiplied as an int.
        String time = sdf.format(new Date(first_time * 1000L));
        if (!TextUtils.isEmpty(time)) {
          // Confirming sends the user to the home screen, finishes the activity together with its
          // affinity group and then ends the process.
          new UnopenedServiceDialog.Builder().setTtile(time).setContent(msg)
              .setOnConfirmListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                  Intent intent = new Intent(Intent.ACTION_MAIN);
                  intent.addCategory(Intent.CATEGORY_HOME);
                  mContent.startActivity(intent);
                  ((TransparencyActivity) mContent).finishAffinity();
                  System.exit(0);
                }
              }).show(mContent, getChildFragmentManager());
        }
      } else {
        // Any other code reports error code -1 to the login callback and shows the server msg as a
        // toast.
        XTUserResult userResult = new XTUserResult();
        userResult.setmErrCode(-1);
        XTApiFactory.getInstance().getLoginCallback().onFinish(userResult);
        ToastUtil.show(mContent, jsonObject.optString("msg"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.e(TAG, "GetSubList 数据解析异常");
    }
  }

  /**
   * Returns the x size of the display when isWidth is true and the y size otherwise.
   */
  private int getWindowWidthOrHeight(boolean isWidth) {
    WindowManager wm =
        (WindowManager) getActivity().getApplication().getSystemService(Context.WINDOW_SERVICE);
    Display defaultDisplay = wm.getDefaultDisplay();
    Point point = new Point();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        /*
         * Display.getRealX /y(): 获得完整的分辨率，返回到整个屏幕的大小，
         * 包括屏幕装饰（例如状态栏）,系统UI（例如导航栏）和系统窗口（如输入法）
         * */
      defaultDisplay.getRealSize(point);
    } else {
        /*  *Display.getX /y(): 获取应用程序显示的分辨率,返回确定的应用程序的内容大小，不包括屏幕装饰和系统UI
        * */
      defaultDisplay.getSize(point);
    }
    return isWidth ? point.x : point.y;
  }

  /**
   * Each call inflates and creates a new popup and keeps it in popWnd, which the tap handler
   * checks before opening another.
   */
  private void showPopWind(View tvTips) {

    View view = LayoutInflater.from(mContent).inflate(getLayout("xt_popwind_small_tips"), null);
    ImageView xtIvClose =
        (ImageView) view.findViewById(XTInflaterUtils.getId(mContent, "xt_iv_close"));
    popWnd = new PopupWindow(mContent);
    popWnd.setContentView(view);
    // With dialogWidth 974 the popup is 834 px wide; before onStart has run the width would be 0 -
    // 140.
    popWnd.setWidth(dialogWidth - 140);
    popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popWnd.setOutsideTouchable(false);
    popWnd.setBackgroundDrawable(new BitmapDrawable());

    int width = getWindowWidthOrHeight(true);
    int[] location = getLocation(tvTips);
    // showAsDropDown puts the popup's left edge at the anchor's left edge plus the offset; for
    // width 834 the offset is -799, which shifts the popup left so it ends 35 px to the right of
    // the anchor's left edge.
    popWnd.showAsDropDown(tvTips, -(popWnd.getWidth() - 35), 0);

    xtIvClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Storing false means later onCreateView calls read the tips flag as off; the server is
        // then told through a loginLayer request before the popup is dismissed.
        mConfig.put("small_default_tips", false);
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (loginUser == null || com.cylanex.paysdk.utils.TextUtils.isEmpty(loginUser.getToken())) {
        } else {
          String token = loginUser.getToken();
          Map<String, String> params = new HashMap<>();
          params.put("token", token);
          HttpCom.POST(NetRequestURL.loginLayer, mNetWorkCallback, params, "loginLayer");
        }

        if (popWnd != null) {
          popWnd.dismiss();
        }
      }
    });
  }

  /**
   * 计算位置,类型为：[0]=x,[1]=y,[2]=width,[3]=height
   */
  public int[] getLocation(View view) {
    // Position comes from on-screen coordinates; the size comes from measuring with UNSPECIFIED
    // specs, which gives the view's natural size whether or not it has been laid out.
    int[] loc = new int[4];
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    loc[0] = location[0];
    loc[1] = location[1];
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    loc[2] = view.getMeasuredWidth();
    loc[3] = view.getMeasuredHeight();
    return loc;
  }
}
