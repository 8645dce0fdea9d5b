/*
 * compute sums the terms of an item's auto_compute formula over the items of its block, writes the
 * total back into the item, and notifies the callback in the same call. find locates items by key
 * and number turns text into a BigDecimal. A missing item, a missing cell or non-numeric text each
 * counts as zero.
 */
package com.jalvenix.base;

import com.jalvenix.content.ExcelAppModuleContent;
import com.jalvenix.content.ShenpiCustomItemContent;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 一次保存中自动计算项的重算. 公式(auto_compute)为以 "+" 相加的本块各项 key,
 * "表格项.列" 为表格各行中该列之和; 结果写入该项的值. 计算在 compute 中当即完成,
 * 之后设置的回调在每次计算完成时通知
 */
public class ItemUpdateChain
{
    public interface ItemUpdateCallback
    {
        void onComputed(ItemUpdateChain chain, ShenpiCustomItemContent content);
    }
    
    private ItemUpdateCallback callback;
    
    public void compute(ShenpiCustomItemContent item, ArrayList<ShenpiCustomItemContent> blockItems)
    {
        BigDecimal sum = BigDecimal.ZERO;
        // Example: "a + t.price" with a = "2.50" and table t with price cells "1" and "x" gives
        // 2.50 + 1 + 0 = 3.50, stored as "3.5".
        for (String term : item.getAuto_compute().split("\\+"))
        {
            // Only the first two dot-separated parts are used, so a term such as "t.price.x" reads
            // the column price.
            String[] keys = term.trim().split("\\.");
            ShenpiCustomItemContent source = find(blockItems, keys[0]);
            if (source == null)
            {
                // A key that isn't in the block adds nothing instead of failing.
                continue;
            }
            if (keys.length == 1)
            {
                sum = sum.add(number(source.getValue().getValue()));
            }
            else if (source.getValue().getTable() != null)
            {
                for (ExcelAppModuleContent.ExcelAppApproverItem row : source.getValue().getTable())
                {
                    ShenpiCustomItemContent cell = find(row.getExcel_content_list(), keys[1]);
                    sum = sum.add(cell == null ? BigDecimal.ZERO : number(cell.getValue().getValue()));
                }
            }
        }
        // Zero is written directly as "0" so it never shows a scale; otherwise stripTrailingZeros
        // plus toPlainString turns 1000.00 into "1000" rather than "1E+3".
        item.getValue().setValue(sum.signum() == 0 ? "0" : sum.stripTrailingZeros().toPlainString());
        if (callback != null)
        {
            callback.onComputed(this, item);
        }
    }
    
    /**
     * compute finishes within its own call, so nothing is ever pending.
     */
    public boolean isComplete()
    {
        // 没有等待中的计算
        return true;
    }
    
    public void setCallback(ItemUpdateCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * Returns the first item with the key, or null for a null list or when nothing matches.
     */
    private static ShenpiCustomItemContent find(ArrayList<ShenpiCustomItemContent> items, String key)
    {
        if (items != null)
        {
            for (ShenpiCustomItemContent item : items)
            {
                if (item.getKey().equals(key))
                {
                    return item;
                }
            }
        }
        return null;
    }
    
    private static BigDecimal number(String text)
    {
        try
        {
            // The text is trimmed first; text such as "12abc" throws NumberFormatException and
            // counts as 0.
            return new BigDecimal(text.trim());
        }
        catch (NumberFormatException e)
        {
            return BigDecimal.ZERO;
        }
    }
}
