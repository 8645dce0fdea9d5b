/*
 * Response wrapper carrying the id of a newly registered upload in data; data stays null when the
 * response has no data object.
 */
package com.jalvenix.content;

/**
 * 登记上传文件的应答: 新文件的 id
 */
public class UploadFileContent extends BaseContent
{
    private FileIdContent data;
    
    public FileIdContent getData()
    {
        return data;
    }
    
    public void setData(FileIdContent data)
    {
        this.data = data;
    }
    
    public static class FileIdContent
    {
        /**
         * Kept as text; nothing here parses it as a number.
         */
        private String id;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
    }
}
