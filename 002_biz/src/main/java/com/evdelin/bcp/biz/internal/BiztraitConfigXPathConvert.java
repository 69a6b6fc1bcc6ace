/*
 * Converts a parent trait's configuration by parsing the configuration text as XML with external
 * entities and external DTD loading turned off, then selecting one node with an XPath expression
 * relative to the root element. It returns that node's XML text, or null when the expression is
 * null or selects nothing.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizConfigConvert;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 采用XPath表达式的业务配置转换适配器
 */
public class BiztraitConfigXPathConvert implements BizConfigConvert {

	private String xpathExpression;
	
	public BiztraitConfigXPathConvert(String xpathExpression) {
		this.xpathExpression = xpathExpression;
	}
	
	@Override
	public Object convert(Object originConfig) {
		Node targetNode = null; 
		try {
			// 禁止加载外部实体和外部DTD
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The configuration must be a String; any other type, like unparsable XML, surfaces as
			// the wrapped RuntimeException below. Parsing happens even when the expression is
			// null.
			Document document = reader.read(new StringReader((String) originConfig));
			if (xpathExpression == null) {
				return null;
			}
			// The expression is evaluated against the root element, and only the first matching
			// node is kept.
			targetNode = document.getRootElement().selectSingleNode(xpathExpression);
		} catch (Exception e) {
			throw new RuntimeException("业务特征配置数据转换异常："+e.getMessage(), e);
		}
		if (targetNode == null) {
			return null;
		} else {
			return targetNode.asXML();
		}
	}

}
