/*
 * Holds the folder type used by file lists. VisitFileGroupContent carries a folder's id, name and
 * folder_special kind, and is Parcelable so it can be handed between screens. writeToParcel and
 * CREATOR work as a pair: the three strings are written and read back in the same fixed order.
 */
package com.jalvenix.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件夹
 */
public class VisitFileGroupListContent extends BaseContent
{
    /** 一个文件夹: folder_special 为其种类(AppConstants 的 privateTag、folderTag 等) */
    public static class VisitFileGroupContent implements Parcelable
    {
        private String id;
        
        private String folder_name;
        
        private String folder_special;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getFolder_name()
        {
            return folder_name;
        }
        
        public void setFolder_name(String folder_name)
        {
            this.folder_name = folder_name;
        }
        
        public String getFolder_special()
        {
            return folder_special;
        }
        
        public void setFolder_special(String folder_special)
        {
            this.folder_special = folder_special;
        }
        
        @Override
        public int describeContents()
        {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The order id, folder_name, folder_special must match createFromParcel exactly; a new
            // field has to go in at the same position in both.
            dest.writeString(id);
            dest.writeString(folder_name);
            dest.writeString(folder_special);
        }
        
        public static final Parcelable.Creator<VisitFileGroupContent> CREATOR = new Parcelable.Creator<VisitFileGroupContent>() {
            @Override
            public VisitFileGroupContent createFromParcel(Parcel source)
            {
                // Builds through the no-arg constructor and sets the fields directly, so reading
                // needs no setters; null strings come back as null.
                VisitFileGroupContent folder = new VisitFileGroupContent();
                folder.id = source.readString();
                folder.folder_name = source.readString();
                folder.folder_special = source.readString();
                return folder;
            }
            
            @Override
            public VisitFileGroupContent[] newArray(int size)
            {
                // Required by the Parcelable contract for typed arrays; the entries start out
                // null.
                return new VisitFileGroupContent[size];
            }
        };
    }
}
