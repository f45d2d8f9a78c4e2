package defaultpackage;

import com.melbera.camera.ui.collage.MagazineChildRectfView;

/**
 * Callbacks of the collage layouts to their screen: the drag cover of a cell swap, cell
 * selection and the pop menu. start is the collage cell being dragged; when it is null, target
 * is the magazine cell being dragged.
 */
public interface BottomBarCallback {
    void onExchangeStart(CollageChildView start, MagazineChildRectfView target, float x, float y);

    void onExchangeMove(CollageChildView start, MagazineChildRectfView target, float x, float y, float transX, float transY);

    void onExchangeDrag(float x, float y);

    void onExchangeHide();

    void onExchangeShow();

    void onChildSelected(CollageChildView child);

    void onChildSelected(MagazineChildRectfView child);

    void hidePopMenu();
}
