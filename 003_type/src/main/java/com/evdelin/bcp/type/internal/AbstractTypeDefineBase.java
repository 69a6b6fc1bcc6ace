/*
 * Base for type definitions that carry an id, name, title, description and a list of annotation
 * objects, and that can be bound once to a GenericTypeBase model plus a ResourceResolver. Binding
 * through initMetadataModel copies the model's id, name, title and description into the fields.
 * For the NEW, RESTORE and UPDATE causes, complete makes two passes over the annotations:
 * constraint validators check the definition first, then annotation processors process it. Both
 * are looked up through singleton managers keyed by annotation type. Equality and hashing use only
 * the four descriptive fields, never the annotations or the bound model.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.MissingObjectException;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.runtime.ResourceResolver;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDefineBase;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.internal.metadata.GenericTypeBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

public abstract class AbstractTypeDefineBase implements TypeDefineBase {

	/**
	 * One named logger shared by every subclass, rather than one logger per class.
	 */
	protected static final Logger logger = LoggerFactory.getLogger("com.evdelin.bcp.type.Logger");

	/**
	 * Both transient fields are set together, once, by initMetadataModel; their getters throw
	 * while they are null.
	 */
	private transient GenericTypeBase metadataModel;
	private transient ResourceResolver resourceResolver;

	protected UUID id;
	protected String name;
	protected String title;
	protected String description;
	/**
	 * Mutable list returned directly by internalGetAnnotations; getAnnotations wraps it read-only
	 * for outside callers.
	 */
	protected List<KObject> annotations = new ArrayList<>();

	protected AbstractTypeDefineBase() {
		super();
	}

	/**
	 * The name is required, while id, title and description stay null until a model is bound.
	 */
	public AbstractTypeDefineBase(final String name) {
		Assert.notNull(name, "'name' must not be null");
		this.name = name;
	}

	public AbstractTypeDefineBase(final String name, final String title, final String description) {
		Assert.notNull(name, "'name' must not be null");

		this.name = name;
		this.title = title;
		this.description = description;
	}

	/**
	 * Bind-once rule: a non-null model with nothing bound yet is stored with the resolver and
	 * doInitMetadataModel runs. Passing the same model instance again (identity, not equals) does
	 * nothing, and a different one throws MetadataBeanException. A null model while nothing is
	 * bound also does nothing, because it matches the null field.
	 */
	public final void initMetadataModel(final GenericTypeBase metadataModel, final ResourceResolver resourceResolver)
			throws BeansException {
		if (metadataModel != null && this.metadataModel == null && this.resourceResolver == null) {
			this.metadataModel = metadataModel;
			this.resourceResolver = resourceResolver;
			// Runs after both fields are assigned, so an override can already call
			// getMetadataModel.
			doInitMetadataModel(metadataModel, resourceResolver);
		} else {
			if (this.metadataModel != metadataModel) {
				throw new MetadataBeanException(new StringBuilder("Cannot ")
						.append("reinitialize with different GenericTypeBase : current one is [")
						.append(this.metadataModel).append("], passed-in one is [").append(metadataModel).append("]")
						.toString());
			}
		}
	}

	/**
	 * Overwrites whatever the constructor set, including the name, with the model's values; an
	 * override that skips super keeps the constructor's values.
	 */
	protected void doInitMetadataModel(final GenericTypeBase metadataModel, final ResourceResolver resourceResolver)
			throws BeansException {
		this.id = metadataModel.getId();
		this.name = metadataModel.getName();
		this.title = metadataModel.getTitle();
		this.description = metadataModel.getDescription();
	}

	/**
	 * Validation runs before the processors, so if a validator throws, no processor runs for this
	 * completion.
	 */
	public void complete(final CompletingMetadataBean.CompleteContext context) throws BeansException {
		validate(context);
		invokeProcessors(context);
	}

	protected void validate(final CompletingMetadataBean.CompleteContext context) throws BeansException {
		// Any other cause skips constraint checking entirely.
		switch (context.getCause()) {
		case NEW:
		case RESTORE:
		case UPDATE:
			checkConstraints(context);
			break;
		default:
			break;
		}
	}

	protected void checkConstraints(final CompletingMetadataBean.CompleteContext context) throws BeansException {
		for (KObject annotation : this.annotations) {
			checkConstraint(context, annotation);
		}
	}

	protected void checkConstraint(final CompletingMetadataBean.CompleteContext context, final KObject annotation)
			throws BeansException {
		// Each annotation's type is cast to KAnnotation, so a type of another kind fails with
		// ClassCastException; annotations that are not constraints are passed over.
		KAnnotation annotationType = (KAnnotation) annotation.getType();
		if (Types.isConstraint(annotationType)) {
			final ConstraintDefinition definition = ConstraintManager.getInstance().getOrCreate(annotationType);
			// The validator receives the whole definition along with the single annotation object
			// it checks.
			definition.getValidator().checkDefine(this, annotation);
		}
	}

	protected void invokeProcessors(final CompletingMetadataBean.CompleteContext context) throws BeansException {
		// Same cause filter as validate, so processors and validators run for exactly the same
		// causes.
		switch (context.getCause()) {
		case NEW:
		case RESTORE:
		case UPDATE:
			handleProcessors(context);
			break;
		default:
			break;
		}

	}

	protected void handleProcessors(final CompletingMetadataBean.CompleteContext context) throws BeansException {
		for (KObject annotation : this.annotations) {
			handleProcessor(context, annotation);
		}
	}

	protected void handleProcessor(final CompletingMetadataBean.CompleteContext context, final KObject annotation)
			throws BeansException {
		// Same cast and filter as checkConstraint, but it selects processor annotations; the
		// definition comes from AnnotationProcessorManager, which caches one per annotation name.
		KAnnotation annotationType = (KAnnotation) annotation.getType();
		if (Types.isAnnotationProcessor(annotationType)) {
			final AnnotationProcessorDefinition definition = AnnotationProcessorManager.getInstance()
					.getOrCreate(annotationType);
			definition.getProcessor().process(this, annotation);
		}
	}

	/**
	 * Tells whether a model is bound, as it is not for a type made by the type builder.
	 */
	protected boolean hasMetadataModel() {
		return this.metadataModel != null;
	}

	protected GenericTypeBase getMetadataModel() {
		// Throws instead of returning null, so code that may run on a type without a model checks
		// hasMetadataModel first.
		if (this.metadataModel == null) {
			throw new IllegalStateException(new StringBuilder().append("TypeDefineBase instance [").append(this)
					.append("] does not run with a GenericTypeBase").toString());
		}
		return metadataModel;
	}

	public final ResourceResolver getResourceResolver() {
		// The resolver can be null even when a model is bound, since initMetadataModel does not
		// require one; this getter throws in that case.
		if (this.resourceResolver == null) {
			throw new IllegalStateException(new StringBuilder().append("TypeDefineBase instance [").append(this)
					.append("] does not run with a ResourceResolver").toString());
		}
		return resourceResolver;
	}

	@Override
	public UUID getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Optional<KObject> getAnnotation(final KAnnotation annotationType) {
		Assert.notNull(annotationType, "'annotationType' must not be null");

		// Returns the first match in list order; later annotations of the same type are reachable
		// only through getAnnotations(KAnnotation).
		return internalGetAnnotations().stream().filter(o -> annotationType.equals(o.getType())).findFirst();
	}

	@Override
	public KObject safeGetAnnotation(final KAnnotation annotationType) throws MissingObjectException {
		// An absent annotation becomes a MissingObjectException carrying the annotation type's
		// name.
		return getAnnotation(annotationType)
				.orElseThrow(() -> new MissingObjectException(annotationType.getName()));
	}

	/**
	 * Every lookup method reads the annotations through this hook, so a subclass that overrides it
	 * changes what all of them see.
	 */
	protected List<KObject> internalGetAnnotations() {
		return annotations;
	}

	@Override
	public List<KObject> getAnnotations() {
		// This is a read-only view, not a copy, so later changes to the underlying list show
		// through it.
		return Collections.unmodifiableList(internalGetAnnotations());
	}

	@Override
	public List<KObject> getAnnotations(final KAnnotation annotationType) {
		Assert.notNull(annotationType, "'annotationType' must not be null");

		// Builds a new list of every match, which is empty when none match.
		return internalGetAnnotations().stream().filter(o -> annotationType.equals(o.getType()))
				.collect(Collectors.toList());
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal objects get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares with any TypeDefineBase through its getters, so two different implementations
		// with the same id, name, title and description count as equal.
		if (!(obj instanceof TypeDefineBase)) {
			return false;
		}
		final TypeDefineBase other = (TypeDefineBase) obj;
		if (description == null) {
			if (other.getDescription() != null) {
				return false;
			}
		} else if (!description.equals(other.getDescription())) {
			return false;
		}
		if (id == null) {
			if (other.getId() != null) {
				return false;
			}
		} else if (!id.equals(other.getId())) {
			return false;
		}
		if (name == null) {
			if (other.getName() != null) {
				return false;
			}
		} else if (!name.equals(other.getName())) {
			return false;
		}
		if (title == null) {
			if (other.getTitle() != null) {
				return false;
			}
		} else if (!title.equals(other.getTitle())) {
			return false;
		}
		return true;
	}

}
