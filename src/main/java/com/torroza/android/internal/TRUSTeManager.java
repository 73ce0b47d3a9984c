/*
 * Obtains an identifier from an external SDK that is reached only through reflection, and reports
 * it to registered listeners. A caller registers a Listener and then calls getTRUSTeTPID. The
 * first call reads three manifest metadata values and resolves the SDK classes, methods and
 * constants. It then builds the SDK objects on the UI thread and starts the SDK service with a
 * ResultReceiver whose callback is a dynamic proxy. The request ends in broadcast, fired by that
 * callback, by a 5000 ms timer or by a setup failure. Later calls read the value from the SDK
 * object directly.
 */
package com.torroza.android.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles TRUSTe code snippet through reflection.
 */
public class TRUSTeManager {
	private static final String TAG = "TRUSTeManager";
	
	/**
	 * Created by the first getInstance call with that call's Context; later calls ignore their
	 * argument and return this same object.
	 */
	private static TRUSTeManager instance = null;
	/**
	 * Must be an Activity when the first setup runs, because getTRUSTeTPID casts it to Activity to
	 * reach runOnUiThread.
	 */
	private Context context;

	private String accessToken;
	private String refreshToken;
	private String appID;
	/**
	 * Set only after the SDK service has been started; gotFirstTPID is set once a finished result
	 * without an error message arrives.
	 */
	private boolean isInitialized;
	private boolean gotFirstTPID;
	
	/**
	 * Built in initTRUSTeSDK and queried through getTPIDMethod by later getTRUSTeTPID calls.
	 */
	private Object teSDK;
	
	/**
	 * True from the start of the first setup until a broadcast; while it is true, getTRUSTeTPID
	 * returns at once.
	 */
	private boolean isProcessing;
	private Timer timeoutTimer;
	
	private Method setReceiverMethod;
	private Method getTPIDMethod;
	
	private Class<?> ServiceResultReceiverClass;
	private Class<?> ReceiverClass;
	private Class<?> TPIDServiceClass;
	private Class<?> AppInfoClass;
	private Constructor<?> AppInfoConstructor;
	private Class<?> TRUSTeSDKClass;
	private Constructor<?> TRUSTeSDKConstructor;
	private Class<?> TRUSTeSDKConstantsClass;
	private Constructor<?> ServiceResultReceiverConstructor;
	
	/**
	 * Read from the SDK constants class by initReflection and unset until that succeeds.
	 */
	private static String CONSTANT_APP_INFO;
	private static String CONSTANT_ERROR_MESSAGE;
	private static String CONSTANT_PROD_ENV;
	private static String CONSTANT_RECEIVER_KEY;
	private static int CONSTANT_STATUS_FINISHED;
	private static String CONSTANT_TPID;
	
	
	private static final long TIMEOUT_DELAY = 5000; // ms
	private List<Listener> listeners = new ArrayList<Listener>();
	public interface Listener {
		void onReceiveTPID(String tpid);
		void onFailedToReceiveTPID();
	}
	
	public static TRUSTeManager getInstance(Context context) {
		if (instance == null) {
			instance = new TRUSTeManager(context);
		}
		return instance;
	}
	
	private TRUSTeManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Compares by identity, so adding the same object twice keeps one entry, while two distinct
	 * but equal listeners are both kept.
	 */
	public synchronized void addListener(Listener listener) {
		TorrozaLog.d(TAG, "addListener");
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			Listener l = listeners.get(i);
			if (l == listener) {
				return;
			}
		}
		
