/*
 * Holds the server endpoint URLs as public static strings that the rest of the SDK reads directly.
 * Each URL is built by initUrl as ipAddress plus a fixed path, so the call order must be
 * setIpAddress first and initUrl second. Until initUrl runs, every URL field is null. The instance
 * methods only read or write static fields, so any instance from getInstance acts on the same
 * shared state.
 */
package com.cylanex.paysdk.http;

/**
 * 接口请求地址的保存类
 */
public class NetRequestURL {
    /**
     * Class initialization calls getIpAddress while this field still holds its default, so
     * ipAddress starts as null. It only gets a real value when setIpAddress is called.
     */
    public static String ipAddress = getInstance().getIpAddress();
    // 登陆
    public static String login;
    // 第三方登陆
    public static String loginLayer;
    // 注册
    public static String register;
    // 游玩登陆
    public static String userPlayLogin;
    // 游玩注册
    public static String userPlayRegister;
    // 实名信息
    public static String userVerified;
    // 获取游戏公告
    public static String getGameNotice;
    // 获取更新信息
    public static String getUpdateInfo;
    // 发送验证码
    public static String manySendCode;
    // 忘记密码
    public static String forgetPassword;
    // 新-忘记密码
    public static String forgetPasswordNew;
    // 绑定手机号
    public static String bindPhone;
    // 更新绑定手机号
    public static String changeMobile;
    // 第一步更新绑定手机号
    public static String changeMobileFirst;
    // 获取子账号
    public static String getSubList;
    // 修改用户密码
    public static String changePassword;
    // 修改支付密码
    public static String modPayPassword;
    // 修改游客昵称
    public static String changeNickName;
    // 退出登陆
    public static String logout;
    // 获取用户个人信息
    public static String getUserInfo;
    // 保存角色信息
    public static String setUserPlayInfo;
    // 获取防沉迷信息
    public static String getUserIndulge;
    // 获取当天登陆时长信息
    public static String getUserLogintimeSum;
    // 获取实名状态
    public static String getAuthenticationStatus;
    // 游戏列表
    public static String gameList;
    // 获取资讯数据
    public static String getInformationList;
    // 获取活动数据
    public static String getActivityList;
    // 获取资讯详细
    public static String getInformationContent;
    // 获取活动详细
    public static String getActivityContent;
    // 创建游戏充值订单
    public static String createSpendOrder;
    // 获取游戏领取礼包列表
    public static String getGiftList;
    // 获取游戏领取礼包礼包码
    public static String getGiftCode;
    /**
     * Built from /pay/getPaySubList. Like the other uncommented fields, it is assigned only in
     * initUrl.
     */
    public static String getPaySubList;
    public static String payOrder;
    // 验证支付密码
    public static String checkPayPassword;
    // 上传头像到Oss前置接口
    public static String getOssUploadConfig;
    // 修改游客用户头像
    public static String uploadPortrait;
    // 获取游戏订单流水
    public static String getSpendOrder;
    // 获取游戏订单流水详细
    public static String getSpendOrderDetail;
    // 重新支付
    public static String paySubOrder;
    /**
     * Points under /ticket, the only endpoint in that path group.
     */
    public static String getTicketList;
    // 订单操作
    public static String operateOrder;
    // 消息中心
    public static String getMessageList;
    // 消息中心详情
    public static String getMessageDet;
    // 系统公告
    public static String getSysActivity;
    // 系统公告详情
    public static String getSysActivityDet;
    // 意见反馈
    public static String getFeedBack;
    // 意见反馈详情
    public static String getFeedBackDet;
    // 获取基本配置信息
    public static String basicConfig;
    // 意见反馈提交
    public static String subOpinion;
    // 问题反馈类型
    public static String getQuestionType;
    // 问题反馈问题分类
    public static String getQuestion;
    // 问题反馈问题详情
    public static String getQuestionContent;
    /**
     * Built from /user/modPaycode. modPayPasswordNew below uses a separate /user/modPayPasswordNew
     * path.
     */
    public static String modPaycode;
    // 修改支付密码（验证码）
    public static String modPayPasswordNew;
    /**
     * These three user-play endpoints share the /user prefix: userPlayCrt, userPlayDel and
     * userPlayTransfer.
     */
    public static String userPlayCrt;
    public static String userPlayDel;
    public static String userPlayTransfer;
    /**
     * The field name differs from its path, which is /user/login_phone.
     */
    public static String phoneLogin;
    public static String setPassword;


    //搜索游戏
    public static String getGameCount;
    //优惠券列表
    public static String getCoupon;
    //活动列表
    public static String preferential;
    //活动详情
    public static String getTransactionBannerDetil;
    //黑卡券礼包列表
    public static String getWelfare;
    //钱包信息
    public static String getWalletUserInfo;
    //停车列表
    public static String getParkingList;

