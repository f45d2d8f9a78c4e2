/*
 * Callback for two choices: a polygon group, or a ratio.
 */
package defaultpackage;

import com.melbera.camera.image.collage.templet.Ratio;

public interface SelectionListener {
  void onItemSelected(PolygonGroup paramPolygonGroup);

  void onRatioSelected(Ratio.RATIO paramRATIO);
}
