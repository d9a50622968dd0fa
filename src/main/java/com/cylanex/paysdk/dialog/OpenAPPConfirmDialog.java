/*
 * Shows a titled confirmation dialog with confirm and cancel buttons whose clicks go to listeners
 * supplied by the caller. The Builder collects title, content and the two listeners. show() builds
 * the fragment, attaches the bundle as arguments and commits it to the FragmentManager. onCreate
 * sets a frameless style. onCreateView binds the text views and fills them from the arguments.
 * onStart sizes the window from the screen before the base class shows it. The dialog has no
 * back-key handler and cannot be cancelled, so only the caller's listeners can close it.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.utils.LogUtils;

/**
 * 确认对话框，带标题
 */
@SuppressLint("ValidFragment")
public class OpenAPPConfirmDialog extends XTBaseDialog {
    private static final String TAG = "OpenAPPConfirmDialog";
    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSubmit;
    private Context mContent;
    /**
     * Like the cancel listener, this is set only through the Builder or the setter. A fragment
     * recreated by the framework through the no-arg constructor has neither.
     */
    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancleClick;

    /**
     * 构造方法
     *
     * @param mContent 上下文对象
     */
    public OpenAPPConfirmDialog() {
        super();
    }

    @SuppressLint("ValidFragment")
    public OpenAPPConfirmDialog(Context mContent) {
        super();
        this.mContent = mContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = getStyle("XtTranslucentNoTitle");
        // setStyle must be called here, before the dialog is created, for the frameless style and
        // named theme to apply.
        setStyle(style, theme);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_confirm_open_app"), container, false);
        tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
        tvContent = (TextView) view.findViewById(getId("xt_tv_content"));
        tvCancel = (TextView) view.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // getCharSequence returns whatever CharSequence the Builder stored, so styled text
            // keeps its spans when it is set on the views.
            CharSequence title = bundle.getCharSequence("title");
            CharSequence content = bundle.getCharSequence("content");
            tvTitle.setText(title);
            tvContent.setText(content);
        }
        // Neither button dismisses the dialog. setCancelable(false) below also stops the back key
        // and outside taps from closing it, so a listener has to call dismiss() itself.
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
        return view;
    }

    @Override
    public void onStart() {
        // The dialog is sized from the display's pixel size, using the shorter side so it fits in
        // either orientation.
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Size the dialog relative to the shorter screen side
        if (size.x >= size.y) {
            // Landscape: 0.7f times 1.1 gives about 0.77 of the height for the width. For example,
            // 1920x1080 gives about 831 wide and 432 tall.
            window.getAttributes().width = (int) (size.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (size.y * 0.4f);
        } else {
            // Portrait: for example, 1080x1920 gives 756 wide and 432 tall.
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.4f);
        }
        window.setGravity(Gravity.CENTER);
        // Window attributes are changed in place before super.onStart() shows the dialog.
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
     * Builder，配合使用构建OpenAPPConfirmDialog
     */
    public static class Builder {
        /**
         * Turned into the fragment's arguments in create(). Its "title" and "content" keys match
         * what onCreateView reads.
         */
        private Bundle mmBundle;
        private View.OnClickListener mmConfirmClick;
        private View.OnClickListener mmCancleClick;

        public Builder() {
            mmBundle = new Bundle();
        }

        private OpenAPPConfirmDialog create(Context context) {
            OpenAPPConfirmDialog fragment = new OpenAPPConfirmDialog(context);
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
         * 展示OpenAPPConfirmDialog
         *
         * @param context 上下文对象
         * @param fm      FragmentManager
         * @return OpenAPPConfirmDialog实例
         */
        public OpenAPPConfirmDialog show(Context context, FragmentManager fm) {
            // When fm is null, the error is logged and null is returned, and no dialog is created.
            OpenAPPConfirmDialog dlg = null;
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dlg = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction transaction = fm.beginTransaction();
                // Tagged "OpenAPPConfirmDialog" in the manager. commitAllowingStateLoss lets the
                // commit go through even after the host saved its state, at the cost of the dialog
                // not being restored later.
                transaction.add(dlg, TAG);
                transaction.show(dlg);
                transaction.commitAllowingStateLoss();
            }
            return dlg;
        }
    }
}
