/*
 * Builds three fixed JSON configuration documents from hard-coded content trees and returns each
 * one as a string. Each static method creates a root content object and nests lists of child
 * objects under it through setters and list getters. It fills those objects with names, hints,
 * type codes and feature lines, then serializes the root with fastjson using an
 * AppInfo.JsonFilter. The methods share no state, so they can be called in any order, and each
 * call builds a fresh tree. Type codes such as "1-normal" or "3-hr", set on items in the company
 * configuration, also appear in the code lists of the app order configuration.
 */
package com.jalvenix.base;

import com.alibaba.fastjson.JSON;
import com.jalvenix.content.AppOrderConfigContent;
import com.jalvenix.content.CompanyInitConfigContent;
import com.jalvenix.content.InitTableAppConfig;

import java.util.ArrayList;

/**
 * Stateless holder of static builders: nothing is cached, so every call rebuilds and reserializes
 * its whole tree.
 */
public class InitConfigJsonBuilder {
    /**
     * Returns the company setup configuration: a data list of four company-size tiers, each
     * holding one type block of selectable items. Tier one adds four items (1-normal, 1-it,
     * 1-sales, 1-other) and tier two adds five (2-nosales, 2-sales, 2-com, 2-build, 2-o2o). Tier
     * three reuses tier two's five items, and tier four adds five function items (3-sales,
     * 3-build, 3-outsales, 3-it, 3-hr). Each list keeps the order of its add calls, so moving a
     * block changes the serialized order.
     */
    public static String buildCompanyInitConfigJson() {
        CompanyInitConfigContent rootContent = new CompanyInitConfigContent();

        //10人及以下
        rootContent.setData(new ArrayList<>());
        // The code supplies every list itself before anything is added to it: the data list
        // through setData, each type block's list through setItems, and each item's list through
        // setContent.
        CompanyInitConfigContent.CompanyLevelContent companyLevelContent = new CompanyInitConfigContent.CompanyLevelContent();
        companyLevelContent.setName("10人及以下");
        // The level string gives the member range of the tier, here "1-10" for the smallest; the
        // four tiers are added in ascending size.
        companyLevelContent.setLevel("1-10");
        rootContent.getData().add(companyLevelContent);

        //功能配置
        CompanyInitConfigContent.CompanyTypeContent companyTypeContent = new CompanyInitConfigContent.CompanyTypeContent();
        companyLevelContent.setLevel_content(companyTypeContent);
        companyTypeContent.setName("功能配置");
        // The first three tiers use the block name "功能配置" with mutiple_select "0"; only the last
        // tier differs in both.
        companyTypeContent.setMutiple_select("0");
        companyTypeContent.setItems(new ArrayList<>());

        //普通型
        CompanyInitConfigContent.CompanyTypeItemContent _1CompanyTypeItem = new CompanyInitConfigContent.CompanyTypeItemContent();
        // Each item is added to the list right after creation and filled afterwards. Because the
        // ArrayList holds the object itself, the setters that follow still show up in the output.
        companyTypeContent.getItems().add(_1CompanyTypeItem);
        // A type code joins a tier prefix and a key: "1-" for this tier, "2-" for the next two
        // tiers, and "3-" for the function items of the last tier.
        _1CompanyTypeItem.setType("1-normal");
        // Each item gets its own fresh content list before its feature lines are appended, so no
        // two items here share a content list.
        _1CompanyTypeItem.setContent(new ArrayList<>());
        _1CompanyTypeItem.setName("多人协作");
        _1CompanyTypeItem.setHint("使用示例办公作为日常办公辅助工具，主要使用的功能包括");
        _1CompanyTypeItem.getContent().add("申请审批，考勤，公告等行政管理工具。");
        _1CompanyTypeItem.getContent().add("任务管理，支持任务安排，跟踪任务完成情况。");
        _1CompanyTypeItem.getContent().add("多种视图的项目管理。");
        _1CompanyTypeItem.getContent().add("不限空间的共享云文件存储。支持跨平台，多终端查看。");

        //it研发
        CompanyInitConfigContent.CompanyTypeItemContent _1CompanyTypeItemIt = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_1CompanyTypeItemIt);
        _1CompanyTypeItemIt.setType("1-it");
        _1CompanyTypeItemIt.setContent(new ArrayList<>());
        _1CompanyTypeItemIt.setName("敏捷IT研发");
        _1CompanyTypeItemIt.setHint("使用示例办公作为团队协作工具来管理多人协作的项目和任务，包含");
        _1CompanyTypeItemIt.getContent().add("分阶段的项目管理视图。");
        _1CompanyTypeItemIt.getContent().add("不限空间的共享云文件存储。支持跨平台，多终端查看。");
        _1CompanyTypeItemIt.getContent().add("灵活配置的Bug跟踪功能。");
        _1CompanyTypeItemIt.getContent().add("实时了解同事工作状态的工作板。");
        _1CompanyTypeItemIt.getContent().add("支持自定义字段和流程的申请审批，公告等日常管理工具。");

