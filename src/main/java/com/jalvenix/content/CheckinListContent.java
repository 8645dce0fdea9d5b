/*
 * Wraps a nested serializable check-in item type that declares no data fields.
 */
package com.jalvenix.content;

import java.io.Serializable;

/**
 * 签到列表; 位置界面可带上其中一条
 */
public class CheckinListContent
{
    public static class CheckinItemContent implements Serializable
    {
        private static final long serialVersionUID = 1L;
    }
}
