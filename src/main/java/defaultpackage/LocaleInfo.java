package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's country from the SIM or the network operator (upper case, may be empty), and
 * listeners told when the system locale changes.
 */
public class LocaleInfo {
    private static LocaleInfo instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onChanged();
    }

    private LocaleInfo() {
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (Listener listener : listeners) {
                    listener.onChanged();
                }
            }
        }, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    public static synchronized LocaleInfo getInstance() {
        if (instance == null) {
            instance = new LocaleInfo();
        }
        return instance;
    }

    public String getCountry() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String country = manager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = manager.getNetworkCountryIso();
        }
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }
}
