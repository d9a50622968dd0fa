/*
 * Checks that ViewUtils finds resources by name in the app's package, and that a missing name, an
 * empty name or a null context gives an empty string or zero instead of an exception.
 */
package com.cylanex.paysdk.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void looksUpResourcesByNameInTheAppsPackage() {
        assertEquals("进行中", ViewUtils.getString(context, "xt_txt_runing"));
        assertNotEquals(0, ViewUtils.getColor(context, "xt_color_theme"));
        // The style id must equal the one XTInflaterUtils resolves for the same name.
        assertEquals(XTInflaterUtils.getStyle(context, "XtCustomDialog"), ViewUtils.getStyle(context, "XtCustomDialog"));
    }

    @Test
    public void unknownOrEmptyNamesGiveZeroOrAnEmptyString() {
        assertEquals("", ViewUtils.getString(context, "xt_no_such_string"));
        assertEquals(0, ViewUtils.getLayout(context, ""));
        // A null context gives 0 even for a name that exists.
        assertEquals(0, ViewUtils.getIdentifier(null, "xt_txt_runing", "string", "com.cylanex.paysdk"));
    }
}
