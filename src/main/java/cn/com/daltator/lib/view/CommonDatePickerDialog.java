package cn.com.daltator.lib.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The lib's date picker dialog: a DatePickerDialog opened on the given date (month zero-based)
 * that reports the picked date to the listener.
 */
public class CommonDatePickerDialog extends DatePickerDialog {

    public CommonDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
