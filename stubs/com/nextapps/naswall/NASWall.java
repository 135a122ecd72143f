// Stand-in for the offerwall SDK's NASWall: a game runs with the SDK's own jar.
// No wall is shown and no live service is reached; the user's balance lives in memory,
// earns nothing by itself, and only a test may credit it.
package com.nextapps.naswall;

import android.app.Activity;
import android.util.Log;

public class NASWall {

	public enum SEX { SEX_UNKNOWN, SEX_MALE, SEX_FEMALE }

	public interface OnCloseListener {
		void OnClose();
	}

	public interface OnUserPointListener {
		void OnError( String userId, int code );
		void OnSuccess( String userId, int point, String unit );
	}

	public interface OnPurchaseItemListener {
		void OnError( String userId, String itemId, int purchaseCount, int errorCode );
		void OnNotEnoughPoint( String userId, String itemId, int purchaseCount );
		void OnSuccess( String userId, String itemId, int purchaseCount, int point, String unit );
	}

	private static final int ERROR_NOT_INITIALIZED = -1;
	private static final int ERROR_NETWORK = -2;
	private static final int ERROR_INVALID_ITEM = -3;

	private static final String UNIT = "point";

	private static boolean initialized;
	private static boolean testMode;
	private static String userId;
	private static int point;
	private static OnCloseListener closeListener;

	public static void init( Activity activity, boolean testMode ) {
		init( activity, testMode, null );
	}

	public static void init( Activity activity, boolean testMode, String userId ) {
		NASWall.initialized = true;
		NASWall.testMode = testMode;
		NASWall.userId = userId;
	}

	public static void setOnCloseListener( OnCloseListener listener ) {
		closeListener = listener;
	}

	public static void open( Activity activity, String userId ) {
		show( "user " + userId );
	}

	public static void open( Activity activity, String userId, int age, SEX sex ) {
		show( "user " + userId + " age " + age + " " + sex );
	}

	/** The user closes the wall at once: none can be shown here. */
	private static void show( String what ) {
		Log.i( "NASWall", "open " + what );
		if( closeListener != null ) {
			closeListener.OnClose();
		}
	}

	/** Credits points as a completed offer would; for tests only. */
	public static void creditPointForTest( int amount ) {
		point += amount;
	}

	/** 0 when the service can answer, else the error code. */
	private static int serviceError() {
		if( !initialized ) {
			return ERROR_NOT_INITIALIZED;
		}
		return testMode ? 0 : ERROR_NETWORK;
	}

	public static void getUserPoint( Activity activity, OnUserPointListener listener ) {
		int error = serviceError();
		if( error != 0 ) {
			listener.OnError( userId, error );
		} else {
			listener.OnSuccess( userId, point, UNIT );
		}
	}

	public static void purchaseItem( Activity activity, String itemId, OnPurchaseItemListener listener ) {
		purchaseItem( activity, itemId, 1, listener );
	}

	/** Each item costs 1 point. */
	public static void purchaseItem( Activity activity, String itemId, int purchaseCount, OnPurchaseItemListener listener ) {
		int error = serviceError();
		if( error == 0 && ( itemId == null || itemId.isEmpty() || purchaseCount < 1 ) ) {
			error = ERROR_INVALID_ITEM;
		}
		if( error != 0 ) {
			listener.OnError( userId, itemId, purchaseCount, error );
		} else if( point < purchaseCount ) {
			listener.OnNotEnoughPoint( userId, itemId, purchaseCount );
		} else {
			point -= purchaseCount;
			listener.OnSuccess( userId, itemId, purchaseCount, point, UNIT );
		}
	}

}