    //余额明细
    public static String getMoneyDetail;
    //发起停车充值
    public static String rechargeParking;
    //福利明细
    public static String getWelfareDetail;
    //卡券详情
    public static String getMyGiftList;
    //福利详情统计
    public static String getMyGiftTotal;
    //优惠券张数
    public static String getMyCouponNumber;
    //优惠券列表
    public static String getMyCoupon;
    //服务券张数
    public static String getMyVoucherNumber;
    //服务券列表
    public static String getMyVoucher;
    /**
     * These pay and order fields map to /pay/getCouponList, /pay/getVouchersList,
     * /pay/checkFreePassword and /order/getPayList.
     */
    public static String getCouponList;
    public static String getVouchersList;
    public static String checkFreePassword;
    public static String getPayList;
    /**
     * This field and payOrderNew are separate fields from createSpendOrder and payOrder, each with
     * its own path.
     */
    public static String createSpendOrderNew;//新的游戏下单接口
    public static String payOrderNew;
    public static String getCoin;
    public static String getTotal;
    public static String forgetCode;
    public static String getGenerateUsername;

    //充币
    public static String getRechargeMoney;
    //红球数据
    public static String getRedBall;
    //返利申请
    public static String submitRebateApply;
    //获取返利活动列表
    public static String getGameRebateActivity;
    //获取返利申请记录
    public static String getApplyRecord;
    /**
     * Grouped with the rebate endpoints under /Bt.
     */
    public static String clickRead;





    /**
     * Returns a new object on every call rather than a cached one. This is harmless because
     * instances carry no fields of their own.
     */
    public static NetRequestURL getInstance() {
        return new NetRequestURL();
    }

    /**
     * Reads the static field, so every instance returns the same value.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * A compile-time constant. Unlike the URL fields, it does not depend on ipAddress or initUrl.
     */
    public static final String VERSION_NAME = "131";

