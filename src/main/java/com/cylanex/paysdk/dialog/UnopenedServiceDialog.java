/*
 * Shows a centred, non-cancelable notice with a title text, a body text and one confirm button.
 * Builder puts the two texts into an arguments Bundle and keeps the click listener in a field.
 * create hands both to a new dialog, and show adds it under TAG. onCreateView reads the texts back
 * from the arguments and forwards confirm clicks to the listener. The dialog never dismisses
 * itself, so that listener, or whoever holds the instance, decides when it closes.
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

@SuppressLint("ValidFragment")
public class UnopenedServiceDialog extends XTBaseDialog {

    private static final String TAG = "AuthenticationConfirmDialog";
    /**
     * Held only in a field, so it is null after the framework recreates the fragment, and confirm
     * clicks then do nothing.
     */
    private View.OnClickListener mConfirmClick;
    private Context mContent;
    private TextView tvSubmit, tvContent, tvTime;

    public UnopenedServiceDialog() {
    }

    @SuppressLint("ValidFragment")
    public UnopenedServiceDialog(Context context) {
        mContent = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View dialog = inflater.inflate(getLayout("xt_dialog_non_service"), container, false);
        tvContent = dialog.findViewById(getId("xt_tv_content"));
        tvSubmit = dialog.findViewById(getId("xt_tv_confirm_submit"));
        tvTime = dialog.findViewById(getId("xt_tv_time"));

        Bundle bundle = getArguments();
        // Without arguments, both text views keep the text from the layout.
        if (bundle != null) {
            // Builder stores CharSequence values, so they are read back as CharSequence.
            CharSequence content = bundle.getCharSequence("content");
            CharSequence title = bundle.getCharSequence("title");
            // The value stored by the Builder's setTtile is shown in the view bound as xt_tv_time.
            tvTime.setText(title);
            tvContent.setText(content);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(view);
                }
            }
        });

        // Back presses and outside touches no longer close it, and nothing in this class calls
        // dismiss. Closing is left to the confirm listener or to the holder of the instance that
        // show returned.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Only the width is set; the height stays as the style and layout give it. A landscape
        // 1920x1080 display gives (int)(1080*0.82*1.1)=974, and a portrait 1080x1920 display gives
        // (int)(1080*0.888)=959.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.82f * 1.1);
        } else {
            window.getAttributes().width = (int) (size.x * 0.888f);
        }
        window.setGravity(Gravity.CENTER);
        // The width is in place before super.onStart() shows the window.
        super.onStart();
    }

    public void setmOnConfirmListener(View.OnClickListener mOnConfirmListener) {
        this.mConfirmClick = mOnConfirmListener;
    }

    public static class Builder {
        /**
         * Becomes the dialog's arguments in create. Arguments are kept across fragment recreation,
         * unlike the listener held in the next field.
         */
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;

        /**
         * 提示内容
         */

        public Builder setContent(CharSequence msg) {
            mmBundle.putCharSequence("content", msg);
            return this;
        }

        public Builder setTtile(CharSequence msg) {
            mmBundle.putCharSequence("title", msg);
            return this;
        }

        /**
         * 确认按钮点击事件
         */
        public Builder setOnConfirmListener(View.OnClickListener onConfirmListener) {
            mmConfirmClick = onConfirmListener;
            return this;
        }

        private UnopenedServiceDialog create(Context context) {
            UnopenedServiceDialog dialog = new UnopenedServiceDialog(context);

            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            return dialog;
        }

        /**
         * Logs an error and returns null when fragmentManager is null. Otherwise it builds the
         * dialog, adds it under TAG and commits with state loss allowed.
         */
        public UnopenedServiceDialog show(Context context, FragmentManager fragmentManager) {
            UnopenedServiceDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
