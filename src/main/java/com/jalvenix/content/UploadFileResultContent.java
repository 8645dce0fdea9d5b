/*
 * Response wrapper for a finished upload, where data holds the file url plus width, height and
 * size. All four are strings exactly as received, so callers must parse the numbers themselves
 * before doing arithmetic with them.
 */
package com.jalvenix.content;

/**
 * 上传文件的应答: 文件地址与图片的宽高、文件大小
 */
public class UploadFileResultContent extends BaseContent
{
    private UploadFileData data;
    
    public UploadFileData getData()
    {
        return data;
    }
    
    public void setData(UploadFileData data)
    {
        this.data = data;
    }
    
    public static class UploadFileData
    {
        private String url;
        
        /**
         * Width and height arrive as text, and when the response lacks them these fields stay
         * null.
         */
        private String width;
        
        private String height;
        
        private String size;
        
        public String getUrl()
        {
            return url;
        }
        
        public void setUrl(String url)
        {
            this.url = url;
        }
        
        public String getWidth()
        {
            return width;
        }
        
        public void setWidth(String width)
        {
            this.width = width;
        }
        
        public String getHeight()
        {
            return height;
        }
        
        public void setHeight(String height)
        {
            this.height = height;
        }
        
        public String getSize()
        {
            return size;
        }
        
        public void setSize(String size)
        {
            this.size = size;
        }
    }
}
