/*
 * Holds a type's annotations as a map from annotation name to a property map, filled either from
 * XML or by reflection over declared annotations. Reflection also records which names are
 * optional; until that happens, isOptionalAnnotation treats every name as optional. assignFrom
 * copies the annotations and that optional set from another instance. Equality and hashing depend
 * only on the annotation map and the exact class.
 */
package com.evdelin.bcp.type.internal.metadata;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGenericTypeBase implements GenericTypeBase {	
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	static final String EL_TYPE     = "type";
	static final String EL_ANNOTATIONS = "annotations";
	static final String EL_ANNOTATION = "annotation";
	static final String EL_PROPERTIES = "properties";
	static final String EL_PROPERTY = "property";
	static final String EL_KEY    = "key";
	static final String EL_VALUE  = "value";
	
	/**
	 * Keyed by annotation name. XML input stores String values, while reflection stores the
	 * objects that the annotation methods return.
	 */
	final Map<String, Map<String, Object>> annotations = new HashMap<>();
	
	private Set<String> optionalAnnotations = null;		//注解集合（null-没有只读注解，返回所有注解；起作用则为只读注解）
	
	AbstractGenericTypeBase() {
	}
	
	AbstractGenericTypeBase(final Element e) {
		Element eAnnotations = e.element(EL_ANNOTATIONS);
		if(eAnnotations != null) {
			// A later annotation with the same type text replaces the earlier entry.
			for(Element eAnnotation : eAnnotations.elements(EL_ANNOTATION)) {
				String annotationName = eAnnotation.elementText(EL_TYPE);
				Map<String, Object> properties = new HashMap<>();
				Element eProperties = eAnnotation.element(EL_PROPERTIES);
				if(eProperties != null) {
					for(Element eProp : eProperties.elements(EL_PROPERTY)) {
						String key = eProp.elementText(EL_KEY);
						String value = eProp.elementText(EL_VALUE);
						properties.put(key, value);
					}
				}
				// Applied after the properties, so a direct value element overrides a property
				// keyed "value".
				String value = eAnnotation.elementText(EL_VALUE);
				if(value != null) {
					properties.put(EL_VALUE, value);
				}
				annotations.put(annotationName, properties);
			}
		}
	}
	
	/**
	 * Leaves the annotation map empty and the optional set null.
	 */
	AbstractGenericTypeBase(final PropertyDescriptor descriptor) {
	}
	
	AbstractGenericTypeBase(final AnnotatedElement element) {
		loadAnnotations(element);
	}
	
	void loadAnnotations(final AnnotatedElement element) {
		Annotation annos[] = element.getDeclaredAnnotations();
		// Each call starts a new optional set while annotations keep accumulating in the map, so
		// the set names only the last element's annotations.
		optionalAnnotations = new HashSet<>();
		for(int i=0; i<annos.length; i++) {
			Class<? extends Annotation> annoType = annos[i].annotationType();
			String annoName = annoType.getName();
			
			Map<String, Object> map = new HashMap<>();
			Method methods[] = annoType.getDeclaredMethods();
			for(int j=0; j<methods.length; j++) {
				Method method = methods[j];
				String attrName = method.getName();
				
				Object attrValue = null;
				try {
					attrValue = method.invoke(annos[i]);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
					logger.warn("Failed to invoke method '{}' of '{}', ignore this method", attrName, annoName);
					continue;
				}
				
				map.put(attrName, attrValue);
			}
			
			annotations.put(annoName, map);
			
			optionalAnnotations.add(annoName);
		}
	}
	
	void assignFrom(final GenericTypeBase e) {
		Map<String, Map<String, Object>> annotations = e.getAnnotations();
		if(annotations != null) {
			this.annotations.putAll(annotations);
		}

		if(e instanceof AbstractGenericTypeBase) {
			// Shares the source's set object rather than a copy; a source of another
			// GenericTypeBase kind leaves this instance's set unchanged.
			this.optionalAnnotations = ((AbstractGenericTypeBase)e).optionalAnnotations;
		}
	}
	
	@Override
	public Map<String, Map<String, Object>> getAnnotations() {
		return annotations;
	}
	
	@Override
	public boolean isOptionalAnnotation(final String name) {
		if(optionalAnnotations == null || optionalAnnotations.contains(name)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((annotations == null) ? 0 : annotations.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass never equals its parent type;
		// optionalAnnotations is not compared.
		if(getClass() != obj.getClass()) {
			return false;
		}
		
		AbstractGenericTypeBase other = (AbstractGenericTypeBase)obj;
		if(annotations == null) {
			if(other.annotations != null) {
				return false;
			}
		} else if(!annotations.equals(other.annotations)) {
			return false;
		}
		return true;
	}

}
