package defaultpackage;

import com.melbera.camera.widget.CustomNumSeekBar;

/**
 * Progress callbacks of a CustomNumSeekBar.
 */
public interface SeekBarChangeListener {
    void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(CustomNumSeekBar seekBar);

    void onStopTrackingTouch(CustomNumSeekBar seekBar);
}
