/*
 * Shows a non-cancelable dialog with one text field for typed feedback, created and added to a
 * FragmentManager by the nested Builder. The Builder hands over a cancel listener and a
 * FeedBackSubmitCallback. The cancel button forwards to that listener, and the submit button trims
 * the text and then either shows a toast or passes the text to the callback. Outside taps cannot
 * close the dialog, but a key listener lets the back key dismiss it, and neither button dismisses
 * it by itself.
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
import com.cylanex.paysdk.callback.FeedBackSubmitCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

/**
 * A fragment the system recreates comes through the no-arg constructor, which leaves mContext and
 * both listeners unset.
 */
@SuppressLint("ValidFragment")
public class FeedbackDialog extends XTBaseDialog{
    private static String TAG = "FeedbackDialog";
    private TextView tvCancel;
    private TextView tvSubmit;
    private EditText etFeedback;
    private Context mContext;

    public FeedbackDialog(){
    }

    @SuppressLint("ValidFragment")
    public FeedbackDialog(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(getLayout("xt_dialog_feedback"), container, false);
        tvCancel = (TextView) view.findViewById(getId("xt_tv_feedback_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_feedback_submit"));
        etFeedback = (EditText) view.findViewById(getId("xt_et_feedback"));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no null check here, so a cancel listener must have been given before
                // this button is tapped.
                mCancelListener.onClick(view);
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the check, so "  " becomes "" before
                // TextUtils.isEmpty sees it, and a non-empty result reaches the callback already
                // trimmed.
                String feedback = etFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)){
                    // The toast uses the mContext from the context constructor, which only the
                    // Builder's create path sets.
                    ToastUtil.show(mContext, "请输入想反馈的问题");
                }else {
                    // The dialog stays shown after handing off the text, so dismissing it after a
                    // submit is the callback's job.
                    mSubmitListener.onFeedBackSubmitCallback(feedback);
                }
            }
        });

        // setCancelable(false) blocks outside taps and the default back handling. The key listener
        // below brings back only the back key as a dismiss, returning true to consume it, while
        // every other key returns false and goes on as usual.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    dialog.dismiss();
                    return true;
                }else{
                    return false;
                }
            }
        });
        return view;
    }
    @Override
    public void onStart(){
        Window window = getDialog().getWindow();
        WindowManager windowManager =  window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The dialog is sized from the shorter side in both orientations. For landscape 1920x1080
        // the width is (int)(1080*0.8*1.1)=950 and the height is (int)(1080*0.7)=756, and portrait
        // 1080x1920 gives 864 by 756.
        if (point.x>=point.y){
            window.getAttributes().width = (int) (point.y*0.8f*1.1);
            window.getAttributes().height = (int) (point.y*0.7f);
        }else{
            window.getAttributes().width = (int) (point.x*0.8f);
            window.getAttributes().height = (int) (point.x*0.7f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }


    /**
     * Both listeners are fields of this instance only, set by the Builder's create before the
     * dialog is added.
     */
    private View.OnClickListener mCancelListener;
    public void setCancelListener(View.OnClickListener listener){
        this.mCancelListener = listener;
    }

    private FeedBackSubmitCallback mSubmitListener;
    public void setFeedBackSubmitCallback(FeedBackSubmitCallback listener){
        this.mSubmitListener = listener;
    }
    /**
     * Holds the two listeners until show builds the dialog, and each setter returns the Builder so
     * calls can chain.
     */
    public static class Builder{
        private Bundle mmBundle;
        private View.OnClickListener mmCancelListener;
        private FeedBackSubmitCallback mmSubmitListener;
        public Builder(){
            mmBundle = new Bundle();
        }


        public Builder setCancelListener(View.OnClickListener listener){
            mmCancelListener = listener;
            return this;
        }

        public Builder setFeedBackSubmitCallback(FeedBackSubmitCallback listener){
            mmSubmitListener = listener;
            return this;
        }

        private FeedbackDialog create(Context context){
            FeedbackDialog dialog = new FeedbackDialog(context);
            dialog.setCancelListener(mmCancelListener);
            dialog.setFeedBackSubmitCallback(mmSubmitListener);

            return dialog;
        }

        /**
         * With a null manager it logs and returns null with nothing shown. Otherwise the new
         * dialog is added under the tag FeedbackDialog and committed allowing state loss, so
         * calling this after the host saved its state does not throw.
         */
        public FeedbackDialog show(Context context, FragmentManager manager){
            FeedbackDialog dialog = null;
            if (manager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
            }else{
                dialog = create(context);
                LogUtils.d(TAG,"show ChangeNickNameDialog");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
