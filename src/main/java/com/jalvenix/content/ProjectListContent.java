/*
 * Response whose data is a list of projects, each with an id, a name and three task counts held as
 * strings. ProjectItemContent is Parcelable so a project can be passed between Android components,
 * but only part of it travels: writeToParcel and the CREATOR handle id, name and task_count, in
 * that order. Counts are not parsed here.
 */
package com.jalvenix.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 项目列表的应答
 */
public class ProjectListContent extends BaseContent
{
    private ArrayList<ProjectItemContent> data;
    
    public ArrayList<ProjectItemContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<ProjectItemContent> data)
    {
        this.data = data;
    }
    
    /** 一个项目: 名称与任务数 */
    public static class ProjectItemContent implements Parcelable
    {
        private String id;
        
        private String name;
        
        private String task_count;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getTask_count()
        {
            return task_count;
        }
        
        public void setTask_count(String task_count)
        {
            this.task_count = task_count;
        }
        
        /** 已完成的与全部的任务数 */
        private String complete_count;
        
        /**
         * Kept as a string like the other counts; the code does not check that complete_count is
         * at most this total.
         */
        private String total_count;
        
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
        
        @Override
        public int describeContents()
        {
            // Returns 0 because only strings are written, no file descriptors.
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Writes id, name and task_count only, and createFromParcel must read the same three
            // in the same order. complete_count and total_count are not written, so a rebuilt item
            // has both null.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(task_count);
        }
        
        public static final Parcelable.Creator<ProjectItemContent> CREATOR = new Parcelable.Creator<ProjectItemContent>() {
            @Override
            public ProjectItemContent createFromParcel(Parcel source)
            {
                // Fields are assigned directly rather than through setters. The reads mirror the
                // write order, so swapping two lines on either side would silently swap values
                // such as id and name.
                ProjectItemContent item = new ProjectItemContent();
                item.id = source.readString();
                item.name = source.readString();
                item.task_count = source.readString();
                return item;
            }
            
            @Override
            public ProjectItemContent[] newArray(int size)
            {
                return new ProjectItemContent[size];
            }
        };
    }
}
