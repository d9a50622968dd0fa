package com.cylanex.paysdk.utils;

import android.content.Context;

/**
 * Resource id lookup by name, for code that holds a Context rather than a view. It hands every
 * lookup to ViewUtils; unlike ViewUtils.getString, getString here gives the string resource id,
 * not its text. Every method returns 0 when the name is not found.
 */
public class XTInflaterUtils {

    public static int getLayout(Context context, String name) {
        return ViewUtils.getLayout(context, name);
    }

    public static int getId(Context context, String name) {
        return ViewUtils.getId(context, name);
    }

    public static int getString(Context context, String name) {
        return ViewUtils.getIdByName(context, "string", name);
    }

    public static int getColor(Context context, String name) {
        return ViewUtils.getColor(context, name);
    }

    public static int getDrawable(Context context, String name) {
        return ViewUtils.getDrawable(context, name);
    }

    public static int getStyle(Context context, String name) {
        return ViewUtils.getStyle(context, name);
    }

    public static int getAnim(Context context, String name) {
        return ViewUtils.getAnim(context, name);
    }
}
