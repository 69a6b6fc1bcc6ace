package com.evdelin.bcp.script;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.bean.support.MetadataBeanSupport;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

/**
 * A library of script functions, defined as metadata of the mech "bcp.script.functionLibrary":
 * each {@code <function name="..." class="..."/>} makes the class, a {@link ScriptFunctionSpi},
 * callable in scripts under the name.
 */
public class ScriptFunctionLibrary extends MetadataBeanSupport {
	private final Map<String, ScriptFunctionSpi> functions = new LinkedHashMap<>();

	@Override
	protected void initBean(InitializingMetadataBean.InitContext context, Metadata metadata) throws MetadataBeanException {
		for (Element function : metadata.getContent(Element.class).elements("function")) {
			String name = function.attributeValue("name");
			String className = function.attributeValue("class");
			try {
				functions.put(name, (ScriptFunctionSpi) BeanUtils.instantiateClass(ClassUtils.forName(className, ClassUtils.getDefaultClassLoader())));
			} catch (Exception e) {
				throw new MetadataBeanException("Cannot create script function '" + name + "' of class " + className, e);
			}
		}
	}

	/**
	 * The functions by name.
	 */
	public Map<String, ScriptFunctionSpi> getFunctions() {
		return Collections.unmodifiableMap(functions);
	}
}
