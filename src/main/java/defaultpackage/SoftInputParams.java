package defaultpackage;

/**
 * Options for SoftInputAdjuster: how the content is fitted under the system bars and who hears
 * about the keyboard.
 */
public class SoftInputParams {
    public interface KeyboardListener {
        void onKeyboardChange(boolean shown, int keyboardHeight);
    }

    /** Report keyboard changes only; never change padding. */
    public boolean keyboardListenOnly;
    public KeyboardListener keyboardListener;
    /** Content lies under a translucent status bar and action bar. */
    public boolean fitsWithTranslucent;
    /** Content lies under the status bar. */
    public boolean fitsStatusBar;
    public boolean navigationBarEnable = true;
    public boolean adjustNavigationBar = true;
    public boolean adjustNavigationBarKitkat = true;
}
