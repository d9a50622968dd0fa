/*
 * Drives the SDK's init through the example game against the in-process backend that ExampleHost
 * starts before each test, after it has cleared the SDK singletons. The backend's latestVersion
 * decides whether an update is offered: a newer value brings up the update dialog, and an equal
 * one leaves no dialog fragment. The last test leaves a crash log file on disk before start and
 * then waits until the file is gone.
 */
package com.cylanex.paysdk.bean;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.cylanex.paysdk.dialog.UpdateDialog;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.utils.CrashLogUtil;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Init from the example game against the stand-in server. */
public class SdkInitTest extends ExampleHost {

    /**
     * Looks the dialog up by its fragment tag; the result is null until the SDK has added the
     * fragment, so callers poll it.
     */
    private static UpdateDialog updateDialog(ExampleGameActivity game) {
        return (UpdateDialog) game.getFragmentManager().findFragmentByTag("UpdateDialog");
    }

    @Test
    public void initSucceedsAndShowsTheUpdateTheServerReports() {
        // This is newer than the game's own version, so the update check reports an update; 1.0.0,
        // used in the next test, does not.
        backend.game.latestVersion = "1.2.0";
        ExampleGameActivity game = startGame();
        assertEquals("init 1", game.log.get(0));
        // Init rewrites the request URLs to the server address the game passed in, so the update
        // request goes to this backend.
        assertEquals(backend.url() + "/Many/isUpdate", NetRequestURL.getUpdateInfo);

        // The fragment is added only after the update request answers on a worker thread, and its
        // Dialog exists only once the fragment is created, so both must be non-null before use.
        await(() -> updateDialog(game) != null && updateDialog(game).getDialog() != null);
        Dialog dialog = updateDialog(game).getDialog();
        assertTrue(dialog.isShowing());
        TextView submit = dialog.findViewById(ViewUtils.getId(game, "xt_tv_confirm_submit"));
        assertEquals("立即更新", submit.getText().toString());
        // Clicking cancel dismisses the dialog; settle runs the looper so the dismissal is
        // processed before the check.
        dialog.findViewById(ViewUtils.getId(game, "xt_tv_confirm_cancel")).performClick();
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogWhenTheGameIsCurrent() {
        backend.game.latestVersion = "1.0.0";
        ExampleGameActivity game = startGame();
        // This gives the update request 300 ms to answer, so a reported update would have had time
        // to add the dialog before the null check.
        settle();
        assertEquals("init 1", game.log.get(0));
        assertNull(updateDialog(game));
    }

    @Test
    public void aCrashLogLeftByTheLastRunIsUploadedAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Choosing external storage or the cache dir by CrashLogUtil.isSDAvailable puts the file
        // in the directory init reads for a crash log.
        File log = new File((CrashLogUtil.isSDAvailable() ? Environment.getExternalStorageDirectory() : context.getCacheDir())
                .getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt");
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log)) {
            out.write("{\"message\":\"java.lang.IllegalStateException\"}");
        }
        startGame();
        // Passes once init has dealt with the log and deleted it; await fails after 10 s if the
        // file is still there.
        await(() -> !log.exists());
    }
}
