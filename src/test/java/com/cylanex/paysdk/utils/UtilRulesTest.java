/*
 * Covers three small utilities: the nickname input filter, the response-code handler and this
 * package's own TextUtils.isEmpty. The code-handler test depends on order. The login token is
 * first saved in ConfigUtils and LoginUserModel. A plain code then shows its message and keeps
 * both copies, and code 1001 shows its message and clears both.
 */
package com.cylanex.paysdk.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import com.cylanex.paysdk.bean.model.LoginUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void nicknameFilterDropsSpacesAndStopsAtTheLimit() {
        EditText editText = new EditText(activity);
        // 12 is the length cap; whitespace, newlines included, is removed before the cap applies,
        // so the first input becomes abcd.
        editText.setFilters(new InputFilter[]{new MyInputFilter(12)});
        editText.setText("ab c\nd");
        assertEquals("abcd", editText.getText().toString());
        editText.setText("abcdefghijklmnop");
        // Sixteen letters are cut to the first twelve.
        assertEquals("abcdefghijkl", editText.getText().toString());
        // Once the text is at the cap, another character is rejected rather than pushing one out.
        editText.append("x");
        assertEquals("abcdefghijkl", editText.getText().toString());
    }

    @Test
    public void tokenExpiredDropsTheLoginWhileOtherCodesOnlyShowTheMessage() {
        ConfigUtils config = new ConfigUtils(activity);
        LoginUserModel.getInstance().setToken("t1");
        config.put("auto_login_token", "t1");

        // Code 0 only shows the message as a toast; the saved token checked below stays.
        ResponseCodeUtil.getInstance().responseDealWith(activity, 0, "busy");
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        assertEquals("t1", config.getString("auto_login_token", ""));

        // Code 1001 also empties the saved auto_login_token and the token held by LoginUserModel.
        ResponseCodeUtil.getInstance().responseDealWith(activity, 1001, "expired");
        assertEquals("expired", ShadowToast.getTextOfLatestToast());
        assertEquals("", config.getString("auto_login_token", ""));
        assertTrue(TextUtils.isEmpty(LoginUserModel.getInstance().getToken()));
    }

    @Test
    public void onlyNullOrNothingIsEmpty() {
        assertTrue(TextUtils.isEmpty(null));
        assertTrue(TextUtils.isEmpty(""));
        // A single space counts as content, since no trimming happens.
        assertFalse(TextUtils.isEmpty(" "));
    }
}
