/*
 * Turns push messages handed over by GcmBroadcastReceiver into a notification that reopens the
 * ObneBex activity with the message's json extra. onHandleIntent runs on the service's worker
 * thread. It posts a notification only for plain messages and releases the receiver's wake lock
 * for every intent, whatever its type.
 */
package obnebex.com.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obnebex.mobileRadar.R;

import obnebex.com.ObneBex;

public class GcmIntentService extends IntentService {
    /**
     * Every message reuses this id, so a newer notification replaces the one still shown instead
     * of adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "push";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            sendNotification(intent.getStringExtra("json"));
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(final String json) {
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8 on. Creating the same channel again on
        // each message leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // SINGLE_TOP makes a running ObneBex already on top receive this intent as a new intent
        // rather than a second instance.
        final Intent open = new Intent(this, ObneBex.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("From", GcmIntentService.class.getName())
                .putExtra("json", json);
        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent that is still waiting with
        // this message's json, so a tap opens the newest payload.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
