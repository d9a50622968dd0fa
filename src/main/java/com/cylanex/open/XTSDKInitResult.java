package com.cylanex.open;

/**
 * SDK初始化返回结果
 */
public class XTSDKInitResult {
    /** 初始化组合错误码 正确 */
    public static final int GPInitErrorCodeNone = 1;
    /** 初始化组合错误码 配置问题 */
    public static final int GPInitErrorCodeConfig = -1;
    /** 初始化组合错误码 有更新 */
    public static final int GPInitErrorCodeNeedUpdate = -2;
    /** 初始化组合错误码 网络问题 */
    public static final int GPInitErrorCodeNet = -3;
    /**
     * SDK初始化结果
     */
    public int mInitErrCode;
}
