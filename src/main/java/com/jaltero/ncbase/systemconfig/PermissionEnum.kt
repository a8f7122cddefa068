/*
 * Defines the permission catalogue as enum constants, each pairing a hand-assigned numeric id with
 * a Chinese label, mostly in the form module--action. It also provides a lookup from a permission
 * name to its id. The companion reads every constant once, in declaration order, and copies each
 * constant's name and value into map. Ids are neither contiguous nor in declaration order, and one
 * id is shared by two names, so an id does not lead back to a single constant.
 */
package com.jaltero.ncbase.systemconfig

/**
 * value is the permission id and is separate from ordinal. description is only a display label,
 * and several constants share one label, so only name identifies a constant on its own. Shared
 * labels include "全部" on ids 313, 349 and 1000, and the label on both id-326 constants.
 */
enum class PermissionEnum(val value: Int, val description: String) {

    /**
     * Ids start at 1 while ordinals start at 0. The two stay one apart only up to ORDER_AUDIT
     * (ordinal 9, value 10). After that, 11 is skipped and ORDER_COMPLETE has ordinal 10 but value
     * 12, so an id cannot be worked out from an ordinal.
     */
    HOME_CHART_ORDER(1,"首页图表--查看订单图表"),
    HOME_CHART_PURCHASE(2,"首页图表--查看采购图表"),
    HOME_CHART_WIP(3,"首页图表--查看生产图表"),
    ORDER_RETRIEVE(4,"订单--查看"),
    ORDER_CREATE(5,"订单--新增"),
    ORDER_EXPORT(6,"订单--导出"),
    ORDER_IMPORT(7,"订单--导入"),
    ORDER_JOIN_PLAN(8,"订单--加入计划"),
    ORDER_UPDATE(9, "订单--修改"),
    ORDER_AUDIT(10,"订单--审核"),
    ORDER_COMPLETE(12,"订单--完成"),
    /**
     * This entry is declared between ids 12 and 13 but carries 353. Iterating the entries
     * therefore does not visit ids in ascending order; sort by value wherever id order matters.
     */
    ORDER_RECEIVE_CONFIRM(353, "订单--收货确认"),
    ORDER_RETURN(13,"订单--退回"),
    ORDER_CANCEL(14,"订单--作废"),
    ORDER_DELETE(15,"订单--删除"),
    ORDER_PRINT(16,"订单--打印"),
    ORDER_REORDER(17, "订单--返单"),
    ORDER_CREATE_PRODUCT(18,"订单--新建产品"),
    ORDER_DELIVERY_APPLICATION_RETRIEVE(19, "订单-发货申请--查看"),
    ORDER_DELIVERY_APPLICATION_CREATE(20,"订单-发货申请--新建"),
    ORDER_DELIVERY_APPLICATION_UPDATE(21,"订单-发货申请--修改"),
    ORDER_DELIVERY_APPLICATION_ABANDONED(22,"订单-发货申请--废弃"),
    ORDER_DELIVERY_APPLICATION_EXPORT(23,"订单-发货申请--导出"),
    ORDER_DELIVERY_APPLICATION_PRINT(24,"订单-发货申请--打印"),
    ORDER_DELIVERY_APPLICATION_FINANCE_AUDIT(25,"订单-发货申请--财务审核"),
    ORDER_DELIVERY_APPLICATION_OUTBOUND(26,"订单-发货申请--前往出库"),
    ORDER_DELIVERY_APPLICATION_RETURN(27,"订单-发货申请--退货"),
    ORDER_RETURN_RECORD_RETRIEVE(28,"订单-退货记录--查看"),
    ORDER_RETURN_RECORD_ABANDONED(29,"订单-退货记录--废弃"),
    ORDER_INVOICE_RECORD_RETRIEVE(30,"订单-开票记录--查看"),
    ORDER_PRODUCT_PROGRESS(31,"订单-生产进度"),
    ORDER_RECEIPT_RECORD_PAGE_RETRIEVE(32,"订单-收款记录--查看页面"),
    ORDER_RECEIPT_RECORD_TRANS(33,"订单-收款记录--收款和核销"),
    /**
     * Id 34 is skipped here, one of several gaps in the numbering, so value is not usable as a
     * dense array index.
     */
    TOBE_DELIVERED_LIST_RETRIEVE(35,"待发货列表--查看"),
    TOBE_DELIVERED_LIST_OPERATE(36,"待发货列表--操作"),
    DELIVERED_RECORD_RETRIEVE(37,"发货历史记录--查看"),
    CUSTOMER_ORDERS_STATISTICS_RETRIEVE(38,"客户订货统计--查看"),
    CUSTOMER_ORDERS_STATISTICS_IMPORT(39,"客户订货统计--导出"),
    ORDER_ITEM_STATISTICS_RETRIEVE(40,"订单产品统计--查看"),
    ORDER_ITEM_STATISTICS_EXPORT(41,"订单产品统计--导出"),
    ORDER_DELIVERED_STATISTICS_RETRIEVE(42,"订单发货统计--查看"),
    ORDER_DELIVERED_STATISTICS_EXPORT(43,"订单发货统计--导出"),
    STAFF_SALE_STATISTICS_RETRIEVE(44, "员工销售统计--查看"),
    ITEM_RETRIEVE(45,"产品--查看"),
    ITEM_CREATE(46, "产品--新建"),
    ITEM_PURCHASE_QUALITY_CREATE(47, "产品--新建采购检验方案"),
    ITEM_UPDATE(48,"产品--编辑"),
    ITEM_PRINT_TAG(49, "产品--打印标签"),
    ITEM_DELETE(50,"产品--删除"),
    ITEM_UPLOAD_PIC(51,"产品--上传图片"),
    ITEM_IMPORT(52,"产品--导入"),
    ITEM_EXPORT(53,"产品--导出"),

