/*
 * Asks the user for a sub-account nickname and passes the trimmed text to an
 * AddSubAccountCallback. It shows a live character counter and offers a cancel button that
 * dismisses the dialog. The Builder holds only the callback. show() creates the fragment, passes
 * the callback and commits it to the FragmentManager. onCreate picks the frameless
 * "XtCustomDialog" theme and makes sure a context exists for toasts. onCreateView wires the input
 * and buttons, and onStart sizes the window. The back key finishes the host activity rather than
 * only closing the dialog.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.callback.AddSubAccountCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ToastUtil;

/**
 * 创建子账号dialog
 */
@SuppressLint("ValidFragment")
public class PCenterAddSubAccountDialog extends XTBaseDialog {
    private static final String TAG = "AddSubAccountDialog";
    private EditText etNickname;
    private TextView tvCount;
    private TextView tvCancel;
    private TextView tvSubmit;
    private Context mContent;
    /**
     * Receives the trimmed nickname on submit. It is set only through the Builder or the setter
     * below.
     */
    private AddSubAccountCallback mAddSubAccountCallback;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public PCenterAddSubAccountDialog() {
        super();
    }

    @SuppressLint("ValidFragment")
    public PCenterAddSubAccountDialog(Context context) {
        super();
        this.mContent = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated through the no-arg constructor has no context, so the host activity
        // is used instead. The submit handler's toast depends on it.
        if (mContent == null) {
            mContent = getActivity();
        }
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = getStyle("XtCustomDialog");
        // Called in onCreate so the frameless style and theme take effect before the dialog is
        // created.
        setStyle(style, theme);
    }

    public void setAddSubAccountCallback(AddSubAccountCallback mAddSubAccountCallback) {
        this.mAddSubAccountCallback = mAddSubAccountCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_add_sub_account"), container, false);
        etNickname = (EditText) view.findViewById(getId("xt_et_nickname"));
        tvCount = (TextView) view.findViewById(getId("xt_tv_count"));
        tvCancel = (TextView) view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击提交，把输入的昵称通过回调返回
                String nickname = etNickname.getText().toString().trim();
                // Input made only of spaces trims to "" and shows the toast instead of calling
                // back. The callback is called without a null check, so one must be set before the
                // user can submit. Submitting does not dismiss the dialog.
                if (nickname == null || nickname.equals("")) {
                    ToastUtil.show(mContent, "请输入昵称");
                } else {
                    mAddSubAccountCallback.addSubAccountCallback(nickname);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes only the dialog and leaves the host activity running.
                dismiss();
            }
        });
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length out of 12. For example, "  abc " shows
                // "3/12". Nothing in this watcher stops input past 12 characters.
                String src = s.toString().trim();
                tvCount.setText(src.length() + "/12");
            }
        });
        //设置点击弹窗外部，弹窗不消失
        this.setCancelable(false);
        //设置点击返回按钮，关闭所在的Activity
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // With setCancelable(false) the dialog ignores back by default. This listener
                    // handles it by finishing the whole host activity, and it consumes every back
                    // key event.
                    getActivity().finish();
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
        // The dialog is sized from the display's pixel size, based on the shorter side.
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Size the dialog relative to the shorter screen side
        if (size.x >= size.y) {
            // Landscape: 0.82f times 1.1 gives about 0.9 of the height for the width, and 0.694 of
            // the height for the height.
            window.getAttributes().width = (int) (size.y * 0.82f * 1.1);
            window.getAttributes().height = (int) (size.y * 0.694f);
        } else {
            // Portrait: for example, 1080x1920 gives 959 wide and 753 tall.
            window.getAttributes().width = (int) (size.x * 0.888f);
            window.getAttributes().height = (int) (size.x * 0.698f);
        }
        window.setGravity(Gravity.CENTER);
        // Attributes are edited in place before super.onStart() shows the dialog.
        super.onStart();
    }

    /**
     * Builder，配合使用构建AddSubAccountDialog
     */
    public static class Builder {
        private Bundle mmBundle;
        private AddSubAccountCallback mmAddSubAccountCallback;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * Only the callback is passed on. The fragment gets no arguments.
         */
        private PCenterAddSubAccountDialog create(Context context) {
            PCenterAddSubAccountDialog fragment = new PCenterAddSubAccountDialog(context);
            fragment.setAddSubAccountCallback(mmAddSubAccountCallback);
            return fragment;
        }

        /**
         * 设置用户（提交）事件监听器
         *
         * @param mmAddSubAccountCallback 提交昵称的回调
         * @return Builder
         */
        public Builder setAddSubAccountCallback(AddSubAccountCallback mmAddSubAccountCallback) {
            this.mmAddSubAccountCallback = mmAddSubAccountCallback;
            return this;
        }

        /**
         * 展示AddSubAccountDialog
         *
         * @param context 上下文对象
         * @param fm      FragmentManager
         * @return AddSubAccountDialog实例
         */
        public PCenterAddSubAccountDialog show(Context context, FragmentManager fm) {
            // When fm is null, the error is logged and null is returned. Otherwise the dialog is
            // added under the tag "AddSubAccountDialog" and committed even if the host has already
            // saved its state.
            PCenterAddSubAccountDialog dlg = null;
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dlg = create(context);
                LogUtils.d(TAG, "show AddSubAccountDialog");
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(dlg, TAG);
                transaction.show(dlg);
                transaction.commitAllowingStateLoss();
            }
            return dlg;
        }
    }
}
