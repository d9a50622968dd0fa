/*
 * Shows a centered dialog that cannot be closed by touching outside it, with a title, a WebView
 * that loads a link, and confirm and close controls whose clicks go to listeners supplied by the
 * caller. Callers chain Builder setters and then call show(), which builds the fragment, attaches
 * the Builder's bundle as its arguments, hands over both listeners and commits the fragment to the
 * given FragmentManager. onCreate picks a frameless style. onCreateView binds the views, reads the
 * arguments and wires clicks and the back key. onStart sizes the window from the screen just
 * before the base class shows it.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class NoticeDialog extends XTBaseDialog {
    private static final String TAG = "NoticeDialog";
    private ImageView tvCancel;
    private TextView tvTitle;
    private WebView tvContent;
    private TextView tvSubmit;
    private Context mContent;
    private String title;
    private String content;
    /**
     * Link read from the "herf" argument and passed straight to the WebView's loadUrl.
     */
    private String herf;
    /**
     * Listeners live in fields, not in the arguments bundle, so they exist only on an instance set
     * up through the Builder or the setters below.
     */
    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancleClick;

    /**
     * The framework uses this no-arg constructor when it recreates the fragment, so a recreated
     * instance has no context and no listeners, only its arguments.
     */
    public NoticeDialog() {
        super();
    }

    /**
     * 构造方法
     *
     * @param mContent 上下文对象
     */
    @SuppressLint("ValidFragment")
    public NoticeDialog(Context mContent) {
        super();
        this.mContent = mContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = getStyle("XtTranslucentNoTitle");
        // setStyle has to run in onCreate, before the dialog is created, for STYLE_NO_FRAME and
        // the named theme to take effect.
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_notice"), container, false);
        tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
        tvContent = (WebView) view.findViewById(getId("xt_tv_content"));
        tvCancel = (ImageView) view.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));

        // Without arguments the title and WebView stay empty, but the buttons and the back key are
        // still wired below.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The Builder stores these values with putCharSequence, and getString returns them
            // only when they are String instances. For any other CharSequence type it returns
            // null.
            title = bundle.getString("title");
            content = bundle.getString("content");
            herf = bundle.getString("herf");

            tvTitle.setText(title);
            WebSettings webSettings = tvContent.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAppCacheEnabled(true);
            // LOAD_NO_CACHE ignores cached copies and fetches the link from the network each time
            // the view is built.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            tvContent.setHorizontalScrollBarEnabled(false);//水平不显示
            tvContent.setVerticalScrollBarEnabled(false); //垂直不显示
            tvContent.setScrollbarFadingEnabled(false);
            // Installing a WebViewClient whose override returns the default false keeps link
            // navigation inside this WebView instead of handing it to another app.
            tvContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            tvContent.loadUrl(herf);
        }
        // Both handlers read the listener fields at click time, so a listener set after the view
        // exists is still used. Neither button dismisses the dialog by itself.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(view);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancleClick != null) {
                    mCancleClick.onClick(view);
                }
            }
        });
        //设置点击弹窗外部，弹窗不消失
        this.setCancelable(false);
        //设置点击返回按钮，弹窗消失
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Because setCancelable(false) turns off the dialog's own back handling, this
                // listener is what closes it on back. It consumes every back key event and lets
                // all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // The dialog's size is taken from the display size in pixels, split into landscape and
        // portrait below.
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Size the dialog relative to the shorter screen side
        if (size.x >= size.y) {
            // Landscape: both sides scale from the height. For example, 1920x1080 gives 972 wide
            // and 756 tall.
            window.getAttributes().width = (int) (size.y * 0.9f);
            window.getAttributes().height = (int) (size.y * 0.7f);
        } else {
            // Portrait: both sides scale from the width. For example, 1080x1920 gives 756 wide and
            // 972 tall.
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.9f);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are edited in place, and super.onStart() then shows the dialog with them.
        super.onStart();
    }

    /**
     * 设置用户取消输入按钮事件监听器
     */
    public void setmOnCancleListener(View.OnClickListener mCancleClick) {
        this.mCancleClick = mCancleClick;
    }

    /**
     * 设置用户确认输入按钮事件监听器
     */
    public void setmOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }

    /**
     * Builder，配合使用构建NoticeDialog
     */
    public static class Builder {
        /**
         * Becomes the fragment's arguments in create(). It holds title, content and link under the
         * keys that onCreateView reads.
         */
        private Bundle mmBundle;
        private View.OnClickListener mmConfirmClick;
        private View.OnClickListener mmCancleClick;

        public Builder() {
            mmBundle = new Bundle();
        }

        private NoticeDialog create(Context context) {
            NoticeDialog fragment = new NoticeDialog(context);
            fragment.setArguments(mmBundle);
            fragment.setmOnConfirmListener(mmConfirmClick);
            fragment.setmOnCancleListener(mmCancleClick);
            return fragment;
        }

        /**
         * 设置Title
         */
        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        /**
         * 设置Message内容
         */
        public Builder setContent(CharSequence message) {
            mmBundle.putCharSequence("content", message);
            return this;
        }

        /**
         * 设置要加载的链接地址
         */
        public Builder setHerf(CharSequence message) {
            mmBundle.putCharSequence("herf", message);
            return this;
        }

        /**
         * 设置用户取消输入按钮事件监听器
         */
        public Builder setOnCancleListener(View.OnClickListener listener) {
            this.mmCancleClick = listener;
            return this;
        }

        /**
         * 设置用户确认输入按钮事件监听器
         */
        public Builder setOnConfirmListener(View.OnClickListener listener) {
            this.mmConfirmClick = listener;
            return this;
        }

        /**
         * 展示NoticeDialog
         *
         * @param context 上下文对象
         * @param fm      FragmentManager
         * @return NoticeDialog实例
         */
        public NoticeDialog show(Context context, FragmentManager fm) {
            // Returns null when fm is null, so callers must check the result before using it.
            NoticeDialog dlg = null;
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dlg = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction transaction = fm.beginTransaction();
                // Added under the tag "NoticeDialog", so it can be found again with
                // findFragmentByTag.
                transaction.add(dlg, TAG);
                transaction.show(dlg);
                // commitAllowingStateLoss commits even after the host has saved its state. In that
                // case the dialog is not restored when the host is recreated.
                transaction.commitAllowingStateLoss();
            }
            return dlg;
        }
    }
}