    ITEM_CATEGORY_RETRIEVE(54,"产品分类--查看"),
    ITEM_CATEGORY_CREATE(55,"产品分类--新增"),
    ITEM_CATEGORY_UPDATE(56,"产品分类--编辑"),
    ITEM_CATEGORY_DELETE(57,"产品分类--删除"),
    ITEM_PRICE_LIST_RETRIEVE(58,"产品价目表--查看"),
    ITEM_PRICE_LIST_CREATE(59,"产品价目表--新建"),
    ITEM_PRICE_LIST_UPDATE(60,"产品价目表--编辑"),
    ITEM_PRICE_LIST_SUBMIT(61,"产品价目表--提交"),
    ITEM_PRICE_LIST_AUDIT(62,"产品价目表--审核"),
    ITEM_PRICE_LIST_RETURN(63,"产品价目表--退回"),
    ITEM_PRICE_LIST_DELETE(64,"产品价目表--删除"),
    ITEM_PRICE_LIST_IMPORT(65,"产品价目表--导入"),
    ITEM_PRICE_LIST_EXPORT(66,"产品价目表--导出"),



    SPECIFICATION_TEMPLATE_RETRIEVE(67,"规格模板--查看"),
    SPECIFICATION_TEMPLATE_CREATE(68,"规格模板--新增"),
    SPECIFICATION_TEMPLATE_UPDATE(69,"规格模板--编辑"),
    SPECIFICATION_TEMPLATE_DELETE(70,"规格模板--删除"),
    SEMI_FINISHED_PRODUCT_RETRIEVE(71,"半成品（同产品）--查看"),
    SEMI_FINISHED_PRODUCT_CREATE(72,"半成品（同产品）--新建"),
    SEMI_FINISHED_PRODUCT_PURCHASE_QUALITY(73,"半成品（同产品）--新建采购检验方案"),
    SEMI_FINISHED_PRODUCT_UPDATE(74,"半成品（同产品）--编辑"),
    SEMI_FINISHED_PRODUCT_PRINT_TAG(75,"半成品（同产品）--打印标签"),
    SEMI_FINISHED_PRODUCT_DELETE(76,"半成品（同产品）--删除"),
    SEMI_FINISHED_PRODUCT_UPLOAD_PIC(77,"半成品（同产品）--上传图片"),
    RAW_MATERIAL_RETRIEVE(78,"原料（同产品）--查看"),
    RAW_MATERIAL_CREATE(79,"原料（同产品）--新建"),
    RAW_MATERIAL_PURCHASE_QUALITY(80,"原料（同产品）--新建采购检验方案"),
    RAW_MATERIAL_UPDATE(81,"原料（同产品）--编辑"),
    RAW_MATERIAL_PRINT_TAG(82,"原料（同产品）--打印标签"),
    RAW_MATERIAL_DELETE(83,"原料（同产品）--删除"),
    RAW_MATERIAL_UPLOAD_PIC(84,"原料（同产品）--上传图片"),
    /**
     * Id 85 is skipped, so this unit-setting entry starts at 86.
     */
    UNIT_SETTING_MANAGE(86,"单位管理--管理"),
    MRP_RETRIEVE(87,"MRP--查看"),
    MRP_CREATE(88,"MRP--新增"),
    MRP_FINISH_ABANDON(89,"MRP--完成或作废"),
    MRP_UPDATE(90,"MRP--修改"),
    MRP_PRODUCT(91,"MRP--生产"),
    MRP_PURCHASE(92,"MRP--采购"),
    PURCHASE_ORDER_RETRIEVE(93,"采购单--查看"),
    PURCHASE_ORDER_CREATE(94,"采购单--新增"),
    PURCHASE_ORDER_EXPORT(95,"采购单--导出"),
    PURCHASE_ORDER_UPDATE(96,"采购单--修改"),
    PURCHASE_ORDER_AUDIT(97,"采购单--审核"),
    PURCHASE_ORDER_FINANCE_AUDIT(98,"采购单--财务审核"),
    PURCHASE_ORDER_COMPLETE(99,"采购单--完成"),
    /**
     * Id 100 is skipped between complete (99) and cancel (101).
     */
    PURCHASE_ORDER_CANCEL(101,"采购单--作废"),
    PURCHASE_ORDER_DELETE(102,"采购单--删除"),
    PURCHASE_ORDER_PRINT(103,"采购单--打印"),
    PURCHASE_ORDER_PRINT_TAG(104, "采购单--打印标签"),
    PURCHASE_ORDER_REORDER(105, "采购单--返单"),
    PURCHASE_ORDER_RECEIVE_APPLICATION_RETRIEVE(106, "采购单-收货申请--查看"),
    PURCHASE_ORDER_RECEIVE_APPLICATION_CREATE(107, "采购单-收货申请--新建"),
    PURCHASE_ORDER_RECEIVE_APPLICATION_UPDATE(108, "采购单-收货申请--修改"),
    PURCHASE_ORDER_RECEIVE_APPLICATION_CANCEL(109, "采购单-收货申请--废弃"),
    PURCHASE_ORDER_RECEIVE_APPLICATION_EXPORT(110, "采购单-收货申请--导出"),
    PURCHASE_ORDER_RECEIVE_APPLICATION_PRINT(111, "采购单-收货申请--打印"),
    PURCHASE_ORDER_RECEIVE_APPLICATION_RETURN(112, "采购单-收货申请--退货"),
    PURCHASE_RETURN_RECORD_RETRIEVE(113, "采购单-退货记录--查看"),
    PURCHASE_RETURN_RECORD_CANCEL(114, "采购单-退货记录--废弃"),
    PURCHASE_RETURN_RECORD_OUTBOUND(115, "采购单-退货记录--前往出库"),
    PURCHASE_PAYMENT_RECORD_PAGE_RETRIEVE(116, "采购单-付款记录--查看页面"),
    PURCHASE_PAYMENT_RECORD_WRITE_OFF(117, "采购单-付款记录--付款和核销"),
    /**
     * Declared ahead of 119 but carries 366, and id 118 is not used by any constant.
     */
    PURCHASE_LIST_DOWNLOAD(366, "采购清单--导出"),
    PURCHASE_LIST_RETRIEVE(119, "采购清单--查看"),
    PURCHASE_LIST_CREATE(120, "采购清单--创建"),
    PURCHASE_LIST_PURCHASE(121, "采购清单--采购"),
    PURCHASE_LIST_DELETE(122, "采购清单--删除"),
    TOBE_RECEIVER_LIST_RETRIEVE(123, "待收货列表--查看"),
    PURCHASE_QUALITY_RETRIEVE(124, "采购检验方案--查看"),
    PURCHASE_QUALITY_CREATE(125, "采购检验方案--新建"),
    PURCHASE_QUALITY_DELETE(126, "采购检验方案--删除"),
    PURCHASE_STATISTIC_PAGE_RETRIEVE(127, "采购统计--查看页面"),
    PURCHASE_STATISTIC_EXPORT(128, "采购统计--导出"),
    PURCHASE_PRODUCT_STATISTIC_PAGE_RETRIEVE(129, "采购商品统计--查看页面"),
    PURCHASE_PRODUCT_STATISTIC_EXPORT(130, "采购商品统计--导出"),
    PURCHASE_QUALITY_STATISTIC(131, "采购检验统计--查看页面"),
    COMPANY_RETRIEVE(132, "企业--查看"),
    COMPANY_EXPORT(134, "企业--导出"),
    COMPANY_IMPORT(135, "企业--导入"),
    COMPANY_INVITE(136, "企业--邀请开通"),
    COMPANY_CATEGORY_RETRIEVE(139, "企业分类--查看"),
    COMPANY_CATEGORY_CREATE(140, "企业分类--新增"),
    COMPANY_CATEGORY_UPDATE(141, "企业分类--编辑"),
    COMPANY_CATEGORY_DELETE(142, "企业分类--删除"),
    FINANCE_CUSTOMER_ACCOUNTS_RETRIEVE(143, "财务-客户账款--查看"),
    FINANCE_CUSTOMER_ACCOUNTS_EXPORT(144, "财务-客户账款--导出"),
    FINANCE_PROVIDER_ACCOUNTS_RETRIEVE(145, "财务-供应商账款--查看"),
    FINANCE_PROVIDER_ACCOUNTS_EXPORT(146, "财务-供应商账款--导出"),
    FINANCE_RECEIVE_PAYMENT_RETRIEVE(147, "财务-收付款记录--查看"),
    FINANCE_RECEIVE_PAYMENT_UNDO(148, "财务-收付款记录--撤销"),
    FINANCE_RECEIVE_PAYMENT_ADD(149, "财务-收付款记录--添加收付款"),
    FINANCE_RECEIVE_PAYMENT_EXPORT(150, "财务-收付款记录--导出"),
    FINANCE_INVOICE_MANAGE_RETRIEVE(151, "财务-发票管理--查看"),
    FINANCE_INVOICE_MANAGE_EXPORT(152, "财务-发票管理--导出"),
    FINANCE_INVOICE_MANAGE_CREATE(153, "财务-发票管理--新增"),
    /**
     * These invoice entries jump to 332–334 and 350 and put a single hyphen before the action.
     * Splitting labels on "--" leaves them whole.
     */
    FINANCE_INVOICE_MANAGE_UPDATE(332, "财务-发票管理-修改"),
    FINANCE_INVOICE_MANAGE_AUDIT(333, "财务-发票管理-审核"),
    FINANCE_INVOICE_MANAGE_CANCEL(334, "财务-发票管理-作废"),
    FINANCE_INVOICE_MANAGE_DELETE(350, "财务-发票管理-删除"),

