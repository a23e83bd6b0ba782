package com.wellavia.lzqy;

import android.app.Application;

import com.supersdk.sdk.SdkManager;

/**
 * The game's Application. manager is the channel SDK that MainActivity uses when isqpsdk is on.
 */
public class CmgameApplication extends Application {
    /**
     * Public and never assigned by this class, so it stays null until another class sets it.
     */
    public SdkManager manager;
}
