/*
 * Stand-in for xUtils3 (org.xutils), written for this project because no such library is
 * served by the package registries; only the members the project calls.
 */
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

/**
 * Entry point: holds the application given at start-up and hands out the shared HTTP and
 * image managers.
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    /** The application passed to {@link Ext#init}, or null before that. */
    public static Application app() {
        return Ext.app;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static class Ext {
        private static Application app;

        private Ext() {
        }

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
