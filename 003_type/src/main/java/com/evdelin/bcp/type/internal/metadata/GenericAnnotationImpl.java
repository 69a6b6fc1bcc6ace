/*
 * Builds an annotation type from metadata. The XML may name a Java annotation class, which is
 * loaded, checked, scanned for its own annotations and turned into one attribute per declared
 * method. The XML attributes list then refines those reflected attributes or, when there is no
 * Java class, defines them itself. The java element's fields value decides whether every reflected
 * attribute is exposed or only those listed in XML.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.nlib.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;
import org.springframework.util.ClassUtils;

public class GenericAnnotationImpl extends AbstractGenericType implements GenericAnnotation {
	static final String EL_ANNOTATION = "annotation";
	static final String EL_JAVA = "java";
	static final String EL_ATTRIBUTES = "attributes";
	static final String EL_ATTRIBUTE   = "attribute";
	
	static final String VAL_CUSTOM = "custom";
	static final String VAL_ALL = "all";
	
	final GenericJava java;		//java类型
	final Class<?> javaClass;
	final LinkedHashMap<String, GenericAttributeImpl> attributes = new LinkedHashMap<String, GenericAttributeImpl>();
	
	public GenericAnnotationImpl(final Metadata metadata) {
		super(metadata);
		
		Element e = metadata.getContent(Element.class);
		Element eJava = e.element(EL_JAVA);
		
		String javaType = null;
		Class<?> javaClz = null;
		// Without a java element, or with an empty type, javaClass stays null and attributes come
		// only from the XML.
		if(eJava != null) {	//处理java节点
			java = new GenericJavaImpl(eJava);
			javaType = java.getType();
			
			if(StringUtils.isNotEmpty(javaType)) {
				try {
					// A null class loader makes ClassUtils use its default loader.
					javaClz = ClassUtils.forName(javaType, null);
				} catch (ClassNotFoundException | LinkageError ex) {
					throw new TypeMetadataException("Error occurs while initializing bcp.type.Enum '" 
							+ getName() + "': Failed to find java type '" + javaType + "'", ex);
				}
				if(!javaClz.isAnnotation()) {
					throw new TypeMetadataException("Java type for bcp.type.Annotation '" 
							+ getName() + "' is not Annotation: " + javaClz.getName());
				}
				
				// Adds the annotation class's own annotations to those parsed from the XML;
				// afterwards only these count as optional.
				loadAnnotations(javaClz);
			}
		} else {
			java = null;
		}
		this.javaClass = javaClz;
		
		Map<String, GenericAttributeImpl> attrMap = new LinkedHashMap<String, GenericAttributeImpl>();
		if(javaClz != null) {
			Method methods[] = javaClz.getDeclaredMethods();
			for(int i=0; i<methods.length; i++) {
				Method method = methods[i];
				if(!includeMethod(method)) {
					continue;
				}
				
				String name = method.getName();
				GenericAttributeImpl attr = this.attributes.get(name);
				if(attr == null) {
					attr = new GenericAttributeImpl(method);
					
					String attrName = attr.getName();
					attrMap.put(attrName, attr);
					// With fields "all", every declared method becomes an exposed attribute in
					// reflection order. Otherwise the attribute waits in attrMap until the XML
					// names it.
					if(VAL_ALL.equals(java.getFields())) {
						attributes.put(attrName, attr);
					}
				}
				
			}
		}
		
		Element elemAttributes = e.element(EL_ATTRIBUTES);
		if(elemAttributes != null) {
			for(Element ae : elemAttributes.elements(EL_ATTRIBUTE)) {
				String attrName = ae.elementText("name");
				GenericAttributeImpl attr = attrMap.get(attrName);
				// With a Java class, each XML attribute must match a declared method's name, and a
				// matched reflected attribute is re-initialised from the XML.
				if(attr == null) {
					if(javaClz != null) {
						throw new TypeMetadataException("Error occurs while initializing bcp.type.Annotation '" 
								+ getName() + "': attribute '" + attrName + "' defined in metadata but read method not found in java type '" 
								+ javaType + "'");
					}
					attr = new GenericAttributeImpl(ae); 
				} else {
					attr.init(ae);
				}
				// The first definition wins: attributes added under "all", or by an earlier
				// duplicate XML entry, are not replaced.
				if(!attributes.containsKey(attrName)) {
					attributes.put(attrName, attr);
				}
			}
		}
	}
	
	private boolean includeMethod(final Method method) {
		return true;
	}

	@Override
	public GenericJava getJava() {
		return java;
	}
	
	@Override
	public Collection<GenericAttributeImpl> getAttributes() {
		// Returns a live view in insertion order.
		return attributes.values();
	}
	
}
