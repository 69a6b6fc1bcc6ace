/*
 * Builds the Spring beans of the type system: one mech each for class, enum, annotation and
 * domain-type defines, a DelegatorBuilderFactory, and six system annotations. Every mech gets the
 * same recipe: the bean class it instantiates, its version, XML namespace, root element and a
 * schema resource. Each annotation bean is read from an XML file in one classpath directory by the
 * KAnnotationMech bean. Spring passes that mech in as a parameter, so it must exist before any of
 * them.
 */
package com.evdelin.bcp.type.config;

import static com.evdelin.bcp.type.TypeConstants.*;

import com.evdelin.bcp.type.DomainTypeMech;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KAnnotationMech;
import com.evdelin.bcp.type.KClassMech;
import com.evdelin.bcp.type.KEnumMech;
import com.evdelin.bcp.type.internal.DefaultDomainType;
import com.evdelin.bcp.type.internal.DefaultKAnnotation;
import com.evdelin.bcp.type.internal.DefaultKClass;
import com.evdelin.bcp.type.internal.DefaultKEnum;
import com.evdelin.bcp.type.internal.delegator.DelegatorBuilderFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Wires the type system: the mechs of the four type defines, the delegator builder factory that
 * DefaultKClass autowires, and the system annotations, each registered under its type name because
 * SystemTypeLoader looks them up by that name.
 */
@Configuration
public class TypeMechConfiguration {
	/**
	 * ClassPathResource with a class loader drops the leading slash, so this resolves from the
	 * classpath root.
	 */
	private static final String RESOURCE_PATH = "/com/evdelin/bcp/type/";

	private static Resource getResource(String name) {
		// Resolved through this class's class loader, so the files must be on the classpath that
		// loaded the type module.
		return new ClassPathResource(RESOURCE_PATH + name, TypeMechConfiguration.class.getClassLoader());
	}

	@Bean(CLASS_MECH)
	public KClassMech classMech() {
		KClassMech mech = new KClassMech();
		mech.setBeanClass(DefaultKClass.class);
		mech.setVersion(CLASS_MECH_VERSION);
		mech.setNamespace(CLASS_NAMESPACE);
		// All four mechs share bcp-type-1.0.xsd and differ only in bean class, version, namespace
		// and root element.
		mech.setSchemaResource(getResource("bcp-type-1.0.xsd"));
		mech.setRootElementName(CLASS_ROOT_ELEMENT);
		return mech;
	}

	@Bean(ENUM_MECH)
	public KEnumMech enumMech() {
		KEnumMech mech = new KEnumMech();
		mech.setBeanClass(DefaultKEnum.class);
		mech.setVersion(ENUM_MECH_VERSION);
		mech.setNamespace(ENUM_NAMESPACE);
		mech.setSchemaResource(getResource("bcp-type-1.0.xsd"));
		mech.setRootElementName(ENUM_ROOT_ELEMENT);
		return mech;
	}

	@Bean(ANNOTATION_MECH)
	public KAnnotationMech annotationMech() {
		KAnnotationMech mech = new KAnnotationMech();
		mech.setBeanClass(DefaultKAnnotation.class);
		mech.setVersion(ANNOTATION_MECH_VERSION);
		mech.setNamespace(ANNOTATION_NAMESPACE);
		mech.setSchemaResource(getResource("bcp-type-1.0.xsd"));
		mech.setRootElementName(ANNOTATION_ROOT_ELEMENT);
		return mech;
	}

	@Bean(DOMAIN_TYPE_MECH)
	public DomainTypeMech domainTypeMech() {
		DomainTypeMech mech = new DomainTypeMech();
		mech.setBeanClass(DefaultDomainType.class);
		mech.setVersion(DOMAIN_TYPE_MECH_VERSION);
		mech.setNamespace(DOMAIN_TYPE_NAMESPACE);
		mech.setSchemaResource(getResource("bcp-type-1.0.xsd"));
		mech.setRootElementName(DOMAIN_TYPE_ROOT_ELEMENT);
		return mech;
	}

	@Bean
	public DelegatorBuilderFactory delegatorBuilderFactory() {
		return new DelegatorBuilderFactory();
	}

	@Bean("java.lang.annotation.Inherited")
	public KAnnotation annotationInherited(KAnnotationMech annotationMech) {
		// Created directly from a fixed XML resource by the injected mech; the remaining
		// annotation beans below follow the same pattern with their own file.
		return annotationMech.createStaticBeanByResource(getResource("Inherited.xml"));
	}

	@Bean(CONSTRAINT_DEFINITION)
	public KAnnotation annotationConstraint(KAnnotationMech annotationMech) {
		return annotationMech.createStaticBeanByResource(getResource("Constraint.xml"));
	}

	@Bean(PROCESSOR_DEFINITION)
	public KAnnotation annotationProcessor(KAnnotationMech annotationMech) {
		return annotationMech.createStaticBeanByResource(getResource("Processor.xml"));
	}

	@Bean(CONSTRAINT_STRING_LENGTH)
	public KAnnotation constraintStringLength(KAnnotationMech annotationMech) {
		return annotationMech.createStaticBeanByResource(getResource("StringLength.xml"));
	}

	@Bean(CONSTRAINT_STRING_PATTERN)
	public KAnnotation constraintStringPattern(KAnnotationMech annotationMech) {
		return annotationMech.createStaticBeanByResource(getResource("StringPattern.xml"));
	}

	@Bean(CONSTRAINT_NUMERIC)
	public KAnnotation constraintNumeric(KAnnotationMech annotationMech) {
		return annotationMech.createStaticBeanByResource(getResource("Numeric.xml"));
	}
}
