/*
 * Parses a biztrait XML element into plain fields: the trimmed type text, one
 * BiztraitInheritanceInfo per inheritance, and one BiztraitMethodInfo per method. The
 * implementation and config-specification objects are optional. A missing section leaves its list
 * empty or its field null. The constants give element and attribute names of the format shown
 * above. Setters let callers replace any parsed part afterwards.
 */
package com.evdelin.bcp.biz.internal.info;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 业务方法代码段<br>
 * <pre>
 * {@code
	<?xml version="1.0" encoding="UTF-8"?>
		<biztrait>
		<type>initialize_timestamp</type>
		<inheritances>
			<inheritance>
				<biztrait>initialize_timestamp.check</biztrait>
			</inheritance>
		</inheritances>
		<methods>
			<method>
				<name></name>
				<title></title>
				<return>
					<type></type>
				</return>
				<parameter>
					<name></name>
					<type></type>
					<title></title>
				</parameter>
			</method>
		</methods>
		<implementation type="JAVA">
			<java-class>com.xxx.xxx</java-class>
		</implementation>
		<config-specification type="JSON或XML">
			<grammer>xxx.xxx.xxx.xxx</grammer>
		</config-specification>
	</biztrait>
	}
	</pre>
 *
 */
public final class BiztraitDefineInfo {

	/**
	 * BIZTRAIT_EL_ROOT and BIZTRAIT_EL_PARENT share the value biztrait: one names the root
	 * element, the other the child of an inheritance that names the parent trait.
	 */
	public static final String BIZTRAIT_EL_ROOT = "biztrait";
	public static final String BIZTRAIT_EL_TYPE = "type";
	public static final String BIZTRAIT_EL_INHERITANCES = "inheritances";
	public static final String BIZTRAIT_EL_INHERITANCE = "inheritance";
	public static final String BIZTRAIT_EL_PARENT = "biztrait";
	public static final String BIZTRAIT_EL_METHODS = "methods";
	public static final String BIZTRAIT_EL_METHOD = "method";
	public static final String BIZTRAIT_EL_NAME = "name";
	public static final String BIZTRAIT_EL_TITLE = "title";
	public static final String BIZTRAIT_EL_PARAMETER = "parameter";
	public static final String BIZTRAIT_EL_RETURN = "return";
	public static final String BIZTRAIT_EL_IMPLEMENTATION = "implementation";
	/**
	 * Names an attribute, unlike the EL_ constants, which name elements; it has the same value as
	 * BIZTRAIT_EL_TYPE.
	 */
	public static final String BIZTRAIT_AT_TYPE = "type";
	public static final String BIZTRAIT_EL_JAVACLASS = "java-class";
	public static final String BIZTRAIT_EL_CONFIGSPECIFICATION = "config-specification";
	public static final String BIZTRAIT_EL_GRAMMER = "grammer";
	public static final String BIZTRAIT_EL_CONVERT = "convert";
	
	private String typeValue;
	
	/**
	 * Both lists start empty, so the getters give an empty list, not null, when a section is
	 * missing.
	 */
	private List<BiztraitInheritanceInfo> bizTraitInheritances= new ArrayList<BiztraitInheritanceInfo>();
	
	private List<BiztraitMethodInfo> bizTraitMethods = new ArrayList<BiztraitMethodInfo>();
	
	/**
	 * Null when the definition has no config-specification element.
	 */
	private BiztraitConstraintInfo bizTraitConstraint;
	
	/**
	 * Null when the definition has no implementation element.
	 */
	private BiztraitImplementationInfo bizTraitImplementation;
	
	public BiztraitDefineInfo(Element e) {
		Element ty = e.element("type");
		if (ty != null) {
			typeValue = ty.getTextTrim();
		}
		// Only inheritance children directly under inheritances are read, in document order; other
		// children are ignored.
		if (e.element(BIZTRAIT_EL_INHERITANCES) != null) {
			for (Element in : e.element(BIZTRAIT_EL_INHERITANCES).elements(BIZTRAIT_EL_INHERITANCE)) {
				this.bizTraitInheritances.add(new BiztraitInheritanceInfo(in));
			}
		}	
		if (e.element(BIZTRAIT_EL_METHODS) != null) {
			// Same rule for methods: each direct method child becomes one entry, in document
			// order.
			for (Element me : e.element(BIZTRAIT_EL_METHODS).elements(BIZTRAIT_EL_METHOD)) {
				this.bizTraitMethods.add(new BiztraitMethodInfo(me));
			}
		}
		// Parsing the implementation throws IllegalArgumentException when its type attribute names
		// no BiztraitImplementationType constant, and this aborts the whole definition.
		Element im = e.element(BIZTRAIT_EL_IMPLEMENTATION);
		if (im != null) {
			this.bizTraitImplementation = new BiztraitImplementationInfo(im);
		}
		Element co = e.element(BIZTRAIT_EL_CONFIGSPECIFICATION);
		if (co != null) {
			this.bizTraitConstraint = new BiztraitConstraintInfo(co);
		}
	}

	@Override
	public String toString() {
		return "BizTraitImpl [type=" + "typeValue" + typeValue + ", bizTraitInheritances=" + bizTraitInheritances
				+ ", bizTraitMethodImpls=" + bizTraitMethods + ", bizTraitConstraint=" + bizTraitConstraint
				+ ", bizTraitImplementation=" + bizTraitImplementation + "]";
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller alter this definition.
	 */
	public List<BiztraitInheritanceInfo> getBizTraitInheritances() {
		return bizTraitInheritances;
	}

	public void setBizTraitInheritances(List<BiztraitInheritanceInfo> bizTraitInheritances) {
		this.bizTraitInheritances = bizTraitInheritances;
	}

	public List<BiztraitMethodInfo> getBizTraitMethods() {
		return bizTraitMethods;
	}

	public void setBizTraitMethods(List<BiztraitMethodInfo> bizTraitMethods) {
		this.bizTraitMethods = bizTraitMethods;
	}

	public BiztraitConstraintInfo getBizTraitConstraint() {
		return bizTraitConstraint;
	}

	public void setBizTraitConstraint(BiztraitConstraintInfo bizTraitConstraint) {
		this.bizTraitConstraint = bizTraitConstraint;
	}

	public BiztraitImplementationInfo getBizTraitImplementation() {
		return bizTraitImplementation;
	}

	public void setBizTraitImplementation(BiztraitImplementationInfo bizTraitImplementation) {
		this.bizTraitImplementation = bizTraitImplementation;
	}
	
}