    FINANCE_DATA_RETRIEVE(154, "财务-财务数据--查看"),
    INVENTORY_MANAGE_RETRIEVE(155, "库存管理--查看"),
    INVENTORY_MANAGE_IMPUT_OUTPUT(156, "库存管理--出入库"),
    INVENTORY_MANAGE_ASSEMBLED_DISMANTLED(157, "库存管理--组装与拆卸"),
    INVENTORY_MANAGE_EXPORT(158, "库存管理--导出"),
    INVENTORY_MANAGE_CHECK(159, "库存管理--盘点"),
    INVENTORY_MANAGE_MOVE_INVENTORY(160, "库存管理--移库"),
    INVENTORY_MANAGE_SETTING_SAFETY(161, "库存管理--设置最大/安全库存"),
    INVENTORY_MANAGE_ADD_PURCHASE_LIST(162, "库存管理--加入采购清单"),
    INVENTORY_MANAGE_ADD_PLAN(163, "库存管理--加入计划"),
    INVENTORY_IO_HIS_RETRIEVE(165, "出入库历史--查看"),
    INVENTORY_IO_HIS_NUM_IMPORT(166, "出入库历史--按单号导出/打印"),
    INVENTORY_IO_HIS_ITEM_IMPORT(167, "出入库历史--按产品导出"),
    INVENTORY_BALANCE_RETRIEVE(168, "库存结存--查看"),
    INVENTORY_BALANCE_EXPORT(169, "库存结存--导出"),
    INVENTORY_CHECK_LIST_RETRIEVE(170, "盘点单--查看"),
    INVENTORY_CHECK_LIST_EXPORT(171, "盘点单--导出"),
    INVENTORY_INFO_RETRIEVE(172, "仓库信息--查看"),
    INVENTORY_INFO_CREATE(173,"仓库信息--新增"),
    INVENTORY_INFO_UPDATE(174,"仓库信息--编辑"),
    INVENTORY_INFO_DELETE(175,"仓库信息--删除"),
    /**
     * The label names only the module, with no action after it, and the id 250 sits well apart
     * from its inventory neighbours.
     */
    INVENTORY_ANALYSIS(250,"库存分析"),


