package defaultpackage;

/**
 * Passes a locale change on to every CountryHelper listener.
 */
public class CountryChangeNotifier implements LocaleInfo.Listener {
    @Override
    public void onChanged() {
        for (CountryHelper.CountryListener listener : CountryHelper.listeners) {
            listener.onChanged();
        }
    }
}
