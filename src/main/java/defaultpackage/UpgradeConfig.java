package defaultpackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-update notice. apply stores an update item (from a push message or the update config);
 * show opens a dialog for it when its version is newer than the installed one, once per msgid.
 */
public class UpgradeConfig {
    private static final String KEY_ITEM = "upgrade_item";
    private static final String KEY_SHOWN = "upgrade_shown_msgid";

    private final Activity activity;
    private AlertDialog dialog;

    public UpgradeConfig(Activity activity) {
        this.activity = activity;
    }

    public static void apply(UpgradeItem item) {
        if (item == null) {
            return;
        }
        Preferences.getInstance().putString(KEY_ITEM, new Gson().toJson(item.params));
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        String json = Preferences.getInstance().getString(KEY_ITEM, "");
        if (TextUtils.isEmpty(json) || activity.isFinishing()) {
            return;
        }
        Map<String, String> params = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        UpgradeItem item = new UpgradeItem(params);
        String msgId = item.getString("msgid", "");
        if (TextUtils.equals(msgId, Preferences.getInstance().getString(KEY_SHOWN, null))) {
            return;
        }
        int version;
        try {
            version = Integer.parseInt(item.getString("version", "0"));
        } catch (NumberFormatException e) {
            return;
        }
        int current;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return;
        }
        if (version <= current) {
            return;
        }
        Preferences.getInstance().putString(KEY_SHOWN, msgId);
        dialog = new AlertDialog.Builder(activity)
                .setMessage(item.getString("content", ""))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * The fields of one update, as strings.
     */
    public static class UpgradeItem {
        private final Map<String, String> params;

        UpgradeItem(Map<String, String> params) {
            this.params = params == null ? new HashMap<String, String>() : params;
        }

        public String getString(String key, String def) {
            String value = params.get(key);
            return value == null ? def : value;
        }

        public static class UpgradeItemBuilder {
            private final Map<String, String> params = new HashMap<>();

            public UpgradeItemBuilder withParams(Map<String, String> values) {
                setAll(values);
                return this;
            }

            public UpgradeItemBuilder with(String key, String value) {
                set(key, value);
                return this;
            }

            public void setAll(Map<String, String> values) {
                if (values != null) {
                    params.putAll(values);
                }
            }

            public void set(String key, String value) {
                params.put(key, value);
            }

            public UpgradeItem build() {
                return new UpgradeItem(new HashMap<>(params));
            }
        }
    }
}
