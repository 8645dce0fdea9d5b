/*
 * Classifies a form item by its value type; both checks need a non-null value and type, because
 * equals is called on the type.
 */
package com.jalvenix.base;

import com.jalvenix.content.ShenpiCustomItemContent;

/**
 * 项的类型: "4" 附件, "21" 表格(值的 table 为各行)
 */
public class ItemTypeChecker
{
    public static boolean isFileType(ShenpiCustomItemContent item)
    {
        return item.getValue().getType().equals("4");
    }
    
    public static boolean isTableType(ShenpiCustomItemContent item)
    {
        return item.getValue().getType().equals("21");
    }
}
