/*
 * Forwards the wrapping of menus, menu items and submenus to the v7 MenuWrapperFactory. That
 * factory returns framework Menu, MenuItem and SubMenu objects backed by the given support-library
 * objects, created with the given context.
 */
package defaultpackage;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.support.v4.internal.view.SupportMenu;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Utility class used to build Menu wrappers around compat menu classes.
 *
 */
@RestrictTo(LIBRARY_GROUP)
public final class MenuWrapperFactory {

    public static Menu wrapMenu(Context context, final SupportMenu supportMenu) {
        return android.support.v7.view.menu.MenuWrapperFactory.wrapSupportMenu(context, supportMenu);
    }

    public static MenuItem wrapMenuItem(Context context, final SupportMenuItem supportMenuItem) {

        // Both branches make the same call with the same arguments, so the result is the same at
        // every SDK level.
        if (Build.VERSION.SDK_INT >= 16) {
            return android.support.v7.view.menu.MenuWrapperFactory.wrapSupportMenuItem(context, supportMenuItem);
        }
        return android.support.v7.view.menu.MenuWrapperFactory.wrapSupportMenuItem(context, supportMenuItem);
    }

    public static SubMenu wrapSubMenu(Context context, final SupportSubMenu supportSubMenu) {
        return android.support.v7.view.menu.MenuWrapperFactory.wrapSupportSubMenu(context, supportSubMenu);
    }
}
