/*
 * Fluent builder that collects a context, boolean conditions, named string and int arguments, one
 * object and a listener, then opens a dialog class through reflection. show first requires
 * checkConditions to pass and a non-null class. It then picks a branch by testing the class
 * against HighRatingObtainVipDialog, WatchAdvanceObtainResultDialog and RateGuideNew, and calls
 * that class's factory or start method with the stored values. The outcome is reported to the
 * optional ShowCallback. Every setter must run before show, because show only reads the stored
 * state.
 */
package defaultpackage;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.melbera.camera.ui.RateGuideNew;
import com.melbera.camera.ui.rateGuide.HighRatingObtainVipDialog;
import com.melbera.camera.ui.rateGuide.WatchAdvanceObtainResultDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogLauncher implements RateEvents {

    private Context context;

    private RateEvents.RateListener listener;

    private List<Boolean> conditions = new ArrayList<Boolean>();

    /**
     * Any true entry here makes checkConditions pass, even when the AND list fails.
     */
    private List<Boolean> orConditions = new ArrayList<Boolean>();

    private Map<String, String> stringArgs = new HashMap<String, String>();

    private Map<String, Integer> intArgs = new HashMap<String, Integer>();

    private Class dialogClass;

    private Object tag;

    private DialogLauncher(Class dialogClass) {
        this.dialogClass = dialogClass;
    }

    public static RateEvents of(Class clazz) {
        DialogLauncher builder = new DialogLauncher(clazz);
        return builder;
    }

    @Override
    public RateEvents setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public RateEvents addCondition(Boolean condition) {
        this.conditions.add(condition);
        return this;
    }

    @Override
    public RateEvents putString(String key, String value) {
        this.stringArgs.put(key, value);
        return this;
    }

    @Override
    public RateEvents putInt(String key, int value) {
        this.intArgs.put(key, value);
        return this;
    }

    /**
     * The key is ignored, and a later call replaces the object. The kept object is passed to
     * RateGuideNew.start in its OnRateChangeListener position.
     */
    @Override
    public RateEvents putObject(String tag, Object obj) {
        this.tag = obj;
        return this;
    }

    @Override
    public RateEvents setListener(RateEvents.RateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show(RateEvents.ShowCallback callback) {
        if (!checkConditions()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if(dialogClass == null){
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // isAssignableFrom is true when dialogClass is HighRatingObtainVipDialog or one of its
        // supertypes. A class that matches none of the three branches ends show without calling
        // either callback.
        if(dialogClass.isAssignableFrom(HighRatingObtainVipDialog.class)){
            try {
                // If no "type" int was put, unboxing throws NullPointerException, and the catch
                // below turns that into onFailure.
                int type = intArgs.get("type");
                // The no-arg instance only serves as the receiver for newInstance(int). The object
                // that method returns replaces it and is the one shown.
                Object obj = dialogClass.newInstance();
                Method method = dialogClass.getMethod("newInstance", int.class);
                obj = method.invoke(obj,type);
                // show(FragmentTransaction, String) must be declared by the direct superclass
                // itself; otherwise NoSuchMethodException leads to onFailure.
                Method show = dialogClass.getSuperclass().getDeclaredMethod("show",FragmentTransaction.class,String.class);
                // If context is not a FragmentActivity, nothing is shown and control falls through
                // to onFailure. The class's simple name becomes the fragment tag.
                if (context instanceof FragmentActivity) {
                    show.invoke(obj,((FragmentActivity) context).getSupportFragmentManager().beginTransaction(),dialogClass.getSimpleName());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onFailure();
            }
        }else if(dialogClass.isAssignableFrom(WatchAdvanceObtainResultDialog.class)){
            try {
                // A missing "retain" string is passed on as null, while a missing "type" fails on
                // unboxing and ends in onFailure.
                int type = intArgs.get("type");
                String retain = stringArgs.get("retain");
                Object obj = dialogClass.newInstance();
                Method method = dialogClass.getMethod("newInstance", String.class,int.class,RateEvents.RateListener.class);
                obj = method.invoke(obj,retain,type,listener);
                Method show = dialogClass.getSuperclass().getDeclaredMethod("show",FragmentTransaction.class,String.class);
                if (context instanceof FragmentActivity) {
                    show.invoke(obj,((FragmentActivity) context).getSupportFragmentManager().beginTransaction(),dialogClass.getSimpleName());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onFailure();
            }
        }else if(dialogClass.isAssignableFrom(RateGuideNew.class)){
            try {
                String action = stringArgs.get("action");
                Object obj = dialogClass.newInstance();
                // Unlike the two branches above, this one does not need a FragmentActivity. If the
                // stored tag is not an OnRateChangeListener, invoke throws
                // IllegalArgumentException, which is reported as onFailure.
                Method method = dialogClass.getMethod("start", Context.class,String.class,RateGuideNew.OnRateChangeListener.class,RateEvents.RateListener.class);
                method.invoke(obj,context,action,tag,listener);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

    }

    /**
     * An empty list adds false for its own part, but when both lists are empty the result is true.
     * Example: conditions [true, false] and no OR entries give false || false, which fails. A null
     * element reached while the running AND is still true throws on unboxing.
     */
    public Boolean checkConditions() {
        Boolean andCondition = false;
        if (!this.conditions.isEmpty()) {
            andCondition = true;
            for (Boolean condition : this.conditions) {
                andCondition = (andCondition && condition);
            }
        }

        Boolean orCondition = false;
        if (!this.orConditions.isEmpty()) {
            for (Boolean condition : this.orConditions) {
                orCondition = (orCondition || condition);
            }
        }

        if (this.conditions.isEmpty() && this.orConditions.isEmpty()) {
            return true;
        }

        if (andCondition || orCondition) {
            return true;
        }

        return false;
    }
}
