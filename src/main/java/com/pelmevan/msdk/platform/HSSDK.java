/*
 * Adapts the UC game SDK (UCGameSdk) to the Platform contract: each Platform call is forwarded to
 * the SDK, and results come back later through SDKEventReceiver handlers rather than as return
 * values. initPlatform must run first, because it sets mContext, and every SDK call casts mContext
 * to Activity. A login result flows from the receiver to login2RSService and verifyToken, which
 * check the session with the game server, store the returned identity and set accountId. doPay
 * then signs an order that contains that accountId. Listeners are kept in fields between a request
 * and its event, and isSwitchAccount decides whether a login result goes to the login callback or
 * the switch callback.
 */
package com.pelmevan.msdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.pelmevan.afinal.FinalHttp;
import com.pelmevan.afinal.http.AjaxCallBack;
import com.pelmevan.afinal.http.AjaxParams;
import com.pelmevan.msdk.BaseYXMCore;
import com.pelmevan.msdk.api.DSOrderBean;
import com.pelmevan.msdk.api.InitBean;
import com.pelmevan.msdk.api.MRequestManager;
import com.pelmevan.msdk.api.MultiSDKUtils;
import com.pelmevan.msdk.api.YXMResultListener;
import com.pelmevan.msdk.api.sdk.Platform;
import com.pelmevan.sdk.utils.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HSSDK extends Platform {
	private Context mContext;
	/**
	 * Each listener field holds only the most recent caller's listener, and it is invoked later
	 * from a receiver event or the HTTP callback.
	 */
	private YXMResultListener pLoginCallback;
	private YXMResultListener pPayCallback;
	private YXMResultListener pExitCallback;
	private YXMResultListener pLogoutCallback;
	private YXMResultListener pSwitchCallback;
	int LoginSSS = 0;
	/**
	 * Filled from the verified puid in verifyToken and signed into every payment, so it stays
	 * empty until a login has been verified.
	 */
	String accountId = "";
	public final String TAG = "uc渠道";
	/**
	 * Passed as the uid in login verification and reported as userName with role data.
	 */
	private String uid;

	public HSSDK(Context context, InitBean initBean,
					  YXMResultListener initListener) {
		super(context, initBean, initListener);

		// Field initializers, including receiver, run after super returns, so receiver is already
		// built when it is registered here.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

	}

	/**
	 * Set by changeAccount and cleared by the next successful login, so that login's result goes
	 * to pSwitchCallback instead of pLoginCallback.
	 */
	private boolean isSwitchAccount = false;
	/**
	 * Kept so that onDestroy can unregister the init listener.
	 */
	private SDKEventReceiver initReceiver;

	@Override
	protected void initPlatform(final YXMResultListener initListener) {
		// platformContext comes from the Platform base, and it must be an Activity because every
		// UCGameSdk call below casts it.
		mContext = platformContext;
		// The core is marked initialized before the SDK confirms it, so an init failure is
		// reported only through initListener.
		BaseYXMCore.isInitSuccess = true;
		ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(0); //设置游戏的游戏ID，此项必须设置，否则初始化时会初始化失败；
		// Registered before initSdk so the handlers are in place when the SDK posts its result:
		// event 1 reports success with an empty Bundle, and event 2 reports failure with code 1
		// and the SDK message.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(initReceiver = new SDKEventReceiver() {

			@Subscribe(event = 1)
			private void onInitSucc() {
				Log.d(TAG, "1111111");
				initListener.onSuccess(new Bundle());
			}

			@Subscribe(event = 2)
			private void onInitFailed(String eventMessage) {
				Log.d(TAG, eventMessage);
				initListener.onFailture(1, eventMessage);
			}
		});
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);// Orientation设置游戏横竖屏显示，此项必须设置，否则初始化时会初始化失败；
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		// A missing Activity is reported as failure code 1, and other exceptions from initSdk are
		// not caught here.
		try {
			UCGameSdk.defaultSdk().initSdk((Activity) mContext, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			initListener.onFailture(1, e.toString());
		}
		Log.d(TAG, String.valueOf(LoginSSS));
	}

	@Override
	protected void loginPlatform(YXMResultListener loginListener) {
		pLoginCallback = loginListener;
		Log.d(TAG, "222222222222");
		// The result arrives later through receiver, not from this call.
		doLogin();
	}

	@Override
	public void logout(Context context) {
		try {
			// Uses the Activity captured at init, not the context argument, and failures are only
			// printed, so no listener is called.
			UCGameSdk.defaultSdk().logout((Activity) mContext, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setLogoutListener(YXMResultListener logoutListener) {
		pLogoutCallback = logoutListener;
	}

	@Override
	public void changeAccount(Context context, YXMResultListener switchListener) {
		// Switching is done by logging out, and the flag makes the next login success go to
		// switchListener.
		isSwitchAccount = true;
		pSwitchCallback = switchListener;
		try {
			UCGameSdk.defaultSdk().logout((Activity) mContext, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void payPlatform(Context context, DSOrderBean pData,
							   String pMorderid, String pDefinedPayMoney, YXMResultListener payListener) {
		// payListener is called only when the order JSON is malformed; the outcome of the SDK pay
		// call does not reach it here.
		pPayCallback = payListener;
		doPay(context, pData, pMorderid, pDefinedPayMoney);
	}

	@Override
	public void reportData(int reportType, HashMap<String, String> data) {
		JSONObject js=new JSONObject();
		try {
				js.put("userName", uid);
				js.put("serverId", data.get("serverId"));
				js.put("serverName", data.get("serverName"));
				js.put("roleId", data.get("roleId"));
				js.put("roleName", data.get("roleName"));
				js.put("roleLevel", data.get("roleLevel"));
				js.put("vipLevel", "");
				js.put("roleUnion", "");
				js.put("roleBalance", "");
				// Only the server and role fields go to the SDK, with serverId and serverName
				// renamed to zoneId and zoneName, and every reportType sends the same fields.
				SDKParams	sdkParams = new SDKParams();
				sdkParams.put("roleId", data.get("roleId"));
				sdkParams.put("roleName", data.get("roleName"));
				sdkParams.put("roleLevel", data.get("roleLevel"));
				sdkParams.put("zoneId", data.get("serverId"));
				sdkParams.put("zoneName", data.get("serverName"));
				Log.d(TAG,sdkParams.toString());
				// SDK errors such as the SDK not being initialized or no Activity are printed and
				// dropped.
				UCGameSdk.defaultSdk().submitRoleData((Activity) mContext, sdkParams);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}

	}



	@Override
	public void exitGame(Context context, YXMResultListener exitListener) {
		pExitCallback = exitListener;
		try {
			UCGameSdk.defaultSdk().exit((Activity) mContext, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}


	}

	private void doLogin() {
		try {
			UCGameSdk.defaultSdk().login((Activity) mContext, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Packs the login fields into a JSON string for the server, while sessionID is also sent on
	 * its own as ptoken.
	 */
	private void login2RSService(Context activity, String loginSign,
								 String sdid, String loginUin, String sessionID,
								 YXMResultListener accountListener) {
		// 封装了调用 MSDK服务端验证用户合法性的 方式 可以参考，但是不是必须的;
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("sign", loginSign);
			dataJson.put("t", sdid);
			dataJson.put("uid", loginUin);// 用户标识
			dataJson.put("unionId", sessionID);// 用户token
		} catch (JSONException e) {
			e.printStackTrace();
		}
		verifyToken(sessionID, dataJson.toString(), accountListener);
	}

	/**
	 * 退出游戏处理，建议与sdk的退出合并
	 */
	private void doExitGame() {
		// Dialogs must be built on the main thread, so the work is posted to the main Looper;
		// confirm reports success to pExitCallback, and cancel reports failure code 1.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				new AlertDialog.Builder(mContext)
						.setMessage("您确定退出游戏吗？")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										pExitCallback.onSuccess(new Bundle());
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										pExitCallback.onFailture(1,
												"user cancel.");
										dialog.cancel();
									}
								}).setCancelable(true).show();
			}
		});
	}

	private void doPay(Context context, DSOrderBean pData, String pMorderid,
					   String pDefinedPayMoney) {
		try {
			// pDefinedPayMoney must be a JSON object with a numeric amount and a ucsign key; if
			// either is missing, a JSONException is thrown and reported to pPayCallback as code 1.
			JSONObject orderObj = new JSONObject(pDefinedPayMoney);
			Double price = orderObj.getDouble("amount");
			orderObj.getString("ucsign");
			Map<String,String> mapdata=new HashMap<String,String>();
			// The merchant order id serves as both callbackInfo and cpOrderId.
			mapdata.put("callbackInfo",pMorderid);
			// String.valueOf on a Double keeps a decimal part, so an amount of 6 becomes "6.0",
			// and that text is both sent and signed.
			mapdata.put("amount",String.valueOf(price));
			mapdata.put("cpOrderId",pMorderid);
			mapdata.put("accountId",accountId);
			// signType is sent but left out of the signature by sign().
			mapdata.put("signType","MD5");
			SDKParams sdkParams = new SDKParams();
			Map<String, Object> map = new HashMap<String, Object>();
			map.putAll(mapdata);
			sdkParams.putAll(map);
			String ucSign = sign(
					mapdata, "YOUR_UC_API_KEY");	//游戏只需要替换uc的key, 其他工程勿动
			sdkParams.put("sign", ucSign);
			try {
				// Exceptions from pay are only printed, and pPayCallback is not told.
				UCGameSdk.defaultSdk().pay((Activity) mContext, sdkParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			pPayCallback.onFailture(1, "pay exception.");
		}
	}
	/**
	 * Builds the MD5 input from the parameters in key order (via TreeMap), each written as
	 * key=value with no separator. Null values and the sign and signType keys are skipped, then
	 * signKey is appended. For example, accountId u9, amount 6.0 and order A1 give
	 * accountId=u9amount=6.0callbackInfo=A1cpOrderId=A1 followed by the key, which is then hashed
	 * and lowercased.
	 */
	private static String sign(Map<String, String> reqMap, String signKey) {
		TreeMap<String, String> sortedParams = new TreeMap<String, String>(
				reqMap);
		StringBuilder sb = new StringBuilder(1024);
		Set<Entry<String, String>> es = sortedParams.entrySet();
		Iterator<Entry<String, String>> it = es.iterator();

		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String kString = entry.getKey();
			String vString = entry.getValue();
			if ("sign".equals(kString) || "signType".equals(kString)) {
				continue;
			}
			if (vString != null) {
				sb.append(kString).append("=").append(vString);
			}
		}
		sb.append(signKey);
		// No separator is appended, so this removes only '&' characters that occur inside keys,
		// values or signKey.
		String signSrc = sb.toString().replaceAll("&", "");
		return MD5Util.md5(signSrc).toLowerCase();
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Releases both receivers, the one registered in the constructor and the one registered in
		// initPlatform.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(initReceiver);
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	// ---------------------------以下为HSSDK中用到的代码,参考接口文档使用----------------------------------//

	/*************
	 * token 验证
	 *************/
	private void verifyToken(String pToken, String pData,
							 final YXMResultListener accountListener) {
		// ptoken is the SDK session and pdata is the JSON from login2RSService, and
		// MRequestManager adds its common parameters to the same params object.
		AjaxParams params = new AjaxParams();
		params.put("ptoken", pToken);
		params.put("pdata", pData);
		new MRequestManager(mContext).addCommonParams(params);
		String url = MultiSDKUtils.getVerifyTokenUrl(mContext);
		Log.d(TAG, url);
		new FinalHttp().post(url, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject resultJson = new JSONObject(content);
							// Only state 1 counts as verified; the user fields arrive in data as a
							// JSON string, so that string is parsed a second time.
							if (resultJson.getInt("state") == 1) {
								String data = resultJson.getString("data");
								JSONObject dataJson = new JSONObject(data);
								MultiSDKUtils.setYXUserid(platformContext,
										dataJson.getString("uid"));
								MultiSDKUtils.setYXUsername(platformContext,
										dataJson.getString("uname"));
								MultiSDKUtils.setYXToken(platformContext,
										dataJson.getString("token"));
									// puid becomes accountId, which doPay signs into later orders.
									accountId	=dataJson.getString("puid");
								Util.setUserid(platformContext,
										dataJson.getString("uid"));
								Util.setToken(platformContext,
										dataJson.getString("token"));
								Util.setUsername(platformContext,
										dataJson.getString("uname"));
								Bundle mBundle = new Bundle();
								mBundle.putString("token",
										dataJson.getString("token"));
								mBundle.putString("pid",
										MultiSDKUtils.getPID(platformContext));
								mBundle.putString("gid",
										MultiSDKUtils.getGID(platformContext));
								// The flag is set before the listener runs, so code inside
								// onSuccess already sees the user as logged in.
								BaseYXMCore.isLoginSuccess = true;
								accountListener.onSuccess(mBundle);
							} else {
								// Other states forward the server's code and msg, and a missing
								// field throws and is reported as code 1 below.
								accountListener.onFailture(
										resultJson.getInt("code"),
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							accountListener.onFailture(1, e.toString());
						}
					}

					@Override
					public void onFailure(Throwable t, int code, String msg) {
						// Transport failures pass the HTTP library's code and message through
						// unchanged.
						accountListener.onFailture(code, msg);
					}
				});
	}

	/**
	 * Long-lived receiver for login and exit events, registered in the constructor and
	 * unregistered in onDestroy.
	 */
	SDKEventReceiver receiver = new SDKEventReceiver() {

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Log.d(TAG, "登陆成功");
			// A switch login clears the flag and is verified against pSwitchCallback; the literals
			// "sign" and "t" are sent as the sign and t fields.
			if (isSwitchAccount) {
				isSwitchAccount = false;
				login2RSService(mContext,
						"sign",
						"t", uid, sid, pSwitchCallback);
			} else {
				login2RSService(mContext,
						"sign",
						"t", uid, sid, pLoginCallback);
			}

		}

		@Subscribe(event = 5)
		private void onLoginFailed(String data) {
			// Failures go to the callback the flag selects, always with code 1.
			Log.d(TAG, data);
			(isSwitchAccount ? pSwitchCallback : pLoginCallback).onFailture(1, data);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
		}

		@Subscribe(event = 15)
		private void onExit(String data) {

			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// killProcess ends the app as soon as this event arrives, and pExitCallback is not
			// called on this path.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String data) {
		}
	};
}
