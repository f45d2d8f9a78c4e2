/*
 * Supplies BaseLoadMoreView with a fixed layout and the ids of its loading, load-failed and
 * load-ended views, all taken from the library's R class.
 */
package defaultpackage;

import com.chad.library.R;

public final class QuickLoadMoreView
  extends BaseLoadMoreView
{
  @Override
  public final int getLayoutId()
  {
    return R.layout.quick_view_load_more;
  }
  
  @Override
  protected final int getLoadingViewId()
  {
    return R.id.load_more_loading_view;
  }
  
  @Override
  protected final int getLoadFailViewId()
  {
    return R.id.load_more_load_fail_view;
  }
  
  @Override
  protected final int getLoadEndViewId()
  {
    return R.id.load_more_load_end_view;
  }
}
