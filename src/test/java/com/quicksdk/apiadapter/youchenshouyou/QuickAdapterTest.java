package com.quicksdk.apiadapter.youchenshouyou;

import android.app.Dialog;
import android.content.Intent;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;
import com.example.quickhost.QuickHostExample;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The QuickSDK plug-in as the host drives it (QuickHostExample), against the stand-in backend. */
public class QuickAdapterTest extends ExampleHost {

    /** Writes the host config pointing at the stand-in backend and starts the host's game activity. */
    private QuickHostExample startHost() throws IOException {
        File config = File.createTempFile("quicksdk_config", ".properties");
        config.deleteOnExit();
        try (OutputStream out = new FileOutputStream(config)) {
            out.write(("quicksdk_channel_name=youchenshouyou\ngameID=" + ExampleGameActivity.GAME_ID
                    + "\ngameName=quickhost\nsecretKey=" + ExampleGameActivity.ACCESS_KEY + "\nsdkAddress="
                    + backend.url() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent().putExtra(QuickHostExample.EXTRA_CONFIG, config.getPath());
        return Robolectric.buildActivity(QuickHostExample.class, intent).setup().get();
    }

    @Test
    public void initReadsTheConfigAndSucceeds() throws IOException {
        QuickHostExample host = startHost();
        assertEquals("init success", host.log.get(0));
        Map<String, String> params = XTApiFactory.getInstance().getMap();
        assertEquals(ExampleGameActivity.GAME_ID, params.get("game_id"));
        assertEquals(ExampleGameActivity.ACCESS_KEY, params.get("access_key"));
        assertEquals(backend.url(), params.get("ip_address"));
    }

    @Test
    public void exitConfirmedInTheDialogReportsExitSuccess() throws IOException {
        QuickHostExample host = startHost();
        host.exit();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewUtils.getId(host, "xt_tv_confirm_submit")).performClick();
        assertEquals("exit success", last(host));
        assertTrue(host.isFinishing());
    }

    private static String last(QuickHostExample host) {
        return host.log.get(host.log.size() - 1);
    }
}
