/*
 * String keys shared across the biz module: two keys under the bcp.biz prefix, a fully qualified
 * controller class name, entity column names, and the XSD prefix and namespace for trait schemas.
 */
package com.evdelin.bcp.biz;

public class BizConstants {
	
	
	public static final String BIZ_TRAIT = "bcp.biz.Biztrait";
	public static final String BIZ_TYPE = "bcp.biz.Biztype";
	public static final String BIZ_CONTROLLER = "com.evdelin.bcp.biz.controller.BizController";
	/**
	 * Column names for id and version come first, followed by main-record columns and then
	 * sub-record columns.
	 */
	public static final String  COLUMN_ID= "id";
	public static final String  COLUMN_VERSION= "version";

	public static final String  COLUMN_MAIN_CREATETIME= "createTime";
	public static final String  COLUMN_MAIN_CREATEUSERNAME= "createUserName";
	public static final String  COLUMN_MAIN_BILLCODE= "billCode";
	
	public static final String  COLUMN_SUB_PARENTID= "parentId";
	public static final String  COLUMN_SUB_SORTORDER= "sortOrder";
    /**
     * 业务属性 Xsd 前缀
     */
    public static final String BIZTRAIT_XSD_PREFIX = "bzt";
    /**
     * 业务属性 Xsd 名称空间
     */
    public static final String BIZTRAIT_XSD_NAMESPACE = "http://www.evdelin.cn/schema/biztrait";

}
