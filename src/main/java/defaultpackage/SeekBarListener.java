package defaultpackage;

import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;

/**
 * Change listener of a CustomSizeSeekBar.
 */
public interface SeekBarListener {
    void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(CustomSizeSeekBar seekBar);

    void onStopTrackingTouch(CustomSizeSeekBar seekBar);
}
