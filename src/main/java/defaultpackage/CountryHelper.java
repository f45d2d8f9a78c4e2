/*
 * Resolves the user's country from three sources and lets callers subscribe to country changes
 * reported by LocaleInfo. getCountry2 tries the LocaleInfo provider first, then the channel
 * country from ChannelHelper, then the device locale, and takes the first non-empty answer.
 */
package defaultpackage;

import android.content.res.Resources;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CountryHelper {
   private static final String TAG = "defaultpackage.vym";
   private static final String[] regionCodes = new String[]{
      "SG",
      "CN"};
   public static List<CountryListener> listeners = new CopyOnWriteArrayList<>();
   private static LocaleInfo.Listener countryChangeListener = new CountryChangeNotifier();

   public static String getLocaleTag() {
      return ChannelHelper.getCountryCode(AppContext.getContext());
   }

   public static String getSystemCountry() {
      String country = "";
         // Reads the system-wide configuration rather than the app's, so an app-level locale
         // override does not change the result; the first locale in the list wins.
         LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
         if (!localeList.isEmpty()) {
            Locale locale = localeList.get(0);
            if (locale != null) {
               country = locale.getCountry();
            }
         }
      if (TextUtils.isEmpty(country)) {
         // Falls back to the default locale when the system list is empty or its first locale has
         // no country.
         country = Locale.getDefault().getCountry();
      }
      return country;
   }

   public static String getProviderCountry() {
      return LocaleInfo.getInstance().getCountry();
   }

   public static String getCountry2() {
      String country = getProviderCountry();
      if (TextUtils.isEmpty(country)) {
         country = getLocaleTag();
      }
      if (TextUtils.isEmpty(country)) {
         country = getSystemCountry();
      }
      return country;
   }

   public static void addListener(CountryListener listener) {
      // The shared notifier is registered with LocaleInfo only when the first listener is added,
      // so later additions do not register it again.
      if (listeners.isEmpty()) {
         LocaleInfo.getInstance().addListener(countryChangeListener);
      }
      listeners.add(listener);
   }

   public interface CountryListener {
      void onChanged();
   }

}