		TorrozaLog.d(TAG, "adding...");
		listeners.add(listener);
	}
	
	/**
	 * Setting i to size ends the loop after the first match, so the index shift caused by remove
	 * is never reached.
	 */
	public synchronized void removeListener(Listener listener) {
		TorrozaLog.d(TAG, "removeListener");
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			Listener l = listeners.get(i);
			if (l == listener) {
				TorrozaLog.d(TAG, "removing...");
				listeners.remove(i);
				i = size;
			}
		}
	}
	
	/**
	 * Holds the monitor, as its callers do, also from the timeout TimerTask and the SDK result
	 * callback. Clears isProcessing, so a broadcast always ends the current request. It goes
	 * through a copy of the list, so a listener may remove itself when it hears back.
	 */
	private synchronized void broadcast(boolean result, String tpid) {
		TorrozaLog.d(TAG, "broadcast " + result + " " + tpid);
		List<Listener> copy = new ArrayList<Listener>(listeners);
		int size = copy.size();
		for (int i = 0; i < size; i++) {
			Listener l = copy.get(i);
			
			if (result) {
				l.onReceiveTPID(tpid);
			} else {
				l.onFailedToReceiveTPID();
			}
		}
		
		// Cleared only after the listeners have run, so a listener that calls getTRUSTeTPID from
		// its callback re-enters the monitor, sees a request still in progress and returns.
		isProcessing = false;
	}
		
	/**
	 * Cancels any earlier timer first, so at most one timeout is pending.
	 */
	private synchronized void startTimeoutTimer() {
		stopTimeoutTimer();

		TorrozaLog.d(TAG, "startTimeoutTimer");
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				TorrozaLog.d(TAG, "timeout");
				// Runs on the Timer thread; reports failure when no STATUS_FINISHED result arrives
				// within TIMEOUT_DELAY (5000 ms). The fired timer is cancelled, ending its thread.
				stopTimeoutTimer();
				broadcast(false, null);
			}
		}, TIMEOUT_DELAY);
	}
	
	/**
	 * Does nothing when no timer is pending, so the receiver callback and the timer task can both
	 * call it.
	 */
	private synchronized void stopTimeoutTimer() {
		TorrozaLog.d(TAG, "stopTimeoutTimer");
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * Main entry point function
	 */
	public synchronized void getTRUSTeTPID() {
		TorrozaLog.d(TAG, "getTRUSTeTPID");
				
		
		// Already processing?
		if (isProcessing) {
			TorrozaLog.d(TAG, "currently processing request, leaving getTRUSTeTPID ");
			return;
		}
		
		// Do you have any listeners?
		if (listeners.size() == 0) {
			TorrozaLog.d(TAG, "no listeners registered, leaving getTRUSTeTPID ");
			return;
		}
		
		// Not yet initialized? Call and wait for protocol to init...
		if (!isInitialized) {
			// Set before setup, so calls made while the SDK is starting return early instead of
			// repeating the setup.
			isProcessing = true;

			boolean success = initMetadata();
			if (!success) {
				broadcast(false, null);
				return;
			}
			
			success = initReflection();
			if (!success) {
				broadcast(false, null);
				return;
			}
			
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initTRUSTeSDK();
				}
			});
				
			return;
		}
		
		// Already processed? Then return cached value.
		if (gotFirstTPID) {
			String tpid = null;
			try {
				tpid = (String) getTPIDMethod.invoke(teSDK);
			} catch (Exception e) {
				TorrozaLog.d(TAG, "getTPID failed " + e.getLocalizedMessage());
			}
			// A null identifier from the SDK is reported as a failure.
			broadcast((tpid != null), tpid);
			return;
		}
		
		broadcast(false, null);
	}

	/**
	 * Returns true only when all three metadata strings are non-empty. A missing metadata bundle
	 * or a lookup exception also gives false.
	 */
	private boolean initMetadata() {
		TorrozaLog.d(TAG, "initMetadata");
		boolean canContinue = true;
		
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				accessToken = appInfo.metaData.getString("TRUSTE_ACCESS_TOKEN");
				refreshToken = appInfo.metaData.getString("TRUSTE_REFRESH_TOKEN");
				appID = appInfo.metaData.getString("TRUSTE_APP_ID");
				
				// If all three values are missing, the method fails without the per-value logs. If
				// only the app ID is set, the checks below log the missing access and refresh
				// tokens.
				canContinue = (!TextUtils.isEmpty(accessToken) || !TextUtils.isEmpty(refreshToken) || !TextUtils.isEmpty(appID));
				
				if (canContinue) {
					if (TextUtils.isEmpty(accessToken)) {
						TorrozaLog.d(TAG, "access token is unavailable");
						canContinue = false;
					}
					
					if (TextUtils.isEmpty(refreshToken)) {
						TorrozaLog.d(TAG, "refresh token is unavailable");
						canContinue = false;
					}
					
					if (TextUtils.isEmpty(appID)) {
						TorrozaLog.d(TAG, "app ID is unavailable");
						canContinue = false;
					}
				}
			} else {
				canContinue = false;
			}
		} catch (Exception e) {
			TorrozaLog.d(TAG, "initMetadata failed " + e.getLocalizedMessage());
			canContinue = false;
		}
		
		return canContinue;
	}

	
	/**
	 * Any missing class, constructor, method or field throws, and the method returns false. Fields
	 * assigned before the failure keep their values.
	 */
	private boolean initReflection() {
		TorrozaLog.d(TAG, "initReflection");
		boolean canContinue = true;
		
		try {
			final String ServiceResultReceiverStr = "com.truste.mobile.sdk.ServiceResultReceiver";
			// A nested class is loaded by its binary name, which joins the outer and inner names
			// with '$'.
			final String ReceiverStr = ServiceResultReceiverStr + "$Receiver";
			ReceiverClass = Class.forName(ReceiverStr);
			ServiceResultReceiverClass = Class.forName(ServiceResultReceiverStr);
			ServiceResultReceiverConstructor = ServiceResultReceiverClass.getConstructor(Handler.class);
			setReceiverMethod = ServiceResultReceiverClass.getMethod("setReceiver", ReceiverClass);
			
			TPIDServiceClass = Class.forName("com.truste.mobile.sdk.TPIDService");
			
			AppInfoClass = Class.forName("com.truste.mobile.sdk.AppInfo");
			// The parameter types must match the SDK constructor exactly, or getConstructor
			// throws.
			AppInfoConstructor = AppInfoClass.getConstructor(String.class, String.class, String.class, String.class, Map.class, String.class);

			TRUSTeSDKClass = Class.forName("com.truste.mobile.sdk.TRUSTeSDK");
			TRUSTeSDKConstructor = TRUSTeSDKClass.getConstructor(Context.class, AppInfoClass);
			getTPIDMethod = TRUSTeSDKClass.getMethod("getTPID");
			
			TRUSTeSDKConstantsClass = Class.forName("com.truste.mobile.sdk.TRUSTeSDKConstants");
			
			CONSTANT_APP_INFO = (String) TRUSTeSDKConstantsClass.getField("APP_INFO").get(null);
			CONSTANT_ERROR_MESSAGE = (String) TRUSTeSDKConstantsClass.getField("ERROR_MESSAGE").get(null);
			CONSTANT_PROD_ENV = (String) TRUSTeSDKConstantsClass.getField("PROD_ENV").get(null);
			CONSTANT_RECEIVER_KEY = (String) TRUSTeSDKConstantsClass.getField("RECEIVER_KEY").get(null);
			// Read with getInt because this constant is an int, unlike the String constants around
			// it.
			CONSTANT_STATUS_FINISHED = TRUSTeSDKConstantsClass.getField("STATUS_FINISHED").getInt(null);
			CONSTANT_TPID = (String) TRUSTeSDKConstantsClass.getField("TPID").get(null);
		} catch (Exception e) {
			TorrozaLog.d(TAG, "initReflection failed " + e.getLocalizedMessage());
			canContinue = false;
		}

		return canContinue;
	}
	
	/**
	 * Runs on the UI thread. It is called only from the first setup in getTRUSTeTPID, after
	 * initMetadata and initReflection have succeeded.
	 */
	private void initTRUSTeSDK() {
		TorrozaLog.d(TAG, "initTRUSTeSDK");
		
		try {
			Object appInfo = AppInfoConstructor.newInstance(accessToken, refreshToken, appID, "", null, CONSTANT_PROD_ENV);
			// The SDK receives the application context, while the service Intent below is built
			// from the stored context.
			teSDK = TRUSTeSDKConstructor.newInstance(context.getApplicationContext(), appInfo);
			
			// A Handler created on the UI thread uses that thread's Looper, so result callbacks
			// are posted back to the UI thread.
			ResultReceiver resultReceiver = (ResultReceiver) ServiceResultReceiverConstructor.newInstance(new Handler());
			// The proxy implements the SDK's Receiver interface and passes every call to
			// ReceiverHandler.
			Object receiver = Proxy.newProxyInstance(ReceiverClass.getClassLoader(), new Class[] { ReceiverClass }, new ReceiverHandler());
			setReceiverMethod.invoke(resultReceiver, receiver);
	
			Intent intent = new Intent(context, TPIDServiceClass);
			// The Serializable cast selects the putExtra overload that accepts the reflectively
			// built AppInfo.
			intent.putExtra(CONSTANT_APP_INFO, (Serializable) appInfo);
			intent.putExtra(CONSTANT_RECEIVER_KEY, resultReceiver);
			context.startService(intent);
			// Marked initialized only after the service starts; on an exception the listeners hear
			// of the failure and the next call retries the setup.
			isInitialized = true;
			startTimeoutTimer();
		} catch (Exception e) {
			TorrozaLog.d(TAG, "initTRUSTeSDK failed " + e.getLocalizedMessage());
			broadcast(false, null);
		}
	}

	/**
	 * Acts only on onReceiveResult; every other call on the proxy does nothing and returns null.
	 */
	private class ReceiverHandler implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			try {
				if (method.getName().equals("onReceiveResult")) {
					// The first argument arrives boxed and is unboxed here to compare with the
					// finished status code.
					int resultCode = (Integer) args[0];
					Bundle resultData = (Bundle) args[1];
					
					TorrozaLog.i(TAG, "proxy --> onReceiveResult");
					
					// Other result codes are ignored and leave the timeout pending, so a missing
					// final result still ends in a failure broadcast.
					if (resultCode == CONSTANT_STATUS_FINISHED) {
						stopTimeoutTimer();
						
						String errorMsg = (String) resultData.get(CONSTANT_ERROR_MESSAGE);
						if (errorMsg == null) {
							String tpid = (String) resultData.get(CONSTANT_TPID);
							TorrozaLog.i(TAG, "got result tpid result back: " + tpid);
							gotFirstTPID = true;
							// A finished result without an error message but with a null
							// identifier is reported as a failure.
							broadcast((tpid != null), tpid);
						} else {
							TorrozaLog.e(TAG, "TPID error message: " + errorMsg);
							broadcast(false, null);
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are logged and not rethrown, so they never reach the SDK code that
				// invoked the proxy.
				TorrozaLog.w(TAG, "ReceiverHandler failed with: " + e);
			}
			
			return null;
		}
	}

}
