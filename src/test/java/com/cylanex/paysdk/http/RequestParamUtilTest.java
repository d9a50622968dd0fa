/*
 * Checks how RequestParamUtil signs a request: the values are ordered by key, wrapped on both
 * sides in a secret ending with the access key, and hashed with MD5. An empty or a null map gives
 * an empty result with no sign.
 */
package com.cylanex.paysdk.http;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.utils.PaykeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestParamUtilTest {

    @Test
    public void signsTheValuesSortedByKeyBetweenTheSecretParts() {
        // The fifth argument, key9, is the access key that ends the secret, and the third, 100,
        // becomes the game_id added to the request.
        XTApiFactory.getInstance().setParams("1", "p", "100", "g", "key9", "http://127.0.0.1:1");
        Map<String, String> params = new HashMap<>();
        params.put("username", "bob");
        params.put("password", "pw");
        Map<String, String> signed = RequestParamUtil.getRequestParamString(params, "login");

        // The timestamp is read back from the result because the signer adds it at call time, so
        // the test cannot know it in advance.
        String secret = "YOUR_APP_SECRET" + "key9";
        // appkey, game_id, password, timestamp, username
        String expected = PaykeyUtil.stringToMD5(secret + "YOUR_APP_KEY" + "100" + "pw" + signed.get("timestamp") + "bob" + secret);
        assertEquals(expected, signed.get("sign"));
        assertEquals("100", signed.get("game_id"));
        assertEquals(32, PaykeyUtil.stringToMD5("abc").length());
        // This is the well-known MD5 of abc, which confirms stringToMD5 returns 32 lowercase hex
        // characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PaykeyUtil.stringToMD5("abc"));
    }

    @Test
    public void anEmptyRequestIsSentUnsigned() {
        assertTrue(RequestParamUtil.getRequestParamString(new HashMap<>(), "x").isEmpty());
        // A null map is handled like an empty one: no exception is thrown.
        assertTrue(RequestParamUtil.getRequestParamString(null, "x").isEmpty());
    }
}
