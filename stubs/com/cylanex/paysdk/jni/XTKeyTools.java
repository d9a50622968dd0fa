package com.cylanex.paysdk.jni;

/**
 * Stand-in for the native key tool (a JNI library that isn't part of this project). It hands the
 * key back as given: it decodes nothing.
 */
public class XTKeyTools {
    private static final XTKeyTools INSTANCE = new XTKeyTools();

    public static XTKeyTools getInstance() {
        return INSTANCE;
    }

    public String secToNor(String key) {
        return key;
    }
}
