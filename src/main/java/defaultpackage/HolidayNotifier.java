/*
 * Shows a holiday notification at most once per calendar day, on one configured day of the week
 * and inside an inclusive hour window, using a title, body text and optional icon from remote
 * config. The constructor registers with PreloadManager and restores the values last saved in
 * UserSettings. preload then fetches fresh values on a background thread and can save them back.
 * isAvailable decides whether to show; runTask either loads the icon and shows the notification
 * from onBitmapLoaded or shows it at once, and a click opens ViewDetailActivity and cancels
 * notification 8008.
 */
package defaultpackage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.service.ViewDetailActivity;

/**
 * 节假日提醒
 */
public class HolidayNotifier extends BaseNotificationJob implements PreloadConfig.ConfigListener, ImageViewLoader.ImageLoaderCallback {

    private static final String TAG = "mKq";

    /**
     * startDate holds the notification title and endDate its body text, both already passed
     * through replaceBangWithDot.
     */
    private String startDate, endDate;
    /**
     * These defaults last only until the constructor overwrites them with the saved UserSettings
     * values.
     */
    private int targetDay = 6;
    private int startHour2 = 19, endHour = 21;

    /**
     * Wall-clock time the notification was last shown; it is persisted so the once-per-day check
     * still holds for a new instance.
     */
    private long lastShownMillis;

    private PreloadManager config;

    private Bitmap bitmap;

    /**
     * Icon URL; when it is empty or null, the notification is shown without loading an image.
     */
    private String targetUrl;

    public HolidayNotifier() {
        config = PreloadManager.getInstance();
        config.addListener(this);
        // 最后一次展示通知的时间
        lastShownMillis = UserSettings.getLastShowHolidayNotifTime();
        // 读本地保存的配置
        startDate = replaceBangWithDot(UserSettings.getLastShowHolidayTitle());
        endDate = replaceBangWithDot(UserSettings.getLastShowHolidayContent());
        targetDay = UserSettings.getLastShowHolidayDayOfWeek();
        startHour2 = UserSettings.getLastShowHolidayHourStart();
        endHour = UserSettings.getLastShowHolidayHourEnd();
        // 配置的图标
        targetUrl = UserSettings.getLastShowHolidayIcon();
    }

    /**
     * With cache true, the resulting values are also written to UserSettings so the constructor
     * can restore them next time.
     */
    private void fetchRemoteConfig(final boolean cache) {
        ThreadPool.getSubThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // One try covers every key, so a malformed number stops the remaining updates and
                // skips the save, while fields already changed keep their new values.
                try {
                    // 节假日通知相关设置
                    String targetDay_s = config.getNameById("121");
                    if (!TextUtils.isEmpty(targetDay_s)) {
                        targetDay = Integer.parseInt(targetDay_s);
                    }

                    String targetDayOfTime = config.getNameById("122");
                    if (!TextUtils.isEmpty(targetDayOfTime)) {
                        // Key 122 has the form "start~end"; for example, "19~21" gives startHour2
                        // 19 and endHour 21, and any other number of pieces leaves both hours
                        // unchanged.
                        String[] t = targetDayOfTime.split("~");
                        if (t.length == 2) {
                            startHour2 = Integer.parseInt(t[0]);
                            endHour = Integer.parseInt(t[1]);
                        }
                    }

                    String titleContent = config.getNameById("119");
                    String mainContent = config.getNameById("120");
                    if (!TextUtils.isEmpty(titleContent)) {
                        startDate = replaceBangWithDot(titleContent);
                    }
                    if (!TextUtils.isEmpty(mainContent)) {
                        endDate = replaceBangWithDot(mainContent);
                    }
                    String iconUrl = config.getNameById("123");
                    // Assigned even when empty, which clears any icon URL restored earlier.
                    targetUrl = iconUrl;

                    if (cache) {
                        UserSettings.setLastShowHolidayDayOfWeek(targetDay);
                        UserSettings.setLastShowHolidayHourStart(startHour2);
                        UserSettings.setLastShowHolidayHourEnd(endHour);
                        UserSettings.setLastShowHolidayTitle(startDate);
                        UserSettings.setLastShowHolidayContent(endDate);
                        UserSettings.setLastShowHolidayIcon(targetUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 内容以 ^ 分隔，以 0x 开头的片段按字符编码解码后拼接
    private String replaceBangWithDot(String content) {
        if (!TextUtils.isEmpty(content)) {
            // split takes a regex, so the caret is escaped; for example, "A^0x20AC" yields "A"
            // followed by codePointToString(8364).
            String[] chunk = content.split("\\^");
            StringBuilder sb = new StringBuilder();
            for (String one : chunk) {
                if (one.startsWith("0x")) {
                    try {
                        // Integer.decode reads the hex prefix; a segment that fails to parse or
                        // convert is dropped, and the other segments are still joined.
                        int l = Integer.decode(one);
                        sb.append(codePointToString(l));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(one);
                }
            }
            return sb.toString();
        }
        // Null or empty input is returned unchanged.
        return content;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isEnabled() {
        // Starts the config preload as a side effect and never disables the job.
        config.startPreload();
        return true;
    }

    @Override
    public boolean isAvailable() {
        int day = getDayOfWeek();
        int hour = getHourOfDay();

        boolean dayOk = (day == targetDay);
        // Both hour bounds are inclusive: with 19 and 21, hours 19, 20 and 21 pass.
        boolean timeOk = (hour >= startHour2 && hour <= endHour);

        // The once-per-day rule depends on lastShownMillis, which only refreshView updates.
        boolean condition = !DateUtils.isSameDay(System.currentTimeMillis(), lastShownMillis)
                && dayOk
                && timeOk;
        return condition;
    }

    @Override
    public boolean runTask() {
        // With an icon URL the notification waits for onBitmapLoaded; if the load yields no
        // Bitmap, nothing is shown and lastShownMillis stays unchanged, yet runTask still returns
        // true.
        if (!TextUtils.isEmpty(targetUrl)) {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    ImageViewLoader.load(AppContext.getContext(), targetUrl, HolidayNotifier.this);
                }
            });
        } else {
            refreshView();
        }
        return true;
    }

    /**
     * Records the time before showing, so isAvailable rejects the rest of today; 8008 is the id
     * onClick cancels, and bitmap may be null or still hold an icon from an earlier load.
     */
    private void refreshView() {
        lastShownMillis = System.currentTimeMillis();
        UserSettings.setLastShowHolidayNotifTime(lastShownMillis);
        showNotification(8008, startDate, endDate, bitmap, null);
    }

    @Override
    public void onDelete(Intent intent) {

    }

    @Override
    public void onClick(Intent intent) {
        Intent it = new Intent(AppContext.getContext(), ViewDetailActivity.class);
        it.putExtra("bean_from", 5);
        // NEW_TASK is required because the application context, not an Activity, starts the
        // activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setAction("com.android.view.app");
        // A failed launch is caught, so the notification is still cancelled and the click still
        // tracked.
        try {
            AppContext.getContext().startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelNotification(8008);

        AnalyticsEvents.trackFunEvent("notif_holiday_click");

    }

    @Override
    public void preload(boolean cache) {
        fetchRemoteConfig(cache);
    }

    @Override
    public void onBitmapLoaded(Object iamge) {
        // Results that are not Bitmaps are ignored, so no notification appears for them.
        if (iamge != null && iamge instanceof Bitmap) {
            bitmap = (Bitmap) iamge;
            refreshView();
        }
    }
}
