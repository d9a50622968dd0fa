/*
 * Shows a non-cancelable dialog where the user types a nickname for a new sub-account, with a live
 * weighted length counter and a button to switch accounts instead. The nested Builder holds the
 * two callbacks, creates the dialog with a Context and adds it to a FragmentManager under a fixed
 * tag. On submit, the trimmed nickname must be non-empty and 3 to 12 characters long before it is
 * passed to the add callback. On switch, the dialog dismisses itself and then forwards the click.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.cylanex.paysdk.utils.MyInputFilter;
import com.cylanex.paysdk.utils.ToastUtil;

@SuppressLint("ValidFragment")
public class AddSubAccountDialog extends XTBaseDialog {


    private static final String TAG = "AddSubAccountDialog";

    private Context mContent;

    private TextView tvSwitchAccount;
    private TextView tvSubmit;
    private TextView tvCancel;

    private EditText etNickname;
    private TextView tvCount;
    private AddSubAccountCallback mAddSubAccountCallback;
    /**
     * Invoked after the dialog has asked to be dismissed, and receives the tapped switch-account
     * view.
     */
    private View.OnClickListener mSwitchAccountCallback;

    public AddSubAccountDialog() {
    }

    @SuppressLint("ValidFragment")
    public AddSubAccountDialog(Context context) {
        // The Context is set here, or from the host activity when the dialog is recreated, and is
        // used for toasts.
        mContent = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContent == null) {
            mContent = getActivity();
        }
        // 样式，主题
        int style = STYLE_NO_FRAME, theme = 0;
        theme = getStyle("XtCustomDialog");
        // setStyle sits in onCreate because it has no effect once the dialog exists;
        // STYLE_NO_FRAME leaves the look to the theme id that getStyle returns for that name.
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_add_sub_account"), container, false);
        tvSwitchAccount = view.findViewById(getId("xt_tv_switch_account"));
        etNickname = view.findViewById(getId("xt_et_nickname"));
        tvCount = view.findViewById(getId("xt_tv_count"));
        tvCancel = view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = view.findViewById(getId("xt_tv_submit"));
        setEditTextInhibitInputSpace(etNickname);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation counts Java chars after trimming. So "ab" is rejected with the length
                // toast, while "张三丰" (3 chars) passes, even though the counter weighs that name as
                // 6.
                String s = etNickname.getText().toString().trim();
                if (s != null && !s.equals("")) {

                    if (s.length() < 3 || s.length() > 12) {
                        ToastUtil.show(mContent, "请输入3-12位的名字");
                    } else {
                        mAddSubAccountCallback.addSubAccountCallback(s);
                    }

                } else {
                    ToastUtil.show(mContent, "请输入昵称");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no callback is told, so the caller gets no notice of it.
                AddSubAccountDialog.this.dismiss();
            }
        });
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is recomputed from the trimmed text on every edit, so leading and
                // trailing whitespace never counts.
                String se = s.toString().trim();
                changeEditLength(se);
            }
        });
        tvSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddSubAccountDialog.this.dismiss();
                mSwitchAccountCallback.onClick(view);
            }
        });
        // Back presses and outside touches do not close the dialog; among its own controls, only
        // cancel and switch do.
        this.setCancelable(false);
        return view;
    }

    /**
     * Weighs the text as the counter shows it: characters below 128 count 1 and all others count
     * 2, so "ab张" gives 1+1+2 = 4 and shows "4/12".
     */
    private void changeEditLength(String s) {
        int l = 0;
        // The loop stops as soon as the weight passes 12, so longer text shows 13/12 or 14/12
        // rather than its full weight.
        for (int i = 0; l <= 12 && i < s.length(); i++) {
            if (s.charAt(i) < 128) {
                l += 1;
            } else {
                l += 2;
            }
        }
        tvCount.setText(l + "/12");
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager m = window.getWindowManager();
        Point outSize = new Point();
        m.getDefaultDisplay().getSize(outSize);
        //横屏
        if (outSize.x >= outSize.y) {
            // The landscape width comes from the shorter side. A 2340x1080 screen gives 1080 *
            // 0.82 * 1.1 = 974.16, truncated to 974 pixels.
            window.getAttributes().width = (int) (outSize.y * 0.82f * 1.1);
        } else {
            // Portrait takes 88.8% of the width, e.g. 1080 * 0.888 = 959 pixels.
            window.getAttributes().width = (int) (outSize.x * 0.888f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setAddSubAccountCallback(AddSubAccountCallback mAddSubAccountCallback) {
        this.mAddSubAccountCallback = mAddSubAccountCallback;
    }

    public void setmSwitchAccountCallback(View.OnClickListener mSwitchAccountCallback) {
        this.mSwitchAccountCallback = mSwitchAccountCallback;
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private AddSubAccountCallback mmAddSubAccountCallback;
        private View.OnClickListener mmSwitchAccountCallback;

        public Builder setAddSubAccountCallback(AddSubAccountCallback mAddSubAccountCallback) {
            this.mmAddSubAccountCallback = mAddSubAccountCallback;
            return Builder.this;
        }

        public Builder setSwitchAccountCallback(View.OnClickListener mSwitchAccountCallback) {
            this.mmSwitchAccountCallback = mSwitchAccountCallback;
            return Builder.this;
        }


        /**
         * 输出
         */
        public AddSubAccountDialog show(Context context, FragmentManager manager) {
            // When no manager is given, it logs and returns null without showing anything, so
            // callers must check the result.
            AddSubAccountDialog dialog = null;
            String tag = TAG;
            if (manager == null) {
                LogUtils.e(tag, "show error : fragment manager is null.");
            } else {
                dialog = this.create(context);
                LogUtils.d(tag, "show " + tag);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(dialog, tag);
                transaction.show(dialog);
                // commitAllowingStateLoss lets the dialog be added even after the host has saved
                // its state, at the cost of the transaction being dropped if that state is later
                // restored.
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }


        private AddSubAccountDialog create(Context context) {
            // The callbacks go onto the instance through setters, not into the arguments, so a
            // dialog recreated by the system starts with neither.
            AddSubAccountDialog fragment = new AddSubAccountDialog(context);
            fragment.setAddSubAccountCallback(mmAddSubAccountCallback);
            fragment.setmSwitchAccountCallback(mmSwitchAccountCallback);
            return fragment;
        }
    }

    /*edittext禁止输入空格和换行符*/
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // setFilters replaces any filters already on the field with this single one, which is
        // built with 12.
        editText.setFilters(new InputFilter[]{new MyInputFilter(12)});
    }

}
