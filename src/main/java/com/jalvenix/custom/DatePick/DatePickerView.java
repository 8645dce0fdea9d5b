/*
 * A vertical layout holds a DatePicker and, after setDateTime, a TimePicker below it; getView
 * returns the layout for use in a dialog. Both pickers report changes through notifyChanged, which
 * reads all five values back from the pickers and passes them to the listener. setDate or
 * setDateTime must run first, because the date change callback is attached only by init.
 */
package com.jalvenix.custom.DatePick;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * 选日期(或日期加时间)的视图, 放进对话框用; 设入的月份从 0 起, 读出的月份从 1 起
 */
public class DatePickerView
{
    public interface OnDateChangeListener
    {
        public void onDateChanged(int year, int month, int day, int hour, int minute);
    }
    
    private final LinearLayout root;
    
    private final DatePicker datePicker;
    
    private TimePicker timePicker;
    
    private OnDateChangeListener listener;
    
    public DatePickerView(Context context)
    {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        root.addView(datePicker);
    }
    
    /**
     * The month here is zero-based, as DatePicker expects; passing month 0 makes getMonth return
     * 1.
     */
    public void setDate(int year, int month, int day)
    {
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d)
            {
                notifyChanged();
            }
        });
    }
    
    public void setDateTime(int year, int month, int day, int hour, int minute)
    {
        setDate(year, month, day);
        timePicker = new TimePicker(root.getContext());
        // 24-hour mode, so getHour returns 0 to 23.
        timePicker.setIs24HourView(true);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int h, int m)
            {
                notifyChanged();
            }
        });
        root.addView(timePicker);
    }
    
    public void setOnDateChangeListener(OnDateChangeListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * The listener is read at change time, so it may be set before or after setDate.
     */
    private void notifyChanged()
    {
        if (listener != null)
        {
            listener.onDateChanged(getYear(), getMonth(), getDay(), getHour(), getMinute());
        }
    }
    
    public View getView()
    {
        return root;
    }
    
    public int getYear()
    {
        return datePicker.getYear();
    }
    
    public int getMonth()
    {
        return datePicker.getMonth() + 1;
    }
    
    public int getDay()
    {
        return datePicker.getDayOfMonth();
    }
    
    public int getHour()
    {
        // Without setDateTime there is no time picker, so hour and minute both read 0.
        return timePicker == null ? 0 : timePicker.getHour();
    }
    
    public int getMinute()
    {
        return timePicker == null ? 0 : timePicker.getMinute();
    }
    
    public String getDateTitle()
    {
        return getYear() + "年" + getMonth() + "月" + getDay() + "日";
    }
    
    public String getDateTimeTitle()
    {
        // Pads each part to two digits: hour 9 and minute 5 give "09:05", and a date-only view
        // gives "00:00".
        return getDateTitle() + " " + String.format("%02d:%02d", getHour(), getMinute());
    }
}
