/*
 * ScrollView used as the account screen's main panel (xt_sv_account). The screen only finds it by
 * id and shows or hides it, so it keeps the plain ScrollView behaviour.
 */
package com.cylanex.paysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
