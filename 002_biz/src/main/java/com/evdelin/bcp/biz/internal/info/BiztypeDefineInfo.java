/*
 * Parses a biztype XML element. It reads the raw text of its type element, builds one
 * BiztypeInheritanceInfo per inheritance in document order, and fills an optional map from method
 * name to authority item. The init context is handed to each inheritance so that resource configs
 * are loaded while parsing. BiztypeImpl later resolves the type and trait names as beans and asks
 * this object for authority items by method name.
 */
package com.evdelin.bcp.biz.internal.info;

import com.evdelin.amino.metadata.bean.InitializingMetadataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 业务模版型代码段<br>
 * <pre>
 * {@code
	<?xml version="1.0" encoding="UTF-8"?>
	<biztype>
		<type>sys.bcp.quickbpmn</type>
		<inheritances>
			<inheritance>
				<biztrait>timestamp1.biztrait</biztrait>
				<config type="....">
					<content><![CDATA[ <map><key value="value"/></key></map> ]]></content>
				</config>
			</inheritance>

			<inheritance>
				<biztrait>timestamp2.biztrait</biztrait>
				<config type="....">
					<content><![CDATA[ <map><key value="value"/></key></map> ]]></content>
				</config>
			</inheritance>

			<inheritance>
				<biztrait>timestamp.biztrait</biztrait>
				<config type="....">
					<content><![CDATA[ <map><key value="value"/></key></map> ]]></content>
				</config>
			</inheritance>
		</inheritances>
	</biztype>
	}
	</pre>
 *
 */
public class BiztypeDefineInfo {

	private static final String BIZTYPE_EL_INHERITANCE = "inheritance";
	private static final String BIZTYPE_EL_INHERITANCES = "inheritances";
	public static final String BIZTYPE_EL_KCLASS = "type";
	public static final String BIZTYPE_EL_ROOT = "biztype";
	public static final String BIZTYPE_AT_TYPE = "type";
	public static final String BIZTYPE_EL_CONTENT = "content";
	public static final String BIZTYPE_EL_CONFIG = "config";
	public static final String BIZTYPE_EL_BIZTRAIT = "biztrait";
	// method authority item settings
	public static final String BIZTYPE_EL_METHODAUTHORITYITEMS = "methodAuthorityItems";
	public static final String BIZTYPE_EL_METHODAUTHORITYITEM = "methodAuthorityItem";
	public static final String BIZTYPE_AT_METHODNAME = "methodName";
	public static final String BIZTYPE_AT_AUTHORITYITEM = "authorityItem";
	
	private String type;
	private List<BiztypeInheritanceInfo> bizTypeInheritances;
	
	public BiztypeDefineInfo(Element element, InitializingMetadataBean.InitContext context) {
		// getText is untrimmed, so whitespace around the type text becomes part of the bean name.
		// The type and inheritances elements are required here, since a missing one throws
		// NullPointerException.
		this.type = element.element(BIZTYPE_EL_KCLASS).getText();
		this.bizTypeInheritances = new ArrayList<BiztypeInheritanceInfo>();
		for (Element inheritanceElement : element.element(BIZTYPE_EL_INHERITANCES)
									.elements(BIZTYPE_EL_INHERITANCE)) {
			this.bizTypeInheritances.add(new BiztypeInheritanceInfo(inheritanceElement, context));
		}
		// The section is optional. Each methodAuthorityItem adds its methodName and authorityItem
		// attributes. A repeated methodName keeps the last value, and a missing attribute is
		// stored as a null key or value.
		if (element.element(BIZTYPE_EL_METHODAUTHORITYITEMS) != null &&
				element.element(BIZTYPE_EL_METHODAUTHORITYITEMS).elements(BIZTYPE_EL_METHODAUTHORITYITEM) != null) {
			for (Element methodAuthorityItem : element.element(BIZTYPE_EL_METHODAUTHORITYITEMS).elements(BIZTYPE_EL_METHODAUTHORITYITEM)) {
				String methodName = methodAuthorityItem.attributeValue(BIZTYPE_AT_METHODNAME);
				String authorityItem = methodAuthorityItem.attributeValue(BIZTYPE_AT_AUTHORITYITEM);
				this.methodAuthorityItems.put(methodName, authorityItem);
			}
		}
	}

	/**
	 * Declared after the constructor but set by its initializer before the constructor body runs,
	 * so the puts above always find a map.
	 */
	private Map<String, String> methodAuthorityItems = new HashMap<String, String>();
	
	/**
	 * 类型ID
	 * @return
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * 类型ID
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 继承
	 * @return
	 */
	public List<BiztypeInheritanceInfo> getBizTypeInheritances() {
		return bizTypeInheritances;
	}
	
	/**
	 * 继承
	 * @param bizTypeInheritances
	 */
	public void setBizTypeInheritances(List<BiztypeInheritanceInfo> bizTypeInheritances) {
		this.bizTypeInheritances = bizTypeInheritances;
	}

	@Override
	public String toString() {
		return "BizTypeDefine [type=" + type + ", bizTypeInheritances=" + bizTypeInheritances + "]";
	}

	/**
	 * Null for a method name with no entry.
	 */
	public String getAuthorityItemByMethodName(String methodName) {
		return this.methodAuthorityItems.get(methodName);
	}
	
}
