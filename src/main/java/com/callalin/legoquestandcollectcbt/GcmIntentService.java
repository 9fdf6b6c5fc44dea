/*
 * Receives push messages as an IntentService and routes each one either into the running game or
 * into a status-bar notification. onHandleIntent and onLocalPush follow one rule. If
 * isRunningForeground finds the screen on and GameActivity as the top activity,
 * convertBundleToJsonString flattens the bundle to JSON and NPAForUnreal.sendMessageToUnreal
 * receives it. Otherwise sendNotification posts it. Messages whose extras carry a "CMD" key and a
 * "from" value containing "google" are only logged. The static notification counter is shared by
 * all callers, so each posted notification gets a new id.
 */
package com.callalin.legoquestandcollectcbt;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.epicgames.ue4.GameActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import kr.co.callalin.npaccount.NPAForUnreal;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    /**
     * Next notification id, also used as the PendingIntent request code. sendNotification reads it
     * and then increments it, so the first post uses 1 and the next uses 2, and earlier
     * notifications are not replaced.
     */
    public static int NOTIFICATION_BAR_ID = 1;
    public static final String TAG = "GCM Demo";

    NotificationCompat.Builder builder;

    public GcmIntentService() {
        // The name passed to the superclass labels the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        Log.i(TAG, "messageType " + messageType);

        // With empty extras, or with any message type other than MESSAGE_TYPE_MESSAGE, nothing is
        // delivered and control goes straight to the wake-lock release.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Messages recognized by isFromGoogle are only logged. Every other message goes to
                // the game or to the notification bar.
                if (isFromGoogle(intent)) {
                    Log.i(TAG, "Messsage from google");
                }
                else {
                    if (isRunningForeground(this)) {
                        NPAForUnreal.sendMessageToUnreal(convertBundleToJsonString(extras));
                    } else {
                        sendNotification(this, extras);
                    }
                }
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Applies the same routing as onHandleIntent to a bundle the caller supplies directly, with no
     * message-type or origin check. The bundle needs a "message" string for the notification text.
     */
    public static void onLocalPush(Context context, Bundle bundle) {
        if ( isRunningForeground(context) ) {
            NPAForUnreal.sendMessageToUnreal(convertBundleToJsonString(bundle));
        } else {
            sendNotification(context, bundle);
        }
    }

    // Put the message into a notification and post it.
    private static void sendNotification(Context context, Bundle bundle) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationId = NOTIFICATION_BAR_ID;
        NOTIFICATION_BAR_ID++;
        // Tapping the notification opens GameActivity. Using the unique id as the request code
        // keeps each PendingIntent distinct instead of matching an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, new Intent(context, GameActivity.class), 0);

        // The title is the app name, and the "message" extra fills both the collapsed text and the
        // expanded big-text style.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ue4_notification_icon)
                .setColor(0xFF005CAD)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("message")))
                .setContentText(bundle.getString("message"));

        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Builds the flat JSON the game receives. Missing strings become "", a missing notificationID
     * becomes 0 and missing flags become false, because Bundle.getInt and getBoolean return those
     * defaults. Example: a bundle holding only message "Hi" yields msgType "", senderNPSN "",
     * message "Hi", notificationID 0, repeat false and isLocalPush false, plus meta.
     */
    private static String convertBundleToJsonString(Bundle bundle) {
        JSONObject jsonObj = new JSONObject();

        String meta = bundle.getString("meta");
        String msgType =  bundle.getString("msgType");
        String senderNPSN =  bundle.getString("senderNPSN");
        String message =  bundle.getString("message");
        int notificationID = bundle.getInt("notificationID");
        boolean repeat = bundle.getBoolean("repeat");
        boolean isLocalPush = bundle.getBoolean("isLocalPush");

        try {
            jsonObj.put("msgType", (msgType == null)?"":msgType);
            jsonObj.put("senderNPSN", (senderNPSN == null)?"":senderNPSN);
            jsonObj.put("message", (message == null)?"":message);
            jsonObj.put("notificationID", notificationID);
            jsonObj.put("repeat", repeat);
            jsonObj.put("isLocalPush", isLocalPush);

            // meta is embedded as a nested object when it parses as JSON; otherwise the raw string
            // is stored, and a missing meta is an empty object.
            try {
                JSONObject metaJSON = new JSONObject(meta);
                jsonObj.put("meta", metaJSON);
            } catch (JSONException e ) {
                jsonObj.put("meta", meta);
            } catch (Exception e) {
                jsonObj.put("meta", new JSONObject());
            }

        } catch (JSONException e) {
            // A failed put is only printed, and the fields already added are still returned.
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    private static boolean isRunningForeground(Context context) {
        Log.d("isRunningForeground", "getMainActivity " + getMainActivity(context));
        Log.d("isRunningForeground", "getTopActivity " + getTopActivity(context));
        Log.d("isRunningForeground", "isScreenOn " + isScreenOn(context));

        // getTopActivity returns null when no task is running, and equals(null) is false, so that
        // case counts as background. With the screen off, every message is treated as background.
        return isScreenOn(context) && getMainActivity(context).equals(getTopActivity(context));
    }

    private static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * Returns the package name of the top activity of the most recent task, or null when the task
     * list is empty.
     */
    private static String getTopActivityPackageName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the most recent task, whose top activity is the one in
        // front.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        return runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity.getPackageName();
    }

    private static String getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        // With no task (a push that wakes the app while the game is closed), nothing is in front.
        return runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity.getClassName();
    }

    private static String getMainActivity(Context context) {
        // Fixed class name compared against the top activity. The context argument is not used.
        return "com.epicgames.ue4.GameActivity";
    }

    /**
     * Returns true only when the extras hold both a "CMD" key and a "from" string containing
     * "google". Null extras, a missing key or any other sender give false.
     */
    public static boolean isFromGoogle(Intent intent) {
        Bundle bundle = intent.getExtras();

        if(bundle == null)
            return false;

        if(bundle.containsKey("CMD") == true && bundle.containsKey("from") == true)
        {
            String from = bundle.getString("from");
            return from.contains("google");
        }

        return false;
    }
}
