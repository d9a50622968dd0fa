/*
 * Lists gifts in two sections behind one flat position index: recharge gifts first, then free
 * gifts. Each row shows an icon, name, content, remaining-stock progress and a receive or copy
 * control. Tapping receive posts the gift id with the logged-in user's token. On a 200 reply,
 * mNetworkCallback opens a dialog with the returned code; copying the code closes the dialog, and
 * the dismiss tells the GiftActivity to reload. Tapping the row body goes to the OnClickCallBack
 * instead.
 */
package com.cylanex.paysdk.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.activity.GiftActivity;
import com.cylanex.paysdk.bean.GiftBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;
import com.cylanex.paysdk.view.drawable.ProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class GiftListAdapter extends BaseAdapter {
    public static String TAG = "GiftListAdapter";

    /**
     * Recharge gifts take positions 0 to size-1, and free gifts follow them. setData fills both
     * lists, while addData appends only to the free list.
     */
    private List<GiftBean> listRecharge = new ArrayList<>();
    private List<GiftBean> listFree = new ArrayList<>();

    private LayoutInflater inflater;
    private Context mContext;
    private Context parent;
    private TextView gift_code;
    private TextView xt_gift_receive;
    private AlertDialog alertDialog;

    /**
     * context inflates the rows and is cast to GiftActivity when the code dialog closes. parent is
     * used to inflate and build that dialog.
     */
    public GiftListAdapter(Context context, Context parent) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.parent = parent;
    }

    public void addData(List<GiftBean> list) {
        this.listFree.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listRecharge.size() + listFree.size();
    }

    /**
     * Maps the flat position onto the two lists. For example, with 3 recharge and 2 free gifts,
     * position 4 reads index 1 of listFree.
     */
    @Override
    public GiftBean getItem(int position) {
        int size = listRecharge.size();
        return position < size ? listRecharge.get(position) : listFree.get(position - size);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftBean bean;
        int size = listRecharge.size();
        if (position < size) {
            bean = listRecharge.get(position);
        } else {
            bean = listFree.get(position - size);
        }
        GiftListHolder holder;
        if (convertView == null) {
            holder = new GiftListHolder();

            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_gift_list_item"), null);
            holder.tvTitle = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_title"));

            holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_icon"));
            holder.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_name"));
            holder.tvGiftContent = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_content"));
            holder.tvGiftReceive = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_receive"));

            holder.getTvGiftLast = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_last"));
            holder.getTvGiftCopy = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_copy"));
            holder.xt_rl_view = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_rl_view"));

            holder.progress = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_progress"));

            convertView.setTag(holder);
        } else {
            holder = (GiftListHolder) convertView.getTag();
        }

        // Section headers: with 3 recharge gifts, position 0 gets the recharge title and position
        // 3 the free title. With no recharge gifts the first test fails, position 0 equals size,
        // and the free title goes on the first row. Every other row hides the title, because a
        // recycled row may still carry one.
        if (position == 0 && size != 0) {
            holder.tvTitle.setText("充值礼包");
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else if (position == size) {
            holder.tvTitle.setText("免费礼包");
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        Utils.fillImage(holder.ivGameIcon, bean.getGame_icon());
        // Status 1 (received) shows the copy control and status 0 shows the receive control. Any
        // other value leaves whatever visibility the recycled row already had.
        if (bean.getGift_status() == 1) {
            holder.tvGiftReceive.setVisibility(View.INVISIBLE);
            holder.getTvGiftCopy.setVisibility(View.VISIBLE);
        } else if (bean.getGift_status() == 0) {
            holder.tvGiftReceive.setVisibility(View.VISIBLE);
            holder.getTvGiftCopy.setVisibility(View.INVISIBLE);
        }
        holder.tvGiftName.setText(bean.getName());
        holder.tvGiftContent.setText(bean.getContent());

        final GiftBean item = bean;
        // Tapping the row body forwards the current gift to onClickCallBack, which
        // setOnClickCallBack must set before any tap.
        holder.xt_rl_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCallBack.onClickCall(item);
            }
        });

        // A request is sent only when a user model exists and its token is non-empty; otherwise
        // the tap does nothing. The "getGiftCode" tag passed last is what mNetworkCallback checks
        // to route the reply.
        holder.tvGiftReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "领取礼包！");
                LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
                if (mLoginUserModel != null) {
                    String token = mLoginUserModel.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("gift_id", "" + item.getId());
                        params.put("token", token);
                        HttpCom.POST(NetRequestURL.getGiftCode, mNetworkCallback, params, "getGiftCode");
                    }
                }
            }
        });

        holder.getTvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A new drawable is built on every bind, so a recycled row never keeps the previous gift's
        // progress.
        ProgressDrawable drawable = new ProgressDrawable(holder.progress.getContext());
        drawable.setRadius(2);
        String surplus = bean.getSurplus();

        // Surplus is expected to end with one extra character, such as a percent sign, e.g. "80%"
        // gives progress 80; a non-numeric remainder makes parseInt throw. A gift without a
        // surplus shows no progress.
        String number = "";
        if (bean != null && surplus != null && surplus.length() > 1) {
            number = surplus.substring(0, surplus.length() - 1);
        } else {
            number = "0";
        }
        drawable.setProgress(Integer.parseInt(number));
        holder.progress.setBackground(drawable);

        SpannableString spannableString = new SpannableString(bean.getSurplus());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffb500"));
        // Colours from the third character to the end of the surplus text; a shorter text gets
        // no colour.
        spannableString.setSpan(foregroundColorSpan, Math.min(2, spannableString.length()), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.getTvGiftLast.setText(spannableString);
        return convertView;
    }

    /**
     * Both lists are cleared and refilled before a single refresh, so the section boundary used by
     * getView matches the new data.
     */
    public void setData(List<GiftBean> listRecharge, List<GiftBean> listFree) {
        this.listRecharge.clear();
        this.listRecharge.addAll(listRecharge);
        this.listFree.clear();
        this.listFree.addAll(listFree);
        this.notifyDataSetChanged();
    }

    /**
     * Builds and shows the code dialog from the parent context, then sizes its window from the
     * display size.
     */
    private void showAddSubAccountDialog(String code) {
        View inflate = View.inflate(parent, XTInflaterUtils.getLayout(parent, "xt_dialog_gift_receive"), null);
        alertDialog = new AlertDialog.Builder(parent).setView(inflate).create();
        alertDialog.show();
        Window win = alertDialog.getWindow();
        WindowManager windowManager = win.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // In landscape both sides come from the height: width is height × 0.7 × 1.1 and height is
        // height × 0.6, so 1920×1080 gives 831×648. In portrait they come from the width, so
        // 1080×1920 gives 756×648.
        if (size.x >= size.y) {
            win.getAttributes().width = (int) (size.y * 0.7f * 1.1);
            win.getAttributes().height = (int) (size.y * 0.6f);
        } else {
            win.getAttributes().width = (int) (size.x * 0.7f);
            win.getAttributes().height = (int) (size.x * 0.6f);
        }
        win.setGravity(Gravity.CENTER);
        win.setBackgroundDrawableResource(android.R.color.transparent);

        gift_code = (TextView) inflate.findViewById(XTInflaterUtils.getId(parent, "xt_gift_code"));
        xt_gift_receive = (TextView) inflate.findViewById(XTInflaterUtils.getId(parent, "xt_gift_receive"));
        // The code is wrapped in a font tag and rendered through Html.fromHtml, so only the code
        // itself appears in teal after the label.
        String text = "礼包码 <font color='#0FC8C8'>" + code + "</font>";
        gift_code.setText(Html.fromHtml(text));
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the raw code to the system clipboard through the xUtils application
                // context and confirms with a toast. It then dismisses the dialog, which fires the
                // dismiss listener below.
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(code);
                ToastUtil.show(mContext, "成功复制礼包码");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        // Any dismiss, including back or outside taps, reloads the GiftActivity so the list shows
        // the gift's new status. mContext must be that activity or the cast throws.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((GiftActivity)mContext).initData();
            }
        });
    }

    /**
     * Shared handler for receive requests; only replies tagged "getGiftCode" are acted on.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String url) {

        }

        @Override
        public void onFailure(String msg, String url) {
        }

        @Override
        public void onSuccess(String result, String url) {
            if (url.equals("getGiftCode")) {
                JSONObject jsonobject = null;
                try {
                    jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");
                    String msg = jsonobject.optString("msg");
                    String data = jsonobject.optString("data");
                    // Code 200 opens the code dialog with the data string and asks the game
                    // manager to refresh its red dot. Any other code shows the server's message as
                    // a toast. A body that is not JSON is only printed as a stack trace.
                    if (code == 200) {
                        showAddSubAccountDialog(data);
                        SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Row view cache, stored as the tag of each inflated row.
     */
    public class GiftListHolder {
        public TextView tvTitle;
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvGiftContent;
        public TextView tvGiftReceive;
        public TextView getTvGiftLast;
        public TextView getTvGiftCopy;
        public View progress;
        public RelativeLayout xt_rl_view;
    }

    private OnClickCallBack onClickCallBack;

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Implemented by the owner of the list to react when a row body is tapped.
     */
    public interface OnClickCallBack {
        void onClickCall(GiftBean item);
    }
}
