// Stand-in for the Unity engine's UnityPlayer: a game runs with Unity's own class.
// UnitySendMessage logs under the tag "Unity" what Unity would hand to the named GameObject.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage( String gameObject, String methodName, String message ) {
		Log.i( "Unity", gameObject + "." + methodName + " " + message );
	}

}