        //销售团队
        CompanyInitConfigContent.CompanyTypeItemContent _1CompanyTypeItemSales = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_1CompanyTypeItemSales);
        _1CompanyTypeItemSales.setType("1-sales");
        _1CompanyTypeItemSales.setContent(new ArrayList<>());
        _1CompanyTypeItemSales.setName("小型销售团队");
        _1CompanyTypeItemSales.setHint("使用示例办公来管理销售团队，同时提供日常办公的需求功能，包含");
        _1CompanyTypeItemSales.getContent().add("客户关系管理，支持名片扫描，批量导入客户，客户进度跟踪。");
        _1CompanyTypeItemSales.getContent().add("销售机会管理，实时跟进销售状态；销售团队和销售目标管理。");
        _1CompanyTypeItemSales.getContent().add("比微信更强大的消息系统。");
        _1CompanyTypeItemSales.getContent().add("申请审批，公告等日常管理工具。");

        //其他
        CompanyInitConfigContent.CompanyTypeItemContent _1CompanyTypeItemOther = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_1CompanyTypeItemOther);
        _1CompanyTypeItemOther.setType("1-other");
        _1CompanyTypeItemOther.setContent(new ArrayList<>());
        _1CompanyTypeItemOther.setName("其他");
        _1CompanyTypeItemOther.setHint("使用示例办公作为日常办公辅助工具，主要使用的功能包括");
        _1CompanyTypeItemOther.getContent().add("任务管理，支持任务安排，跟踪任务完成情况。");
        _1CompanyTypeItemOther.getContent().add("多种视图的项目管理。");
        _1CompanyTypeItemOther.getContent().add("不限空间的共享云文件存储。支持跨平台，多终端查看。");

        //11-50人
        companyLevelContent = new CompanyInitConfigContent.CompanyLevelContent();
        companyLevelContent.setName("11-50人");
        companyLevelContent.setLevel("11-50");
        rootContent.getData().add(companyLevelContent);

        //功能配置
        companyTypeContent = new CompanyInitConfigContent.CompanyTypeContent();
        companyLevelContent.setLevel_content(companyTypeContent);
        companyTypeContent.setName("功能配置");
        companyTypeContent.setMutiple_select("0");
        companyTypeContent.setItems(new ArrayList<>());

        //无销售团队的中型组织
        CompanyInitConfigContent.CompanyTypeItemContent _2CompanyTypeItemNosales = new CompanyInitConfigContent.CompanyTypeItemContent();
        // Tier two items are kept in separately named variables because tier three reuses all five
        // of them further down.
        companyTypeContent.getItems().add(_2CompanyTypeItemNosales);
        _2CompanyTypeItemNosales.setType("2-nosales");
        _2CompanyTypeItemNosales.setContent(new ArrayList<>());
        _2CompanyTypeItemNosales.setName("无销售团队的中型组织");
        _2CompanyTypeItemNosales.setHint("使用示例办公替代传统OA来管理员工日常办公和流程，包含");
        _2CompanyTypeItemNosales.getContent().add("基于WIFI和GPS的电子考勤系统。");
        _2CompanyTypeItemNosales.getContent().add("支持多人协作的项目和任务管理。");
        _2CompanyTypeItemNosales.getContent().add("可跟踪状态的电子公告。");
        _2CompanyTypeItemNosales.getContent().add("比微信更强大，更适合办公环境的消息系统。");
        _2CompanyTypeItemNosales.getContent().add("整合组织邮件。");
        _2CompanyTypeItemNosales.getContent().add("强大的自建应用功能，可以实现员工考核，员工满意度调查和各种文档管理等功能。");

        //有销售团队的中型组织
        CompanyInitConfigContent.CompanyTypeItemContent _2CompanyTypeItemSales = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_2CompanyTypeItemSales);
        _2CompanyTypeItemSales.setType("2-sales");
        _2CompanyTypeItemSales.setContent(new ArrayList<>());
        _2CompanyTypeItemSales.setName("有销售团队的中型组织");
        _2CompanyTypeItemSales.setHint("使用示例办公来管理销售团队，同时提供日常办公的需求功能，包含");
        _2CompanyTypeItemSales.getContent().add("销售机会管理，实时跟进销售状态；销售团队和销售目标管理。");
        _2CompanyTypeItemSales.getContent().add("比微信更强大的消息系统。支持多人会话，聊天消息一键转任务等适用于办公环境的聊天体验。");
        _2CompanyTypeItemSales.getContent().add("支持自定义字段和流程的申请审批，公告等日常管理工具。");

        //互联网研发型组织
        CompanyInitConfigContent.CompanyTypeItemContent _2CompanyTypeItemCom = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_2CompanyTypeItemCom);
        _2CompanyTypeItemCom.setType("2-com");
        _2CompanyTypeItemCom.setContent(new ArrayList<>());
        _2CompanyTypeItemCom.setName("互联网研发型组织");
        _2CompanyTypeItemCom.setHint("适用于互联网研发型组织的办公和流程管理，包含");
        _2CompanyTypeItemCom.getContent().add("分阶段的项目管理视图，支持拖拽，灵活安排任务，支持跨部门。");
        _2CompanyTypeItemCom.getContent().add("不限空间的共享云文件存储。支持跨平台，多终端查看。");
        _2CompanyTypeItemCom.getContent().add("灵活配置的Bug跟踪功能。");
        _2CompanyTypeItemCom.getContent().add("实时了解同事工作状态的工作板。");
        _2CompanyTypeItemCom.getContent().add("支持自定义字段和流程的申请审批，公告等日常管理工具。");
        _2CompanyTypeItemCom.getContent().add("比微信更强大，更适合办公环境的消息系统。");


        //建筑、工程行业
        CompanyInitConfigContent.CompanyTypeItemContent _2CompanyTypeItemBuild = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_2CompanyTypeItemBuild);
        _2CompanyTypeItemBuild.setType("2-build");
        _2CompanyTypeItemBuild.setContent(new ArrayList<>());
        _2CompanyTypeItemBuild.setName("建筑、工程行业");
        _2CompanyTypeItemBuild.setHint("适用于建筑或其他工程项目管理类组织的组织办公和流程管理，包含");
        _2CompanyTypeItemBuild.getContent().add("支持项目进度视图（甘特图）的项目管理，随时安排和了解项目进度和前后置任务关联关系。");
        _2CompanyTypeItemBuild.getContent().add("基于自建应用的材料每日消耗上报与统计分析功能。");
        _2CompanyTypeItemBuild.getContent().add("基于GPS的工人出勤和工时管理。");
        _2CompanyTypeItemBuild.getContent().add("比微信更强大的消息系统。支持多人会话，聊天消息一键转任务等适用于办公环境的聊天体验。");
        _2CompanyTypeItemBuild.getContent().add("支持自定义字段和流程的申请审批，公告等日常管理工具。");

        //O2O 线下服务组织
        CompanyInitConfigContent.CompanyTypeItemContent _2CompanyTypeItemO2O = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_2CompanyTypeItemO2O);
        _2CompanyTypeItemO2O.setType("2-o2o");
        _2CompanyTypeItemO2O.setContent(new ArrayList<>());
        _2CompanyTypeItemO2O.setName("O2O 线下服务组织");
        _2CompanyTypeItemO2O.setHint("适用于O2O行业或传统行业使用示例办公管理外勤人员，包含");
        _2CompanyTypeItemO2O.getContent().add("外勤人员数据上报功能。");
        _2CompanyTypeItemO2O.getContent().add("智能整合工作记录的日报。");
        _2CompanyTypeItemO2O.getContent().add("客户关系管理，支持名片扫描，批量导入客户，客户进度跟踪，客户生日提醒等功能。");
        _2CompanyTypeItemO2O.getContent().add("销售机会管理。");
        _2CompanyTypeItemO2O.getContent().add("比微信更强大，更适用于远程协作的消息系统。");
        _2CompanyTypeItemO2O.getContent().add("支持自定义字段和流程的申请审批，公告等日常管理工具。");


        //51-200人
        companyLevelContent = new CompanyInitConfigContent.CompanyLevelContent();
        // Tier three gets its own level and type block but defines no items of its own.
        companyLevelContent.setName("51-200人");
        companyLevelContent.setLevel("51-200");
        rootContent.getData().add(companyLevelContent);

        //功能配置
        companyTypeContent = new CompanyInitConfigContent.CompanyTypeContent();
        companyLevelContent.setLevel_content(companyTypeContent);
        companyTypeContent.setName("功能配置");
        companyTypeContent.setMutiple_select("0");
        // The five items added next are the deepCopy results of the tier-two items, in the same
        // order (nosales, sales, com, build, o2o). The tier-two objects themselves are not listed
        // a second time.
        companyTypeContent.setItems(new ArrayList<>());

        //重复使用11-50内容
        //无销售团队的中型组织
        companyTypeContent.getItems().add(_2CompanyTypeItemNosales.deepCopy());
        //有销售团队的中型组织
        companyTypeContent.getItems().add(_2CompanyTypeItemSales.deepCopy());
        //互联网研发型组织
        companyTypeContent.getItems().add(_2CompanyTypeItemCom.deepCopy());
        //建筑、工程行业
        companyTypeContent.getItems().add(_2CompanyTypeItemBuild.deepCopy());
        //O2O 线下服务组织
        companyTypeContent.getItems().add(_2CompanyTypeItemO2O.deepCopy());

        //200人以上
        companyLevelContent = new CompanyInitConfigContent.CompanyLevelContent();
        // The fourth tier covers the largest organizations and lists functions rather than
        // organization types.
        companyLevelContent.setName("200人以上");
        companyLevelContent.setLevel("201_1000");
        rootContent.getData().add(companyLevelContent);

        //功能选择
        companyTypeContent = new CompanyInitConfigContent.CompanyTypeContent();
        companyLevelContent.setLevel_content(companyTypeContent);
        companyTypeContent.setName("功能选择");
        // This is the only tier with mutiple_select "1", and its block name is "功能选择" instead of
        // "功能配置".
        companyTypeContent.setMutiple_select("1");
        companyTypeContent.setItems(new ArrayList<>());

        //销售和市场部门
        CompanyInitConfigContent.CompanyTypeItemContent _3CompanyTypeItemSales = new CompanyInitConfigContent.CompanyTypeItemContent();
        // Unlike the items of the earlier tiers, these five function items get no setContent call
        // and no feature lines; each carries only a type, a name and a hint.
        companyTypeContent.getItems().add(_3CompanyTypeItemSales);
        _3CompanyTypeItemSales.setType("3-sales");
        _3CompanyTypeItemSales.setName("销售和市场部门");
        _3CompanyTypeItemSales.setHint("使用示例办公内置的客户关系管理系统来管理客户，销售机会，销售目标。");

        //工程部门（建筑类）
        CompanyInitConfigContent.CompanyTypeItemContent _3CompanyTypeItemBuild = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_3CompanyTypeItemBuild);
        _3CompanyTypeItemBuild.setType("3-build");
        _3CompanyTypeItemBuild.setName("工程部门（建筑类）");
        _3CompanyTypeItemBuild.setHint("除了示例办公内置的项目进度图，同时提供工人工时管理和项目材料消耗管理。");

        //外勤部门
        CompanyInitConfigContent.CompanyTypeItemContent _3CompanyTypeItemOutSales = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_3CompanyTypeItemOutSales);
        _3CompanyTypeItemOutSales.setType("3-outsales");
        _3CompanyTypeItemOutSales.setName("外勤部门");
        _3CompanyTypeItemOutSales.setHint("使用示例办公管理外勤人员，提供外勤人员签到，数据上报功能。");

        //IT 研发部门
        CompanyInitConfigContent.CompanyTypeItemContent _3CompanyTypeItemIt = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_3CompanyTypeItemIt);
        _3CompanyTypeItemIt.setType("3-it");
        _3CompanyTypeItemIt.setName("IT 研发部门");
        _3CompanyTypeItemIt.setHint("除了示例办公内置的分阶段的项目进度图，同时提供实时了解员工工作状态的工作板和Bug跟踪。");

        //人力资源
        CompanyInitConfigContent.CompanyTypeItemContent _3CompanyTypeItemHr = new CompanyInitConfigContent.CompanyTypeItemContent();
        companyTypeContent.getItems().add(_3CompanyTypeItemHr);
        _3CompanyTypeItemHr.setType("3-hr");
        _3CompanyTypeItemHr.setName("人力资源");
        _3CompanyTypeItemHr.setHint("提供员工考核、员工满意度调查和培训资料管理。");


        // fastjson serializes the whole tree from rootContent down, with a new AppInfo.JsonFilter
        // passed as the serialize filter.
        return JSON.toJSONString(rootContent, new AppInfo.JsonFilter());
    }

    /**
     * Returns the table-app setup configuration: a data list of five app wrappers, each with a
     * config_list of items that pair a name and hint with a type code "1", "2" or "3". Every
     * wrapper's first item has type "1". The work-board wrapper holds only that item; each of the
     * other four holds exactly two.
     */
    public static String buildInitTableAppConfigJson() {
        InitTableAppConfig rootContent = new InitTableAppConfig();
        // Wrappers are added through this local list after it is passed to setData, so the output
        // relies on the root holding this same list.
        ArrayList<InitTableAppConfig.InitTableAppWrapper> list = new ArrayList<>();
        rootContent.setData(list);

        // The variables content and content1 are reused throughout. Each is reassigned only after
        // its previous object has been added to its list, so no earlier wrapper or item is
        // dropped.
        InitTableAppConfig.InitTableAppWrapper content = new InitTableAppConfig.InitTableAppWrapper();
        list.add(content);
        content.setName("工人签到");
        content.setConfig_list(new ArrayList<>());

        // Unlike the company builder, each item here is filled first and added to the wrapper's
        // config_list afterwards; since the list holds the object itself, either order gives the
        // same output.
        InitTableAppConfig.InitTableAppConfigItem content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("请设置您的工程部（包含工人部门），工人可以使用签到和签退功能");
        content1.setName("工程团队");
        content1.setType("1");

        content.getConfig_list().add(content1);

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("请设置工人工时管理员，工时管理员可以查看工人的出勤情况和签到记录");
        content1.setName("工时管理员");
        content1.setType("2");

        content.getConfig_list().add(content1);

        content = new InitTableAppConfig.InitTableAppWrapper();
        list.add(content);
        content.setName("耗材管理");
        content.setConfig_list(new ArrayList<>());

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("请设置耗材管理的发布对象，发布对象成员可以使用“耗材管理”来管理材料的消耗");
        content1.setName("发布对象");
        content1.setType("1");

        content.getConfig_list().add(content1);

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("请设置耗材审阅人，耗材审阅人可以查看和审批所有的材料消耗记录");
        content1.setName("耗材审阅人");
        content1.setType("3");

        content.getConfig_list().add(content1);

        // The work-board wrapper gets a single type "1" item and no second entry.
        content = new InitTableAppConfig.InitTableAppWrapper();
        list.add(content);
        content.setName("工作板");
        content.setConfig_list(new ArrayList<>());

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("设置工作板的发布对象，通常为研发部门");
        content1.setName("发布对象");
        content1.setType("1");

        content.getConfig_list().add(content1);

        content = new InitTableAppConfig.InitTableAppWrapper();
        list.add(content);
        content.setName("Bug跟踪");
        content.setConfig_list(new ArrayList<>());

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("设置Bug跟踪的发布对象，所有发布对象的成员都可以提交Bug");
        content1.setName("发布对象");
        content1.setType("1");

        content.getConfig_list().add(content1);

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        // This item uses the same text for its hint and its name.
        content1.setHint("Bug处理人");
        content1.setName("Bug处理人");
        content1.setType("3");

        content.getConfig_list().add(content1);

        content = new InitTableAppConfig.InitTableAppWrapper();
        list.add(content);
        content.setName("培训资料");
        content.setConfig_list(new ArrayList<>());

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("请设置人力资源部门，可以使用培训资料，员工考核，员工满意度调查等应用");
        content1.setName("人力资源部");
        content1.setType("1");

        content.getConfig_list().add(content1);

        content1 = new InitTableAppConfig.InitTableAppConfigItem();
        content1.setHint("请设置员工考核、员工满意度调查的查看权限");
        content1.setName("员工考核管理员");
        content1.setType("2");

        content.getConfig_list().add(content1);


        // The table-app tree is serialized the same way as the company configuration, with a new
        // filter instance.
        return JSON.toJSONString(rootContent, new AppInfo.JsonFilter());
    }

    /**
     * Returns the app ordering configuration: one data object holding two code lists and a
     * type_list of per-type app orders. Only "1-normal" gets an entry in type_list. Its data_list
     * has eleven plain entries followed by one entry flagged true that holds two child entries.
     */
    public static String buildAppOrderConfigJson() {
        AppOrderConfigContent ret = new AppOrderConfigContent();

        AppOrderConfigContent.AppOrderAndTypeContent rootContent = new AppOrderConfigContent.AppOrderAndTypeContent();
        ret.setData(rootContent);

        // company_type_list collects the "1-" and "2-" size-tier codes, and function_type_list
        // collects the "3-" function codes, matching the type strings used in
        // buildCompanyInitConfigJson.
        ArrayList<String> company_type_list = new ArrayList<>();
        ArrayList<String> function_type_list = new ArrayList<>();

        // The company codes are sorted by the part after the dash, not grouped by tier: build,
        // com, it, normal, nosales, o2o, other, other, sales, sales.
        company_type_list.add("2-build");
        company_type_list.add("2-com");
        company_type_list.add("1-it");
        company_type_list.add("1-normal");
        company_type_list.add("2-nosales");
        company_type_list.add("2-o2o");
        company_type_list.add("1-other");
        company_type_list.add("2-other");
        company_type_list.add("1-sales");
        company_type_list.add("2-sales");
        // The function codes follow the same alphabetical order by suffix: build, hr, it,
        // outsales, sales.
        function_type_list.add("3-build");
        function_type_list.add("3-hr");
        function_type_list.add("3-it");
        function_type_list.add("3-outsales");
        function_type_list.add("3-sales");

        rootContent.setCompany_type_list(company_type_list);
        rootContent.setFunction_type_list(function_type_list);

        // type_list is attached to the data object first, and entries are added afterwards through
        // this local reference.
        ArrayList<AppOrderConfigContent.AppOrderTypeContent> type_list = new ArrayList<>();
        rootContent.setType_list(type_list);

        AppOrderConfigContent.AppOrderTypeContent orderTypeContent = new AppOrderConfigContent.AppOrderTypeContent();
        type_list.add(orderTypeContent);
        orderTypeContent.setType("1-normal");
        // Entries appear in the output in add order, so this sequence of calls is the app order
        // for the "1-normal" type.
        orderTypeContent.setData_list(new ArrayList<>());
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("任务",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("项目",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("文件",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("消息",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("同事",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("搜索",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("考勤",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("日历",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("公告",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("申请",false));
        orderTypeContent.getData_list().add(new AppOrderConfigContent.AppOrderConfigItem("设置",false));

        // This entry is built with true, and its two children are appended through getApp_list()
        // without any set call. The true-flagged constructor must therefore give the item a list,
        // while every leaf entry uses the same constructor with false.
        AppOrderConfigContent.AppOrderConfigItem appOrderConfigItem = new AppOrderConfigContent.AppOrderConfigItem("帮助",true);
        appOrderConfigItem.getApp_list().add(new AppOrderConfigContent.AppOrderConfigItem("新手教程",false));
        appOrderConfigItem.getApp_list().add(new AppOrderConfigContent.AppOrderConfigItem("示例办公客服",false));
        orderTypeContent.getData_list().add(appOrderConfigItem);

        // ret, not rootContent, is serialized, so the ordering object appears inside ret as the
        // value passed to setData.
        return JSON.toJSONString(ret, new AppInfo.JsonFilter());
    }
}
