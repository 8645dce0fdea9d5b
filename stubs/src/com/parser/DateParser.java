package com.parser;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the date-from-text parser of the speech features: finds a day and a time of day in
 * Chinese text (今天/明天/后天, N月N日 or N号, 上午/下午/晚上, N点, N点半, N点M分; numbers in
 * digits or Chinese numerals) and answers "YYYY-MM-DD hh:mm:ss", or "" when the text names
 * neither. A day without a time of day is taken at 09:00, a time without a day is today.
 */
public class DateParser
{
    private static final String NUM = "([0-9]{1,2}|[零一二两三四五六七八九十]{1,3})";
    
    private static final Pattern MONTH_DAY = Pattern.compile(NUM + "月" + NUM + "[日号]");
    
    private static final Pattern CLOCK = Pattern.compile(NUM + "点(半|" + NUM + "分?)?");
    
    public static String parseDate(Context context, String text)
    {
        if (text == null)
        {
            return "";
        }
        Calendar day = Calendar.getInstance();
        boolean found = false;
        if (text.contains("后天"))
        {
            day.add(Calendar.DAY_OF_MONTH, 2);
            found = true;
        }
        else if (text.contains("明天"))
        {
            day.add(Calendar.DAY_OF_MONTH, 1);
            found = true;
        }
        else if (text.contains("今天"))
        {
            found = true;
        }
        Matcher date = MONTH_DAY.matcher(text);
        if (date.find() && number(date.group(1)) >= 1 && number(date.group(1)) <= 12 && number(date.group(2)) >= 1
            && number(date.group(2)) <= 31)
        {
            day.set(Calendar.MONTH, number(date.group(1)) - 1);
            day.set(Calendar.DAY_OF_MONTH, number(date.group(2)));
            found = true;
        }
        int hour = 9;
        int minute = 0;
        Matcher clock = CLOCK.matcher(text);
        if (clock.find() && number(clock.group(1)) <= 24)
        {
            hour = number(clock.group(1));
            if ("半".equals(clock.group(2)))
            {
                minute = 30;
            }
            else if (clock.group(3) != null && number(clock.group(3)) < 60)
            {
                minute = number(clock.group(3));
            }
            if (hour < 12 && (text.contains("下午") || text.contains("晚上")))
            {
                hour += 12;
            }
            found = true;
        }
        if (!found)
        {
            return "";
        }
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
            day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE));
    }
    
    /** "12", "十二", "二十三", "两" */
    private static int number(String s)
    {
        if (Character.isDigit(s.charAt(0)))
        {
            return Integer.parseInt(s);
        }
        int ten = s.indexOf('十');
        if (ten < 0)
        {
            return digit(s.charAt(0));
        }
        int high = ten == 0 ? 1 : digit(s.charAt(0));
        int low = ten == s.length() - 1 ? 0 : digit(s.charAt(ten + 1));
        return high * 10 + low;
    }
    
    private static int digit(char c)
    {
        return c == '两' ? 2 : "零一二三四五六七八九".indexOf(c);
    }
}
