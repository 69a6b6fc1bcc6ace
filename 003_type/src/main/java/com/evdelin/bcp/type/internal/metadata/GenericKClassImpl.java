/*
 * Builds a class type description from a metadata element. When `java/type` names a class, the
 * constructor loads it, rejects arrays, enums, interfaces, collections and maps, and calls
 * loadAnnotations. The class's direct superclass, unless it is Object, becomes the only parent.
 * Candidate attributes come from non-static declared fields that have a bean getter or setter.
 * Without a Java class, parents come from the de-duplicated `parents/parent` texts. Each
 * `attributes/attribute` entry then refines the matching field attribute through init, or creates
 * a new attribute only when there is no Java class; a name with no field is an error.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.nlib.utils.StringUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;
import org.springframework.util.ClassUtils;

public class GenericKClassImpl extends AbstractGenericType implements GenericKClass {
	static final String EL_ROOT = "class";
	static final String EL_JAVA = "java";
	static final String EL_PARENTS = "parents";
	static final String EL_PARENT = "parent";
	static final String EL_ATTRIBUTES = "attributes";
	static final String EL_ATTRIBUTE = "attribute";
	
	static final String VAL_CUSTOM = "custom";
	static final String VAL_ALL = "all";
	
	final GenericJava java;
	final Class<?> javaClass;
	
	final ArrayList<String> parents = new ArrayList<>();
	/**
	 * Insertion order is kept, so getAttributes yields field order first (with "all") and then
	 * metadata order.
	 */
	final LinkedHashMap<String, GenericAttributeImpl> attributes = new LinkedHashMap<String, GenericAttributeImpl>();

	public GenericKClassImpl(Metadata metadata) {
		super(metadata);
		
		Element e = metadata.getContent(Element.class);
		Element eJava = e.element(EL_JAVA);
		
		Class<?> javaClz = null;
		if (eJava != null) {
			java = new GenericJavaImpl(eJava);
			// An empty or missing type leaves javaClass null even though `java` is set, so parents
			// and attributes come from metadata alone.
			if (StringUtils.isNotEmpty(java.getType())) {
				try {
					javaClz = ClassUtils.forName(java.getType(), null);
				}
				catch (ClassNotFoundException | LinkageError ex) {
					throw new TypeMetadataException("Error occurs while initializing bcp.type.Class '" + getName() + "': Failed to find java type '" + java.getType() + "'", ex);
				}
				if (javaClz.isArray()) {
					throw new TypeMetadataException("Java type for bcp.type.Class '" + getName() + "' is Array: " + javaClz.getName());
				}
				if (javaClz.isEnum()) {
					throw new TypeMetadataException("Java type for bcp.type.Class '" + getName() + "' is Enumeration: " + javaClz.getName());
				}
				if (javaClz.isInterface()) {
					throw new TypeMetadataException("Java type for bcp.type.Class '" + getName() + "' is Interface: " + javaClz.getName());
				}
				if (Collection.class.isAssignableFrom(javaClz)) {
					throw new TypeMetadataException("Java type for bcp.type.Class '" + getName() + "' is Collection: " + javaClz.getName());
				}
				if (Map.class.isAssignableFrom(javaClz)) {
					throw new TypeMetadataException("Java type for bcp.type.Class '" + getName() + "' is Map: " + javaClz.getName());
				}
				
				loadAnnotations(javaClz);
			}
		}
		else {
			java = null;
		}
		this.javaClass = javaClz;
		
		//init parents
		if (this.javaClass != null) {
			// Only the direct superclass is recorded; interfaces and any `parents` element are
			// ignored. For example, class B extends A gives [A], while a class extending Object
			// gives an empty list.
			Class<?> superClz = this.javaClass.getSuperclass();
			if (superClz != null && superClz != Object.class) {
				this.parents.add(superClz.getName());
			}
		}
		else {
			Element eParents = e.element(EL_PARENTS);
			if (eParents != null) {
				for (Element pe : eParents.elements(EL_PARENT)) {
					// Trimmed text is compared as-is, so repeated parent names are added once, in
					// first-seen order.
					String parent = pe.getTextTrim();
					if (!this.parents.contains(parent)) {
						this.parents.add(parent);
					}
				}
			}
		}
		
		//init attributes
		BeanInfo javaBeanInfo = null;
		PropertyDescriptor[] propertyDescriptors = null;
		if (this.javaClass != null) {
			try {
				// On failure the warning is logged and propertyDescriptors stays null, which turns
				// off the accessor filter below, so every non-static field is kept.
				javaBeanInfo = Introspector.getBeanInfo(this.javaClass);
				propertyDescriptors = javaBeanInfo.getPropertyDescriptors();
			} catch (IntrospectionException ex) {
				logger.warn("Failed to get bean info from class " + this.javaClass.getName(), ex);
			}
		}
		
		Map<String, GenericAttributeImpl> attrMap = new LinkedHashMap<>();
		if (this.javaClass != null) {
			// getDeclaredFields covers only fields declared on this class, not inherited ones.
			Field[] fields = this.javaClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (includeField(fields[i])) {
					String fieldName = fields[i].getName();
					PropertyDescriptor descriptor = null;
					if (propertyDescriptors != null) {
						descriptor = getPropertyDescriptor(propertyDescriptors, fieldName);
						// A field with no matching property, or a property with neither accessor,
						// is skipped. For example, a field `count` with only getCount is kept,
						// while one with no accessor is dropped.
						if (!hasGetterOrSetter(descriptor)) {
							continue;
						}
					}
					GenericAttributeImpl attr = attrMap.get(fieldName);
					if (attr == null) {
						attr = new GenericAttributeImpl(fields[i], descriptor);
						String attrName = attr.getName();
						attrMap.put(attrName, attr);
						// `java` is non-null whenever javaClass is set. Comparing from the literal
						// avoids a failure when `fields` is null. Without "all", fields become
						// attributes only if named in metadata.
						if (VAL_ALL.equals(this.java.getFields())) {
							this.attributes.put(attrName, attr);
						}
					}
				}
			}
		}
		
		Element eAttributes = e.element(EL_ATTRIBUTES);
		if (eAttributes != null) {
			for (Element ae : eAttributes.elements(EL_ATTRIBUTE)) {
				String attrName = ae.elementText("name");
				GenericAttributeImpl attr = attrMap.get(attrName);
				// Only metadata-only classes may declare attributes that have no backing field.
				if (attr == null) {
					if (this.javaClass != null) {
						throw new TypeMetadataException("Error occurs while initializing bcp.type.Class '" + getName() + "': attribute '" + attrName + "' defined in metadata but field not found in java type '" + java.getType() + "'");
					}
					else {
						attr = new GenericAttributeImpl(ae);	
					}
				}
				else {
					attr.init(ae);
				}
				// The first entry for a name wins, so attributes already published through "all"
				// keep their field position.
				if (!this.attributes.containsKey(attrName)) {
					this.attributes.put(attrName, attr);
				}
			}
		}
	}

	/**
	 * Excludes static fields; transient and final instance fields are kept.
	 */
	private boolean includeField(Field field) {
		int modifiers = field.getModifiers();
		return !Modifier.isStatic(modifiers);
	}
	
	/**
	 * Linear search by property name; it returns null when no descriptor matches.
	 */
	private PropertyDescriptor getPropertyDescriptor(PropertyDescriptor[] propertyDescriptors, String attrName) {
		for (int i = 0; i < propertyDescriptors.length; i++) {
			if (propertyDescriptors[i].getName().equals(attrName)) {
				return propertyDescriptors[i];
			}
		}
		return null;
	}
	
	private boolean hasGetterOrSetter(PropertyDescriptor descriptor) {
		if (descriptor != null && (descriptor.getWriteMethod() != null || descriptor.getReadMethod() != null)) {
			return true;
		}
		return false;
	}
	
	@Override
	public GenericJava getJava() {
		return java;
	}
	
	@Override
	public Class<?> getJavaClass() {
		return javaClass;
	}
	
	@Override
	public Collection<String> getParents() {
		return parents;
	}
	
	@Override
	public Collection<? extends GenericAttribute> getAttributes() {
		// Returns a live values view of the map, in insertion order.
		return attributes.values();
	}
}
