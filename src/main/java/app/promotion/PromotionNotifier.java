package app.promotion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewConfiguration;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import ad.util.SystemProperties;
import ads.download.CpiItem;
import app.crypto.WordMixer;

import app.install.DownloadedAppRegistry;

import san.activity.OutProActiveOperatorActivity;
import san.receiver.NotificationCloseReceiver;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class PromotionNotifier {

    public static int[] keyInts = {};

    public static int guardCounter = 1;
    public static int sequence;

    public static void showNotification(Context ctx, final PendingIntent pending, RemoteViews views) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "promotion_jh");
        builder.setSmallIcon(ctx.getApplicationInfo().icon);
        builder.setAutoCancel(true);
        builder.setPriority(1);
        builder.setVisibility(1);
        builder.setCustomContentView(views);
        builder.setFullScreenIntent(pending, false);

        builder.setFullScreenIntent(pending, true);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("promotion_jh", "Common_AZJH", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if ((notificationManager != null ? '8' : 'F') == '8') {
            sequence = (guardCounter + 75) % 128;
            notificationManager.notify(100002, notification);
            sequence = (guardCounter + 117) % 128;
        }
    }

    public static PendingIntent buildFullscreenIntent(Context context, CpiItem promoBean) {
        Intent intent = new Intent(context, OutProActiveOperatorActivity.class);
        intent.setFlags(32768);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source_key", "source_fullscreen");
        intent.putExtra("intent_pkg", promoBean.packageName);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int next = guardCounter + 7;
        sequence = next % 128;
        if (next % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return activity;
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable != null ? 'K' : 'H') != 'K') {
            sequence = (guardCounter + 81) % 128;
            return null;
        }

        try {
            if (Build.VERSION.SDK_INT >= 26) {
                int next = guardCounter + 29;
                sequence = next % 128;
                boolean adaptive = drawable instanceof AdaptiveIconDrawable;
                if (next % 2 != 0) {
                    int trap = 6 / 0;
                }
                if (adaptive) {
                    Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(createBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return createBitmap;
                }
            }
            return ((BitmapDrawable) drawable).getBitmap();
        } catch (Exception e) {
            return null;
        }
    }

    public static RemoteViews buildPromotionViews(Context context, CpiItem bean) {
        boolean simple = SystemProperties.SystemPropertyCache.isSupported();
        int counterCopy = guardCounter;
        int mixed = (counterCopy + 75) % 128;
        sequence = mixed;
        int layout;
        if (simple) {
            mixed += 113;
            guardCounter = mixed % 128;
            layout = R.layout.dialog_promotion_az_out_improve_simple;
        } else {
            counterCopy += 115;
            sequence = counterCopy % 128;
            layout = R.layout.dialog_promotion_az_out_improve;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);

        int next = sequence + 107;
        guardCounter = next % 128;
        boolean trap = next % 2 == 0;
        Drawable icon = DownloadedAppRegistry.getAppIcon(context, bean);
        if (trap) {
            drawableToBitmap(icon);
            throw null;
        }
        Bitmap iconBitmap = drawableToBitmap(icon);
        guardCounter = (sequence + 105) % 128;
        remoteViews.setImageViewBitmap(R.id.out_improve_icon, iconBitmap);
        if (!simple) {
            sequence = (guardCounter + 115) % 128;
            remoteViews.setTextViewText(R.id.out_improve_name, bean.name);
            remoteViews.setTextViewText(R.id.out_improve_install_desc, decipherString(new int[]{}, (ViewConfiguration.getWindowTouchSlop() >> 8) + 38).intern());
        } else {
            Object[] formatArgs = new Object[1];
            formatArgs[0] = bean.name;
            remoteViews.setTextViewText(R.id.out_improve_desc, String.format(decipherString(new int[]{}, 42 - ImageFormat.getBitsPerPixel(0)).intern(), formatArgs));
        }
        remoteViews.setTextViewText(R.id.out_improve_install, "OPEN");
        Intent intent = new Intent(context, OutProActiveOperatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source_key", "source_fullscreen");
        intent.putExtra("intent_pkg", bean.packageName);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.promotion_lin, null);
        remoteViews.setOnClickPendingIntent(R.id.out_improve_icon, activity);
        if ((!simple ? 'V' : 'P') != 'V') {
            remoteViews.setOnClickPendingIntent(R.id.out_improve_desc, activity);
        } else {
            next = sequence + 123;
            guardCounter = next % 128;
            remoteViews.setOnClickPendingIntent(R.id.out_improve_name, activity);
            remoteViews.setOnClickPendingIntent(R.id.out_improve_install_desc, activity);
            if (next % 2 == 0) {
                Object[] guard = null;
                guard.hashCode();
            }
        }
        remoteViews.setOnClickPendingIntent(R.id.out_improve_install, activity);
        Intent closeIntent = new Intent(context, NotificationCloseReceiver.class);
        closeIntent.putExtra("notifyId", 100002);
        closeIntent.putExtra("pkgName", bean.packageName);
        remoteViews.setOnClickPendingIntent(R.id.out_improve_close, PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        return remoteViews;
    }

    public static String decipherString(final int[] data, final int length) {
        synchronized (WordMixer.lock) {
            final char[] block = new char[4];
            final char[] output = new char[data.length << 1];
            final int[] roundKeys = PromotionNotifier.keyInts.clone();
            WordMixer.first = 0;
            while (WordMixer.first < data.length) {
                block[0] = (char)(data[WordMixer.first] >> 16);
                block[1] = (char)data[WordMixer.first];
                block[2] = (char)(data[WordMixer.first + 1] >> 16);
                block[3] = (char)data[WordMixer.first + 1];
                WordMixer.second = (block[0] << 16) + block[1];
                WordMixer.third = (block[2] << 16) + block[3];
                WordMixer.reverse(roundKeys);
                for (int i = 0; i < 16; ++i) {
                    WordMixer.third = WordMixer.mixWord(WordMixer.second ^= roundKeys[i]) ^ WordMixer.third;
                    final int swap = WordMixer.second;
                    WordMixer.second = WordMixer.third;
                    WordMixer.third = swap;
                }
                final int last = WordMixer.second;
                WordMixer.second = WordMixer.third;
                WordMixer.third = last;
                WordMixer.third ^= roundKeys[16];
                WordMixer.second ^= roundKeys[17];
                block[0] = (char)(WordMixer.second >>> 16);
                block[1] = (char) WordMixer.second;
                block[2] = (char)(WordMixer.third >>> 16);
                block[3] = (char) WordMixer.third;
                WordMixer.reverse(roundKeys);
                output[WordMixer.first << 1] = block[0];
                output[(WordMixer.first << 1) + 1] = block[1];
                output[(WordMixer.first << 1) + 2] = block[2];
                output[(WordMixer.first << 1) + 3] = block[3];
                WordMixer.first += 2;
            }
            return new String(output, 0, length);
        }
    }
}
