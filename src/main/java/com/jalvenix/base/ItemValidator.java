/*
 * Checks form items before saving and compares edited values with the originals. validate runs the
 * required check before the number check, so an empty required number item is reported as missing.
 * hasValue picks the field to test from the item type. isChanged compares serialized values.
 */
package com.jalvenix.base;

import com.alibaba.fastjson.JSON;
import com.jalvenix.content.ShenpiCustomItemContent;
import com.jalvenix.content.ShenpiCustomValueContent;

/**
 * 表单项的检查
 */
public class ItemValidator
{
    /** 可编辑的必填项须有值, 数字项("3")须为数字; 不通过时提示并返回 false */
    public static boolean validate(ShenpiCustomItemContent item)
    {
        // The required check skips items that can't be edited, items whose is_option is "1", and
        // items of type "17".
        if (item.isCan_edit() && !item.getIs_option().equals("1") && !item.getValue().getType().equals("17") && !hasValue(item))
        {
            AppInfo.showToast("请填写\"" + item.getName() + "\"", 10);
            return false;
        }
        // Empty text skips the number check and leaves emptiness to the required rule.
        if (item.getValue().getType().equals("3") && !item.getValue().getValue().equals(""))
        {
            try
            {
                // Double.parseDouble also accepts forms such as " 12 ", "1e3" and "NaN".
                Double.parseDouble(item.getValue().getValue());
            }
            catch (NumberFormatException e)
            {
                AppInfo.showToast("\"" + item.getName() + "\"请填写数字", 10);
                return false;
            }
        }
        return true;
    }
    
    /** 是否有值: 附件、表格的行、多选的值或单个值 */
    public static boolean hasValue(ShenpiCustomItemContent item)
    {
        ShenpiCustomValueContent value = item.getValue();
        if (ItemTypeChecker.isFileType(item))
        {
            return value.getFiles() != null && !value.getFiles().isEmpty();
        }
        if (ItemTypeChecker.isTableType(item))
        {
            return value.getTable() != null && !value.getTable().isEmpty();
        }
        // Other types count as filled when either the values list or the single value is
        // non-empty.
        return (value.getValues() != null && !value.getValues().isEmpty()) || !value.getValue().equals("");
    }
    
    /** 编辑后的值与原来的是否不同 */
    public static boolean isChanged(ShenpiCustomItemContent edited, ShenpiCustomItemContent original)
    {
        // Any difference in the serialized JSON, including list contents, counts as a change.
        return !JSON.toJSONString(edited.getValue()).equals(JSON.toJSONString(original.getValue()));
    }
}
