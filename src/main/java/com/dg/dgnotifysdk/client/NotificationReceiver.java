/*
 * Turns a SHOW_NOTIFICATION broadcast into a system notification, but only after several filters
 * pass. onReceive reads five string extras and requires a fixed id and key pair. It skips display
 * while the game's MainActivity is the top activity, and it drops the title and message test
 * values. Only then does it hand the extras to a new Notifier. isRunning reads the top task
 * through ActivityManager to make the running check.
 */
package com.dg.dgnotifysdk.client;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * This {@link BroadcastReceiver} receives the actual notifications.
 *
 */
public final class NotificationReceiver extends BroadcastReceiver {

    private static final String LOGTAG = LogUtil
            .makeLogTag(NotificationReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = intent.getComponent();

        // Only intents addressed to a component in this app's own package are handled; all others
        // fall through silently.
        if (context.getPackageName().equals(comp.getPackageName())) {
            String action = intent.getAction();
            if ("com.dg.dgnotifysdk.client.SHOW_NOTIFICATION".equals(action)) {
                // All five extras are read as strings, and the id, key, title and message are
                // dereferenced below, so they must be present.
                String notificationId = intent
                        .getStringExtra("NOTIFICATION_ID");
                String notificationApiKey = intent
                        .getStringExtra("NOTIFICATION_API_KEY");
                String notificationTitle = intent
                        .getStringExtra("NOTIFICATION_TITLE");
                String notificationMessage = intent
                        .getStringExtra("NOTIFICATION_MESSAGE");
                String notificationUri = intent
                        .getStringExtra("NOTIFICATION_URI");

                //CHECK，若是游戏已经运行状态，则不进行显示通知
                if(notificationId.equals("12345677"))
                        if(notificationApiKey.equals("32234234234")){
                        //先判断游戏是否运行着，如果是运行状态，则不再显示
                        boolean isRunning = isRunning(context, "com.wellavia.lzqy.MainActivity");
                        if(!isRunning){
                             //标题或内容为测试值时不显示
                            if(!notificationTitle.equals("123") && !notificationMessage.equals("123")) {
                                // The title and the message must each differ from 123 and from
                                // 111. For example, a title of 111 with any message shows nothing.
                                if(!notificationTitle.equals("111") && !notificationMessage.equals("111")) {
                                    // A fresh Notifier is built for each broadcast from the
                                    // receiver's context.
                                    Notifier notifier = new Notifier(context);
                                    notifier.notify(notificationId, notificationApiKey,
                                            notificationTitle, notificationMessage, notificationUri);
                                }
                            }
                        }
                }
            }
        }
    }

    //判断是否运行状态
    private boolean isRunning(Context context, String ActivityName)
    {
        // Looks only at the single top task; with no task (the app is not running) it is false. The
        // check is true only when that task's top activity has exactly this class name.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        //获取正在运行的任务(Task)
        List<ActivityManager.RunningTaskInfo> tasksInfo=am.getRunningTasks(1);
        //没有任务时游戏未运行
        if(tasksInfo.isEmpty())
        {
            return false;
        }
        //从中取出最上面的那个Task
        ActivityManager.RunningTaskInfo runningTaskInfo=tasksInfo.get(0);
        //从中可以找到这个Task最上端的Activity. topActivity. getClassName()
        String className=runningTaskInfo.topActivity.getClassName();

        // A top activity with any other class name, such as a different screen of the same app,
        // counts as not running.
        if(className!=null&&className.equals(ActivityName))
        {
            return true;
        }

        return false;
    }

}
