/*
 * Shows the verified name and ID number that VerifiedFirstFragment stored in the host
 * VerifiedActivity. It runs once, at view creation.
 */
package com.cylanex.paysdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylanex.paysdk.activity.VerifiedActivity;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.Utils;

public class VerifiedTwoFragment extends XTBaseFragment {


    public static final String TAG = "VerifiedTwoFragment";

    private TextView tvRealName;
    private TextView tvIdCard;
    private String encryptCode = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_verified_two"), container, false);

        tvRealName = (TextView) view.findViewById(getId("xt_tv_verified_real_name"));
        tvIdCard = (TextView) view.findViewById(getId("xt_tv_verified_id_card"));


        // Assumes the host is a VerifiedActivity whose name and ID were set before this view is
        // built.
        VerifiedActivity activity = (VerifiedActivity) getActivity();

        String realName = activity.getRealName();
        String idCard = activity.getIdCard();


        // Only an 18-character ID is passed through Utils.getEncryptCode with the arguments 5 and
        // 2. Any other value, including an empty one, is shown exactly as stored.
        if (!TextUtils.isEmpty(idCard) && idCard.length() == 18) {
            encryptCode = Utils.getEncryptCode(idCard, 5, 2);
        } else {
            encryptCode = idCard;
        }

        tvRealName.setText(realName);
        tvIdCard.setText(encryptCode);
        return view;
    }

}
