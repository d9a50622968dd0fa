/*
 * Opens a URL by starting an ACTION_VIEW intent, which lets whichever installed app handles the
 * URL show it.
 */
package com.cylanex.paysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebViewUtil {

    public static void read(Context context, String url) {
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
