/*
 * Static format checks for account names and passwords. Each method returns false for null and
 * otherwise needs the whole input to match one precompiled pattern.
 */
package com.ikan.utility;

import java.util.regex.Pattern;

/**
 * 账号、密码格式的检查
 */
public class StringValidator
{
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    
    /** 大陆手机号: 1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    
    /** 慧政云ID: 6 到 10 位数字, 不以 0 开头 */
    private static final Pattern TUISHIBEN_ID = Pattern.compile("^[1-9]\\d{5,9}$");
    
    /** 密码只允许英文字母和数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");
    
    public static boolean isEmail(String text)
    {
        return text != null && EMAIL.matcher(text).matches();
    }
    
    public static boolean isPhoneNumber(String text)
    {
        return text != null && PHONE.matcher(text).matches();
    }
    
    public static boolean isTuishibenId(String text)
    {
        return text != null && TUISHIBEN_ID.matcher(text).matches();
    }
    
    /** 至少 minLength 位, 只有英文和数字, 没有空格 */
    public static boolean isPasswordValid(String password, int minLength)
    {
        // An empty password always fails the pattern, even when minLength is 0.
        return password != null && password.length() >= minLength && PASSWORD.matcher(password).matches();
    }
}
