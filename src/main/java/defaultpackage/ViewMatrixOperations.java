/*
 * Declares per-view operations for setting and reading transform matrices, bounds, alpha and
 * rotation, and for capturing or resetting view state.
 */
package defaultpackage;

import android.graphics.Matrix;
import android.view.View;

interface ViewMatrixOperations {

    void setMatrix(View v, Matrix setTo);

    void setRect(View v, int l, int t, int r, int b);

    void setAlpha(View v, float alpha);

    void clear(View v);

    float getRotation(View v);

    ViewState getViewState(View v);

    void getMatrix(View v, Matrix result);

    void reset(View v);

    TransformState getTransformState(View v);

    void applyMatrix(View v, Matrix trans);
}
