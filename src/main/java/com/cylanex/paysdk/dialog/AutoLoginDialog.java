/*
 * Shows a bottom-anchored, full-width loading strip during automatic login. It has a spinning
 * image, a "logging in" line prefixed by the game name, and a button to switch account instead.
 * The Builder carries an optional game name in the arguments and a change-account callback,
 * creates the dialog with a Context, and commits it to a FragmentManager. A name from the
 * arguments wins over the one in the SdkDomain singleton. The user cannot cancel the dialog, and
 * it does not dismiss itself when the switch button is pressed.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.bean.SdkDomain;
import com.cylanex.paysdk.callback.ChangeAccountCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

/**
 * 自动登录时的弹窗
 */
@SuppressLint("ValidFragment")
public class AutoLoginDialog extends XTBaseDialog {


    private static final String TAG = "AutoLoginDialog";

    private Context mContent;
    /**
     * Called with no arguments when the switch-account button is tapped; it is set only through
     * the Builder or the setter.
     */
    private ChangeAccountCallback changeAccountCallback;


    public AutoLoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public AutoLoginDialog(Context context) {
        // Context for resource lookups and the loading animation; a recreated dialog takes the host
        // activity instead.
        mContent = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in onCreateView pass this Context to XTInflaterUtils, so a recreated
        // dialog needs the activity before that method runs.
        if (mContent == null) {
            mContent = getActivity();
        }
        // 样式，主题
        int style = STYLE_NO_FRAME, theme = 0;
        theme = getStyle("XtCustomDialogTow");
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_switch_account_loading"), container, false);
        ImageView imageView = view.findViewById(XTInflaterUtils.getId(mContent, "xt_img_switch_account_loading"));
        TextView tvLoading = view.findViewById(XTInflaterUtils.getId(mContent, "xt_tv_switch_account_loading"));
        TextView tvSwitchAccount = view.findViewById(XTInflaterUtils.getId(mContent, "xt_btn_switch_account"));
        Animation loadAnime = AnimationUtils.loadAnimation(mContent, XTInflaterUtils.getAnim(mContent, "xt_loading_progress_anim"));
        imageView.startAnimation(loadAnime);

        // The shown name comes from the builder's arguments, else from the SdkDomain singleton; an
        // empty name falls back to the plain loading text.
        String gameName = SdkDomain.getInstance().getGame_name();
        CharSequence argName = getArguments() != null ? getArguments().getCharSequence("game_name") : null;
        // A name passed to setGameName, even an empty one, replaces the singleton's name; only an
        // absent key keeps the singleton's.
        if (argName != null) {
            gameName = argName.toString();
        }
        if (TextUtils.isEmpty(gameName)) {
            tvLoading.setText("登陆中...");
        } else {
            // For a name such as "Demo", the line reads "Demo，登陆中...".
            tvLoading.setText(gameName + "，登陆中...");
        }

        tvSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; closing it is up to the callback or the code holding the
                // instance.
                changeAccountCallback.changeAccount();
            }
        });


        this.setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zeroing the decor view padding lets MATCH_PARENT reach the screen edges instead of
        // stopping at the theme's window inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the confirmation dialogs, this one writes the modified params back with
        // setAttributes before the base onStart runs.
        window.setAttributes(lp);
        super.onStart();
    }

    public void setChangeAccountCallback(ChangeAccountCallback changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private ChangeAccountCallback mChangeAccountCallback;

        public Builder setGameName(CharSequence gameName) {
            this.mmBundle.putCharSequence("game_name", gameName);
            return Builder.this;
        }

        public Builder setmChangeAccountCallback(ChangeAccountCallback callback) {
            this.mChangeAccountCallback = callback;
            return Builder.this;
        }


        /**
         * 输出
         */
        public AutoLoginDialog show(Context context, FragmentManager manager) {
            AutoLoginDialog dialog = null;
            String tag = TAG;
            // When no manager is given, it only logs and returns null.
            if (manager == null) {
                LogUtils.e(tag, "show error : fragment manager is null.");
            } else {
                dialog = this.create(context);
                LogUtils.d(tag, "show AddSubAccountDialog");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(dialog, tag);
                transaction.show(dialog);
                // The transaction is committed even if the host has already saved its state, in
                // which case it can be lost on restore.
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }


        private AutoLoginDialog create(Context context) {
            AutoLoginDialog fragment = new AutoLoginDialog(context);
            // The game name rides in the arguments and survives recreation; the callback is set on
            // the instance only.
            fragment.setArguments(this.mmBundle);
            fragment.setChangeAccountCallback(this.mChangeAccountCallback);
            return fragment;
        }
    }

}
