/*
 * Date and time picker dialog built from five MyPickerView wheels (year, month, day, hour,
 * minute) in the layout xt_dialog_custom_date_picker. The constructor takes the earliest and
 * latest allowed times as "yyyy-MM-dd HH:mm"; the wheels only offer values inside that range,
 * and changing one wheel rebuilds the others (a day past the end of a new month moves to that
 * month's last day). show opens the dialog at the given time, kept inside the range. OK passes
 * the choice to ResultHandler as "yyyy-MM-dd HH:mm", or as "yyyy-MM-dd" once showSpecificTime(false)
 * has hidden the hour and minute wheels. When either bound cannot be parsed, or the start is not
 * before the end, no dialog is built and every call does nothing.
 */
package com.cylanex.paysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择弹框
 */
public class CustomDatePickerDialog {

    private static final String TAG = "CustomDatePickerDialog";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 选择结果回调
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private Context context;
    private ResultHandler handler;
    private boolean canAccess;
    private boolean showTime = true;

    private Dialog datePickerDialog;
    private MyPickerView yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private TextView txtHour, txtMinute;

    private Calendar startCalendar, endCalendar, selectedCalendar;

    public CustomDatePickerDialog(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);
        if (startCalendar == null || endCalendar == null || !startCalendar.before(endCalendar)) {
            LogUtils.e(TAG, "时间范围不正确：" + startDate + " - " + endDate);
            return;
        }
        canAccess = true;
        selectedCalendar = (Calendar) startCalendar.clone();
        initDialog();
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context, XTInflaterUtils.getStyle(context, "XtCustomDateDialog"));
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setCancelable(true);
        datePickerDialog.setContentView(XTInflaterUtils.getLayout(context, "xt_dialog_custom_date_picker"));
        Window window = datePickerDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // Sized from the shorter screen side, so it looks the same in either orientation.
            window.setLayout((int) (Math.min(width, height) * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
        }

        yearPicker = (MyPickerView) datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_picker_year"));
        monthPicker = (MyPickerView) datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_picker_month"));
        dayPicker = (MyPickerView) datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_picker_day"));
        hourPicker = (MyPickerView) datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_picker_hour"));
        minutePicker = (MyPickerView) datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_picker_minute"));
        txtHour = (TextView) datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_txt_hour"));
        txtMinute = (TextView) datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_txt_minute"));

        datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_txt_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.findViewById(XTInflaterUtils.getId(context, "xt_txt_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String format = showTime ? FORMAT_DATE_TIME : FORMAT_DATE;
                handler.handle(new SimpleDateFormat(format, Locale.CHINA).format(selectedCalendar.getTime()));
                datePickerDialog.dismiss();
            }
        });

        yearPicker.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                setField(Calendar.YEAR, Integer.parseInt(text));
            }
        });
        monthPicker.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The wheel shows 01-12; Calendar months start at 0.
                setField(Calendar.MONTH, Integer.parseInt(text) - 1);
            }
        });
        dayPicker.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                setField(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            }
        });
        hourPicker.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                setField(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
            }
        });
        minutePicker.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                setField(Calendar.MINUTE, Integer.parseInt(text));
            }
        });
    }

    /**
     * Opens the dialog at the given "yyyy-MM-dd HH:mm" time; an unreadable time opens it at the
     * start of the range.
     */
    public void show(String time) {
        if (!canAccess) {
            return;
        }
        Calendar calendar = parse(time);
        selectedCalendar = calendar == null ? (Calendar) startCalendar.clone() : calendar;
        refreshPickers();
        datePickerDialog.show();
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        if (!canAccess) {
            return;
        }
        showTime = show;
        int visibility = show ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(visibility);
        minutePicker.setVisibility(visibility);
        txtHour.setVisibility(visibility);
        txtMinute.setVisibility(visibility);
    }

    /**
     * 设置是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        if (!canAccess) {
            return;
        }
        yearPicker.setIsLoop(isLoop);
        monthPicker.setIsLoop(isLoop);
        dayPicker.setIsLoop(isLoop);
        hourPicker.setIsLoop(isLoop);
        minutePicker.setIsLoop(isLoop);
    }

    private Calendar parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Sets one field of the chosen time, keeping the day inside the new month, then rebuilds the
     * wheels.
     */
    private void setField(int field, int value) {
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalendar.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        refreshPickers();
    }

    /**
     * Clamps the chosen time into the range, then gives each wheel the values allowed for the
     * fields above it and selects the chosen value.
     */
    private void refreshPickers() {
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar = (Calendar) startCalendar.clone();
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar = (Calendar) endCalendar.clone();
        }
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        MyPickerView[] pickers = {yearPicker, monthPicker, dayPicker, hourPicker, minutePicker};
        // While every field above is equal to the start (or end), this field may not go below
        // (or above) the start's (or end's) value.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            int min = atStart ? startCalendar.get(field) : selectedCalendar.getActualMinimum(field);
            int max = atEnd ? endCalendar.get(field) : selectedCalendar.getActualMaximum(field);
            int value = selectedCalendar.get(field);
            // Months are shown from 01, the other fields as they are.
            int shift = field == Calendar.MONTH ? 1 : 0;
            List<String> list = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                list.add(field == Calendar.YEAR ? String.valueOf(v) : String.format(Locale.CHINA, "%02d", v + shift));
            }
            pickers[i].setData(list);
            pickers[i].setSelected(value - min);
            atStart = atStart && value == startCalendar.get(field);
            atEnd = atEnd && value == endCalendar.get(field);
        }
    }
}
