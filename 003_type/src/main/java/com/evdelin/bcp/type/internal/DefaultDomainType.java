/*
 * Defines a named, reusable type: a KClass with an optional default value and annotations that
 * attributes can reference by bean name. init() wraps raw metadata in a GenericDomainType model,
 * and complete() reads that model, so init must run first. complete() resolves the type by name,
 * parses any non-empty default with that type and loads the annotations. Equality and hashing
 * extend the superclass identity with the default and the type.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.DomainType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.internal.metadata.GenericDomainType;
import com.evdelin.bcp.type.internal.metadata.GenericDomainTypeImpl;
import com.evdelin.nlib.utils.StringUtils;

import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

/**
 * 领域类型实现
 * 
 */
public class DefaultDomainType extends AbstractTypeDefineBase implements DomainType {

	protected KClass type;
	protected KObject defVal;

	public DefaultDomainType() {
		super();
	}

	public DefaultDomainType(String name, KClass type) {
		super(name);
		Assert.notNull(type, "'type' must not be null");
		this.type = type;
	}

	public DefaultDomainType(String name, String title, String description, KClass type) {
		super(name, title, description);
		Assert.notNull(type, "'type' must not be null");
		this.type = type;
	}

	public void init(InitializingMetadataBean.InitContext context, Metadata metadata) throws BeansException {
		// The model is registered through initMetadataModel, and getMetadataModel later casts it
		// back to GenericDomainType.
		GenericDomainType model = new GenericDomainTypeImpl(metadata);
		initMetadataModel(model, context);
	}

	@Override
	protected GenericDomainType getMetadataModel() {
		return (GenericDomainType) super.getMetadataModel();
	}

	@Override
	public void complete(CompletingMetadataBean.CompleteContext context) throws BeansException {
		GenericDomainType model = getMetadataModel();
		String typeName = model.getType();
		// Unlike the default, the type name is not checked for emptiness before resolution.
		type = Types.getClass(typeName, context);
		// A missing or empty default leaves defVal as it was; this method is the only place it is
		// assigned.
		if (StringUtils.isNotEmpty(model.getDefault())) {
			defVal = type.newInstance(model.getDefault());
		}
		DefaultKAnnotation.initAnnotations(context, this, model);
	}

	@Override
	public KClass getType() {
		return type;
	}

	@Override
	public KObject getDefault() {
		return defVal;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((defVal == null) ? 0 : defVal.hashCode());
		// The type contributes its name's hash rather than its own hashCode.
		result = prime * result + ((type == null) ? 0 : type.getName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof DomainType)) {
			return false;
		}
		DomainType other = (DomainType) obj;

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
		content.append("DomainType ");
		content.append(name);
		content.append(':');
		// Requires a non-null type, either given to the constructor or resolved by complete().
		if (type instanceof AnyVal) {
			content.append(type.getSimpleName());
		} else {
			content.append(type.getName());
		}
		if (defVal != null) {
			content.append(", default=").append(defVal);
		}
		return content.toString();
	}

}
