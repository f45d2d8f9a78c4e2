/*
 * Dialog fragment that lets the user pick a month and day and hands the choice to the birthday
 * screen. onCreateDialog inflates the layout into an AlertDialog, and bindViews hides the picker's
 * year column and recolors its dividers through reflection before wiring the buttons. OK formats
 * the date as zero-padded MM-dd, posts it as a BirthdayBean on the shared EventBus and dismisses;
 * cancel and close dismiss without posting.
 */
package com.melbera.camera.ui.face;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.BirthdayBean;

import defaultpackage.EventBus;

import java.lang.reflect.Field;

public class BirthdaySelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Kept from bindViews so confirmBirthday can read the chosen month and day.
     */
    private DatePicker datePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_birthday_select, null, false);
        // The inflated layout becomes the dialog's content, and its views are wired before the
        // dialog is returned.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        bindViews(view);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void bindViews(View view) {
        datePicker = (DatePicker) view.findViewById(R.id.datepicker);

        // Both helpers change the picker through reflection and assumptions about its child layout
        // before it is shown.
        adjustPickerLayout(datePicker);
        setDividerColor(datePicker);

        View cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        View okBtn = view.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);

        View close = view.findViewById(R.id.btn_close);
        close.setOnClickListener(this);
    }

    private void confirmBirthday() {
        BirthdayBean bean = new BirthdayBean();
        // DatePicker months run from 0, so March gives getMonth 2 and month 3; with day 5 the
        // padding yields 03-05. The year is left out.
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        String dayStr = String.valueOf(day);
        dayStr = day < 10 ? "0" + dayStr : dayStr;
        bean.birthday = (month < 10 ? "0" + month : String.valueOf(month)) + "-" + dayStr;
        // The activity's onSelBirthday receives this through the shared EventBus.
        EventBus.getInstance().post(bean);
        dismissAllowingStateLoss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // OK posts the date before closing; cancel and close both dismiss without posting, cancel
        // allowing state loss and close using plain dismiss.
        switch (v.getId()) {
            case R.id.ok_btn:
                confirmBirthday();
                break;
            case R.id.cancel_btn:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    /*Method to manually adjust the datepicker layout*/
    public static void adjustPickerLayout(DatePicker datePicker) {
        // Despite its name this holds the picker's runtime class, and getDeclaredField only finds
        // fields declared directly on it.
        Class<?> superclass = datePicker.getClass();

        Field mDaySpinnerField = null;
        Field mMonthSpinnerField = null;
        Field mYearSpinnerField = null;

        View mDaySpinner = null;
        View mMonthSpinner = null;
        View mYearSpinner = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the system id named year is looked up and the matching child
                // hidden, and the method returns without touching the spinner fields; an id of 0
                // means the name was not found.
                int daySpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = datePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
                return; //执行这种操作，api 21以上无效
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Before Lollipop the private spinner fields are read; ICS and later name them
                // with Spinner, older releases with Picker.
                mDaySpinnerField = superclass.getDeclaredField("mDaySpinner");
                mMonthSpinnerField = superclass.getDeclaredField("mMonthSpinner");
                mYearSpinnerField = superclass.getDeclaredField("mYearSpinner");
            } else {
                mDaySpinnerField = superclass.getDeclaredField("mDayPicker");
                mMonthSpinnerField = superclass.getDeclaredField("mMonthPicker");
                mYearSpinnerField = superclass.getDeclaredField("mYearPicker");
            }

            mDaySpinnerField.setAccessible(true);
            mMonthSpinnerField.setAccessible(true);
            mYearSpinnerField.setAccessible(true);

            mDaySpinner = (View) mDaySpinnerField.get(datePicker);
            mMonthSpinner = (View) mMonthSpinnerField.get(datePicker);
            mYearSpinner = (View) mYearSpinnerField.get(datePicker);

            //隐藏年份，只展示月和日
            mYearSpinner.setVisibility(View.GONE);
            mMonthSpinner.setVisibility(View.VISIBLE);
            mDaySpinner.setVisibility(View.VISIBLE);

        } catch (NoSuchFieldException e) {
            // A missing field or failed access is printed and ignored, leaving the picker as it
            // was.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置datepicker分割线颜色
     *
     * @param datePicker
     */
    private void setDividerColor(DatePicker datePicker) {
        // Assumes the picker's first child is a LinearLayout whose first child is the LinearLayout
        // holding one NumberPicker per column; a different structure throws ClassCastException.
        LinearLayout mSpinners = (LinearLayout) (((LinearLayout) datePicker.getChildAt(0)).getChildAt(0));

        for (int j = 0; j < mSpinners.getChildCount(); j++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(j);
            // The declared field list is the same for every picker; only mSelectionDivider is
            // replaced, with a ColorDrawable of the parsed color.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(Color.parseColor("#B3FFFFFF")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
