/*
 * Runs the QuickSDK adapter as QuickHostExample drives it, against the in-process backend that
 * ExampleHost starts. The tests cover init, login, the floating ball, logout, a login that cannot
 * reach the server, payment and exit. Results are read from the host's log list, whose last entry
 * is the latest callback, and checked against the backend's users, tokens and orders.
 * UserAdapter.loggedIn is static and would carry over from one test to the next, so it is reset
 * before each test.
 */
package com.quicksdk.apiadapter.youchenshouyou;

import android.view.View;
import android.view.WindowManagerImpl;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;
import com.example.quickhost.QuickHostExample;
import com.example.quickhost.QuickHostRun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The QuickSDK plug-in as the host drives it (QuickHostExample), against the stand-in backend. */
public class QuickAdapterTest extends ExampleHost {

    /** Each test is a fresh start of the app: the plug-in keeps whether a user is logged in. */
    @Before
    public void freshProcess() {
        UserAdapter.loggedIn = false;
    }

    /**
     * Logs the player in through QuickHostRun and returns the same activity, which now holds the
     * logged-in user.
     */
    private QuickHostExample loggedInHost(ActivityController<QuickHostExample> controller) {
        QuickHostRun.logIn(backend, controller.get());
        return controller.get();
    }

    @Test
    public void initReadsTheConfigAndSucceeds() throws Exception {
        QuickHostExample host = QuickHostRun.startHost(backend).get();
        assertEquals("init success", host.log.get(0));
        // Init copies the configured game id, access key and server address into the SDK's
        // parameter map.
        Map<String, String> params = XTApiFactory.getInstance().getMap();
        assertEquals(ExampleGameActivity.GAME_ID, params.get("game_id"));
        assertEquals(ExampleGameActivity.ACCESS_KEY, params.get("access_key"));
        assertEquals(backend.url(), params.get("ip_address"));
    }

    @Test
    public void loginReportsTheSubAccountUidAndToken() throws Exception {
        QuickHostExample host = loggedInHost(QuickHostRun.startHost(backend));
        // The backend keeps the offered sub-accounts as a list of maps under login.subAccounts;
        // the first one is the account this login is expected to report.
        Map<?, ?> sub = subAccounts(backend.findUser(QuickHostRun.ACCOUNT)).get(0);
        assertTrue(last(host), last(host).startsWith("login success"));
        // The host receives the sub-account's uid and user_play_token.
        assertEquals(sub.get("uid"), host.user.getUID());
        assertEquals(sub.get("user_play_token"), host.user.getToken());
        assertEquals(host.user, UserAdapter.getInstance().getUserInfo(host));
    }

    @Test
    public void floatFollowsPauseAndResumeWhileLoggedIn() throws Exception {
        ActivityController<QuickHostExample> controller = QuickHostRun.startHost(backend);
        QuickHostExample host = loggedInHost(controller);
        // The ball is shown after login and then follows the activity: it is hidden on pause and
        // shown again on resume.
        assertTrue(floatShown(host));
        controller.pause();
        assertFalse(floatShown(host));
        controller.resume();
        assertTrue(floatShown(host));

        host.logout();
        await(() -> host.log.contains("logout success"));
        // After logout, a pause and resume no longer bring the ball back.
        controller.pause().resume();
        assertFalse(floatShown(host));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        QuickHostExample host = loggedInHost(QuickHostRun.startHost(backend));
        BackendServer.User user = backend.findUser(QuickHostRun.ACCOUNT);
        // The token is read before logout so its removal from the backend's token map can be
        // checked afterwards.
        String token = user.token;
        host.logout();
        await(() -> host.log.contains("logout success"));
        assertFalse(backend.tokens.containsKey(token));
        assertNull(UserAdapter.getInstance().getUserInfo(host));
    }

    @Test
    public void loginThatCannotReachTheServerReportsLoginFailed() throws Exception {
        QuickHostExample host = QuickHostRun.startHost(backend).get();
        // Stopping the backend before login makes the request fail, so the host must log login
        // failed and the flag must stay false.
        backend.stop();
        QuickHostRun.logIn(backend, host);
        assertEquals("login failed 登录失败！", last(host));
        assertFalse(UserAdapter.loggedIn);
    }

    @Test
    public void anUnpaidOrderReportsPayFailedAndAPaidOnePaySuccess() throws Exception {
        QuickHostExample host = loggedInHost(QuickHostRun.startHost(backend));
        QuickHostRun.pay(backend, host, "钻石", 6);
        // With one order placed, the first value in the map is that order; status 0 means the
        // backend has not marked it paid.
        PayEndpoints.Order unpaid = backend.orders.values().iterator().next();
        assertEquals(0, unpaid.status);
        // The failure line carries the backend order's cpnumber as cpOrder.
        assertEquals("pay failed cpOrder=" + unpaid.cpnumber + " 支付失败！", last(host));

        // Flips the backend's paid flag so the next order is answered as paid.
        setPaid();
        QuickHostRun.pay(backend, host, "钻石", 6);
        // The second payment adds a new order instead of reusing the first one.
        assertEquals(2, backend.orders.size());
        // Both the order number and the cpOrder are cp followed by digits.
        assertTrue(last(host), last(host).matches("pay success order=cp\\d+ cpOrder=cp\\d+"));
    }

    @Test
    public void exitConfirmedInTheDialogReportsExitSuccess() throws Exception {
        QuickHostExample host = QuickHostRun.startHost(backend).get();
        // Confirms in the exit dialog; the host must then log exit success and be finishing.
        QuickHostRun.confirmExit(host);
        assertEquals("exit success", last(host));
        assertTrue(host.isFinishing());
    }

    /** Whether the floating ball is in a window of the host. */
    private static boolean floatShown(QuickHostExample host) {
        // Robolectric's shadow of the host's window manager lists each view added to it, including
        // any floating ball window.
        ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) host.getWindowManager());
        for (View view : windows.getViews()) {
            // A window counts as the ball if it contains the view with id name yc_float_icon_iv.
            if (view.findViewById(ViewUtils.getId(host, "yc_float_icon_iv")) != null) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<?, ?>> subAccounts(BackendServer.User user) {
        return (List<Map<?, ?>>) user.extra.get("login.subAccounts");
    }

    private static String last(QuickHostExample host) {
        // Returns the latest log line; an empty log throws IndexOutOfBoundsException.
        return host.log.get(host.log.size() - 1);
    }
}
