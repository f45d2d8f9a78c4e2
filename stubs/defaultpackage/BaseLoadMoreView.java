// Stand-in for the recycler adapter library's load-more footer base (BaseRecyclerViewAdapterHelper):
// only the layout and view-id members its subclasses supply.
package defaultpackage;

public abstract class BaseLoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
