package com.cylanex.open;

/**
 * SDK退出返回结果
 */
public class XTExitResult {
    /** 退出对话框打开关闭窗口 -3关闭窗口退出*/
    public static final int CLOSE_WINDOW = -3;
    /** 确认退出游戏 -2游戏退出*/
    public static final int EXIT_GAME = -2;
    /** 点击退出错误 -1游戏退出错误*/
    public static final int EXIT_DIALOG_FAIL = -1;
    /** 注销成功 */
    public static final int LOGOUT_SUCCESS = -5;
    /** 注销失败  */
    public static final int LOGOUT_FAIL = -6;
    /** 切换成功  */
    public static final int SWITCH_SUCCESS = -7;
    /** 切换失败*/
    public static final int SWITCH_FAIL = -8;


    /**
     * SDK退出结果
     */
    public int mResultCode;
}
