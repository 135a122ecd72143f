/*
 * Plays out a short session and prints each message that reaches Unity; it checks nothing.
 */
package com.obreto.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays Unity's part: each message that reaches Unity shows as an "I/Unity:" line. */
@RunWith( RobolectricTestRunner.class )
public class UnityExample {

	@Test
	public void run() {
		UnityPlayer.currentActivity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Sends every logged line to standard output.
		ShadowLog.stream = System.out;

		NasUnityPlugin.init( true, "player1", "NasHandler" );
		NasUnityPlugin.getUserPoint( "NasHandler" );
		NasUnityPlugin.purchaseItem( "potion", "NasHandler" );
		NasUnityPlugin.purchaseItem( "potion", 2, "NasHandler" );
		NasUnityPlugin.open( "NasHandler" );
		NasUnityPlugin.open( "player1", 20, 2 );
	}

}
