/*
 * Shows a frameless dialog where the user types a new nickname, limited by a MyInputFilter of 12,
 * with a running count under the field. Builder.show creates the dialog with its callback and adds
 * it to the given FragmentManager. The fragment lifecycle then runs onCreate, onCreateView and
 * onStart in turn, which set the style, wire the views and size the window. Submitting hands the
 * trimmed, non-empty text to the ChangeNicknameCallback, while cancel and the back key close the
 * dialog.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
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
import com.cylanex.paysdk.callback.ChangeNicknameCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.MyInputFilter;
import com.cylanex.paysdk.utils.ToastUtil;

@SuppressLint("ValidFragment")
public class ChangeNickNameDialog extends XTBaseDialog {

    private static final String TAG = "ChangeNickNameDialog";

    private TextView tvSubmit;
    private TextView tvCancel;
    /**
     * Context for toasts; set by the one-argument constructor, or taken from the host activity in
     * onCreate when the no-argument constructor was used.
     */
    private Context mContent;
    private EditText etNickname;
    private TextView tvCount;

    /**
     * Receives the submitted nickname; set only through setChangeNicknameCallback, which
     * Builder.create calls before the dialog is added.
     */
    private ChangeNicknameCallback mChangeNicknameCallback;

    /**
     * Needed when the framework re-creates the fragment; such an instance starts with no context
     * and no callback, and onCreate fills in only the context.
     */
    public ChangeNickNameDialog() {
    }

    @SuppressLint("ValidFragment")
    public ChangeNickNameDialog(Context context) {
        mContent = context;
    }


    private int calculateLength(String etstring) {
        char[] ch = etstring.toCharArray();
        int varlength = 0;
        for (int i = 0; i < ch.length; i++) {
            // non-ASCII characters (CJK included) count as two
            if ((ch[i] >= 0x2E80 && ch[i] <= 0xFE4F) || (ch[i] >= 0xA13F && ch[i] <= 0xAA40) || ch[i] >= 0x80) {
                varlength = varlength + 2;
            } else {
                varlength++;
            }
        }
        return varlength;
    }

    /**
     * Counts characters below 128 as one and all others as two, and shows the total as "n/12". The
     * loop stops as soon as the count passes 12, so longer text shows 13 or 14. Example: two ASCII
     * letters and one CJK character give 1+1+2 = 4, shown as 4/12.
     */
    private void changeEditLength(String a){
        int charCount = 0;
        for (int i = 0; ; i++) {
            if (charCount > 12) {
                break;
            }
            if (i >= a.length()) {
                break;
            }
            char c = a.charAt(i);

            if (c < 128) {
                charCount += 1;
            } else {
                charCount += 2;
            }

        }
        tvCount.setText(charCount+"/12");
    }

    /**
     * Applies MyInputFilter with a limit of 12 to the given EditText.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new MyInputFilter(12);
        // setFilters replaces the whole filter array, so any filters declared on the view in the
        // layout are dropped in favour of this one.
        editText.setFilters(new InputFilter[] {filter});
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContent == null) {
            mContent = getActivity();
        }
        // DialogFragment reads the style when it builds its dialog, so this must run in onCreate,
        // before onCreateView.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View viewContent = inflater.inflate(getLayout("xt_dialog_change_nickname"), container, false);
        etNickname = (EditText) viewContent.findViewById(getId("xt_et_nickname"));
        setEditTextInhibitInputSpace(etNickname);
        tvCount = (TextView) viewContent.findViewById(getId("xt_tv_count"));
        tvCancel = (TextView) viewContent.findViewById(getId("xt_tv_cancel"));
        tvSubmit = (TextView) viewContent.findViewById(getId("xt_tv_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means text made only of spaces gets the toast instead of reaching
                // the callback; the dialog is not dismissed here on success.
                String nickName = etNickname.getText().toString().trim();
                if (null == nickName || nickName.equals("")) {
                    ToastUtil.show(mContent, "请输入昵称");
                } else {
                    mChangeNicknameCallback.addChangeNicknameCallback(nickName);
                }

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // The count uses the trimmed text, so leading and trailing spaces do not add to
                // it.
                String a = s.toString().trim();
                changeEditLength(a);
            }
        });
        // Non-cancelable keeps the framework from cancelling the dialog; the key listener below
        // still closes it on back, returning true so the default back handling does not run.
        this.setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监听按键
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });
        return viewContent;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        Display d = wm.getDefaultDisplay();
        d.getSize(size);
        // Both branches scale from the shorter screen side, and landscape widens by 1.1. Example:
        // 1920x1080 gives width (int)(1080*0.7*1.1) = 831 and height 540, while 1080x1920 gives
        // 756 by 540.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) ((size.y * 0.7f) * 1.1);
            window.getAttributes().height = (int) (size.y * 0.5f);
        } else {
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.5f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();

    }

    public void setChangeNicknameCallback(ChangeNicknameCallback callback) {
        mChangeNicknameCallback = callback;
    }

    public static class Builder {
        private Bundle bundle = new Bundle();
        private ChangeNicknameCallback changeNicknameback;

        private ChangeNickNameDialog create(Context context) {
            ChangeNickNameDialog cnnd = new ChangeNickNameDialog(context);
            cnnd.setChangeNicknameCallback(changeNicknameback);
            return cnnd;
        }

        public Builder setChangeNicknameback(ChangeNicknameCallback changeNicknameback) {
            this.changeNicknameback = changeNicknameback;
            return this;
        }

        /**
         * Returns null and shows nothing when fm is null. The commit is asynchronous, so
         * onCreateView has not run yet when the dialog is returned. commitAllowingStateLoss lets
         * the commit go through after the host has saved its state instead of throwing.
         */
        public ChangeNickNameDialog show(Context context, FragmentManager fm) {
            ChangeNickNameDialog dialog = null;
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show ChangeNickNameDialog");
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
