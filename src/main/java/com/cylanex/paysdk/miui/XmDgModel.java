package com.cylanex.paysdk.miui;

/**
 * MIUI (Xiaomi) model held by XTApiFactory. The only caller declares a field of this type and
 * never reads or sets anything on it, so the class has no members.
 */
public class XmDgModel {
}
