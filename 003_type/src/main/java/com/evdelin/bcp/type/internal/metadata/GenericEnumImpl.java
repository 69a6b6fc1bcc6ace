/*
 * Builds an enum type description from a metadata element. When a `java` child names a class, the
 * constructor loads it, requires it to be a Java enum and calls loadAnnotations. It then seeds
 * `elements` with the enum's constants in declaration order. Next, it walks the `values` children
 * in document order. With a Java class, each child is matched by name to a seeded constant, and
 * the child's data is assigned into it. Without a Java class, each child is appended as a new
 * element. Problems such as an unknown class, a non-enum class, an unknown child tag, a duplicate
 * value or an unmatched name throw TypeMetadataException.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.metadata.Metadata;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.springframework.util.ClassUtils;

public class GenericEnumImpl extends AbstractGenericType implements GenericEnum {
	static final String EL_ENUM = "enum";
	static final String EL_JAVA = "java";
	static final String EL_VALUES = "values";
	static final String EL_VALUE = "value";
	static final String EL_COMPLEX_VALUE = "complexValue";
	
	final GenericEnumJavaImpl java;
	final Class<?> javaClass;
	final List<GenericEnumElement> elements = new ArrayList<>();
	
	public GenericEnumImpl(Metadata metadata) {
		super(metadata);
		Element e = metadata.getContent(Element.class);
		Element elemJava = e.element(EL_JAVA);
		if (elemJava != null) {
			java = new GenericEnumJavaImpl(elemJava);
		}
		else {
			java = null;
		}
		
		Class<?> javaClz = null;
		// isValid requires non-empty `type` text. Otherwise javaClz stays null and the enum is
		// built only from the metadata values.
		if (java != null && java.isValid()) {
			try {
				// Spring's ClassUtils.forName with a null loader uses its default class loader,
				// and also accepts primitive and array names.
				javaClz = ClassUtils.forName(java.type, null);
			}
			catch (ClassNotFoundException | LinkageError ex) {
				throw new TypeMetadataException("Error occurs while initializing bcp.type.Enum '" + getName() + "': Failed to find java type '" + java.type + "'", ex);
			}
			if (!javaClz.isEnum()) {
				throw new TypeMetadataException("Java type for bcp.type.Enum '" + getName() + "' is not Enumeration: " + javaClz.getName());
			}
			
			loadAnnotations(javaClz);
			
			Object[] enumConstants = javaClz.getEnumConstants();
			for (int i = 0; i < enumConstants.length; i++) {
				GenericEnumElement elem = new GenericEnumElementImpl((Enum<?>) enumConstants[i]);
				elements.add(elem);				
			}
		}
		
		javaClass = javaClz;
		
		// Ordinals count only metadata children, in document order. For example, three children
		// get 0, 1 and 2, whatever the Java constants' own ordinals are.
		int ordinal = 0;
		
		Element elemValues = e.element(EL_VALUES);
		if (elemValues != null) {
			for (Element pe : elemValues.elements()) {
				
				GenericEnumElement element = null;
				String nodeName = pe.getName();
				if (EL_VALUE.equals(nodeName)) {
					element = new GenericEnumElementImpl(ordinal++, pe.getText());
				}
				else if (EL_COMPLEX_VALUE.equals(nodeName)) {
					element = new GenericEnumElementImpl(pe, ordinal++);
				}
				else {
					// Any child of `values` other than `value` or `complexValue` aborts
					// construction.
					throw new TypeMetadataException("Should not happened");
				}
				
				if (javaClz != null) {
					// A metadata value may only decorate an existing Java constant, and only once;
					// isAssigned catches a second entry with the same name.
					GenericEnumElementImpl elem = getElement(element.getName());
					if (elem != null) {
						if (!elem.isAssigned()) {
							elem.assignFrom(element);
						}
						else {
							throw new TypeMetadataException("Duplicated value '" + element.getName() + "' of bcp.type.Enum " + getName());
						}
					}
					else {
						throw new TypeMetadataException("Element value '" + element.getName() + "' defined in bcp.type.Enum '" + getName() + "' is not found in java type '" + java.type + "'");
					}
				}
				else {
					// Duplicate detection here depends on the equals of GenericEnumElementImpl.
					if (!elements.contains(element)) {
						elements.add(element);
					}
					else {
						throw new TypeMetadataException("Duplicated value '" + element.getName() + "' of bcp.type.Enum " + getName());
					}
				}
			}
		}
	}

	/**
	 * Linear search by name that returns the first match or null. The cast holds because both
	 * construction paths add only GenericEnumElementImpl instances.
	 */
	private GenericEnumElementImpl getElement(String name) {
		for (GenericEnumElement e : elements) {
			if (e.getName().equals(name)) {
				return (GenericEnumElementImpl) e;
			}
		}
		return null;
	}
	
	@Override
	public GenericEnumJava getJava() {
		return java;
	}
	
	@Override
	public Class<?> getJavaClass() {
		return javaClass;
	}
	
	@Override
	public List<GenericEnumElement> getElements() {
		// Returns the live list, not a copy.
		return elements;
	}
}
