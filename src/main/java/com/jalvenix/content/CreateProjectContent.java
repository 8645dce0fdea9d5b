/*
 * Response wrapper whose data holds a project's doing, completed and total task counts. All three
 * are stored as strings exactly as set, so callers that need numbers must parse them and cope with
 * null.
 */
package com.jalvenix.content;

/**
 * 项目的应答: 项目的任务数(进行中、已完成、全部)
 */
public class CreateProjectContent extends BaseContent
{
    private ProjectData data;
    
    public ProjectData getData()
    {
        return data;
    }
    
    public void setData(ProjectData data)
    {
        this.data = data;
    }
    
    public static class ProjectData
    {
        /**
         * The counts are strings, not numbers, and this class never checks that doing plus
         * completed matches the total.
         */
        private String doing_count;
        
        private String complete_count;
        
        private String total_count;
        
        public String getDoingCount()
        {
            return doing_count;
        }
        
        public void setDoingCount(String doing_count)
        {
            this.doing_count = doing_count;
        }
        
        public String getComplete_count()
        {
            return complete_count;
        }
        
        public void setComplete_count(String complete_count)
        {
            this.complete_count = complete_count;
        }
        
        public String getTotal_count()
        {
            return total_count;
        }
        
        public void setTotal_count(String total_count)
        {
            this.total_count = total_count;
        }
    }
}
