/*
 * Connects Unity game code to the NASWall SDK on Android. Each public static method hops onto the
 * current activity's UI thread with runOnUiThread and makes the matching NASWall call there.
 * Results come back through the nested listeners. They wrap the callback data in a JSON string and
 * push it to Unity with UnitySendMessage, addressed to the game object named by the handler
 * argument. The init overloads are the only place the close listener is installed, so close events
 * reach Unity only after one of them has run.
 */
package com.obreto.unity;

import com.nextapps.naswall.NASWall;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reads UnityPlayer.currentActivity at call time and again inside run, so a live
 * Unity activity must exist both when a method is called and when the queued task executes.
 */
@SuppressWarnings("deprecation")
public class NasUnityPlugin {

	/**
	 * Initialises NASWall without a user id, then registers a close listener bound to handler;
	 * both steps happen later on the UI thread, not before this method returns.
	 */
	public static void init( final boolean testMode, final String handler ) {

		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {

			private boolean testMode;
			private String handler;

			// Copies the arguments into the Runnable's fields and returns this, so the instance
			// can be built and handed to runOnUiThread in one expression.
			public Runnable init( boolean testMode, String handler ) {
				this.testMode = testMode;
				this.handler = handler;

				return this;
			}

			@Override
			public void run() {
				NASWall.init( UnityPlayer.currentActivity, testMode );
				NASWall.setOnCloseListener( new UnityNasOnCloseListener( handler ) );
			}

		}.init( testMode, handler ) );
	}

	/**
	 * Works like the two-argument init but also forwards userId to NASWall.init.
	 */
	public static void init( final boolean testMode, final String userId, final String handler ) {

		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {

			private boolean testMode;
			private String userid;
			private String handler;

			public Runnable init( boolean testMode, String userid, String handler ) {
				this.testMode = testMode;
				this.userid = userid;
				this.handler = handler;

				return this;
			}

			@Override
			public void run() {
				NASWall.init( UnityPlayer.currentActivity, testMode, userid );
				NASWall.setOnCloseListener( new UnityNasOnCloseListener( handler ) );
			}

		}.init( testMode, userId, handler ) );
	}

	/**
	 * Passes handler straight to NASWall.open as its second argument; no listener is attached
	 * here.
	 */
	public static void open( final String handler ) {

		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				NASWall.open( UnityPlayer.currentActivity, handler );
			}

		} );
	}

	/**
	 * Opens the wall with user profile data: age is forwarded unchanged and sex is mapped to the
	 * SDK enum before the call.
	 */
	public static void open( final String userId, final int age, final int sex ) {

		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				// 1 = male, 2 = female, anything else = unknown
				NASWall.SEX sexEnum = NASWall.SEX.SEX_UNKNOWN;

				// For example, sex 0 or 3 matches neither branch, so the enum stays SEX_UNKNOWN.
				if( sex == 1 ) {
					sexEnum = NASWall.SEX.SEX_MALE;
				} else if( sex == 2 ) {
					sexEnum = NASWall.SEX.SEX_FEMALE;
				}

				NASWall.open( UnityPlayer.currentActivity, userId, age, sexEnum );
			}

		} );
	}

	/**
	 * The point balance is not returned; it arrives later through UnityNasOnUserPointListener,
	 * which messages handler.
	 */
	public static void getUserPoint( final String handler ) {

		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {

			private String handler;

			public Runnable init( String handler ) {
				this.handler = handler;

				return this;
			}

			@Override
			public void run() {
				NASWall.getUserPoint( UnityPlayer.currentActivity, new UnityNasOnUserPointListener( handler ) );
			}

		}.init( handler ) );
	}

	/**
	 * Buys itemId without a count argument; the outcome reaches handler through one of three Unity
	 * methods chosen by the listener callback that fires.
	 */
	public static void purchaseItem( final String itemId, final String handler ) {

		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {

			private String handler;
			private String itemId;

			public Runnable init( String itemId, String handler ) {
				this.handler = handler;
				this.itemId = itemId;

				return this;
			}

			@Override
			public void run() {
				NASWall.purchaseItem( UnityPlayer.currentActivity, itemId, new UnityNasOnPurchaseItemListener( handler ) );
			}

		}.init( itemId, handler ) );
	}

	/**
	 * Works like the two-argument purchaseItem but forwards purchaseCount to the SDK.
	 */
	public static void purchaseItem( final String itemId, final int purchaseCount, final String handler ) {

		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {

			private String handler;
			private String itemId;
			private int purchaseCount;

			public Runnable init( String itemId, int purchaseCount, String handler ) {
				this.handler = handler;
				this.itemId = itemId;
				this.purchaseCount = purchaseCount;

				return this;
			}

			@Override
			public void run() {
				NASWall.purchaseItem( UnityPlayer.currentActivity, itemId, purchaseCount, new UnityNasOnPurchaseItemListener( handler ) );
			}

		}.init( itemId, purchaseCount, handler ) );
	}

	/**
	 * Calls methodName on the Unity object named handler with message; any exception is printed
	 * and swallowed, so a failed send never propagates into the SDK callback that triggered it.
	 */
	private static void sendUnityMessage( String handler, String methodName, String message ) {

		try {
			UnityPlayer.UnitySendMessage( handler, methodName, message );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each purchase outcome into a JSON string; the userId the SDK supplies is left out of
	 * every payload.
	 */
	private static class UnityNasOnPurchaseItemListener implements NASWall.OnPurchaseItemListener {

		private String handler = null;

		public UnityNasOnPurchaseItemListener( final String handler ) {
			this.handler = handler;
		}

		@Override
		public void OnError( String userId, String itemId, int purchaseCount, int errorCode ) {

			try {
				// For itemId "a", count 2 and error 5 this builds an object with keys itemId,
				// purchaseCount and errorCode; the key order in the resulting string is not fixed.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put( "itemId", itemId );
				jsonObject.put( "purchaseCount", purchaseCount );
				jsonObject.put( "errorCode", errorCode );

				sendUnityMessage( handler, "OnPurchaseItemErrorBinding", jsonObject.toString() );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnNotEnoughPoint( String userId, String itemId, int purchaseCount ) {

			try {
				// Unlike OnError, this payload has no error code, only the item and count.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put( "itemId", itemId );
				jsonObject.put( "purchaseCount", purchaseCount );

				sendUnityMessage( handler, "OnPurchaseItemNotEnoughPointBinding", jsonObject.toString() );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnSuccess( String userId, String itemId, int purchaseCount, int point, String unit ) {

			try {
				// Success adds the point and unit values the SDK reports alongside the item and
				// count.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put( "itemId", itemId );
				jsonObject.put( "purchaseCount", purchaseCount );
				jsonObject.put( "point", point );
				jsonObject.put( "unit", unit );

				sendUnityMessage( handler, "OnPurchaseItemSuccessBinding", jsonObject.toString() );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Error payloads carry only code; success payloads carry point and unit.
	 */
	private static class UnityNasOnUserPointListener implements NASWall.OnUserPointListener {

		private String handler = null;

		public UnityNasOnUserPointListener( final String handler ) {
			this.handler = handler;
		}

		@Override
		public void OnError( String userId, int code ) {

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put( "code", code );

				sendUnityMessage( handler, "OnUserPointErrorBinding", jsonObject.toString() );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnSuccess( String userId, int point, String unit ) {

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put( "point", point );
				jsonObject.put( "unit", unit );

				sendUnityMessage( handler, "OnUserPointSuccessBinding", jsonObject.toString() );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

	}

	private static class UnityNasOnCloseListener implements NASWall.OnCloseListener {

		private String handler = null;

		public UnityNasOnCloseListener( final String handler ) {
			this.handler = handler;
		}

		@Override
		public void OnClose() {
			// The close event has no data of its own, so the constant string "0" is sent as the
			// message body.
			sendUnityMessage( handler, "OnNASWallCloseBinding", "0" );
		}

	}

}
