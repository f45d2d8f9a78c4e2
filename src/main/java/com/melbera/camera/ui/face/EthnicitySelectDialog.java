/*
 * Shows a dialog listing ethnicity entries in a RecyclerView and saves the entry the user picks.
 * onCreateDialog inflates the layout and wires the list and close button. The adapter is filled
 * from EthnicityRepository and reports clicks to onItemClick. Clicking an expandable header flips
 * its expanded flag and rebuilds the list from the repository. Clicking any other entry either
 * shows a hint for the "other" entry or saves the choice, sends an analytics event and dismisses.
 */
package com.melbera.camera.ui.face;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.EthnicityBean;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import android.support.v7.widget.SimpleItemAnimator;
import defaultpackage.EthnicityAdapter;
import defaultpackage.EthnicityRepository;
import defaultpackage.RecyclerAdapter;
import defaultpackage.SelectionStore;
import defaultpackage.ToastUtils;

import java.util.List;

public class EthnicitySelectDialog extends DialogFragment implements RecyclerAdapter.ItemClickListener {

    /**
     * Created in loadEthnicities and read by the click handlers; the adapter argument passed to
     * onItemClick is not used.
     */
    private EthnicityAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ethnicity_select, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = dialogBuilder.setView(view)
                .create();

        initViews(view);
        return dialog;
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        disableItemAnimations(recyclerView);
        // Must run before setAdapter, because it is what creates the adapter.
        loadEthnicities();
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EthnicitySelectDialog.this.dismiss();
            }
        });
    }

    private void loadEthnicities() {
        adapter = new EthnicityAdapter();
        List<EthnicityBean> ethnicities = EthnicityRepository.getInstance().getEthnicities(null);
        adapter.setData(ethnicities);
        adapter.setItemClickListener(this);
    }

    // sets all four item animation durations to zero
    public void disableItemAnimations(RecyclerView recyclerView) {
        // The cast below assumes the installed animator is a SimpleItemAnimator, as the default
        // one is. Turning off change animations keeps rows rebound by updateData from
        // cross-fading.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        animator.setAddDuration(0L);
        animator.setRemoveDuration(0L);
        animator.setMoveDuration(0L);
        animator.setChangeDuration(0L);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    }

    @Override
    public void onItemClick(RecyclerAdapter adapter, View view, int position) {
        EthnicityBean ethnicityBean = this.adapter.getItem(position);
        // Only type-1 rows with children expand; type-1 rows without children fall through to
        // selection like any other row.
        if (ethnicityBean.getItemType() == 1
                && ethnicityBean.isHasChild()) {
            toggleExpand(ethnicityBean);
        } else {
            // The "other" entry is matched case-insensitively and is never saved; it only shows a
            // hint.
            if (EthnicityAdapter.OTHER_ETHNICITY.equalsIgnoreCase(ethnicityBean.getItemName())) {
                ToastUtils.show(AppContext.getContext().getString(R.string.baby_select_other_tips));
            } else {
                selectEthnicity(ethnicityBean);
            }
        }
    }

    /**
     * The flag is flipped on the row object first; the repository then derives the visible list
     * from the current data, whereas passing null in loadEthnicities yields the initial list.
     */
    private void toggleExpand(EthnicityBean ethnicityBean) {
        ethnicityBean.setExpand(!ethnicityBean.isExpand());
        List<EthnicityBean> data = EthnicityRepository.getInstance()
                .getEthnicities(adapter.getData());
        adapter.updateData(data);
    }

    private void selectEthnicity(EthnicityBean ethnicityBean) {
        SelectionStore.getInstance().saveSelection(ethnicityBean);
        trackEthnicity(ethnicityBean.getItemName());
        // Allows state loss so dismissing does not throw if the click arrives after the fragment
        // state was saved.
        dismissAllowingStateLoss();
    }

    /**
     * Maps exact-case names to two-digit codes appended to "1072", so "East Asian" sends "107203".
     * A name that matches none leaves categoryId null, and string concatenation then sends
     * "1072null".
     */
    private void trackEthnicity(String name) {
        String categoryId = null;
        if (name.equals("Caucasian")) {
            categoryId = "01";
        } else if (name.equals("Middle Eastern/North African")) {
            categoryId = "02";
        } else if (name.equals("East Asian")) {
            categoryId = "03";
        } else if (name.equals("Southeast Asian")) {
            categoryId = "04";
        } else if (name.equals("South Asian")) {
            categoryId = "05";
        } else if (name.equals("Hispanic")) {
            categoryId = "06";
        } else if (name.equals("Latino")) {
            categoryId = "07";
        } else if (name.equals("Black")) {
            categoryId = "08";
        }
        AnalyticsEvents.trackFunEventWithSuffix("fun_feature",
                "baby",
                "1072" + categoryId);
    }
}
