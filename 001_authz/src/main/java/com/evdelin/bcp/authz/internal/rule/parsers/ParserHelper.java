/*
 * Reads attribute values from runtime objects and inspects JPA metamodels for the rule parsers.
 * Values come from a KObject or Map lookup, or else from a bean getter found through a static
 * per-class descriptor cache. Metamodel checks decide whether a path attribute is an association.
 * Each failure in the bean and metamodel lookups surfaces as ParsingRuleException.
 */
package com.evdelin.bcp.authz.internal.rule.parsers;

import com.evdelin.bcp.authz.internal.rule.ParsingRuleException;
import com.evdelin.bcp.type.KObject;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.criteria.Path;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.Bindable;
import javax.persistence.metamodel.ManagedType;
import javax.persistence.metamodel.PluralAttribute;
import javax.persistence.metamodel.Type;

import org.springframework.beans.BeanUtils;

public class ParserHelper {

	// marks attributes already looked up without a property descriptor
	private static final Object none = new Object();

	/**
	 * Property descriptors per class, keyed by attribute name; held statically and shared by every
	 * caller, so both levels are concurrent maps.
	 */
	private static final Map<Class<?>, Map<String, Object>> pdCache = new ConcurrentHashMap<>();

	/**
	 * A missing key in a KObject or Map gives whatever its get returns, while a bean without the
	 * property or its getter throws; a failing getter call is wrapped the same way.
	 */
	public static Object readObjectAttrValue(Object obj, String attrName) {
		if (obj == null) {
			throw new ParsingRuleException("Cannot read attribute '" + attrName + "' from null value");
		}

		if (obj instanceof KObject) {
			return ((KObject) obj).get(attrName);
		} else if (obj instanceof Map) {
			return ((Map<?, ?>) obj).get(attrName);
		} else {
			Class<?> clz = obj.getClass();
			PropertyDescriptor propertyDescriptor = getPropertyDescriptor(clz, attrName);
			if (propertyDescriptor == null) {
				throw new ParsingRuleException(
						"Attribute '" + attrName + "' not found in class '" + clz.getName() + "'");
			}
			if (propertyDescriptor.getReadMethod() == null) {
				throw new ParsingRuleException(
						"No getter method is found for '" + clz.getName() + "." + attrName + "'");
			}
			try {
				return propertyDescriptor.getReadMethod().invoke(obj);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new ParsingRuleException("Failed to read value '" + clz.getName() + "." + attrName + "' from " + obj);
			}
		}
	}

	/**
	 * Each class and name is looked up once, and later calls hit the cache. Misses are cached too,
	 * stored as the none marker because a concurrent map cannot hold null.
	 */
	private static PropertyDescriptor getPropertyDescriptor(Class<?> clz, String attrName) {
		Map<String, Object> pds = pdCache.computeIfAbsent(clz, c -> new ConcurrentHashMap<String, Object>());

		Object pd = pds.get(attrName);
		if (pd == null) {
			PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(clz, attrName);
			if (propertyDescriptor != null) {
				pd = propertyDescriptor;
			} else {
				pd = none;
			}
			pds.put(attrName, pd);
		}

		if (pd instanceof PropertyDescriptor) {
			return (PropertyDescriptor) pd;
		} else {
			return null;
		}
	}

	/**
	 * The path's model is either a collection attribute, whose element type is checked, or a type
	 * itself, and only a managed type can carry the attribute. Any exception, including an unknown
	 * attribute name, becomes ParsingRuleException.
	 */
	public static boolean isAssociationAttribute(Path<?> path, String attribute) {
		try {

			Bindable<?> model = path.getModel();
			Type<?> type = null;

			if (PluralAttribute.class.isAssignableFrom(model.getClass())) {
				type = PluralAttribute.class.cast(model).getElementType();
			} else if (Type.class.isAssignableFrom(model.getClass())) {
				type = Type.class.cast(model);
			}

			if (type != null && ManagedType.class.isAssignableFrom(type.getClass())) {

				Attribute<?, ?> attr = ManagedType.class.cast(type).getAttribute(attribute);

				// Basic, embedded-less or non-managed targets all fall through to false.
				if (attr.isAssociation()) {
					return true;
				}
			}

			return false;
		} catch (Exception ex) {
			throw new ParsingRuleException(String.format("无法解析的取值属性'%s'", attribute));
		}
	}

}
