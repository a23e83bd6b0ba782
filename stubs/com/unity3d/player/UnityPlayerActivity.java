/*
 * Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity that only holds the player
 * view field; the subclass creates and shows the UnityPlayer itself.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
}
