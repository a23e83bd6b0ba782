/*
 * Stand-in for the DKM channel SDK's AkSDK: the singleton and the lifecycle pass-throughs
 * MainActivity calls, all doing nothing. Compiled, never run.
 */
package cc.dkmproxy.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class AkSDK {

    private static final AkSDK INSTANCE = new AkSDK();

    public static AkSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void setSdkLanguage(String language) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
