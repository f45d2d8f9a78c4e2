/*
 * Implements the ViewFactoryBase factory methods by wrapping the given view in a new
 * ViewHandleImpl or ViewAccessorImpl on each call.
 */
package defaultpackage;

import android.view.View;

class ViewFactory
        extends ViewFactoryBase {
	@Override
	public ViewHandle createHandle(View targetView) {
		return new ViewHandleImpl(targetView);
	}

	@Override
	public ViewAccessor createAccessor(View targetView) {
		return new ViewAccessorImpl(targetView);
	}
}
