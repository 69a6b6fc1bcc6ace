/*
 * Reads one inheritance entry of a business type: the trait bean name, the raw content text, and
 * the config type attribute. It then derives the final config content. Type resource loads the
 * content through the init context from the location given in the text, and type xml uses the text
 * as is. Any other or missing type leaves the final content null. BiztypeImpl passes this content
 * to the trait when it builds the trait's closure.
 */
package com.evdelin.bcp.biz.internal.info;

import com.evdelin.amino.metadata.bean.InitializingMetadataBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.dom4j.Element;
import org.springframework.core.io.Resource;

public class BiztypeInheritanceInfo {

	private String biztraitName;
	private String biztraitConfig;
	private String configType;
	private String configContent;
	
	public BiztypeInheritanceInfo(Element inheritanceElement, InitializingMetadataBean.InitContext context) {
		// The biztrait, config and config/content elements are required. getText is untrimmed, so
		// surrounding whitespace reaches the bean name and the resource location.
		this.biztraitName = inheritanceElement.element("biztrait").getText();
		this.biztraitConfig = inheritanceElement.element("config").element("content").getText();
		this.configType = inheritanceElement.element("config").attributeValue("type");
		// Comparing from the constant side means a missing type attribute (null) falls through
		// both branches without error.
		if ("resource".equals(configType)) {
			configContent = loadConfigResource(context, biztraitConfig);
		} else if ("xml".equals(configType)) {
			configContent = biztraitConfig;
		}
	}

	/**
	 * 加载配置资源
	 * @param context
	 * @param biztraitConfig
	 * @return
	 */
	private String loadConfigResource(InitializingMetadataBean.InitContext context, String biztraitConfig) {
		// Lines are joined with no separator, so a file with lines a and b yields ab. An
		// unreadable resource yields an empty string rather than an error.
		StringBuffer buffer = new StringBuffer();
		try {
			Resource resource = context.getResource(biztraitConfig);
			if (resource.isReadable()) {
				// try-with-resources closes the reader and the stream. The reader decodes with the
				// platform default charset.
				try (BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(resource.getInputStream()))) {
					bufferedReader.lines().forEach(line -> buffer.append(line));
				}
			}
		} catch (Exception e) {
			// Any failure, including resolving the resource, is rethrown unchecked with its cause
			// kept, so a bad resource aborts parsing of the whole biztype definition.
			throw new RuntimeException("\u52a0\u8f7d\u914d\u7f6e\u6570\u636e\u51fa\u9519\uff1a" + e.getMessage(), e);
		}
		return buffer.toString();
	}
	
	/**
	 * 相同的业务方法工作单元
	 * @return
	 */
	public String getBizTraitName() {
		return biztraitName;
	}
	
	/**
	 * 相同的业务方法工作单元
	 * @param bizTraitName
	 */
	public void setBizTraitName(String bizTraitName) {
		this.biztraitName = bizTraitName;
	}
	
	/**
	 * 业务方法配置数据的初始化内容
	 * @return
	 */
	public String getBizTraitConfig() {
		return biztraitConfig;
	}
	
	/**
	 * 业务方法配置数据的初始化内容
	 * @param bizTraitConfig
	 */
	public void setBizTraitConfig(String bizTraitConfig) {
		this.biztraitConfig = bizTraitConfig;
	}

	/**
	 * 配置类型
	 * @return
	 */
	public String getConfigType() {
		return configType;
	}

	/**
	 * 配置类型
	 * @param configType
	 */
	public void setConfigType(String configType) {
		this.configType = configType;
	}

	/**
	 * 最终配置数据
	 * <p> 如果类型为resource，则从资源地址得到此数据。<br>
	 * 如果类型为xml，则origin内容就是content内容。</p>
	 * @return
	 */
	public String getConfigContent() {
		return this.configContent;
	}
	
	/**
	 * 最终配置数据
	 * @param configContent
	 */
	public void setConfigContent(String configContent) {
		this.configContent = configContent;
	}
	
	@Override
	public String toString() {
		return "BizTypeInheritance [bizTraitName=" + biztraitName + ", bizTraitConfig=" + biztraitConfig
				+ ", configType=" + configType + "]";
	}

}
