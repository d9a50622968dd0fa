/*
 * Shows a non-cancelable verification dialog with a title, a generated code image and a text
 * field, built and added to a FragmentManager by the nested Builder. The Builder puts the title
 * into the argument Bundle and gives the dialog its confirm and cancel listeners. onCreateView
 * draws a first image from the CodeUtils singleton and keeps its code in mCode. Tapping the image,
 * or calling refreshBitMap, draws a new image and updates mCode. Callers read mCode through
 * getmCode and the typed text through getmEdit, and neither button closes the dialog by itself.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.utils.CodeUtils;
import com.cylanex.paysdk.utils.LogUtils;

/**
 * The system rebuilds a restored fragment through the public no-arg constructor, so only the
 * argument Bundle survives; the context and listeners handed over by the Builder are then unset.
 */
@SuppressLint("ValidFragment")
public class DeleteTrumpetVerificationDialog extends XTBaseDialog {
    private Context mContent;
    private static final String TAG = "ConfirmDialog";
    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView tvTitle;
    private EditText xtEditCode;
    private ImageView xtDialogDeleteImage;
    /**
     * Holds the code of the image on screen; it stays null when the first createBitmap returns
     * null.
     */
    private String mCode;

    public DeleteTrumpetVerificationDialog() {
    }

    @SuppressLint("ValidFragment")
    public DeleteTrumpetVerificationDialog(Context context) {
        mContent = context;
    }

    public static class Builder {
        private Bundle mmBundle;
        private View.OnClickListener mmConfirmClick;
        private View.OnClickListener mmCancleClick;

        public Builder(){
            mmBundle = new Bundle();
        }

        public Builder setTtile(CharSequence title){
            mmBundle.putCharSequence("title",title);
            return this;
        }
        public Builder setContent(CharSequence content){
            mmBundle.putCharSequence("content",content);
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener){
            mmConfirmClick = listener;
            return this;
        }

        public Builder setOnCancleListener(View.OnClickListener listener){
            mmCancleClick = listener;
            return this;
        }

        /**
         * With a null manager nothing is added and null is returned. Otherwise the dialog is added
         * under the tag ConfirmDialog and committed with commitAllowingStateLoss, which does not
         * throw after the host has saved its state.
         */
        public DeleteTrumpetVerificationDialog show(Context context, FragmentManager manager){
            DeleteTrumpetVerificationDialog dialog = null;
            if (manager == null) {
                LogUtils.e(TAG,"show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG,"show ConfirmDialog");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }

        /**
         * The Bundle becomes the fragment arguments, so the title outlives recreation, while the
         * listeners are plain fields on this one instance.
         */
        private DeleteTrumpetVerificationDialog create(Context context){
            DeleteTrumpetVerificationDialog dialog = new DeleteTrumpetVerificationDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            dialog.setmOnCancleListener(mmCancleClick);
            return dialog;
        }
    }

    public String getmCode() {
        return mCode;
    }

    /**
     * Reads the field that onCreateView creates, so it may only be called once the view exists.
     */
    public String getmEdit() {
        return xtEditCode.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG,"onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_delete_verification"), container, false);
        tvTitle = (TextView)view.findViewById(getId("xt_tv_title"));
        tvCancel = (TextView)view.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = (TextView)view.findViewById(getId("xt_tv_confirm_submit"));
        xtEditCode = (EditText) view.findViewById(getId("xt_edit_code"));
        xtDialogDeleteImage = (ImageView)view.findViewById(getId("xt_dialog_delete_image"));
        // Each tap draws a new image and reads getmCode from the same singleton right after
        // createBitmap, the same order used below and in refreshBitMap.
        xtDialogDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap authCode = CodeUtils.getInstance().createBitmap();
                xtDialogDeleteImage.setImageBitmap(authCode);
                String CodeContent = CodeUtils.getInstance().getmCode();
                mCode = CodeContent;
            }
        });

        // When createBitmap returns null, the image view keeps its layout content and mCode is
        // left as it was.
        Bitmap authCode = CodeUtils.getInstance().createBitmap();
        if (authCode != null){
            xtDialogDeleteImage.setImageBitmap(authCode);
            mCode = CodeUtils.getInstance().getmCode();
        }
        Bundle args = getArguments();
        if (args != null){
            CharSequence title = args.getCharSequence("title");
            String content = args.getString("content");
            // Only the title is applied, and without arguments the layout's own title text stays.
            tvTitle.setText(title);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners are null-checked, so with none set a tap does nothing, and closing
                // the dialog is left to the listener.
                if (mConfirmClick != null){
                    mConfirmClick.onClick(view);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancleClick != null){
                    mCancleClick.onClick(view);
                }
            }
        });
        setCancelable(false);
        return view;
    }
    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager windowManager =  window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Both branches size from the shorter screen side, so the size barely changes on rotation.
        // For landscape 1920x1080 the width is (int)(1080*0.7*1.1)=831 and the height is
        // (int)(1080*0.42)=453, and portrait 1080x1920 gives 756 by 453.
        if (point.x>=point.y){
            window.getAttributes().width = (int) (point.y*0.7f*1.1);
            window.getAttributes().height = (int) (point.y*0.42f);
        }else{
            window.getAttributes().width = (int) (point.x*0.7f);
            window.getAttributes().height = (int) (point.x*0.42f);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are changed before super.onStart, which shows the dialog, so the new size
        // is in place when it appears.
        super.onStart();
    }

    /**
     * Needs the view to exist, and does nothing when createBitmap returns null.
     */
    public void refreshBitMap(){
        Bitmap authCode = CodeUtils.getInstance().createBitmap();
        if (authCode != null){
            xtDialogDeleteImage.setImageBitmap(authCode);
            mCode = CodeUtils.getInstance().getmCode();
        }
    }

    private View.OnClickListener mConfirmClick;
    public void setmOnConfirmListener(View.OnClickListener listener){
        mConfirmClick = listener;
    }
    private View.OnClickListener mCancleClick;
    public void setmOnCancleListener(View.OnClickListener listener){
        mCancleClick = listener;
    }
}
