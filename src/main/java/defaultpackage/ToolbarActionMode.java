/*
 * Action mode shown in an ActionBarContextView. Title, subtitle, title-optional state and the
 * custom view live in that view. A MenuBuilder created here routes item selection and menu mode
 * changes back to the supplied ActionMode.Callback. invalidate asks the callback to prepare the
 * menu again, and finish notifies the callback of destruction at most once.
 */
package defaultpackage;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.support.v7.view.ActionMode;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * ActionMode backed by an ActionBarContextView.
 */
@RestrictTo(LIBRARY_GROUP)
public class ToolbarActionMode extends ActionMode implements MenuBuilder.Callback {
    private Context context;
    private ActionBarContextView actionBarContextView;
    private ActionMode.Callback callback;
    /**
     * A weak reference, so this mode does not keep the custom view alive; getCustomView returns
     * null once it is collected.
     */
    private WeakReference<View> customViewRef;
    private MenuBuilder menu;
    private boolean finished;
    private boolean titleOptional;

    public ToolbarActionMode(Context context,
                             ActionBarContextView actionBarContextView,
                             ActionMode.Callback callback,
                             boolean isFloating) {
        this.context = context;
        this.actionBarContextView = actionBarContextView;
        this.callback = callback;
        // Menu items default to showing as actions if there is room.
        menu = new MenuBuilder(actionBarContextView.getContext())
                .setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // This mode receives the menu's item-selection and mode-change calls.
        menu.setCallback(this);
        titleOptional = isFloating;
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarContextView.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarContextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        // Resource ids are resolved with the constructor's context, not the context view's.
        setTitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // The hint is kept in the base class and also pushed to the view; isTitleOptional reads it
        // back from the view.
        super.setTitleOptionalHint(titleOptional);
        actionBarContextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarContextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        actionBarContextView.setCustomView(view);
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate(){
        callback.onPrepareActionMode(this,menu);
    }

    @Override
    public void finish() {
        // The finished flag is never reset, so repeated finish calls do nothing and the destroy
        // callback fires once.
        if (finished){
            return;
        }
        finished = true;
        // The accessibility state change is sent before the callback is told of destruction.
        actionBarContextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return actionBarContextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarContextView.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on each call, bound to the context view's context.
        return new SupportMenuInflater(actionBarContextView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this,item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Re-prepares the menu through the callback before showing the overflow.
        invalidate();
        actionBarContextView.showOverflowMenu();
    }
}
