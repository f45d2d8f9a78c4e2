// Stand-in for the GrowingIO analytics SDK's VdsAgent: the calls its build plugin inserts after
// clicks, shows and intents. Nothing is tracked; each call returns at once.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Toast;

public class VdsAgent {

    /** No class is instrumented here, so callers take none of their tracking branches. */
    public static boolean isRightClass(String className, String methodName, String descriptor, String superName) {
        return false;
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
    }

    public static void onPendingIntentGetBroadcastBefore(Context context, int requestCode, Intent intent, int flags) {
    }

    public static void onPendingIntentGetBroadcastAfter(Context context, int requestCode, Intent intent, int flags,
            PendingIntent pendingIntent) {
    }

    public static void onPendingIntentGetServiceBefore(Context context, int requestCode, Intent intent, int flags) {
    }

    public static void onPendingIntentGetServiceAfter(Context context, int requestCode, Intent intent, int flags,
            PendingIntent pendingIntent) {
    }

    public static void onFragmentTransactionReplace(FragmentTransaction transaction, int containerId, Fragment fragment,
            String tag, FragmentTransaction result) {
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentTransaction transaction, String tag, int backStackId) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showDialog(TimePickerDialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }

    public static void loadUrl(View webView, String url) {
    }
}
