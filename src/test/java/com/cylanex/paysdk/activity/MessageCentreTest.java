/*
 * Drives the personal centre's message and customer tabs against the test server and checks the
 * rows, dots, bubbles, dialogs and toasts they show. Each test logs in with loggedInGame, then
 * calls openTab, which taps the floating ball, opens the menu screen and switches tabs through the
 * menu's LocalActivityManager. The menu field is kept so a later step can move to another tab of
 * the same menu without reopening the centre. Views are found by resource-name strings through
 * ViewUtils.getId. Every read of server data waits with await or settle, because lists and counts
 * arrive after asynchronous requests.
 */
package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.MessageEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's messages tab (notices, activities, feedback) and customer tab. */
public class MessageCentreTest extends ExampleHost {
    private ExampleGameActivity game;
    private MenuActivity menu;

    /** The user the SDK is signed in as, on the server. */
    /** How many feedbacks the server holds for the user. */
    private int feedbackHeld() {
        // Feedback is stored on the server-side user's extra map under this key. An absent key
        // means nothing was ever submitted, so it counts as zero instead of failing.
        List<?> held = (List<?>) user().extra.get("message.opinions");
        return held == null ? 0 : held.size();
    }

    /** Taps the floating ball, then the centre's tab, and hands back the tab's screen. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openTab(String tab) {
        // The ball lives in a window root of its own, outside the game's view tree, so ball()
        // scans roots for it. The click starts the menu, and openNext(game) hands that screen
        // back.
        ball().performClick();
        menu = openNext(game);
        click(menu, tab);
        // Tab screens run inside the menu through its LocalActivityManager, so after the click the
        // current activity is the chosen tab. The unchecked cast relies on the caller asking for
        // the right type.
        return (T) menu.getLocalActivityManager().getCurrentActivity();
    }

    private static View ball() {
        // Checks each attached window root and returns the first whose tree holds the ball's icon
        // view. The id is resolved against that root's own context.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(ViewUtils.getId(root.getContext(), "yc_float_icon_iv")) != null) return root;
        }
        // Reached when no attached root holds the icon, so the test fails here with a clear
        // message instead of a null click.
        throw new AssertionError("no floating ball");
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** Waits for the list to show that many rows, then hands back row i as the adapter draws it. */
    private static View row(ListView list, int count, int i) {
        // The adapter is set and filled asynchronously, so the wait needs both a non-null adapter
        // and the exact row count. getView with no recycled view draws a fresh row, whatever the
        // ListView has laid out.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter().getView(i, null, list);
    }

