/*
 * Unity game activity that wires several optional SDKs into the Android lifecycle. Boolean fields
 * choose which SDK branches run, and as initialized only the isRCsdk branch is active. onCreate
 * builds the UnityPlayer view, starts the asset download screen, installs the channel SDK through
 * CHSdkManager and logs the signing key hash. It then runs InitDcSdk, either at once or after the
 * phone state permission is granted, and isInit records that it has run. The lifecycle overrides
 * forward each event to the active SDKs and, for most events, to CHSdkManager.sdkInstance when it
 * is set.
 */
package com.wellavia.lzqy;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cc.dkmproxy.framework.global.GooglePlayDownloadListener;
import cc.dkmproxy.framework.global.GooglePlayExpansionDownload;
import cc.dkmproxy.framework.util.AKLogUtil;
import cc.dkmproxy.openapi.AkSDK;

import com.dg.CHSdkManager;
import com.dg.DCSdkManager;
import com.dg.SdkHelper;
import com.dg.talnolix.core.RCSDKInstance;
import com.google.android.akvending.expansion.downloader.DownloadProgressInfo;
import com.google.android.akvending.expansion.downloader.Helpers;
import com.talrevik.sdk.center.TalreVikSDK;
import com.supersdk.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

    private SdkManager sdkApi;
    private DCSdkManager dcm;
    private PowerManager.WakeLock wakeLock;
    /**
     * These switches are read at each branch. Only isRCsdk starts true, so the AkSDK and qp
     * branches are skipped unless these public fields are changed before use.
     */
    public boolean isAkmSDK = false;
    public boolean isqpsdk = false;
    public boolean isHFsdk = false;
    public boolean isRCsdk = true;
    private boolean queried = false;
    /**
     * Set once InitDcSdk has run. It stops the permission-result path from running InitDcSdk a
     * second time, and it gates TalreVik's resume.
     */
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView below, because Android requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The UnityPlayer field comes from UnityPlayerActivity and is replaced here with a fresh
        // view that becomes the whole content.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        dcm = new DCSdkManager(this);

        //调取底层代码 记录亮度
        dcm.recordBrightness();
        //启动资源下载界面
        Intent mIntent = new Intent("downloadAsserts");
        // This is an implicit intent with a custom action. If no activity declares the action,
        // startActivity throws ActivityNotFoundException and the rest of onCreate does not run.
        this.startActivity(mIntent);

        //渠道SDK初始化 渠道登陆 必须得登录 然后点击登陆后返回一个token 然后需要提交token进行校验
        CHSdkManager.SetSdkHelper(new SdkHelper(),this);
        if (isRCsdk) {
            // The instance is assigned between SetSdkHelper and InitChSdk, and the lifecycle
            // forwards below check it for null.
            CHSdkManager.sdkInstance = new RCSDKInstance();
        }
        CHSdkManager.InitChSdk();

        //获取SHA1签名
        if(isRCsdk){
            try {
                //获取应用签名
                PackageInfo info = this.getPackageManager().getPackageInfo(
                        this.getPackageName(), PackageManager.GET_SIGNATURES);
                // Each signing certificate is hashed with SHA-1 and logged in Base64 at error
                // level. A missing package or digest algorithm is ignored, and then nothing is
                // logged.
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {

            } catch (NoSuchAlgorithmException e) {

            }
        }

        // The expansion-download listeners are registered first. AkSDK is then initialized, given
        // the tw language and passed the saved state.
        if (isAkmSDK) {
            //akmSDK
            setGooglePlayExpansioinListener();//启动下载谷歌资源
            AkSDK.getInstance().init(this); //SDK 启动
            AkSDK.getInstance().setSdkLanguage("tw"); //这里设置为台湾 和 是簡體中文  tw  hk
            AkSDK.getInstance().onCreate(savedInstanceState);  //查询谷歌资源包
        }

        if (isqpsdk) {
            //获取Application中生成的manager变量
            sdkApi = ((CmgameApplication) getApplication()).manager;
            sdkApi.activity_creat(this, savedInstanceState);
        }

        //进入该方式采用6.0的申请方式权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, InitDcSdk waits for the permission result in
            // onRequestPermissionsResult, unless the permission is already granted.
            reqPermission();
        } else {
            //渠道SDK初始化
            CHSdkManager.InitDcSdk(dcm);
            Log.d("AKM","CHSdkManager.InitDcSdk(dcm);");
            isInit = true;
        }
    }


    //动态申请权限
    @TargetApi(Build.VERSION_CODES.M)
    private void reqPermission() {
        // Guards the @TargetApi calls below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        //该部分代码可以将 sdk所需要的权限自行添加到 addPermission方法中进行添加，默认是给的读取手机状态。
        PermissionInfo pi = addPermissions();
        // addPermissions leaves the array null, so the list falls back to the phone state
        // permission alone.
        String[] permissions = pi.array;
        if (permissions == null)
            permissions = new String[]{"android.permission.READ_PHONE_STATE"};
        List<String> newPermission = new ArrayList<String>();
        //验证读取权限
        for (String per : permissions) {
            // Keeps only the permissions not yet granted, which with the default list means phone
            // state or nothing.
            if (checkSelfPermission(per)!= PackageManager.PERMISSION_GRANTED)
                newPermission.add(per);
        }
        //验证额外申请的读写权限
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_DENIED
                &&
                newPermission.indexOf(Manifest.permission.READ_PHONE_STATE) == -1
                ) {
            // Adds phone state only when it is denied and not already listed, so it is never
            // requested twice. With the default list this branch never triggers.
            newPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        //统一请求权限 注意权限不能为null
        if (newPermission.size() > 0) {
            // Copied into a final array so that the Runnable can use it.
            final String[] emp = new String[newPermission.size()];
            for (int i = 0; i < emp.length; i++) {
                emp[i] = newPermission.get(i);
            }
            runOnUiThread(new Runnable() {   //避免在unity的线程调用activity的方法
                @Override
                public void run() {
                    // pi.flag, which is 0 here, becomes the request code that
                    // onRequestPermissionsResult checks for.
                    requestPermissions(emp,pi.flag);
                }
            });

        } else {
            // Already granted: no result will come, so InitDcSdk runs now.
            CHSdkManager.InitDcSdk(dcm);
            isInit = true;
        }
    }

    public PermissionInfo addPermissions(){
        // Hook for extra permissions. A null array means the phone state default in reqPermission,
        // and flag becomes the request code.
        PermissionInfo pi = new PermissionInfo();
        //暂时没有其他需要申请的权限
        pi.flag = 0;
        return pi;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any request code other than 0, the one reqPermission uses, are ignored.
        if (permissions == null || grantResults == null || requestCode != 0) return;
        int len = permissions.length;
        for (int i = 0; i < len; i++) {
            // A denied phone state permission leaves InitDcSdk unrun and isInit false for this
            // activity instance.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, permissions[i] + "未得到许可！", Toast.LENGTH_LONG).show();
            } else if ("android.permission.READ_PHONE_STATE".equals(permissions[i]) &&
                    grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, permissions[i] + "得到许可！", Toast.LENGTH_LONG).show();
                // The isInit check limits InitDcSdk to one call per activity instance.
                if(isInit == false){
                    CHSdkManager.InitDcSdk(dcm);
                    isInit = true;
                }

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // AkSDK is stopped before the channel instance, and both run after super.onStop.
        if (isAkmSDK)
            AkSDK.getInstance().onStop();

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKStop();
        }
    }

    @Override
    public void onResume() {
        if (isRCsdk) {
            // Resumes TalreVik only once init has run. onPause below has no such guard.
            if (isInit)
                TalreVikSDK.getInstance().onResume();
        }
        super.onResume();
        // AkSDK resumes only after init, like TalreVik above, while the channel instance resumes
        // whenever it is set.
        if (isAkmSDK && isInit) {
            AkSDK.getInstance().onResume();
        }

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKResume();
        }
    }

    @Override
    public void onPause() {
        if (isRCsdk) {
            // TalreVik is paused before super.onPause, while AkSDK is paused after it.
            TalreVikSDK.getInstance().onPause();
        }
        super.onPause();
        if (isAkmSDK) {
            AkSDK.getInstance().onPause();
        }

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKPause();
        }

    }

    @Override
    public void onDestroy() {
        System.out.println("### onDestroy");
        if (isRCsdk) {
            // TalreVik is released before super.onDestroy. The channel SDK is destroyed after
            // it.
            TalreVikSDK.getInstance().release();
        }
        super.onDestroy();
        if (isAkmSDK) {
            AkSDK.getInstance().onDestroy();
        }

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKDestroy();
        }
    }

    @Override
    public void onRestart() {
        // Restart, new intent, activity result and saved state all follow one pattern: super
        // first, then AkSDK if enabled, then the channel instance if set.
        System.out.println("### onRestart");
        super.onRestart();
        if (isAkmSDK) {
            AkSDK.getInstance().onRestart();
        }

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        System.out.println("### onNewIntent");
        super.onNewIntent(newIntent);
        if (isAkmSDK) {
            AkSDK.getInstance().onNewIntent(newIntent);
        }

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKNewIntent(newIntent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isAkmSDK) {
            AkSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isAkmSDK) {
            AkSDK.getInstance().onSaveInstanceState(outState);
        }

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        // onStart forwards only to AkSDK; no channel start hook is called.
        super.onStart();
        if (isAkmSDK) {
            AkSDK.getInstance().onStart();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so AkSDK receives the back press after the default handling.
        super.onBackPressed();
        if (isAkmSDK) {
            AkSDK.getInstance().onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only AkSDK receives configuration changes.
        super.onConfigurationChanged(newConfig);
        if (isAkmSDK) {
            AkSDK.getInstance().onConfigurationChanged(newConfig);
        }
    }

    /**
     * akmsdk
     * GooglePlay 资源下载监听设置
     * 包括： 是否进行更新的判断， 下载状态的回调，
     * 下载进度的回调
     */
    public void setGooglePlayExpansioinListener() {
        // Registered on the GooglePlayExpansionDownload singleton. Only code 10015 reports done to
        // CHSdkManager.OnDecompressionInited, and every other code is only logged.
        GooglePlayExpansionDownload.getInstance().setCheckDownloadRequired(new GooglePlayDownloadListener.onCheckDownloadRequired() {
            @Override
            public void onFinish(int code) {
                AKLogUtil.d("setCheckDownloadRequired", code + "");
                switch (code) {
                    case 10015:// 无需下载
                        CHSdkManager.OnDecompressionInited("done");
                        System.out.println("检查资源完成直接进入游戏");
                        break;
                    default:
                        break;
                }
            }
        });


        // State changes are logged and otherwise ignored.
        GooglePlayExpansionDownload.getInstance().setDownloadStateChangedListener(new GooglePlayDownloadListener.onDownloadStateChanged() {
            @Override
            public void onFinish(int code) {
                AKLogUtil.d("setDownloadStateChangedListener", code + "");
                switch (code) {
                    default:
                        break;
                }
            }
        });

        GooglePlayExpansionDownload.getInstance().setDownloadProgressListener(new GooglePlayDownloadListener.onDownloadProgress() {
            @Override
            public void onFinish(DownloadProgressInfo progress) {
                // Logs the progress string, the remaining time and the speed, then an integer
                // percentage computed in long. For example, 250 of 1000 gives 25000 / 1000 = 25%.
                AKLogUtil.d(
                        "setDownloadProgressListener",
                        Helpers.getDownloadProgressString(
                                progress.mOverallProgress,
                                progress.mOverallTotal) + ":  " +
                                Helpers.getTimeRemaining(progress.mTimeRemaining) + ":  " +
                                Helpers.getSpeedString(progress.mCurrentSpeed) + "KB/S:  " +
                                progress.mOverallProgress * 100L / progress.mOverallTotal + "%");
            }
        });
    }


    /**
     * Filled by addPermissions and read only by reqPermission.
     */
    class PermissionInfo {
        String[] array = null;
        Integer flag = null;
    }

    /**
     * Builds the expected main expansion file path under external storage and reports whether that
     * file exists.
     */
    boolean obbIsExist() {
        File root = Environment.getExternalStorageDirectory();
        String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;
        String pkName = getPackageName();
        // Stays 1 if the package lookup fails.
        int versionCode = 1;
        try {
            versionCode = getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For package com.wellavia.lzqy at version 5, this is
        // <external>/Android/obb/com.wellavia.lzqy/main.5.com.wellavia.lzqy.obb.
        String targetFolder = root.toString() + EXP_PATH + getPackageName() + File.separator + "main." + versionCode + "." + pkName + ".obb";
        Log.d("AKM", "targetFolder" + targetFolder);
        File zipfile = new File(targetFolder);
        if (zipfile.exists()) {
            return true;
        } else {
            return false;
        }
    }

}
