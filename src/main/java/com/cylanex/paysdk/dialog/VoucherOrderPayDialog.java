/*
 * Shows a bottom-anchored, full-width list of voucher beans and reports the user's choice through
 * a GetVoucherSelectionCallback. Builder collects the callback and arguments, then show() creates
 * the dialog and adds it through a fragment transaction. When the view is created, the layout is
 * inflated, the adapter is filled with the list passed at construction, and listeners are
 * attached. Picking a voucher or pressing cancel both dismiss the dialog and call back. The list
 * is held by reference, so the selection flags cleared on cancel are cleared on the caller's own
 * beans.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.OrderPayCouponAdapter1;
import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.bean.pay.PcenterCouponBean;
import com.cylanex.paysdk.callback.ChooseCouponCallback1;
import com.cylanex.paysdk.callback.GetVoucherSelectionCallback;
import com.cylanex.paysdk.utils.LogUtils;

import java.util.List;

/**
 * The suppression silences the lint check on a fragment constructor that takes arguments; context
 * and list reach the dialog only through it, not through the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class VoucherOrderPayDialog extends XTBaseDialog {

    private static String CANCEL_KEY = "cancel";
    private static String TAG = "VoucherOrderPayDialog";
    private View.OnClickListener mBack;
    private ListView xtLvList;
    private TextView xtTvCancel;
    private List<PcenterCouponBean> pcenterCouponBeans;
    private OrderPayCouponAdapter1 voucherAdapter;
    private GetVoucherSelectionCallback mGetVoucherSelectionCallback;
    private Context mContext;

    public VoucherOrderPayDialog(Context context, List<PcenterCouponBean> pcenterCouponBeans) {
        this.pcenterCouponBeans = pcenterCouponBeans;
        mContext = context;
    }

    private void init() {
        voucherAdapter = new OrderPayCouponAdapter1(mContext);
        voucherAdapter.setData(pcenterCouponBeans);
        xtLvList.setAdapter(voucherAdapter);
    }

    /**
     * Must run after init(), because it registers on voucherAdapter, which init() creates. Both
     * listeners expect mGetVoucherSelectionCallback to have been set, as Builder.create does.
     */
    private void initListener() {
        voucherAdapter.setCouponCallback(new ChooseCouponCallback1() {
            @Override
            public void chooseCoupon(Object objects, Object objects1) {
                // The first argument is taken as the updated list and the second as the chosen
                // bean. The list is shown again in the adapter before the choice is forwarded and
                // the dialog closes.
                List<PcenterCouponBean> listBean = (List<PcenterCouponBean>) objects;
                voucherAdapter.setData(listBean);
                mGetVoucherSelectionCallback.verificationCodeCallback(listBean,(PcenterCouponBean)objects1);

                dismiss();
            }
        });
        xtTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the selected flag on every bean in the list given at
                // construction. It then passes that same list to verificationCodeCancel, so the
                // caller sees no voucher selected.
                dismiss();
                for (int i = 0; i < pcenterCouponBeans.size(); i++) {
                    pcenterCouponBeans.get(i).setSelected(false);
                }
                mGetVoucherSelectionCallback.verificationCodeCancel(pcenterCouponBeans);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style, with the theme resolved by name through getStyle.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialogTow"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are looked up by resource name. init() and initListener() run
        // here because the list view and cancel text exist only once inflated.
        View inflate = inflater.inflate(getLayout("xt_dialog_voucher_order_pay"), container, false);
        xtTvCancel = inflate.findViewById(getId("xt_tv_cancel"));
        xtLvList = inflate.findViewById(getId("xt_lv_list"));
        init();
        initListener();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window to the bottom edge at full width with a transparent background, so
        // only the inflated layout is drawn.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Collects the back listener, cancel text and selection callback before the dialog exists;
     * each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmOnBack;
        private GetVoucherSelectionCallback mmGetVoucherSelectionCallback;

        private VoucherOrderPayDialog create(Context context, List<PcenterCouponBean> pcenterCouponBeans) {
            VoucherOrderPayDialog dialog = new VoucherOrderPayDialog(context, pcenterCouponBeans);
            dialog.setArguments(mmBundle);
            dialog.setmBack(mmOnBack);
            dialog.setmGetVoucherSelectionCallback(mmGetVoucherSelectionCallback);
            return dialog;
        }

        public Builder setBackClick(View.OnClickListener listener) {
            this.mmOnBack = listener;
            return this;
        }

        /**
         * Stores the text in the arguments bundle under CANCEL_KEY; create() attaches that bundle
         * with setArguments.
         */
        public Builder setCancel(CharSequence text) {
            mmBundle.putCharSequence(CANCEL_KEY, text);
            return this;
        }

        public Builder setGetVoucherSelectionCallback(GetVoucherSelectionCallback getVoucherSelectionCallback) {
            this.mmGetVoucherSelectionCallback = getVoucherSelectionCallback;
            return this;
        }


        /**
         * Adds the dialog under TAG and commits with commitAllowingStateLoss, which does not throw
         * when the host's state has already been saved. The returned dialog lets the caller
         * dismiss it later.
         */
        public VoucherOrderPayDialog show(Context context, List<PcenterCouponBean> pcenterCouponBeans, FragmentManager fragmentManager) {
            VoucherOrderPayDialog dialog = create(context, pcenterCouponBeans);
            LogUtils.d(TAG, "show SelectPTBTypeDialog.");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, TAG);
            fragmentTransaction.show(dialog);
            fragmentTransaction.commitAllowingStateLoss();
            return dialog;
        }
    }

    public void setmBack(View.OnClickListener mBack) {
        this.mBack = mBack;
    }

    public void setmGetVoucherSelectionCallback(GetVoucherSelectionCallback mGetVoucherSelectionCallback) {
        this.mGetVoucherSelectionCallback = mGetVoucherSelectionCallback;
    }
}
