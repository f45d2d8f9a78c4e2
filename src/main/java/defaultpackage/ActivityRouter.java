package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melbera.camera.ui.entrance.EntranceActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where the store sends a chosen item: to the editor below it in the back stack that takes that
 * kind of item (1 filter, 3 sticker, 4 background, 5 template, 6 GIF; the camera takes stickers
 * and GIFs), or nowhere (null) when no such editor is open. Also names the app's entry screen.
 * The application asks for the instance at start, so that it sees every activity.
 */
public class ActivityRouter implements Application.ActivityLifecycleCallbacks {
    public static final Class<?> entryActivity = EntranceActivity.class;
    private static ActivityRouter instance;

    private static final String EDIT = "com.melbera.camera.ui.image.ImageEditActivity";
    private static final String COLLAGE = "com.melbera.camera.ui.collage.CollageActivity";
    private static final String FREESTYLE = "com.melbera.camera.ui.collage.freestyle.FreeStyleActivity";
    private static final String STASH = "com.melbera.camera.ui.stash.VideoStashActivity";
    private static final String CAMERA = "com.melbera.camera.ui.main.MainActivity";

    /** Open activities, oldest first. */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityRouter getInstance() {
        if (instance == null) {
            instance = new ActivityRouter();
            ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    private static List<String> editorsFor(int type) {
        switch (type) {
            case 1:
                return Arrays.asList(EDIT, COLLAGE, FREESTYLE);
            case 3:
            case 6:
                return Arrays.asList(EDIT, COLLAGE, FREESTYLE, STASH);
            case 4:
                return Arrays.asList(COLLAGE, FREESTYLE);
            case 5:
                return Arrays.asList(COLLAGE);
            default:
                return Arrays.<String>asList();
        }
    }

    public synchronized Class<?> getActivityClass(int type) {
        List<String> editors = editorsFor(type);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Class<?> cls = activities.get(i).getClass();
            if (editors.contains(cls.getName()) || (type == 3 || type == 6) && showsCamera(activities.get(i))) {
                return cls;
            }
        }
        return null;
    }

    /** The camera takes stickers too: its own screen, or home on its camera page. */
    private static boolean showsCamera(Activity activity) {
        return activity.getClass().getName().equals(CAMERA) || activity instanceof EntranceActivity
                && ((EntranceActivity) activity).getPager().getCurrentItem() == 1;
    }

    public Class<?> findActivityClass(int type) {
        return getActivityClass(type);
    }

    /**
     * True once the user has reached the home screen after the first-run pages.
     */
    public boolean isGuideComplete() {
        return Preferences.getInstance().getBoolean("ENTER_MAIN_PAGE_BEFORE", false);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
