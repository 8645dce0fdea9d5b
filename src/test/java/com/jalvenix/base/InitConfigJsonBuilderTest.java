/*
 * Checks three JSON config builders by parsing their output back through fastjson into the content
 * classes and summarizing the result as short strings. The company config must match the bundled
 * asset exactly and contain no "$ref", fastjson's marker for a repeated object reference, so items
 * shared between tiers must be written out in full. The table-app roles and the app-order config
 * are then checked for names, role types and list sizes.
 */
package com.jalvenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.jalvenix.content.AppOrderConfigContent;
import com.jalvenix.content.CompanyInitConfigContent;
import com.jalvenix.content.InitTableAppConfig;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class InitConfigJsonBuilderTest
{
    @Test
    public void eachJsonReadsBackWithWhatItBuilt() throws Exception
    {
        String companyJson = InitConfigJsonBuilder.buildCompanyInitConfigJson();
        // The asset path is relative to the working directory, so the test must run from the
        // module root.
        assertEquals(companyJson, new String(Files.readAllBytes(Paths.get("src/main/assets/company_config.json")), StandardCharsets.UTF_8));
        // With fastjson's reference detection, an object written twice is emitted as "$ref"; its
        // absence means the repeated items were serialized as full objects.
        assertFalse(companyJson.contains("$ref"));
        List<CompanyInitConfigContent.CompanyLevelContent> tiers = JSON.parseObject(companyJson, CompanyInitConfigContent.class).getData();
        List<String> levels = new ArrayList<String>();
        for (CompanyInitConfigContent.CompanyLevelContent tier : tiers)
        {
            // Each tier is summarized as its level, its item count and its multi-select flag.
            levels.add(tier.getLevel() + " " + tier.getLevel_content().getItems().size() + " " + tier.getLevel_content().getMutiple_select());
        }
        assertEquals("[1-10 4 0, 11-50 5 0, 51-200 5 0, 201_1000 5 1]", levels.toString());
        // Tiers 1 and 2 hold the same five items, compared field for field through their
        // serialized forms.
        for (int i = 0; i < 5; i++)
        {
            CompanyInitConfigContent.CompanyTypeItemContent medium = tiers.get(1).getLevel_content().getItems().get(i);
            CompanyInitConfigContent.CompanyTypeItemContent copy = tiers.get(2).getLevel_content().getItems().get(i);
            assertEquals(JSON.toJSONString(medium), JSON.toJSONString(copy));
        }
        assertEquals("2-o2o", tiers.get(2).getLevel_content().getItems().get(4).getType());
        assertEquals("功能选择", tiers.get(3).getLevel_content().getName());
        // The top tier's first item has null content rather than an empty value.
        assertNull(tiers.get(3).getLevel_content().getItems().get(0).getContent());
        
        List<String> roles = new ArrayList<String>();
        for (InitTableAppConfig.InitTableAppWrapper app : JSON.parseObject(InitConfigJsonBuilder.buildInitTableAppConfigJson(),
            InitTableAppConfig.class).getData())
        {
            String types = "";
            for (InitTableAppConfig.InitTableAppConfigItem role : app.getConfig_list())
            {
                // Role types are joined with no separator, so "12" means roles 1 and 2 and "1"
                // means role 1 alone.
                types += role.getType();
            }
            roles.add(app.getName() + " " + types);
        }
        assertEquals("[工人签到 12, 耗材管理 13, 工作板 1, Bug跟踪 13, 培训资料 12]", roles.toString());
        
        AppOrderConfigContent.AppOrderAndTypeContent order = JSON.parseObject(InitConfigJsonBuilder.buildAppOrderConfigJson(),
            AppOrderConfigContent.class).getData();
        assertEquals(10, order.getCompany_type_list().size());
        assertEquals("[3-build, 3-hr, 3-it, 3-outsales, 3-sales]", order.getFunction_type_list().toString());
        assertEquals("1-normal", order.getType_list().get(0).getType());
        List<AppOrderConfigContent.AppOrderConfigItem> apps = order.getType_list().get(0).getData_list();
        assertEquals(12, apps.size());
        assertEquals("任务", apps.get(0).getName());
        // Item 10 has a null app list, while the last item carries its own sub-apps.
        assertNull(apps.get(10).getApp_list());
        assertEquals("帮助", apps.get(11).getName());
        assertEquals("示例办公客服", apps.get(11).getApp_list().get(1).getName());
    }
}
