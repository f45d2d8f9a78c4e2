/*
 * Wraps DownloadDialog in a DialogFragment. onCreateDialog builds the dialog from the
 * StoreOnlineBean stored under "storeOnlineBean", or from null when there are no arguments, and
 * attaches downloadListener. onDismiss calls the dialog's cleanup.
 */
package com.melbera.camera.store.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.DownloadDialog;

public class DownloadDialogFragment extends DialogFragment {

    /**
     * Read only in onCreateDialog, so it has to be set before the dialog is built.
     */
    DownloadDialog.DialogListener downloadListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        StoreOnlineBean storeOnlineBean = bundle != null ? (StoreOnlineBean) bundle.getSerializable("storeOnlineBean") : null;
        DownloadDialog dialog = new DownloadDialog(getActivity(), storeOnlineBean);
        dialog.setListener(downloadListener);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialog instanceof DownloadDialog) {
            ((DownloadDialog) dialog).cleanup();
        }
    }


}
