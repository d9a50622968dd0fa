/*
 * Shows a frameless two-button confirmation dialog whose title and content come from its arguments
 * bundle and whose buttons call listeners supplied by the caller. Builder collects the texts into
 * a Bundle along with the two listeners. Its show method creates the dialog, attaches both
 * listeners and adds it to the given FragmentManager. onCreateView fills the texts and wires the
 * buttons, and onStart sizes the window. The texts survive re-creation of the fragment through its
 * arguments; the listeners are plain fields and do not.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class ConfirmDialog extends XTBaseDialog {

    private static final String TAG = "ConfirmDialog";
    private TextView tvTitle,tvContent;
    private TextView tvCancel;
    private TextView tvSubmit;
    private Context mContent;
    /**
     * Run by the submit button; the dialog does not dismiss itself on submit, so this listener has
     * to do that if it is wanted.
     */
    private View.OnClickListener mConfirmClick;
    /**
     * Run by the cancel button after the dialog is dismissed; when it is null, the cancel button
     * does nothing at all.
     */
    private View.OnClickListener mCancleClick;

    public ConfirmDialog(){
    }

    @SuppressLint("ValidFragment")
    public ConfirmDialog(Context mContent){
        this.mContent = mContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG,"onCreateView");
        View viewContent = inflater.inflate(getLayout("xt_dialog_confirm"),container,false);
        tvTitle = (TextView) viewContent.findViewById(getId("xt_tv_title"));
        tvContent = (TextView) viewContent.findViewById(getId("xt_tv_content"));
        tvCancel = (TextView) viewContent.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = (TextView) viewContent.findViewById(getId("xt_tv_confirm_submit"));
        Bundle bundle = getArguments();
        // Without arguments the two views keep the text from the layout.
        if(null!=bundle){
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            tvTitle.setText(title);
            tvContent.setText(content);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mConfirmClick)
                    mConfirmClick.onClick(view);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(null!=mCancleClick) {
                   dismiss();
                   mCancleClick.onClick(view);
               }
            }
        });
        // With the dialog non-cancelable and no key listener set, back does not close it, so only
        // the buttons can.
        this.setCancelable(false);
        return viewContent;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        Display d = wm.getDefaultDisplay();
        d.getSize(size);
        // Same sizing rule as the nickname dialog, but the height is 0.42 of the shorter side,
        // e.g. (int)(1080*0.42) = 453 on a 1080-pixel short side.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) ((size.y * 0.7f) * 1.1);
            window.getAttributes().height = (int) (size.y * 0.42f);
        } else {
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.42f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();

    }

    public static class Builder{
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmCancleClick;
        private View.OnClickListener mmConfirmClick;

        /**
         * Arguments have to be set before the fragment is added, which is why they are attached
         * here, ahead of the transaction in show.
         */
        private ConfirmDialog create(Context context){
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setArguments(mmBundle);
            confirmDialog.setmOnConfirmListener(mmConfirmClick);
            confirmDialog.setmOnCancleListener(mmCancleClick);
            return confirmDialog;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content",content);
            return this;
        }

        public Builder setOnCancleListener(View.OnClickListener mmCancleClick) {
            this.mmCancleClick = mmCancleClick;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener mmConfirmClick) {
            this.mmConfirmClick = mmConfirmClick;
            return this;
        }

        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title",title);
            return this;
        }

        /**
         * Returns null and logs an error when fm is null. The commit is asynchronous, so the
         * returned dialog has no views yet. commitAllowingStateLoss avoids an exception if the
         * host has already saved its state.
         */
        public ConfirmDialog show(Context context, FragmentManager fm) {
            ConfirmDialog dialog = null;
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.i(TAG, "show ConfirmDialog");
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
            }
            return dialog;
        }
    }

    public void setmOnCancleListener(View.OnClickListener mCancleClick) {
        this.mCancleClick = mCancleClick;
    }

    public void setmOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }
}
