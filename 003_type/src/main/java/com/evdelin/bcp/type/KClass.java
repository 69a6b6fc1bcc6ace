/*
 * Central type descriptor: a metadata bean with a UUID and a name, classification predicates,
 * parent and attribute lookup, annotation access, instance and array or set factories, and
 * assignability checks. Most lookups come in pairs, an Optional-returning form and a form declared
 * to throw a not-found exception. The declared-attribute methods mirror the attribute methods one
 * for one. Constants hold the array and set name suffixes.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.MissingObjectException;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBean;
import com.evdelin.amino.metadata.runtime.MetadataModuleAware;
import com.evdelin.amino.util.NameUtils;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface KClass extends TypeDefineBase, MetadataBean, InitializingMetadataBean, CompletingMetadataBean,
		MetadataModuleAware {

	public static final String ARRAY_NAME_SUFFIX = "[]"; //$NON-NLS-1$
	public static final String SET_NAME_SUFFIX = "{}"; //$NON-NLS-1$

	TypeLoader getTypeLoader();

	@Override
	UUID getId();

	@Override
	String getName();

	/**
	 * Derived from getName() through NameUtils, so it needs no separate field.
	 */
	default String getSimpleName() {
		return NameUtils.getSimpleName(getName());
	}

	boolean isNull();

	boolean isValue();

	boolean isNum();

	boolean isMap();

	boolean isCollection();

	boolean isArray();

	boolean isSet();

	boolean isEnum();

	boolean isTemporal();

	boolean isAnnotation();

	Optional<KClass> getComponentType();

	List<KClass> getParents();

	Optional<KClass> getOptionalParent(String name);

	/**
	 * The throwing counterpart of getOptionalParent, declared to raise TypeNotFoundException
	 * instead of returning empty.
	 */
	KClass getParent(String name) throws TypeNotFoundException;

	List<Attribute> getAttributes();

	/**
	 * Filters attributes by an annotation type passed as a KAnnotation.
	 */
	List<Attribute> getPresentAttributes(KAnnotation annotationType);

	boolean hasAttribute(String name);

	boolean hasAttribute(UUID attrId);

	Optional<Attribute> getOptionalAttribute(String name);

	/**
	 * Unlike getOptionalAttribute, this is declared to throw AttributeNotFoundException when no
	 * attribute matches the name.
	 */
	Attribute getAttribute(String name) throws AttributeNotFoundException;

	Optional<Attribute> getOptionalAttribute(UUID attrId);

	/**
	 * The UUID form of the throwing lookup, paired with getOptionalAttribute(UUID).
	 */
	Attribute getAttribute(UUID attrId) throws AttributeNotFoundException;

	List<? extends Attribute> getDeclaredAttributes();

	List<Attribute> getPresentDeclaredAttributes(KAnnotation annotationType);

	boolean hasDeclaredAttribute(String name);

	boolean hasDeclaredAttribute(UUID attrId);

	Optional<Attribute> getOptionalDeclaredAttribute(String name);

	/**
	 * The declared-only counterparts follow the same pattern: Optional for absence, or
	 * AttributeNotFoundException.
	 */
	Attribute getDeclaredAttribute(String name) throws AttributeNotFoundException;

	Optional<Attribute> getOptionalDeclaredAttribute(UUID attrId);

	Attribute getDeclaredAttribute(UUID attrId) throws AttributeNotFoundException;

	Optional<KObject> getOptionalDeclaredAnnotation(KAnnotation annotationType);

	/**
	 * The throwing counterpart of getOptionalDeclaredAnnotation, declared to raise
	 * MissingObjectException.
	 */
	KObject getDeclaredAnnotation(KAnnotation annotationType) throws MissingObjectException;

	List<KObject> getDeclaredAnnotations();

	List<KObject> getDeclaredAnnotations(KAnnotation annotationType);

	KObject newInstance();

	/**
	 * This form takes an ObjectParser alongside the raw value, and the single-argument form below
	 * omits it.
	 */
	KObject newInstance(Object value, ObjectParser parser);

	KObject newInstance(Object value);

	KClass getArrayType();

	KClass getArrayType(int dimensions);

	KObject newArray();

	KObject newArray(int size);

	KClass getSetType();

	KObject newSet();

	/**
	 * isInstance tests an arbitrary Java object, while the next two methods compare against
	 * another KClass.
	 */
	boolean isInstance(Object object);

	boolean isAssignableFrom(KClass type);

	boolean isConvertableFrom(KClass type);

	Class<?> getJavaType();

	StatelessObjectDelegator getStatelessDelegator();

	<TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput detectInput);

}
