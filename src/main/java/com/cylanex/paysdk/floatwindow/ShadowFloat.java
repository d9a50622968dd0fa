/*
 * Keeps one draggable floating button in an activity's window, tucks it partly past the nearest
 * side edge after a pause, and opens MenuActivity on tap. Static Init, Show, Cancel and Remove act
 * on one shared instance. Init must come first, because Show reads the stored activity to get its
 * window manager and screen size. Show adds the view, asks the server whether to show a red dot,
 * and schedules the tuck. A WeakHandler drives placement with two messages: 1 steps the button
 * toward the nearer edge every 10 ms, and 0, sent 3 s after it settles, clamps y and pushes part
 * of the button past the edge.
 */
package com.cylanex.paysdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.activity.MenuActivity;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.ActivityUtils;
import com.cylanex.paysdk.utils.OtherUtils;
import com.cylanex.paysdk.utils.SharedPreferencesUtils;
import com.cylanex.paysdk.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ShadowFloat {

    private WindowManager manager;
    private RelativeLayout mFloatLayout;
    //需要显示的悬浮View
    private ImageView mFloatView;
    //需要显示的红点View
    private ImageView yc_floating_dot;
    //需要显示的摇一摇View
    private TextView yc_floating_shake;
    //窗口参数
    private WindowManager.LayoutParams wmParams;

    private Activity activity;

    private static ShadowFloat actFloat;

    float X; //记录第一次按下时的X坐标
    float Y; //记录第一次按下时的Y坐标
    boolean isDrag; // whether the current touch has moved the button
    private int sw; //屏幕的宽度
    private int sh; //屏幕的高度
    /**
     * Button side length in pixels, one sixteenth of the screen diagonal; it stays 0 until
     * initFloat runs.
     */
    private int width = 0;

    /**
     * True while the one-time shake hint is visible; the first touch hides it and narrows the
     * window.
     */
    boolean isShowShark;

    private static String SHARE_IS_SHOW_SHARK = "is_show_shark";


    //利用handler处理悬浮靠边的动画
    WeakHandler<ShadowFloat> weakHandler = new WeakHandler<>(ShadowFloat.this, new WeakHandler.HMsgCallback<ShadowFloat>() {
        @Override
        public void onMessage(ShadowFloat shadowFloat, Message msg) {
            try {
                // Worked for a 1080 x 1920 screen with width 137: min is 471, the midpoint for the
                // button's left edge, and max is 943, the right-most x at which the button is
                // fully visible.
                int min = (sw - width) / 2;
                int max = sw - width;
                int msgId = msg.what;
                switch (msgId) {
                    case 0:
                        if (wmParams.y < 0) {
                            wmParams.y = 0;
                        }
                        if (wmParams.y > sh - width * 1.5) {
                            wmParams.y = (int) (sh - width * 1.5);
                        }
                        // Tuck: 3/5 of the button goes past the nearer edge, giving x = -82 on the
                        // left or 1080 - 54 = 1026 on the right. y is first clamped to 0..1714,
                        // which is sh minus 1.5 widths, truncated. An x of exactly min counts as
                        // the left half.
                        if (wmParams.x > min) {
                            wmParams.x = sw - width * 2 / 5;
                        } else {
                            wmParams.x = -(width * 3 / 5);
                        }
                        manager.updateViewLayout(mFloatLayout, wmParams);
                        break;
                    // Each step moves x 30 px toward the nearer edge, and an overshoot is clamped
                    // on the following step. For example, x 930 becomes 960, then 943, which
                    // equals max.
                    case 1:
                        //靠边时的缓冲动画
                        if (wmParams.x > min && wmParams.x < max) {
                            wmParams.x += 30;
                        } else if (wmParams.x <= min && wmParams.x > 0) {
                            wmParams.x -= 30;
                        } else {
                            if (wmParams.x < 0) {
                                wmParams.x = 0;
                            } else if (wmParams.x > max) {
                                wmParams.x = max;
                            }
                        }
                        // The next step is queued before the end check; once x reaches 0 or max,
                        // halfSide() removes that pending step and schedules the tuck instead.
                        weakHandler.sendEmptyMessageDelayed(1, 10);
                        manager.updateViewLayout(mFloatLayout, wmParams);
                        //到达指定位置后关闭
                        if (wmParams.x == 0 || wmParams.x == max) {
                            halfSide();
                        }
                        break;
                }
            } catch (Exception e) {
                // Exceptions from a step, such as updating a window whose view is no longer
                // attached, are printed and that step is dropped.
                e.printStackTrace();
            }
        }
    });

    /**
     * Returns true only when the stored flag is still unset, setting it at the same time, so the
     * hint appears on the first display and not after.
     */
    private Boolean isShowShark() {
        if (SharedPreferencesUtils.getBooleanDate(SHARE_IS_SHOW_SHARK)) {
            return false;
        } else {
            SharedPreferencesUtils.setBooleanDate(SHARE_IS_SHOW_SHARK, true);
            return true;
        }
    }

    /**
     * 初始化悬浮窗数据
     */
    private void init(Activity act) {
        this.activity = act;
    }



    /**
     * 显示悬浮框
     */
    private void show() {
        // initFloat() must add the view first; halfSide() then arms the 3 s tuck from the starting
        // position at the left edge.
        initFloat();
        getDot();
        halfSide();
    }

    /***
     * 设置悬浮框动画
     */
    private void animToSide() {
        //缓冲效果
        weakHandler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * 取消悬浮窗
     */
    private void cancel() {
        // Detaches the view but keeps the layout, manager and shared instance, so a later Show()
        // can add it back without calling Init again.
        try {
            manager.removeViewImmediate(mFloatLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除悬浮窗
     */
    private void remove() {
        // Besides detaching the view, clears the layout, the manager and the shared instance. The
        // next static call builds a fresh ShadowFloat whose activity stays unset until Init runs
        // again.
        try {
            manager.removeViewImmediate(mFloatLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFloatLayout = null;
        manager = null;
        actFloat = null;
    }

    /**
     * 显示的参数
     */
    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    private void initFloat() {
        manager = activity.getWindowManager();
        // 获取屏幕长宽(像素)
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        sw = metrics.widthPixels;
        sh = metrics.heightPixels;
        //得到悬浮按钮长在长宽
        double d = Math.sqrt(Double.valueOf(sh * sh + sw * sw));
        // Example: 1080 x 1920 gives a diagonal of about 2202.9. The cast applies before the
        // division, so width is 2202 / 16 = 137.
        width = (int) d / 16;
        // The inflated layout is reused across Show calls; only the child lookups and window
        // parameters are redone.
        if (OtherUtils.isEmpty(mFloatLayout)) {
            mFloatLayout = (RelativeLayout) View.inflate(activity, ViewUtils.getLayout(activity, "yc_layout_float"), null);
        }
        mFloatView = ViewUtils.findId(mFloatLayout, "yc_float_icon_iv");
        yc_floating_shake = ViewUtils.findId(mFloatLayout, "yc_floating_shake");
        yc_floating_dot = ViewUtils.findId(mFloatLayout, "yc_floating_dot");
        //设置悬浮按钮的长、宽
        mFloatView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

        // 小悬浮窗口布局
        //设置窗口参数
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;  //这里是设置层级
        wmParams.format = 1;
        /*
         * WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS  允许悬浮窗口超出屏幕边界
         *
         * WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  悬浮窗口较小时，后面的应用图标由不可长按变为可长按
         */
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //设置悬浮窗口长宽数据
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With the shake hint showing, width wraps the content so the window fits the hint text; it
        // is set to the button width on the first touch.
        wmParams.height = width;
        wmParams.x = 0;
        // Starts at the left edge, two thirds of a button height down.
        wmParams.y = width * 2 / 3;
        if (isShowShark()) {
            yc_floating_shake.setVisibility(View.VISIBLE);
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            isShowShark = true;
        } else {
            yc_floating_shake.setVisibility(View.GONE);
            wmParams.width = width;
            isShowShark = false;
        }
        //显示myFloatView图像
        try {
            // Removing first keeps a repeated Show from adding the same view twice; when the view
            // is not attached, the exception is caught and ignored.
            manager.removeView(mFloatLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.addView(mFloatLayout, wmParams);

        /*
         * 悬浮窗实现拖动
         */

        /*
         * 添加悬浮窗的拖动事件 --此处的拖动同时要实现点击事件，一整个大的视图块来设置拖动事件， 具体做法是：
         * 1.当ACTION_DOWN 与 ACTION_UP 距离较近时应让其只是点击动作； 2.当ACTION_UP
         * 与ACTION_DOWN的距离大于一定值时，可是识为拖动动作；
         */
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch ends the hint; the narrower width takes effect through the
                // updateViewLayout call below.
                if (isShowShark) {
                    yc_floating_shake.setVisibility(View.GONE);
                    //刷新悬浮窗的宽度
                    wmParams.width = width;
                    isShowShark = false;
                }
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    X = event.getRawX();
                    Y = event.getRawY();
                    isDrag = false;
                }
                // Movement counts as a drag once the squared distance from the down point exceeds
                // the squared half-width. With a 137 px button, half is 68 by integer division, so
                // the finger must move beyond 68 px. Until then the window stays put, so small
                // jitters remain a tap.
                if (((event.getRawX() - X) * (event.getRawX() - X) + (event.getRawY() - Y)
                        * (event.getRawY() - Y)) > (mFloatView.getMeasuredWidth() / 2)
                        * (mFloatView.getMeasuredWidth() / 2)) {
                    // 更新浮动窗口位置参数
                    wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                    wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredWidth();
                    // x centres the button under the finger, and y puts its top one button height
                    // above the touch. The drag flag stays set until the next down.
                    isDrag = true;
                }
                // On release the window starts sliding to the nearer edge, for taps as well as for
                // drags.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animToSide();
                }
                manager.updateViewLayout(mFloatLayout, wmParams);
                // Consuming the up of a drag keeps it from counting as a click; taps still reach the
                // click listener.
                return event.getAction() == MotionEvent.ACTION_UP && isDrag;
            }
        });
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens MenuActivity from the stored activity.
                ActivityUtils.startActivity(activity, MenuActivity.class);
            }
        });
    }

    /**
     * Posts the login token to the red-dot endpoint, tagged "getRedBall" so netWorkCallback can
     * tell the reply apart. Without a login model instance, no request is made.
     */
    public void getDot() {
        LoginUserModel loginModel = LoginUserModel.getInstance();
        if(loginModel != null){
            String token = loginModel.getToken();
            HashMap<String,String> map = new HashMap<>();
            map.put("token",token);
            HttpCom.POST(NetRequestURL.getRedBall, netWorkCallback, map, "getRedBall");
        }
    }

    /**
     * Cancels any pending tuck and any running slide, then schedules a tuck 3 s later; each call
     * restarts that delay.
     */
    private void halfSide() {
        weakHandler.removeMessages(0);
        weakHandler.removeMessages(1);
        weakHandler.sendEmptyMessageDelayed(0, 3000);
    }


    public static void Init(Activity act) {
        getInstance().init(act);
    }

    public static void Show() {
        getInstance().show();
    }

    public static void Cancel() {
        getInstance().cancel();
    }

    public static void Remove() {
        getInstance().remove();
    }

    /**
     * Creates the shared instance on first use and again after Remove().
     */
    private static ShadowFloat getInstance() {
        if (OtherUtils.isEmpty(actFloat)) {
            actFloat = new ShadowFloat();
        }
        return actFloat;
    }


    /**
     * Shows the red dot when the reply's data object has tidings or gamedraw equal to 1, and hides
     * it otherwise. Replies with any other flag are ignored, and failure or cancellation leaves
     * the dot as it was.
     */
    NetWorkCallback netWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String flag) {
            if (flag.equals("getRedBall")) {
                try {
                    JSONObject jsonObj = new JSONObject(result).optJSONObject("data");
                    int tidings = jsonObj.optInt("tidings");
                    int gamedraw = jsonObj.optInt("gamedraw");
                    // The dot view exists only after initFloat(), so a reply that arrives before
                    // that has no visible effect.
                    if (OtherUtils.isEmpty(yc_floating_dot)) {
                    } else {
                        if (tidings == 1 || gamedraw == 1) {
                            yc_floating_dot.setVisibility(View.VISIBLE);
                        } else {
                            yc_floating_dot.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String result, String flag) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {

        }
    };

}
