/*
 * Holds one compile-time int constant, inlined into callers when compiled.
 */
package com.cylanex.open;

public class XTApiConstants {

    // 存储权限
    public final static int MCH_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x01;

}
