/*
 * Response wrapper whose data holds one server-assigned tuishiben_id string; only DataWrapper is
 * Serializable, so it alone can travel as an Intent extra.
 */
package com.jalvenix.content;

import java.io.Serializable;

/**
 * 服务器分配的新慧政云ID
 */
public class TuishibenIDContent extends BaseContent
{
    private DataWrapper data;
    
    public DataWrapper getData()
    {
        return data;
    }
    
    public void setData(DataWrapper data)
    {
        this.data = data;
    }
    
    /** 随注册界面的 Intent 传递 */
    public static class DataWrapper implements Serializable
    {
        /**
         * A fixed version id keeps a serialized DataWrapper readable on the receiving side as long
         * as its fields stay compatible.
         */
        private static final long serialVersionUID = 1L;
        
        private String tuishiben_id;
        
        public String getTuishiben_id()
        {
            return tuishiben_id;
        }
        
        public void setTuishiben_id(String tuishiben_id)
        {
            this.tuishiben_id = tuishiben_id;
        }
    }
}
