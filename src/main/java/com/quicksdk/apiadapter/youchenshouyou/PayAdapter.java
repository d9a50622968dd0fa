/*
 * Turns a QuickSDK payment request into a channel order, starts the channel payment screen and
 * maps its result back to QuickSDK's pay notifier. pay stores the order id and OrderInfo on the
 * singleton before anything else, and the success, cancel and failure methods read that stored
 * state, so a result refers to the most recent pay call. PayResultCallback carries the channel
 * result code back: 1 means success and every other code is reported as a failure.
 */
package com.quicksdk.apiadapter.youchenshouyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.cylanex.open.XTApiFactory;
import com.cylanex.open.PayCallback;

/*
 * 类说明
 * 支付逻辑
 */
public class PayAdapter implements IPayAdapter{
	private String logTag = ActivityAdapter.logTag;

	private OrderInfo orderInfo;
	/**
	 * The order id passed to pay; getOrderId falls back to the game's own order id when this is
	 * null or empty.
	 */
	private String orderId;
	public String getOrderId() {
		return TextUtils.isEmpty(orderId) ? orderInfo.getCpOrderID() : orderId;
	}
 	@Override
	public void pay(Activity activity, String OrderID, String extrasParams,
			OrderInfo paramOrderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(logTag, "pay");
		// Returns before the order is stored, so payFailed(String) sees the previous order or
		// none; its null check on orderInfo covers the case of none.
		if(paramOrderInfo == null){
			Log.e(logTag,"pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return ;
		}
		
		this.orderId = OrderID;
		this.orderInfo=paramOrderInfo;
		try{
			// Records the role through CheckGameRoleInfo, the same call
			// UserAdapter.setGameRoleInfo makes.
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			/**
			 * 支付时需要传递的参数
			 */
			com.cylanex.open.OrderInfo info=new com.cylanex.open.OrderInfo();
			info.setProductName(paramOrderInfo.getGoodsName());
			info.setProductDesc(paramOrderInfo.getGoodsDesc());
			info.setProductPrice(paramOrderInfo.getAmount());
			// The channel receives the order id passed to pay, not the game's own order id.
			info.setCpNumber(OrderID);
			info.setGameServerId(gameRoleInfo.getServerID());
			info.setGameServerName(gameRoleInfo.getServerName());
			info.setGameUserId(gameRoleInfo.getGameRoleID());
			info.setGameUserName(gameRoleInfo.getGameRoleName());
			
			XTApiFactory.getInstance().startPay(activity, info, new PayResultCallback(this));
		}catch(Exception e){
			ExCollector.reportError(e, ExNode.PAY);
			// Any exception from building the order or starting the payment, such as one from a
			// null gameRoleInfo, is reported and turned into a failure.
			payFailed(e);
		}
	}
	@Override
	public void charge(Activity activity, OrderInfo paramOrderInfo,
			GameRoleInfo gameRoleInfo) {
		
	}
	
	/**
	 * 支付成功
	 */
	public void paySuccessed(){
		Log.d(logTag,"pay success");
		if(QuickSDK.getInstance().getPayNotifier() != null){
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderId,orderInfo.getCpOrderID(),orderInfo.getExtrasParams());
		}
	} 
	
	/**
	 * 支付取消
	 */
	public void payCanceled(){
		Log.d(logTag,"pay canceled");
		if(QuickSDK.getInstance().getPayNotifier() != null){
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
		}
	}
	
	/**
	 * 支付失败
	 * @param messgae 支付失败信息
	 */
	public void payFailed(String messgae){
		Log.e(logTag,"pay failed: "+messgae);
		if(QuickSDK.getInstance().getPayNotifier() != null){
			if(messgae == null) messgae = "";
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? null : orderInfo.getCpOrderID(), messgae, "");
		}
	}
	
	/**
	 * 支付失败
	 * @param e 支付失败异常信息
	 */
	public void payFailed(Throwable e){
		Log.e(logTag,"pay failed");
		SdkAdapter.printThrowableInfo(e);
		if(QuickSDK.getInstance().getPayNotifier() != null){
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
		}
	}
	
	public String getGoodsDes(){
		String des = "";
		// A count of 1 leaves the count out: 1 and Gem give Gem, while 3 and Gem give 3Gem.
		if(orderInfo.getCount() == 1){
			
		} else {
			des += orderInfo.getCount();
		}
		des += orderInfo.getGoodsName();
		return des;
	}
	

	@Override
	public String getPayParams() {
		return null;
	}

	/**
	 * 获取长连接配置的支付地址
	 */
	public String getCallbackURL(){
		// Joins the fixed callback base address with the channel type and product code from
		// AppConfig, separated by a slash.
		StringBuilder sb = new StringBuilder();
		sb.append("http://callback.sdk.quicksdk.net/callback/");
		sb.append(AppConfig.getInstance().getChannelType());
		sb.append("/");
		sb.append(AppConfig.getInstance().getProductCode());
				
		return sb.toString();
	}
	
	private static class AdapterHolder {
		public static final PayAdapter a = new PayAdapter();
	}
	
	public static PayAdapter getInstance(){
		return AdapterHolder.a;
	}

	static class PayResultCallback implements PayCallback{

		final PayAdapter adapter;

		PayResultCallback (PayAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void callback(String code) {
			// Only the exact string 1 counts as success.
			if (code.equals("1")) {
				// 支付成功啦
				adapter.paySuccessed();
			}else{
				adapter.payFailed("支付失败！");
			}
		}
	}
}
