package com.jalvenix.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 当前登录的组织(公司)
 */
public class OrganizationInfoContent implements Parcelable
{
    private String id;
    
    private String company_name;
    
    private String company_logo;
    
    private ExtConfigContent ext_config;
    
    /** 开通的功能: "office", "task", "crm" */
    private ArrayList<String> modules;
    
    public OrganizationInfoContent()
    {
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getCompany_name()
    {
        return company_name;
    }
    
    public void setCompany_name(String company_name)
    {
        this.company_name = company_name;
    }
    
    public String getCompany_logo()
    {
        return company_logo;
    }
    
    public void setCompany_logo(String company_logo)
    {
        this.company_logo = company_logo;
    }
    
    public ExtConfigContent getExt_config()
    {
        return ext_config;
    }
    
    public void setExt_config(ExtConfigContent ext_config)
    {
        this.ext_config = ext_config;
    }
    
    public ArrayList<String> getModules()
    {
        return modules;
    }
    
    public void setModules(ArrayList<String> modules)
    {
        this.modules = modules;
    }
    
    /** 组织的扩展配置: 设备上的自定义启动图 */
    public static class ExtConfigContent
    {
        private String deviceSplash = "";
        
        public String getDeviceSplash()
        {
            return deviceSplash;
        }
        
        public void setDeviceSplash(String deviceSplash)
        {
            this.deviceSplash = deviceSplash;
        }
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(company_name);
        dest.writeString(company_logo);
        dest.writeString(ext_config == null ? null : ext_config.getDeviceSplash());
        dest.writeStringList(modules);
    }
    
    public static final Parcelable.Creator<OrganizationInfoContent> CREATOR = new Parcelable.Creator<OrganizationInfoContent>() {
        @Override
        public OrganizationInfoContent createFromParcel(Parcel source)
        {
            OrganizationInfoContent content = new OrganizationInfoContent();
            content.id = source.readString();
            content.company_name = source.readString();
            content.company_logo = source.readString();
            String splash = source.readString();
            if (splash != null)
            {
                content.ext_config = new ExtConfigContent();
                content.ext_config.setDeviceSplash(splash);
            }
            content.modules = source.createStringArrayList();
            return content;
        }
        
        @Override
        public OrganizationInfoContent[] newArray(int size)
        {
            return new OrganizationInfoContent[size];
        }
    };
}