    private static void tapRow(ListView list, int i) {
        // Passes the freshly drawn row, its position and the position as id to fire the item
        // listener. settle then lets the screen or request it starts run on the looper.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    /** The view of the dialog fragment shown in the activity under that tag. */
    private static View dialog(Activity activity, String tag) {
        // Settling first lets a pending fragment transaction commit; otherwise a dialog just
        // requested might not be found by its tag yet.
        settle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        return ((DialogFragment) fragment).getView();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so a newer toast that replaces the expected one keeps
        // the wait going until it times out.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readingANoticeMarksItReadAndLowersTheUnreadCount() {
        game = loggedInGame();
        MessageActivity messages = openTab("xt_rl_menu_message");
        TextView bubble = view(messages, "xt_message_bubble_notice");
        // The server holds three unread notices for this user; the bubble shows that count and the
        // unread dot shows with it.
        await(() -> "3".equals(bubble.getText().toString()));
        assertEquals(View.VISIBLE, view(messages, "xt_iv_notice_dot").getVisibility());
        // Sub-screens of the messages tab are looked up by id in the tab's own
        // localActivityManager, not in the menu's.
        NoticeActivity notices = (NoticeActivity) messages.localActivityManager.getActivity("NoticeActivity");
        ListView list = view(notices, "xt_notice_list");
        assertEquals("未读", text(row(list, 3, 0), "xt_notice_tv_status"));

        // Opening the first notice starts its detail screen in the same manager. The title comes
        // from the server, and the body is a WebView pointed at the article page on the test
        // server.
        tapRow(list, 0);
        NoticeDetActivity detail = (NoticeDetActivity) messages.localActivityManager.getActivity("NoticeDetActivity");
        await(() -> "停服维护公告".equals(text(detail.getWindow().getDecorView(), "xt_notice_det_tv_title")));
        assertEquals(backend.url() + "/h5/article?id=1", shadowOf((WebView) view(detail, "xt_notice_det_tv_content")).getLastLoadedUrl());
        click(detail, "xt_notice_det_ll_back");

        // Going back refreshes the tab: reading one notice takes the count from 3 to 2. Only row 0
        // switches to read; row 1 stays unread, and the tab's main layout shows again.
        await(() -> "2".equals(bubble.getText().toString()));
        await(() -> "已读".equals(text(list.getAdapter().getView(0, null, list), "xt_notice_tv_status")));
        assertEquals("未读", text(row(list, 3, 1), "xt_notice_tv_status"));
        assertEquals(View.VISIBLE, view(messages, "xt_rl_view").getVisibility());
    }

    @Test
    public void activityMessagesOpenTheirDetailAndClearTheDotOnceAllAreRead() {
        game = loggedInGame();
        MessageActivity messages = openTab("xt_rl_menu_message");
        click(messages, "xt_message_tab_active_ll");
        ActiveActivity active = (ActiveActivity) messages.localActivityManager.getActivity("ActiveActivity");
        ListView list = view(active, "xt_active_list");
        // Both activity messages start unread. Each is opened in turn, its detail checked by its
        // own title (row 0 and row 1 differ), then closed.
        for (int i = 0; i < 2; i++) {
            assertEquals("未读", text(row(list, 2, i), "xt_active_tv_status"));
            tapRow(list, i);
            ActiveDetActivity detail = (ActiveDetActivity) messages.localActivityManager.getActivity("ActiveDetActivity");
            String title = i == 0 ? "冬日充值返利" : "签到领礼包";
            await(() -> title.equals(text(detail.getWindow().getDecorView(), "xt_active_det_tv_title")));
            click(detail, "xt_active_det_ll_back");
            // The lambda needs an effectively final copy of the loop index.
            final int read = i;
            await(() -> "已读".equals(text(list.getAdapter().getView(read, null, list), "xt_active_tv_status")));
        }
        // Once both messages are read, the dot goes away and the bubble is hidden.
        await(() -> view(messages, "xt_iv_active_dot").getVisibility() == View.GONE);
        assertEquals(View.GONE, view(messages, "xt_message_bubble_active").getVisibility());
    }

    @Test
    public void sentFeedbackShowsInTheFeedbackListAndEmptyFeedbackIsRefused() {
        game = loggedInGame();
        CustomerActivity customer = openTab("xt_rl_menu_customer");
        click(customer, "xt_ll_feedback");
        View form = dialog(customer, "FeedbackDialog");
        ((EditText) view(form, "xt_et_feedback")).setText("   ");
        view(form, "xt_tv_feedback_submit").performClick();
        awaitToast("请输入想反馈的问题");
        assertEquals(0, feedbackHeld());
        ((EditText) view(form, "xt_et_feedback")).setText("充值后元宝没到账");
        view(form, "xt_tv_feedback_submit").performClick();
        awaitToast("反馈成功");
        settle();
        assertTrue(customer.getFragmentManager().findFragmentByTag("FeedbackDialog") == null);
        assertEquals(1, feedbackHeld());

        // Uses the menu field kept by openTab to move to the messages tab without reopening the
        // centre.
        click(menu, "xt_rl_menu_message");
        MessageActivity messages = (MessageActivity) menu.getLocalActivityManager().getCurrentActivity();
        click(messages, "xt_message_tab_feedback_ll");
        FeedBackActivity feedback = (FeedBackActivity) messages.localActivityManager.getActivity("FeedBackActivity");
        ListView list = view(feedback, "xt_feedback_list");
        View row = row(list, 1, 0);
        assertEquals("充值后元宝没到账", text(row, "xt_feedback_tv_message"));
        assertEquals("未回复", text(row, "xt_feedback_tv_status"));
        // A feedback without a reply shows a toast on tap instead of opening a detail screen.
        tapRow(list, 0);
        assertEquals("该问题暂无回复！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRepliedFeedbackShowsItsReplyAndTheRedDot() {
        game = loggedInGame();
        CustomerActivity customer = openTab("xt_rl_menu_customer");
        click(customer, "xt_ll_feedback");
        View form = dialog(customer, "FeedbackDialog");
        ((EditText) view(form, "xt_et_feedback")).setText("怎么改绑手机？");
        view(form, "xt_tv_feedback_submit").performClick();
        awaitToast("反馈成功");
        // The reply is written straight into the server for player1, matched by the question text.
        // The next load of the messages tab therefore sees one replied feedback.
        MessageEndpoints.reply(backend, "player1", "怎么改绑手机？", "在账号页点绑定手机即可改绑。");

        click(menu, "xt_rl_menu_message");
        MessageActivity messages = (MessageActivity) menu.getLocalActivityManager().getCurrentActivity();
        TextView bubble = view(messages, "xt_message_bubble_feedback");
        // A replied feedback raises the bubble to 1 and makes it visible; the wait covers both
        // because the count arrives with the tab's request.
        await(() -> "1".equals(bubble.getText().toString()) && bubble.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(messages, "xt_iv_feedback_dot").getVisibility());
        click(messages, "xt_message_tab_feedback_ll");
        FeedBackActivity feedback = (FeedBackActivity) messages.localActivityManager.getActivity("FeedBackActivity");
        ListView list = view(feedback, "xt_feedback_list");
        assertEquals("已回复", text(row(list, 1, 0), "xt_feedback_tv_status"));

        // The detail shows both question and reply, and going back clears the feedback dot and
        // hides the bubble.
        tapRow(list, 0);
        FeedBackDetActivity detail = (FeedBackDetActivity) messages.localActivityManager.getActivity("FeedBackDetActivity");
        View page = detail.getWindow().getDecorView();
        await(() -> "在账号页点绑定手机即可改绑。".equals(text(page, "xt_feedback_det_tv_replymessage")));
        assertEquals("怎么改绑手机？", text(page, "xt_feedback_det_tv_message"));
        click(detail, "ll_back");
        await(() -> view(messages, "xt_iv_feedback_dot").getVisibility() == View.GONE);
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void helpCentreListsTheQuestionsOfATypeAndOpensAnAnswer() {
        game = loggedInGame();
        CustomerActivity customer = openTab("xt_rl_menu_customer");
        ListView types = view(customer, "xt_question_list_view");
        // The help centre lists three question types from the server; the first row's name is
        // checked.
        assertEquals("账号问题", text(row(types, 3, 0), "xt_question_item_name"));

        tapRow(types, 0);
        // A type's question list starts in the customer tab's own manager and shows in the tab's
        // group frame.
        QuestionInfoListActivity questions = (QuestionInfoListActivity) customer.localActivityManager.getActivity("QuestionInfoListActivity");
        assertEquals(View.VISIBLE, view(customer, "xt_frameLayout_customer_group").getVisibility());
        assertEquals("账号问题", text(questions.getWindow().getDecorView(), "xt_tv_title"));
        ListView list = view(questions, "xt_question_info_list_view");
        assertEquals("忘记密码怎么办？", text(row(list, 2, 0), "xt_question_list_item_title"));

        tapRow(list, 0);
        // The answer is drawn into a frame inside the question-list screen. The wait checks that
        // the title view exists before reading it, since it appears only after the answer loads.
        View answer = view(questions, "xt_activity_question_info_frame_layout");
        await(() -> view(answer, "xt_question_info_title") != null
                && "忘记密码怎么办？".equals(text(answer, "xt_question_info_title")));
        // While an answer shows, the question list is hidden. The answer's back restores the list,
        // and the screen's own back returns the customer tab to its main layout.
        assertEquals(View.GONE, view(questions, "xt_ll_view").getVisibility());
        view(answer, "xt_tv_back").performClick();
        assertEquals(View.VISIBLE, view(questions, "xt_ll_view").getVisibility());
        click(questions, "ll_back");
        assertEquals(View.VISIBLE, view(customer, "xt_customer_relative_layout").getVisibility());
    }

    @Test
    public void contactSupportShowsQqAndWechatAndCopiesTheWechatId() {
        game = loggedInGame();
        CustomerActivity customer = openTab("xt_rl_menu_customer");
        click(customer, "xt_ll_customer");
        View contacts = dialog(customer, "CustomerDialog");
        // Contact details come from the server, and the wait ends once the first number is filled
        // in.
        await(() -> "800012345".equals(text(contacts, "xt_customer_item_qq")));
        assertEquals("客服QQ", text(contacts, "xt_customer_item_title"));
        assertEquals("客服微信", text(contacts, "xt_customer_item_title_two"));
        assertEquals("cylanex_kf", text(contacts, "xt_customer_item_wx"));

        // Tapping the second entry copies its id to the system clipboard and confirms with a
        // toast.
        view(contacts, "xt_ll_customer_item_two").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cylanex_kf", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The first entry asks for confirmation, then checks whether a package of that name is
        // installed; with none, a toast says so.
        view(contacts, "xt_ll_customer_item").performClick();
        view(dialog(customer, "ConfirmDialog"), "xt_tv_confirm_submit").performClick();
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        // Registering a package of that name with the shadow package manager lets the same check
        // pass on the next try.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(customer.getPackageManager()).installPackage(qq);
        view(contacts, "xt_ll_customer_item").performClick();
        view(dialog(customer, "ConfirmDialog"), "xt_tv_confirm_submit").performClick();
        // With the package present, confirming starts an activity whose data URI carries the
        // number shown in the dialog.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", chat.getDataString());
    }
}
