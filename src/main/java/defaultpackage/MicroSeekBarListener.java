/*
 * Listener for MicroSeekBar: float progress changes with a user-origin flag, plus touch-tracking
 * start and stop.
 */
package defaultpackage;

import com.melbera.camera.ui.image.edit.MicroSeekBar;

public interface MicroSeekBarListener {

    void onProgressChanged(MicroSeekBar seekBar, float progress, boolean fromUser);

    void onStartTrackingTouch(MicroSeekBar seekBar);

    void onStopTrackingTouch(MicroSeekBar seekBar);

}
