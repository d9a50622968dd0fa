package com.cylanex.paysdk.activity;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: Robolectric's ShadowActivity answers getParent() only with what a test set, so an
 * activity that a LocalActivityManager embeds (MenuActivity's tabs, GameActivity's screens) would
 * see no parent. This one falls back to the parent Android handed the activity when it attached it.
 */
@Implements(Activity.class)
public class EmbeddedActivityShadow extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
    }
}
