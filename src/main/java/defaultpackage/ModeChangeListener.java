package defaultpackage;

/**
 * Told when the album page switches between its folder grid (mode 0) and the photos of one
 * folder (mode 1, folderIndex the folder's position).
 */
public interface ModeChangeListener {
    void onModeChange(int mode, int folderIndex);
}
