/*
 * Defines one attribute of a declaring KClass, holding its value type and an optional default
 * object. complete() resolves the type from metadata, either by type name or through a named
 * DomainType bean, which also supplies a default and annotations. A non-empty default in the
 * attribute's own metadata then replaces the domain default, after which the attribute's
 * annotations are loaded, it is validated and processors run. The id is a name-based UUID built
 * lazily from the full name "Declaring.attr". Equality and hashing extend the superclass identity
 * with the declaring class, the default and the type.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.DomainType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.internal.metadata.GenericAttribute;
import com.evdelin.nlib.utils.StringUtils;

import java.util.UUID;

import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

/**
 * 
 * 缺省属性的实现。
 * 
 */
public class DefaultAttribute extends AbstractTypeDefineBase implements Attribute {

	/**
	 * Cached by getFullName on first call and never recomputed, so later changes to the name are
	 * not reflected.
	 */
	protected String fullName;
	protected KClass declaringType;
	protected KClass type;
	protected KObject defVal;

	/**
	 * The type is left null here and is expected to be resolved by complete() from the metadata
	 * model.
	 */
	public DefaultAttribute(KClass declaringModel) {
		super();
		Assert.notNull(declaringModel, "'declaringModel' must not be null");
		declaringType = declaringModel;
	}

	public DefaultAttribute(KClass declaringModel, String name, KClass type) {
		super(name);
		Assert.notNull(declaringModel, "'declaringModel' must not be null");
		Assert.notNull(type, "'type' must not be null");
		declaringType = declaringModel;
		this.type = type;
	}

	public DefaultAttribute(KClass declaringModel, String name, String title, String description, KClass type) {
		super(name, title, description);
		Assert.notNull(declaringModel, "'declaringModel' must not be null");
		Assert.notNull(type, "'type' must not be null");
		declaringType = declaringModel;
		this.type = type;
	}

	@Override
	protected GenericAttribute getMetadataModel() {
		return (GenericAttribute) super.getMetadataModel();
	}

	@Override
	public void complete(CompletingMetadataBean.CompleteContext context) throws BeansException {
		GenericAttribute model = getMetadataModel();
		String typeName = model.getType();
		String domainTypeName = model.getDomainType();
		// A direct type name takes precedence over a domain type; if neither is set, the type
		// keeps whatever the constructor gave it.
		if (StringUtils.isNotEmpty(typeName)) {
			type = Types.getClass(typeName, context);
		} else if (StringUtils.isNotEmpty(domainTypeName)) {
			DomainType domainType = context.getBean(domainTypeName, DomainType.class);
			type = domainType.getType();
			defVal = domainType.getDefault();
			// Domain annotations are added first, so they come before the attribute's own
			// annotations added by initAnnotations below.
			annotations.addAll(domainType.getAnnotations());
		}

		// This needs the type to be resolved already, because the default text is parsed by that
		// type. For example, a domain default of 0 and an attribute default of 5 leave defVal as
		// 5.
		if (model.getDefault() != null && !"".equals(model.getDefault())) {
			defVal = type.newInstance(model.getDefault());
		}

		// Annotations are loaded before validate and invokeProcessors so that both see the
		// complete annotation list.
		DefaultKAnnotation.initAnnotations(context, this, model);
		validate(context);
		invokeProcessors(context);
	}

	@Override
	public UUID getId() {
		if (id == null) {
			String fullName = getFullName();
			try {
				// Deterministic for a given full name: getBytes uses the platform default charset,
				// and the result is cached in id.
				id = UUID.nameUUIDFromBytes(fullName.getBytes());
			} catch (Exception e) {
				throw new TypeRuntimeException("Cannot generate uuid for attrubte: " + fullName, e);
			}
		}
		return id;
	}

	@Override
	public String getFullName() {
		if (fullName == null) {
			// For example, declaring class "Order" and attribute name "amount" give
			// "Order.amount".
			fullName = declaringType.getName() + '.' + name;
		}
		return fullName;
	}

	@Override
	public KClass getType() {
		return type;
	}

	@Override
	public KClass getDeclaringClass() {
		return declaringType;
	}

	@Override
	public KObject getDefault() {
		return defVal;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashes the declaring class and the type by their names rather than by the KClass
		// objects.
		result = prime * result + ((declaringType == null) ? 0 : declaringType.getName().hashCode());
		result = prime * result + ((defVal == null) ? 0 : defVal.hashCode());
		result = prime * result + ((type == null) ? 0 : type.getName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Any Attribute implementation can be equal; it is compared through its getters.
		if (!(obj instanceof Attribute)) {
			return false;
		}
		Attribute other = (Attribute) obj;
		if (declaringType == null) {
			if (other.getDeclaringClass() != null)
				return false;
		} else if (!declaringType.equals(other.getDeclaringClass()))
			return false;
		if (defVal == null) {
			if (other.getDefault() != null)
				return false;
		} else if (!defVal.equals(other.getDefault()))
			return false;
		if (type == null) {
			if (other.getType() != null)
				return false;
		} else if (!type.equals(other.getType()))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder content = new StringBuilder();
		content.append("Attribute ");
		content.append(declaringType.getName());
		content.append('.');
		content.append(name);
		content.append(':');
		// AnyVal types print their simple name, other types their full name, and an unresolved
		// type prints "(not init)".
		if (type instanceof AnyVal) {
			content.append(type.getSimpleName());
		} else if (type != null) {
			content.append(type.getName());
		} else {
			content.append("(not init)");
		}
		if (defVal != null) {
			content.append(", default=").append(defVal);
		}
		return content.toString();
	}
}
