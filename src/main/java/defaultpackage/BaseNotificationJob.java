/*
 * Base for scheduled jobs that post notifications. The scheduler asks canRun, which needs
 * notifications on in user settings, the hour past startHour and the subclass's isAvailable. It
 * then calls doJob, which posts runTask to a background handler when isEnabled holds. Subclasses
 * call showNotification: the icon and text are prepared on the calling thread, and the
 * notification is built and posted on the UI thread. Its click and delete broadcasts go to
 * NotifyBroadcastReceiver, tagged with getTag(), and are matched to this job through the listener
 * registered under that tag.
 */
package defaultpackage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.push.NotifyBroadcastReceiver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class BaseNotificationJob implements ScheduleJobService.ScheduleJob, NotifyBroadcastReceiver.ActionListener {
    private int failureCount = 0;
    /**
     * canRun needs the hour to be strictly greater, so with 6 the job can run from 7:00 through
     * 23:59.
     */
    private int startHour = 6;
    private NotificationManager notificationManager;
    /**
     * Only start() and stop() change this; subclasses read it.
     */
    protected boolean running = false;

    public abstract String getTag();

    public abstract boolean isEnabled();

    public abstract boolean runTask();

    protected void start() {
        this.running = true;
    }

    protected void stop() {
        this.running = false;
    }

    public abstract boolean isAvailable();

    /**
     * getTag() is called here, before the subclass's own fields are set, so it must return a value
     * that doesn't depend on them.
     */
    public BaseNotificationJob() {
        NotifyBroadcastReceiver.registerListener(getTag(), this);
        this.notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Character.toChars gives one char for code points up to 0xFFFF and a surrogate pair above
     * that, so 0x1F600 gives a two-char string.
     */
    protected String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    protected void showNotification(int notifyId, String title, String msg, Bitmap imgIcon, Serializable params) {
        Bitmap viewIcon;
        // Null and recycled icons are passed through as they are. A live bitmap becomes a circle
        // whose side is its shorter edge: 200x120 gives 120x120.
        if (imgIcon == null || imgIcon.isRecycled()) {
            viewIcon = imgIcon;
        } else {
            viewIcon = toCircleBitmap(imgIcon, Math.min(imgIcon.getWidth(), imgIcon.getHeight()));
        }
        final String displayTitle = replaceBangWithDot(title);
        final String displayMsg = replaceBangWithDot(msg);
        final Bitmap bitmap = viewIcon;
        final int id = notifyId;
        final Serializable serializable = params;
        // The notification is built on the UI thread, from final copies of the prepared values.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Registering again under the tag lets the receiver hand the click and delete
                // broadcasts, which carry this tag, to this instance.
                NotifyBroadcastReceiver.registerListener(BaseNotificationJob.this.getTag(), BaseNotificationJob.this);
                Context appContext = AppContext.getContext();
                RemoteViews notifyView = new RemoteViews(appContext.getPackageName(), R.layout.layout_notif);
                notifyView.setImageViewBitmap(R.id.img_icon, bitmap);
                notifyView.setTextViewText(R.id.text_title, displayTitle);
                notifyView.setTextViewText(R.id.text_detail, displayMsg);
                // The channel id passed is null.
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(AppContext.getContext(), null);
                notifyBuilder.setContent(notifyView);
                notifyBuilder.setSmallIcon(R.drawable.icon_notification_app);
                Intent intent = new Intent(appContext, NotifyBroadcastReceiver.class);
                intent.setAction(NotifyBroadcastReceiver.notifyClickAction);
                intent.putExtra(NotifyBroadcastReceiver.keyListener, BaseNotificationJob.this.getTag());
                if (serializable != null) {
                    intent.putExtra(NotifyBroadcastReceiver.keyParam, serializable);
                }
                // The hook runs once for the click intent and once for the delete intent, so a
                // subclass can add extras to both.
                BaseNotificationJob.this.onNotificationIntent(intent);
                Intent deleteIntent = new Intent(appContext, NotifyBroadcastReceiver.class);
                deleteIntent.setAction(NotifyBroadcastReceiver.notifyDeleteAction);
                deleteIntent.putExtra(NotifyBroadcastReceiver.keyListener, BaseNotificationJob.this.getTag());
                if (serializable != null) {
                    deleteIntent.putExtra(NotifyBroadcastReceiver.keyParam, serializable);
                }
                BaseNotificationJob.this.onNotificationIntent(deleteIntent);
                Context clickContext = AppContext.getContext();
                int clickRequestCode = id;
                VdsAgent.onPendingIntentGetBroadcastBefore(clickContext, clickRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The click and delete intents share the request code id but differ in action, so
                // they make two separate PendingIntents. FLAG_UPDATE_CURRENT puts the new extras
                // into an existing one with the same id and action.
                PendingIntent contentIntent = PendingIntent.getBroadcast(clickContext, clickRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                VdsAgent.onPendingIntentGetBroadcastAfter(clickContext, clickRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT, contentIntent);
                Context deleteContext = AppContext.getContext();
                int deleteRequestCode = id;
                VdsAgent.onPendingIntentGetBroadcastBefore(deleteContext, deleteRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(deleteContext, deleteRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                VdsAgent.onPendingIntentGetBroadcastAfter(deleteContext, deleteRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT, deletePendingIntent);
                notifyBuilder.setContentIntent(contentIntent);
                notifyBuilder.setDeleteIntent(deletePendingIntent);
                Notification notification = notifyBuilder.build();
                NotificationManager notificationManager = BaseNotificationJob.this.notificationManager;
                int notificationId = id;
                // Posting again with the same id replaces the notification shown under that id.
                notificationManager.notify(notificationId, notification);
                VdsAgent.onNotify(notificationManager, notificationId, notification);
            }
        });
    }

    /**
     * Draws an anti-aliased filled circle, then draws the source with SRC_IN so it shows only
     * inside the circle. The source is scaled on each axis on its own to length x length, so a
     * 200x120 source at length 120 is scaled by 0.6 and 1.0 and squeezed, not cropped.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int length) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // Integer division happens before the float conversion: length 121 gives a centre and
        // radius of 60.
        float p = length / 2;
        canvas.drawCircle(p, p, p, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        float scale = (((float) length) * 1.0f) / ((float) bitmap.getWidth());
        float scaleHeight = (((float) length) * 1.0f) / ((float) bitmap.getHeight());
        matrix.setScale(scale, scaleHeight);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return target;
    }

    /**
     * Null and empty strings come back unchanged. Otherwise every "!" becomes "." when either
     * CaptureIntentChecker check is true.
     */
    private String replaceBangWithDot(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        if (CaptureIntentChecker.isExclamationDiscouraged() || CaptureIntentChecker.isExclamationUnsupported()) {
            return src.replace("!", ".");
        }
        return src;
    }

    /**
     * No-op by default. showNotification calls it for both the click and the delete intent before
     * they are wrapped.
     */
    protected void onNotificationIntent(Intent intent) {
    }

    protected void cancelNotification(int id) {
        this.notificationManager.cancel(id);
    }

    protected int getHourOfDay() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        // HOUR_OF_DAY ranges from 0 to 23 in the default time zone.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * In DAY_OF_WEEK, Sunday is 1 and Saturday is 7. When the week starts on Sunday,
     * it is remapped so Monday is 1 and Sunday is 7: Sunday goes 1 to 0 to 7, and Monday goes 2 to
     * 1. Otherwise the raw value is returned.
     */
    protected int getDayOfWeek() {
        Calendar c = Calendar.getInstance();
        int MONDAY_AS_FIRST_DAY_OF_THE_WEEK = 0;
        if (c.getFirstDayOfWeek() == Calendar.SUNDAY) {
            MONDAY_AS_FIRST_DAY_OF_THE_WEEK = 1;
        }
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        // With the Sunday-first remap, Saturday (7) becomes 6. When the week starts on another
        // day, Sunday stays 1.
        return (MONDAY_AS_FIRST_DAY_OF_THE_WEEK != 0 && (weekday = weekday - 1) == 0) ? 7 : weekday;
    }

    @Override
    public void doJob() {
        if (isEnabled()) {
            // runTask runs on the sub-thread handler, not on the caller's thread, and its boolean
            // result is not used.
            ThreadPool.getSubThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    BaseNotificationJob.this.runTask();
                }
            });
        }
    }

    @Override
    public long getIntervalTime() {
        // 1800000 ms is 30 minutes.
        return 1800000L;
    }

    @Override
    public boolean canRun() {
        int hour = getHourOfDay();
        // The checks short-circuit left to right, so isAvailable runs only when notifications are
        // on and the hour is past startHour; at 6:45 it is not called.
        return UserSettings.isEnableNotification() && hour > this.startHour && isAvailable();
    }
}
