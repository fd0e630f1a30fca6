/*
 * Shows a notification with the given title and text one second after the call. Tapping it opens
 * NewHomepage and removes it. It uses the "NameTone" channel and notification id 0, so each new
 * one replaces the one before.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import my.name.ringtone.maker.callernameringtonemaker.NewHomepage;
import my.name.ringtone.maker.callernameringtonemaker.R;

public class notifier {
    public void send(final Context context, final String title, final String text) {
        try {
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none. The empty catch then swallows the error and nothing is posted.
            new Handler().postDelayed(() -> {
                Intent resultIntent = new Intent(context, NewHomepage.class);
                // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 101
                // before creating this one.
                PendingIntent resultPendingintent = PendingIntent.getActivity(context, 101, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder notibuilder = new NotificationCompat.Builder(context, "NameTone")
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.music_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(resultPendingintent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and above this raises the priority from HIGH to MAX.
                    notibuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                }
                NotificationManager notificationmaanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationmaanager.notify(0, notibuilder.build());
            }, 1000);
        } catch (Exception e) {
        }
    }
}