    /**
     * Each assignment concatenates the current base with a fixed path. For example, with ipAddress
     * "H", login becomes "H/user/login". If ipAddress is still null, Java string concatenation
     * yields "null/user/login". Path casing such as /Many, /Gift and /Bt is kept exactly as
     * written.
     */
    public void initUrl() {
        login = ipAddress + "/user/login";
        register = ipAddress + "/user/register";
        bindPhone = ipAddress + "/user/bindMobile";
        changeMobile = ipAddress + "/user/changeMobile";
        changeMobileFirst = ipAddress + "/user/changeMobileFirst";
        getSubList = ipAddress + "/user/getSubList";
        changePassword = ipAddress + "/user/changePassword";
        forgetPassword = ipAddress + "/user/forgetPassword";
        modPayPassword = ipAddress + "/user/modPayPassword";
        // Paths under /Many do not follow the /user naming used by most account endpoints.
        manySendCode = ipAddress + "/Many/sendCode";
        userPlayRegister = ipAddress + "/user/userPlayRegister";
        userPlayLogin = ipAddress + "/user/userPlayLogin";
        logout = ipAddress + "/user/logout";
        changeNickName = ipAddress + "/user/changeNickName";
        getUserInfo = ipAddress + "/user/getUserInfo";
        createSpendOrder = ipAddress + "/order/createSpendOrder";
        getPaySubList = ipAddress + "/pay/getPaySubList";
        payOrder = ipAddress + "/pay/payOrder";
        checkPayPassword = ipAddress + "/pay/checkPayPassword";
        // The field name and the path differ; the path is /Many/uploadExamOss.
        getOssUploadConfig = ipAddress + "/Many/uploadExamOss";
        uploadPortrait = ipAddress + "/user/uploadPortrait";
        getSpendOrder = ipAddress + "/order/getSpendOrder";
        getSpendOrderDetail = ipAddress + "/order/getSpendOrderDetail";
        paySubOrder = ipAddress + "/pay/paySubOrder";
        getTicketList = ipAddress + "/ticket/getTicketList";
        operateOrder = ipAddress + "/order/operateOrder";
        // getMessageList maps to /articles/getMessage, and getMessageDet maps to
        // /articles/getMessageContent.
        getMessageList = ipAddress + "/articles/getMessage";
        getMessageDet = ipAddress + "/articles/getMessageContent";
        getSysActivity = ipAddress + "/articles/getSysActivity";
        getSysActivityDet = ipAddress + "/articles/getSysActivityContent";
        getFeedBack = ipAddress + "/articles/getOpinion";
        getFeedBackDet = ipAddress + "/articles/getOpinionContent";
        basicConfig = ipAddress + "/Many/basicConfig";
        subOpinion = ipAddress + "/articles/subOpinion";
        getQuestionType = ipAddress + "/articles/getQuestionType";
        getQuestion = ipAddress + "/articles/getQuestion";
        getQuestionContent = ipAddress + "/articles/getQuestionContent";
        getGiftList = ipAddress + "/Gift/getGiftList";
        // getGiftCode posts to /Gift/getGiftPost, not to a path named after the field.
        getGiftCode = ipAddress + "/Gift/getGiftPost";
        gameList = ipAddress + "/game/gameList";
        getInformationList = ipAddress + "/Information/getInformationList";
        getActivityList = ipAddress + "/Activity/getActivityList";
        getInformationContent = ipAddress + "/Information/getInformationContent";
        getActivityContent = ipAddress + "/Activity/getActivityContent";
        // userVerified maps to /user/getUserRename, and getUpdateInfo below maps to
        // /Many/isUpdate, so search by path rather than by field name.
        userVerified = ipAddress + "/user/getUserRename";
        getGameNotice = ipAddress + "/Many/gameNotice";
        getUpdateInfo = ipAddress + "/Many/isUpdate";
        setUserPlayInfo = ipAddress + "/user/setUserPlayInfo";
        getUserIndulge = ipAddress + "/user/getUserIndulge";
        getUserLogintimeSum = ipAddress + "/user/getUserLogintimeSum";
        getAuthenticationStatus = ipAddress + "/user/getAuthenticationStatus";
        getCouponList = ipAddress + "/pay/getCouponList";
        getVouchersList = ipAddress + "/pay/getVouchersList";
        checkFreePassword = ipAddress + "/pay/checkFreePassword";
        getPayList = ipAddress + "/order/getPayList";
        createSpendOrderNew = ipAddress + "/order/createSpendOrderNew";
        payOrderNew = ipAddress + "/pay/payOrderNew";
        getCoin = ipAddress + "/user/getCoin";
        // This path uses the /totalarch/Total segment.
        getTotal = ipAddress + "/totalarch/Total";
        getMyCoupon = ipAddress + "/cardvoucher/myCoupon";
        getMyCouponNumber = ipAddress + "/cardvoucher/couponNumber";
        getMyVoucher = ipAddress + "/cardvoucher/myVoucher";
        getMyVoucherNumber = ipAddress + "/cardvoucher/voucherNumber";
        // The wallet user info call reuses /Parking/getUserInfo. It is a different endpoint from
        // getUserInfo, which uses /user/getUserInfo.
        getWalletUserInfo = ipAddress + "/Parking/getUserInfo";
        getParkingList = ipAddress + "/Parking/getParkingList";
        getMoneyDetail = ipAddress + "/Parking/moneyDetail";
        getWelfareDetail = ipAddress + "/Parking/welfareDetail";
        getMyGiftList = ipAddress + "/Gift/getmyGiftList";
        getWelfare = ipAddress + "/cardvoucher/welfare";
        preferential = ipAddress + "/Transaction/preferential";
        getTransactionBannerDetil = ipAddress + "/Transaction/getTransactionBannerDetil";
        getCoupon = ipAddress + "/appcoupon/getCoupon";
        getGameCount = ipAddress + "/Game/getGameCount";
        phoneLogin = ipAddress + "/user/login_phone";
        setPassword = ipAddress + "/user/setPassword";
        userPlayTransfer = ipAddress + "/user/userPlayTransfer";
        userPlayCrt = ipAddress + "/user/userPlayCrt";
        userPlayDel = ipAddress + "/user/userPlayDel";
        rechargeParking = ipAddress + "/pay/rechargeParking";
        getMyGiftTotal = ipAddress + "/Gift/getMyGiftTotal";
        forgetPasswordNew = ipAddress + "/user/forgetPasswordNew";
        forgetCode = ipAddress + "/user/forgetCode";
        modPaycode = ipAddress + "/user/modPaycode";
        modPayPasswordNew = ipAddress + "/user/modPayPasswordNew";
        loginLayer = ipAddress + "/user/LoginLayer";
        getRedBall = ipAddress + "/Suspenballred/getRedBall";
        getGenerateUsername = ipAddress + "/user/getGenerateUsername";
        // The rebate fields map to /Bt paths that do not match their names: getRechargeMoney uses
        // getGameBtAppApply, and submitRebateApply uses setBtcreate.
        getRechargeMoney = ipAddress + "/Bt/getGameBtAppApply";
        submitRebateApply = ipAddress + "/Bt/setBtcreate";
        getGameRebateActivity = ipAddress + "/Bt/getGamebt";
        getApplyRecord = ipAddress + "/Bt/getBtcreateList";
        clickRead = ipAddress + "/Bt/clickRead";
    }

    /**
     * Writes the static field for the whole class. URLs already built keep the old base until
     * initUrl runs again.
     */
    public void setIpAddress(String ipAddress) {
        NetRequestURL.ipAddress = ipAddress;
    }
}
