/*
 * Implements an annotation type whose instances are KernelAnnotation objects holding attribute
 * values. The static initAnnotations is shared by attributes, domain types and this class: for
 * each annotation name in a metadata model it looks up the KAnnotation bean, builds an instance
 * from the configured value map and appends it to the owner's annotation list. The annotation's
 * own attributes are built from its GenericAnnotation model during doInitMetadataModel.
 * newInstance turns null, or a KObject that is null, into an instance with every attribute set to
 * null instead of returning null.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.internal.rumtime.NotDependentException;
import com.evdelin.amino.metadata.runtime.ResourceResolver;
import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.internal.metadata.GenericAnnotation;
import com.evdelin.bcp.type.internal.metadata.GenericAnnotationImpl;
import com.evdelin.bcp.type.internal.metadata.GenericTypeBase;
import com.evdelin.bcp.type.support.CachedObjectCreator;
import com.evdelin.bcp.type.support.KernelAnnotation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 注解的实现。
 * 
 */
public class DefaultKAnnotation extends AbstractType implements KAnnotation {

	/**
	 * 初始化注解值
	 */
	public static final void initAnnotations(BeanFactory beanFactory, AbstractTypeDefineBase def, GenericTypeBase model) {
		// Annotations are appended in the iteration order of the model's annotation map.
		for (Map.Entry<String, Map<String, Object>> entry : model.getAnnotations().entrySet()) {
			String annoName = entry.getKey();
			KAnnotation annotationType = null;
			try {
				annotationType = beanFactory.getBean(annoName, KAnnotation.class);
			} catch (NoSuchBeanDefinitionException | NotDependentException e) {
				// 非强制注解才容许Bean不存在。
				if (model.isOptionalAnnotation(annoName)) {
					// A missing or non-dependent bean is skipped silently only for optional
					// annotations; for any other annotation the original exception is rethrown.
					continue;
				}
				throw e;
			}
			// The configured value map is converted into an annotation object by the annotation
			// type itself.
			KObject anno = annotationType.newInstance(entry.getValue());
			def.annotations.add(anno);
		}
	}

	public DefaultKAnnotation() {
		super();
	}

	public DefaultKAnnotation(String name, String title, String description) {
		super(name, title, description);
	}

	public DefaultKAnnotation(String name) {
		super(name);
	}

	@Override
	protected GenericTypeBase createMetadataModel(Metadata metadata) {
		return new GenericAnnotationImpl(metadata);
	}

	@Override
	public boolean isInherited() {
		// An annotation counts as inherited when it directly carries the built-in Inherited
		// annotation.
		return getOptionalDeclaredAnnotation(Types.getAnnotationInherited()).isPresent();
	}

	@Override
	protected void doInitMetadataModel(GenericTypeBase metadataModel, ResourceResolver resourceResolver) throws BeansException {
		super.doInitMetadataModel(metadataModel, resourceResolver);
		GenericAnnotation model = (GenericAnnotation) metadataModel;
		// Attributes are keyed by name, so a later attribute with the same name replaces an
		// earlier one.
		model.getAttributes().stream().map(this::createAttribute).forEach(attr -> _attributes.put(attr.getName(), attr));
	}

	@Override
	protected GenericAnnotation getMetadataModel() {
		return (GenericAnnotation) super.getMetadataModel();
	}

	@Override
	public boolean isValue() {
		return false;
	}

	@Override
	public boolean isMap() {
		return false;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isEnum() {
		return false;
	}

	@Override
	public boolean isAnnotation() {
		return true;
	}

	@Override
	public boolean isNum() {
		return false;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public KObject newInstance() {
		return new KernelAnnotation(this);
	}

	@Override
	public KObject newInstance(Object value) {
		return newInstance(value, null);
	}

	@Override
	public KObject newInstance(Object value, ObjectParser parser) {
		// Both a Java null and a null KObject become the all-null instance built by getNullObject.
		if (value == null) {
			return getNullObject();
		} else if (value instanceof KObject) {
			KObject v = (KObject) value;
			if (v.isNull()) {
				return getNullObject();
			}
		}
		KernelAnnotation obj = new KernelAnnotation(this);
		// newInstance(Object) passes a null parser, so the creator here comes from
		// CachedObjectCreator for that null.
		obj.set(value, CachedObjectCreator.getCreator(parser));
		return obj;
	}

	/**
	 * For an annotation with attributes a and b, this returns an instance where a and b are both
	 * explicitly set to null.
	 */
	private KObject getNullObject() {
		KObject nill = newInstance();
		for (Attribute attr : getAttributes()) {
			nill.setNull(attr.getName());
		}
		return nill;
	}

	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		return detector.inAnnotation(this, input);
	}

	@Override
	public String toString() {
		// In collection form only the name is printed.
		if (isCollection()) {
			return getName();
		}
		StringBuilder str = new StringBuilder("Annotation ");
		str.append(getName()).append(" {\n");
		// Only declared attributes are listed, one per line as a tab, the type, a space, the name
		// and a semicolon.
		List<? extends Attribute> attrs = getDeclaredAttributes();
		for (Attribute attr : attrs) {
			str.append('\t');
			KClass type = attr.getType();
			if (type instanceof AnyVal) {
				str.append(type.getSimpleName());
			} else {
				str.append(type.getName());
			}
			str.append(' ');
			str.append(attr.getName());
			str.append(";\n");
		}
		str.append("}");
		return str.toString();
	}

}