    PROJECT_MANAGE(176, "项目--管理"),
    PROCEDURE_SET_RETRIEVE(177, "生产工艺--查看"),
    PROCEDURE_SET_CREATE(178, "生产工艺--新建"),
    PROCEDURE_SET_UPDATE(179, "生产工艺--修改"),
    PROCEDURE_SET_DELETE(180, "生产工艺--删除"),
    PROCEDURE_SET_MANAGE_COST(181, "生产工艺--管理工序费用"),
    EQUIPMENT_RETRIEVE(182, "设备--设备查看"),
    EQUIPMENT_CREATE(183, "设备--设备新增"),
    EQUIPMENT_UPDATE(184, "设备--设备修改"),
    EQUIPMENT_AUDIT(185, "设备--设备审批"),
    EQUIPMENT_DELETE(186, "设备--设备删除"),
    /**
     * Ids 354–358 carry only a state word as their label, without the equipment module prefix the
     * entries above use.
     */
    EQUIPMENT_STOP(354, "停机"),
    EQUIPMENT_DEBUG(355, "调试"),
    EQUIPMENT_PAUSE(356, "暂停"),
    EQUIPMENT_PRODUCING(357, "生产"),
    EQUIPMENT_ERROR(358, "故障"),

    EQUIPMENT_CAPACITY_STATISTIC(188, "设备--设备产能统计"),
    BOM_RETRIEVE(189, "BOM--BOM查看"),
    BOM_MANAGE(190, "BOM--BOM管理"),
    WIP_WORK_ORDER_RETRIEVE(191, "生产单--查看生产单"),
    WIP_WORK_ORDER_CREATE(192, "生产单--创建生产单"),
    WIP_WORK_ORDER_UPDATE(193, "生产单--修改生产单"),
    WIP_WORK_ORDER_CANCEL(194, "生产单--作废生产单"),
    WIP_WORK_ORDER_DELETE(195, "生产单--删除生产单"),
    WIP_WORK_ORDER_DISTRIBUTE(196, "生产单--派发生产单"),
    WIP_PRINT_TAG(197, "生产单--打印生产单标签"),
    WIP_WORK_ORDER_COMPLETE(199, "生产单--完成生产单"),
    WIP_OUT_SOURCE(200, "生产单--委外转出"),
    WIP_RETURN_MATERIAL(322, "生产单-还料"),
    OUTSOURCE_ORDER_RETRIEVE(201, "委外单--查看"),
    OUTSOURCE_ORDER_STATISTIC(202, "委外统计--委外统计"),
    STAFF_PRODUCTIVITY_STATISTIC(203, "员工产能表--员工产能统计"),
    QUALITY_WIP_QUALITY_RETRIEVE(204, "质量--查看生产检验方案"),
    QUALITY_WIP_QUALITY_MANAGE(205, "质量--生产检验方案管理"),
    QUALITY_WIP_QUALITY_STANDARD_RETRIEVE(206, "质量--查看生产检验规范"),
    QUALITY_WIP_QUALITY_STANDARD_MANAGE(207, "质量--生产检验规范管理"),
    QUALITY_HIS_DATA_RETRIEVE(208, "质量--查看质量历史数据"),
    QUALITY_REPORT_RETRIEVE(209, "质量--查看质量报表"),
    COMPANY_INFORMATION_MANAGE(210, "公司信息--管理"),
    USER_RETRIEVE(211, "用户管理--查看"),
    USER_CREATE(212, "用户管理--新建用户"),
    USER_IMPORT(213, "用户管理--批量导入"),
    USER_UPDATE(214, "用户管理--编辑"),
    ROLE_RETRIEVE(215, "角色管理--查看"),
    ROLE_CREATE(216, "角色管理--添加角色"),
    ROLE_UPDATE(217, "角色管理--修改角色"),
    GROUP_MANAGE(218, "小组--管理"),
    ADDRESS_MANAGE(219, "地址--管理"),
    BANK_ACCOUNT_MANAGE(220, "银行账号--管理"),
    SYSTEM_SETTING(221, "系统设置--管理"),
    CURRENCY_MANAGE(222, "多币种--管理"),
    WORK_FLOW_SETTING(223, "流程设置--管理"),
    /**
     * Ids 247 and 249 are used here; 248 is not.
     */
    PRICE_ITEM_PRICE_RETRIEVE_ALLOW(247, "能否查看商品价格-允许"),
    PRICE_COST_PRICE_RETRIEVE_ALLOW(249, "成本价格查看-允许"),
    /**
     * Ids 311–313 label a viewing scope rather than an action. The label of 313 is identical to
     * those of 349 and 1000, so a label shown on its own does not say which scope group it belongs
     * to.
     */
    INVENTORY_MANAGE_MY_WAREHOUSE_RETRIEVE(311, "本人为仓库负责人"),
    INVENTORY_MANAGE_MY_ITEM_RETRIEVE(312, "本人为产品负责人"),
    INVENTORY_MANAGE_All_RETRIEVE(313, "全部"),
    INVENTORY_TASK_SALE_OUTPUT(324, "库存任务-操作销售出库"),
    INVENTORY_TASK_RETURN_INPUT(325, "库存任务-操作销售退货入库"),
    INVENTORY_TASK_WIP_INPUT(326, "库存任务-操作生产入库"),
    /**
     * Shares both id 326 and label with INVENTORY_TASK_WIP_INPUT. map therefore holds both names,
     * each mapped to 326. A linear search from id 326 over the entries in declaration order
     * reaches INVENTORY_TASK_WIP_INPUT first.
     */
    INVENTORY_TASK_WIP_INPUT_OPERATE(326, "库存任务-操作生产入库"),
    INVENTORY_TASK_MATERIAL_OUTPUT(327, "库存任务-操作备料出库"),
    INVENTORY_TASK_MATERIAL_RETURN_OPERATE(328, "库存任务-操作还料入库"),
    INVENTORY_TASK_PURCHASE_INPUT(329, "库存任务-操作采购入库"),
    INVENTORY_TASK_PURCHASE_QC_INPUT(330, "库存任务-操作采购检验入库"),
    INVENTORY_TASK_PURCHASE_RETURN_OUTPUT(331, "库存任务-操作采购退货出库"),
    INVENTORY_TASK_WORK_IN_PROCESS_MATERIAL_OUTPUT(367, "库存任务-操作在制品备料出库"),
    INVENTORY_TASK_WORK_IN_PROCESS_MATERIAL_RETURN_OPERATE(368, "库存任务-操作在制品还料入库"),
    INVENTORY_TASK_WORK_IN_PROCESS_STORAGE(369, "库存任务-操作在制品生产入库"),
    COMPANY_CREATE_CUSTOMER(335, "企业-新建客户"),
    COMPANY_UPDATE_CUSTOMER(336, "企业-编辑客户"),
    COMPANY_DELETE_CUSTOMER(337, "企业-删除客户"),
    COMPANY_CREATE_SUPPLIER(338, "企业-新建供应商"),
    COMPANY_UPDATE_SUPPLIER(339, "企业-编辑供应商"),
    COMPANY_DELETE_SUPPLIER(340, "企业-删除供应商"),
    COMPANY_UPDATE_FINANCE_DATA(341, "企业-编辑财务信息"),
    ORDER_ATTACHMENT_ADD(342, "添加附件"),
    ORDER_ATTACHMENT_DELETE(343, "删除附件"),
    SHIPMENTS_RECORD_AUDIT(344, "发货历史记录-审核"),
    CUSTOMER_PRODUCT_OWNERSHIP_MANAGE(346,"客户产品归属-管理"),
    /**
     * Ids in this group run 347, 351, 348, 352, 349 in declaration order. The "my" variants take
     * the later numbers.
     */
    COMPANY_CUSTOMER_RETRIEVE(347, "查看全部客户"),
    COMPANY_MY_CUSTOMER_RETRIEVE(351, "本人为客户负责人"),
    COMPANY_SUPPLIER_RETRIEVE(348, "查看全部供应商"),
    COMPANY_MY_SUPPLIER_RETRIEVE(352, "本人为供应商负责人"),
    COMPANY_CUSTOMER_SUPPLIER_RETRIEVE(349, "全部"),
    PRODUCTS_BATCH_MODIFY(359, "产品-批量更新"),
    SEMI_PRODUCTS_BATCH_MODIFY(360, "半成品-批量更新"),
    MATERIALS_BATCH_MODIFY(361, "原料-批量更新"),
    ORDER_APPROVAL_VIEW(362, "订单流程查看权限"),
    ORDER_APPROVAL_CREATE(363, "订单流程创建权限"),
    ORDER_APPROVAL_UPDATE(364, "订单流程修改权限"),
    ORDER_APPROVAL_DELETE(365, "订单流程删除权限"),
    PROCUREMENT_PRICE_RETRIEVE(370, "采购价目表-查看"),
    PROCUREMENT_PRICE_ADD(371, "采购价目表-新增"),
    PROCUREMENT_PRICE_UPDATE(372, "采购价目表-修改"),
    PROCUREMENT_PRICE_DELETE(373, "采购价目表-删除"),
    PROCUREMENT_PRICE_IMPORT(374, "采购价目表-导入"),
    PROCUREMENT_PRICE_EXPORT(375, "采购价目表-导出"),
    /**
     * From here ids start at 1000, above every earlier id (the highest before this is 375). The
     * SUOTUO_ and YONGQIANG_ names occupy 1000–1007.
     */
    SUOTUO_PRODUCT_MATERIAL_ALL(1000, "全部"),
    SUOTUO_PRODUCT_ALL(1001, "查看全部产品"),
    SUOTUO_CUSTOMER_SALE_PRODUCT(1002, "查看本人为客户负责人的产品"),
    SUOTUO_MATERIAL_ALL(1003, "查看全部原料"),
    SUOTUO_SUPPLIER_LEADER_MATERIAL(1004, "查看本人为供应商负责人的原料"),
    SUOTUO_ORDER_FINANCE_AUDIT(1005, "订单--财务审核"),
    YONGQIANG_PIECEWORK_WAGES_VIEW(1006, "查看计件工资信息"),
    YONGQIANG_PIECEWORK_WAGES_MODIFY(1007, "修改计件工资信息"),
    /**
     * This semicolon closes the entry list. Kotlin requires it because the companion object
     * follows the entries.
     */
    ;



    /**
     * Holds the name-to-id lookup. Its property initializers and init block run in textual order,
     * so enums and map exist before the init block uses them.
     */
    companion object {
        /**
         * enumConstants yields every constant in declaration order. The entries are already
         * created by the time the companion's initializers run, so the array is complete.
         */
        private val enums: Array<PermissionEnum> = PermissionEnum::class.java.enumConstants

        // permission name -> permission id
        val map = HashMap<String, Int>(enums.size)

        /**
         * Fills map with one entry per constant; for example, the key "ORDER_RETRIEVE" maps to 4.
         * Keys come from name, which is unique, so no entry is overwritten and the map ends with
         * as many entries as enums, even though id 326 appears twice. Lookups are case-sensitive,
         * and get returns null for an unknown name, whereas valueOf would throw.
         */
        init {
            enums.forEach {
                map[it.name] = it.value
            }
        }
    }
}
