/*
 * Shows a list of nickname strings in a picker inside a centred dialog and reports the one chosen.
 * Builder collects the list, the start index and the listener, and create passes them in through
 * setters before show adds the fragment. These values live only in fields and not in the arguments
 * Bundle. onCreateView fills the picker from trumpetList, seeds selectNickname from selectIndex
 * and wires the buttons. After that, each picker change overwrites selectNickname, and OK hands
 * the latest value to onSelectListener and then dismisses.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.view.MyPickerView;

import java.util.List;

/**
 * The framework recreates fragments through the no-argument constructor, so after recreation
 * trumpetList, selectIndex and the listener are back to their defaults and the picker opens empty.
 */
public class TrumpetListDialog extends XTBaseDialog {
    private static final String TAG = "TrumpetListDialog";
    private Context mContext;
    //按钮
    private TextView txtCancel;
    private TextView txtOk;
    //选择控件
    private MyPickerView myPickerView;
    //选中的昵称
    private String selectNickname;
    /**
     * The index the picker opens on. It is 0 unless set, and it is not used to seed selectNickname
     * when it falls outside the list bounds.
     */
    private int selectIndex = 0;
    private OnSelectListener onSelectListener;
    private List<String> trumpetList;

    /**
     * Called from onCreateView once all three views are bound, because it dereferences each of
     * them. The picker callback keeps selectNickname current, so the OK handler never has to read
     * the picker.
     */
    private void initListener() {
        //选择昵称监听
        myPickerView.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String nickname) {
                selectNickname = nickname;
            }
        });

        //取消
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivers whatever selectNickname holds: the last picked entry, otherwise the
                // entry seeded from selectIndex, otherwise null if nothing could be seeded (for
                // example, an empty list).
                onSelectListener.onSelect(selectNickname);
                dismiss();
            }
        });
    }

    public TrumpetListDialog() {
    }

    @SuppressLint("ValidFragment")
    public TrumpetListDialog(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getStyle("XtCustomDateDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //根据资源名字寻找布局
        View dialog = inflater.inflate(getLayout("xt_dialog_trumpet_list"), container, false);
        //初始化布局控件
        txtCancel = dialog.findViewById(getId("xt_txt_cancel"));
        txtOk = dialog.findViewById(getId("xt_txt_ok"));
        myPickerView = dialog.findViewById(getId("myPickerView"));
        myPickerView.setIsLoop(false);
        // With no list set, the picker gets neither data nor a selection, and selectNickname is
        // not seeded.
        if (trumpetList != null) {
            // A nickname already held is kept, for example one picked before the view was rebuilt.
            // With the list [a, b, c] and index 1, selectNickname becomes b; with index 5 it stays
            // unset, but setSelected still receives 5.
            if(TextUtils.isEmpty(selectNickname) && selectIndex >= 0 && selectIndex < trumpetList.size()) {
                // Defaults the result to the entry the wheel opens on, when that index is in the list.
                selectNickname = trumpetList.get(selectIndex);
            }
            myPickerView.setData(trumpetList);
            myPickerView.setSelected(selectIndex);
        }

        initListener();
        //返回布局
        return dialog;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // In landscape the sizes come from the shorter side, the height. On a 1920x1080 display
        // the width is (int)(1080*0.7*1.1)=831 and the height is (int)(1080*0.42)=453. A portrait
        // 1080x1920 display gives 756 by 453.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (size.y * 0.42f);
        } else {
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.42f);
        }

        window.setGravity(Gravity.CENTER);
        // The attributes are edited before super.onStart(), which shows the dialog, so the window
        // first appears at this size.
        super.onStart();
    }

    //点击事件回调接口
    public interface OnSelectListener {
        void onSelect(String nickname);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelectIndex(int position) {
        this.selectIndex = position;
    }

    /**
     * Works only after onCreateView has bound myPickerView and while a nickname is held. Every
     * index whose entry equals that nickname is passed to setSelected, so with duplicates the last
     * match stays selected; selectIndex is left unchanged.
     */
    public void setSelectNickname(List<String> list) {
      for (int i = 0; i < list.size(); i++) {
          if(selectNickname.equals(list.get(i))){
              myPickerView.setSelected(i);
          }
      }
    }

    public void setTrumpetList(List<String> trumpetList) {
        this.trumpetList = trumpetList;
    }

    public static class Builder {

        private int selectIndex = 0;
        private List<String> trumpetList;
        private OnSelectListener onSelectListener;


        public Builder setList(List<String> trumpetList) {
            this.trumpetList = trumpetList;
            return this;
        }

        public Builder setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            return this;
        }

        public Builder setOnSelectListener(OnSelectListener onSelectListener) {
            this.onSelectListener = onSelectListener;
            return this;
        }


        /**
         * Private, so a dialog built through the Builder always comes through show.
         */
        private TrumpetListDialog create(Context context) {
            TrumpetListDialog dialog = new TrumpetListDialog(context);
            dialog.setOnSelectListener(onSelectListener);
            dialog.setTrumpetList(trumpetList);
            dialog.setSelectIndex(selectIndex);
            return dialog;
        }

        /**
         * Logs an error and returns null, adding nothing, when fragmentManager is null.
         * commitAllowingStateLoss lets the add go through even after the host has saved its state.
         */
        public TrumpetListDialog show(Context context, FragmentManager fragmentManager) {

            TrumpetListDialog dialog = null;

            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show TrumpetListDialog");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }


    }
}
