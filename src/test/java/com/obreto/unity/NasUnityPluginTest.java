/*
 * Tests under Robolectric how the plugin passes offerwall results to Unity by reading back lines
 * logged under the "Unity" and "NASWall" tags. Each test calls a plugin method and checks the
 * newest line, which has the form "gameObject.method message". The balance lives in NASWall's
 * static fields, so purchase and point tests read the starting balance with balance() and check
 * every amount against it.
 */
package com.obreto.unity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nextapps.naswall.NASWall;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class NasUnityPluginTest {

	@Before
	public void setUp() {
		// Gives UnityPlayer an activity before each test; the plugin's calls run against it.
		UnityPlayer.currentActivity = Robolectric.buildActivity( Activity.class ).setup().get();
	}

	/** The last line logged under tag, as "gameObject.method message" for Unity. */
	private static String last( String tag ) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag( tag );
		// Takes the newest line; fails with an index error if nothing was logged under the tag.
		return logs.get( logs.size() - 1 ).msg;
	}

	private static int balance() throws Exception {
		NasUnityPlugin.getUserPoint( "Balance" );
		// Cuts the "Balance.OnUserPointSuccessBinding " prefix and parses the JSON left over, so
		// init must run first in test mode or the error binding arrives and parsing fails.
		return new JSONObject( last( "Unity" ).substring( "Balance.OnUserPointSuccessBinding ".length() ) ).getInt( "point" );
	}

	@Test
	public void initSetsTheHandlerThatHearsTheWallClose() {
		NasUnityPlugin.init( true, "First" );
		NasUnityPlugin.open( "user" );
		// NASWall closes the wall as soon as it is shown, so each open logs the close message to
		// the handler set by the newest init.
		assertEquals( "First.OnNASWallCloseBinding 0", last( "Unity" ) );

		NasUnityPlugin.init( true, "user", "Second" );
		NasUnityPlugin.open( "user", 30, 1 );
		assertEquals( "Second.OnNASWallCloseBinding 0", last( "Unity" ) );
	}

	@Test
	public void openMapsSex() {
		int[] sexes = { 1, 2, 0, 7 };
		String[] expected = { "SEX_MALE", "SEX_FEMALE", "SEX_UNKNOWN", "SEX_UNKNOWN" };
		for( int i = 0; i < sexes.length; i++ ) {
			NasUnityPlugin.open( "user", 25, sexes[i] );
			// With 7, no sex matches, so the mapping falls back to SEX_UNKNOWN, as with 0.
			assertEquals( "open user user age 25 " + expected[i], last( "NASWall" ) );
		}
	}

	@Test
	public void getUserPointAnswersEachCallsHandler() throws Exception {
		NasUnityPlugin.init( true, "user", "Game" );
		int before = balance();
		NASWall.creditPointForTest( 3 );
		NasUnityPlugin.getUserPoint( "Wallet" );
		// For example, a starting balance of 5 plus the 3 credited reads as 8.
		assertEquals( "Wallet.OnUserPointSuccessBinding {\"point\":" + ( before + 3 ) + ",\"unit\":\"point\"}", last( "Unity" ) );

		NasUnityPlugin.init( false, "user", "Game" );
		NasUnityPlugin.getUserPoint( "Live" );
		// With test mode off, the service reports a network error, -2.
		assertEquals( "Live.OnUserPointErrorBinding {\"code\":-2}", last( "Unity" ) );
	}

	@Test
	public void purchaseItemReportsSuccessShortfallAndError() throws Exception {
		NasUnityPlugin.init( true, "user", "Game" );
		int before = balance();
		NASWall.creditPointForTest( 2 );
		NasUnityPlugin.purchaseItem( "gem", "Shop" );
		// The 2 credited minus 1 point for one item leaves before + 1.
		assertEquals( "Shop.OnPurchaseItemSuccessBinding {\"itemId\":\"gem\",\"purchaseCount\":1,\"point\":" + ( before + 1 ) + ",\"unit\":\"point\"}", last( "Unity" ) );

		NasUnityPlugin.purchaseItem( "gem", before + 2, "Shop" );
		// Asking for one more item than the balance covers changes nothing.
		assertEquals( "Shop.OnPurchaseItemNotEnoughPointBinding {\"itemId\":\"gem\",\"purchaseCount\":" + ( before + 2 ) + "}", last( "Unity" ) );

		NasUnityPlugin.purchaseItem( "gem", before + 1, "Shop" );
		// Buying exactly the balance leaves 0 points.
		assertEquals( "Shop.OnPurchaseItemSuccessBinding {\"itemId\":\"gem\",\"purchaseCount\":" + ( before + 1 ) + ",\"point\":0,\"unit\":\"point\"}", last( "Unity" ) );

		NasUnityPlugin.purchaseItem( "", "Shop" );
		// An empty item id gives -3, which is checked before the balance.
		assertEquals( "Shop.OnPurchaseItemErrorBinding {\"itemId\":\"\",\"purchaseCount\":1,\"errorCode\":-3}", last( "Unity" ) );
	}

}
