/*
 * Response wrapper whose data field holds four counts: projects in progress, archived projects,
 * tasks in progress and completed tasks. All counts are kept as strings exactly as received, so
 * callers parse them and must handle null when a count is absent. data itself is null until set.
 */
package com.jalvenix.content;

/**
 * 项目数的应答: 进行中与已归档的项目数
 */
public class GroupProjectAndTaskCountContent extends BaseContent
{
    private CountContent data;
    
    public CountContent getData()
    {
        return data;
    }
    
    public void setData(CountContent data)
    {
        this.data = data;
    }
    
    public static class CountContent
    {
        /**
         * Counts stay strings, so "12" must be parsed before any arithmetic, and null or
         * non-numeric text is passed through unchanged.
         */
        private String project_count;
        
        private String archive_count;
        
        public String getProject_count()
        {
            return project_count;
        }
        
        public void setProject_count(String project_count)
        {
            this.project_count = project_count;
        }
        
        public String getArchive_count()
        {
            return archive_count;
        }
        
        public void setArchive_count(String archive_count)
        {
            this.archive_count = archive_count;
        }
        
        /** 进行中与已完成的任务数 */
        private String task_count;
        
        private String complete_count;
        
        public String getTask_count()
        {
            return task_count;
        }
        
        public void setTask_count(String task_count)
        {
            this.task_count = task_count;
        }
        
        public String getComplete_count()
        {
            return complete_count;
        }
        
        public void setComplete_count(String complete_count)
        {
            this.complete_count = complete_count;
        }
    }
}
