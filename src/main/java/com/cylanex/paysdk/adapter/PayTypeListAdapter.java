/*
 * Lists payment methods as rows with an icon and a name. Each row also shows either a selection
 * summary with a check image or a checkbox, depending on the bean's has_choose count. The
 * constructor copies the initial list; refreshData replaces it, setData appends to it and
 * updateChangedItemBean swaps one entry. Each of these calls notifyDataSetChanged so getView
 * redraws from the current beans, and the adapter sets no click handlers.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.PayTypeBean;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTypeListAdapter extends BaseAdapter {
    private static String TAG = "PayTypeListAdapter";
    private Context mContext;
    private List<PayTypeBean> payTypeList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private String orderNumber;

    public PayTypeListAdapter(Context mContext, List<PayTypeBean> payTypeList, String orderNumber) {
        this.mContext = mContext;
        this.orderNumber = orderNumber;
        // The entries are copied, so later changes to the caller's list are not seen until
        // refreshData or setData is called.
        this.payTypeList.addAll(payTypeList);
        layoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return payTypeList == null ? 0 : payTypeList.size();
    }

    @Override
    public PayTypeBean getItem(int position) {
        return payTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PayTypeBean payTypeBean = payTypeList.get(position);
        PayTypeListHolder holder;
        if (convertView == null) {
            holder = new PayTypeListHolder();
            // A row is inflated only when no recycled view is passed. The holder in the view's tag
            // keeps the found child views for reuse.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_pay_type_item"),
                    null);
            holder.llVoucher = (LinearLayout) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_order_ll_voucher"));
            holder.ivPayTypeICon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_order_iv_icon"));
            holder.tePayType = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_order_tv_pay_type"));
            holder.tvVoucherCount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_order_tv_voucher_count"));
            holder.ivPayTypeCheck = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_order_iv_voucher_check"));
            holder.cbPayTypeCheckBox = (CheckBox) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_order_iv_voucher_checkbox"));
            convertView.setTag(holder);
        } else {
            holder = (PayTypeListHolder) convertView.getTag();
        }
        // has_choose must hold an integer string, because Integer.parseInt throws on null or other
        // text. For example, "2" shows the summary text and check image, while "0" shows the
        // checkbox.
        if (Integer.parseInt(payTypeBean.getHas_choose()) > 0) {
            holder.tvVoucherCount.setText(payTypeBean.getStrSelect());
            holder.tvVoucherCount.setVisibility(View.VISIBLE);
            holder.ivPayTypeCheck.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the checkbox's space in the layout. In the other branch the count
            // text is set GONE and takes no space.
            holder.cbPayTypeCheckBox.setVisibility(View.INVISIBLE);

        } else {
            holder.tvVoucherCount.setText("");
            holder.tvVoucherCount.setVisibility(View.GONE);
            holder.ivPayTypeCheck.setVisibility(View.INVISIBLE);
            holder.cbPayTypeCheckBox.setVisibility(View.VISIBLE);
            // The checkbox is unchecked only for disabled types. For enabled ones the checked
            // state stays as the view already has it.
            if (!payTypeBean.isEnabled()) {
                holder.cbPayTypeCheckBox.setChecked(false);
            }
        }

        holder.tePayType.setText(payTypeBean.getPay_code_name());

        String payTypeCode = payTypeBean.getIcon();
        // With an empty icon the image view is cleared, so a recycled row does not keep the
        // previous icon.
        if (!TextUtils.isEmpty(payTypeCode)) {
            Utils.fillImage(holder.ivPayTypeICon, payTypeCode);
        } else {
            holder.ivPayTypeICon.setImageDrawable(null);
        }
        return convertView;
    }

    public void refreshData(List<PayTypeBean> payTypeBeans) {
        payTypeList.clear();
        payTypeList.addAll(payTypeBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so passing entries that are already shown adds them a second time.
     * refreshData is the variant that replaces the list.
     */
    public void setData(List<PayTypeBean> temp) {
        payTypeList.addAll(temp);
        notifyDataSetChanged();
    }

    public class PayTypeListHolder {
        public LinearLayout llVoucher;
        public ImageView ivPayTypeICon;
        public TextView tePayType;
        public TextView tvVoucherCount;
        public ImageView ivPayTypeCheck;
        public CheckBox cbPayTypeCheckBox;

    }

    /**
     * Replaces the entry at position, which must be from 0 to getCount() - 1; otherwise
     * ArrayList.set throws IndexOutOfBoundsException.
     */
    public void updateChangedItemBean(int position, PayTypeBean obj) {
        payTypeList.set(position, obj);
        notifyDataSetChanged();
    }
}
