package com.jalvenix.content;

/**
 * 应用配置
 */
public class ApplicationConfigContent extends BaseContent
{
    /** 新建组织时的初始配置: 组织规模 */
    public static class InitConfigContent
    {
        private String level;
        
        public String getLevel()
        {
            return level;
        }
        
        public void setLevel(String level)
        {
            this.level = level;
        }
    }
}
