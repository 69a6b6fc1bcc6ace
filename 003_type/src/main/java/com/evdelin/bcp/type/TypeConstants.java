/*
 * Shared names for the type layer. Each definition kind (class, enum, annotation and domain type)
 * gets a mechanism name, a version, a namespace and a root element. The constraint and processor
 * names are built on the same package prefix.
 */
package com.evdelin.bcp.type;

import java.lang.annotation.Inherited;

public interface TypeConstants {
	public final static String COMMON_NAMESPACE = "http://www.evdelin.cn/schema/bcp-type";
	
	/**
	 * TYPE_PACKAGE_PREFIX is "bcp.type.", so this is "bcp.type.Class". The other mechanism names
	 * follow the same pattern, for example "bcp.type.DomainType".
	 */
	public final static String CLASS_MECH = TypeDefineBase.TYPE_PACKAGE_PREFIX + "Class";
	public final static String CLASS_MECH_VERSION = "1.0.0";
	/**
	 * All four kinds reuse COMMON_NAMESPACE, so they share one namespace and differ only by root
	 * element.
	 */
	public final static String CLASS_NAMESPACE = COMMON_NAMESPACE;
	public final static String CLASS_ROOT_ELEMENT = "class";

	public final static String ENUM_MECH = TypeDefineBase.TYPE_PACKAGE_PREFIX + "Enum";
	public final static String ENUM_MECH_VERSION = "1.0.0";
	public final static String ENUM_NAMESPACE = COMMON_NAMESPACE;
	public final static String ENUM_ROOT_ELEMENT = "enum";

	public final static String ANNOTATION_MECH = TypeDefineBase.TYPE_PACKAGE_PREFIX + "Annotation";
	public final static String ANNOTATION_MECH_VERSION = "1.0.0";
	public final static String ANNOTATION_NAMESPACE = COMMON_NAMESPACE;
	public final static String ANNOTATION_ROOT_ELEMENT = "annotation";

	public final static String DOMAIN_TYPE_MECH = TypeDefineBase.TYPE_PACKAGE_PREFIX + "DomainType";
	public final static String DOMAIN_TYPE_MECH_VERSION = "1.0.0";
	public final static String DOMAIN_TYPE_NAMESPACE = COMMON_NAMESPACE;
	public final static String DOMAIN_TYPE_ROOT_ELEMENT = "domain-type";

	/**
	 * This resolves to "com.evdelin.bcp.type.Logger".
	 */
	public final static String LOGGER_NAME = "com.evdelin." + TypeDefineBase.TYPE_PACKAGE_PREFIX + "Logger";

	/**
	 * Unlike the other constraint names, this is a JDK class name,
	 * "java.lang.annotation.Inherited", taken from the annotation class itself.
	 */
	public final static String CONSTRAINT_INHERITED = Inherited.class.getName();
	public final static String CONSTRAINT_DEFINITION = TypeDefineBase.TYPE_PACKAGE_PREFIX + "Constraint";
	/**
	 * Constraint names sit under a "constraint." segment, giving "bcp.type.constraint.NotNull",
	 * and the numeric and string ones below follow the same pattern.
	 */
	public final static String CONSTRAINT_NOT_NULL = TypeDefineBase.TYPE_PACKAGE_PREFIX + "constraint.NotNull";

	public final static String CONSTRAINT_NUMERIC = TypeDefineBase.TYPE_PACKAGE_PREFIX + "constraint.Numeric";
	public final static String CONSTRAINT_STRING_LENGTH = TypeDefineBase.TYPE_PACKAGE_PREFIX + "constraint.StringLength";
	public final static String CONSTRAINT_STRING_PATTERN = TypeDefineBase.TYPE_PACKAGE_PREFIX + "constraint.StringPattern";

	public final static String PROCESSOR_DEFINITION = TypeDefineBase.TYPE_PACKAGE_PREFIX + "Processor";
}
