/*
 * Keeps one shared instance whose methods answer on the FlyFishSDK given to callBack, so callBack
 * must come before init, login, pay or query; pay records each order's sum, which query returns,
 * or "0" for unknown ids.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 替身：FlyFish 登录与支付 SDK（登录、计费服务不在此重建）。
 * 结果同步回调给注册的 FlyFishSDK；支付与查询一律回答未支付。
 */
public class OutFace {
	public interface FlyFishSDK {
		void initback(String status) throws RemoteException;

		void loginback(String sessionid, String accountid, String status, String customstring) throws RemoteException;

		void payback(String msg, String status, String sum, String chargetype, String customorgerid, String customstring) throws RemoteException;

		void queryback(String status, String sum, String chargetype, String customstring) throws RemoteException;
	}

	private static final String SUCCESS = "0";
	private static final String FAIL = "1";
	private static final String UNPAID = "2";
	private static OutFace instance;
	private FlyFishSDK sdk;
	private Map<String, String> orders = new HashMap<String, String>();

	public static synchronized OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		return instance;
	}

	public void callBack(FlyFishSDK sdk, String gamekey) throws RemoteException {
		this.sdk = sdk;
	}

	public void init(String cpid, String gameid, String gamekey, String gamename) throws RemoteException {
		boolean filled = !isEmpty(cpid) && !isEmpty(gameid) && !isEmpty(gamekey) && !isEmpty(gamename);
		sdk.initback(filled ? SUCCESS : FAIL);
	}

	public void login(Activity activity, String customstring, String gamekey) throws RemoteException {
		sdk.loginback(UUID.randomUUID().toString(), "guest", SUCCESS, customstring);
	}

	public void pay(Activity activity, String customorderid, String url, String sum, String desc, String customstring, String gamekey) throws RemoteException {
		orders.put(customorderid, sum);
		sdk.payback("unpaid", UNPAID, sum, "", customorderid, customstring);
	}

	public void query(String ph, String customstring, String gamekey) throws RemoteException {
		String sum = orders.get(ph);
		sdk.queryback(UNPAID, sum == null ? "0" : sum, "", customstring);
	}

	public void quit() throws RemoteException {
		sdk = null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
