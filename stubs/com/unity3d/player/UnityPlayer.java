// Stand-in for the Unity engine's message call (the engine is not rebuilt): each message that
// would reach a game object is shown on the output instead.
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String object, String method, String message) {
		System.out.println("UnitySendMessage " + object + " " + method + " \"" + message + "\"");
	}
}
