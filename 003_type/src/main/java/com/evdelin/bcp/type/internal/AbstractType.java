/*
 * Implements a structured type that holds its own attributes and parents and answers lookups
 * across the whole inheritance graph. The constructor calls init() to allocate the mutable
 * collections and then wraps them in read-only views. Next, init(context, metadata) builds the
 * model and indexes declared attributes by id. After that, complete() finishes annotations and
 * attributes, validates, and builds the inherited attribute index. Inherited attributes,
 * annotations and assignability are all resolved by breadth-first walks over parents, each
 * skipping types it has already queued. Instances are KernelMap objects bound to this type.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.MissingObjectException;
import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.context.MetadataContextException;
import com.evdelin.amino.metadata.runtime.MetadataModule;
import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.StatelessObjectDelegator;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.TypeLoader;
import com.evdelin.bcp.type.TypeNotFoundException;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.internal.metadata.GenericAttribute;
import com.evdelin.bcp.type.internal.metadata.GenericMetadataType;
import com.evdelin.bcp.type.internal.metadata.GenericTypeBase;
import com.evdelin.bcp.type.support.CachedObjectCreator;
import com.evdelin.bcp.type.support.DefaultTypeLoader;
import com.evdelin.bcp.type.support.KernelMap;
import com.evdelin.bcp.type.support.NullObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

public abstract class AbstractType extends AbstractTypeDefineBase implements KClass {
	/**
	 * Shared read-only empty list for types that have no parents.
	 */
	protected static final List<KClass> EMPTY_TYPE_LIST = Collections.unmodifiableList(new ArrayList<>());
	protected static final List<Attribute> EMPTY_ATTR_LIST = new ArrayList<>();
	protected static final NullObject NULL = NullObject.SINGLETON;
	
	/**
	 * Set at most once through setMetadataModule.
	 */
	private transient MetadataModule metadataModule;
	private transient TypeLoader typeLoader;
	protected transient Class<?> javaType;
	
	/**
	 * Not assigned in this class; getComponentType returns it unchanged, and hashCode counts a
	 * null as 0.
	 */
	protected Optional<KClass> componentType;
	protected List<KClass> _parents;
	/**
	 * Read-only view over _parents, made in the constructor, so parents added later to _parents
	 * show through it.
	 */
	private transient List<KClass> parents;
	
	/** Local attributes only! */
	protected Map<String, Attribute> _attributes;
	/**
	 * Read-only view over _attributes; getDeclaredAttributes copies from it.
	 */
	transient Map<String, Attribute> attributes;
	
	/**
	 * Index of inherited plus declared attributes by id; init fills it with declared attributes,
	 * and fillAllAttributes adds those of ancestors.
	 */
	transient Map<UUID, Attribute> _allAttributesById;
	/**
	 * Null until the index is built; the lookup methods test this field to decide whether to fill
	 * it.
	 */
	transient Map<String, Attribute> _allAttributesByName;

	/**
	 * Construct an instance of AbstractType
	 */
	public AbstractType() {
		// init() must run before the views are made because it allocates the collections they
		// wrap; it runs before any subclass field initializers, so an override can't rely on
		// subclass fields.
		init();
		parents = Collections.unmodifiableList(_parents);
		attributes = Collections.unmodifiableMap(_attributes);
	}

	/**
	 * Construct an instance of AbstractType
	 */
	public AbstractType(String name) {
		super(name);
		init();
		parents = Collections.unmodifiableList(_parents);
		attributes = Collections.unmodifiableMap(_attributes);
	}

	/**
	 * Construct an instance of AbstractType
	 */
	public AbstractType(String name, String title, String description) {
		super(name, title, description);
		init();
		parents = Collections.unmodifiableList(_parents);
		attributes = Collections.unmodifiableMap(_attributes);
	}

	/**
	 * Leaves _allAttributesByName null so that the first lookup or complete() builds it.
	 */
	protected void init() {
		this._parents = new ArrayList<>();
		this._attributes = new LinkedHashMap<>();
		this._allAttributesById = new HashMap<>();
	}
	
	public void init(InitializingMetadataBean.InitContext context, Metadata metadata) throws BeansException {
		GenericTypeBase model = createMetadataModel(metadata);
		// sub-class may override createMetadataModel to change the metadata type;
		// for entity, value, relationshipRole, etc.
		initMetadataModel(model, context);
		
		// Indexes whatever initMetadataModel put in _attributes, so id lookups of declared
		// attributes work before complete().
		this._attributes.values().stream()
			.forEach(e -> this._allAttributesById.put(e.getId(), e));
		logger.debug("Init Bean ({}) {}", metadata.getDefine(), getName());
	}

	protected abstract GenericTypeBase createMetadataModel(Metadata metadata);

	/**
	 * @return the metadataModel
	 */
	@Override
	protected GenericMetadataType getMetadataModel() {
		return (GenericMetadataType)super.getMetadataModel();
	}
	
	@Override
	public void complete(CompletingMetadataBean.CompleteContext context) throws BeansException {
		logger.debug("Complete Bean ({}) {}: {}", this.getMetadataModel().getMetadata().getDefine(), 
				this.getName(), context.getCause());
		// annotations
		DefaultKAnnotation.initAnnotations(context, this, this.getMetadataModel());
		// attributes
		_attributes.forEach((k,v) -> {
			try {
				// An attribute that is not a DefaultAttribute fails this cast; the exception is
				// caught below and rethrown naming the attribute.
				DefaultAttribute dv = (DefaultAttribute)v;
				dv.complete(context);
			} catch (Exception e) {
				throw new TypeRuntimeException("Failed to complete attribute '" + v.getFullName() + "': " + e.getMessage(), e);
			}
		});
		
		validate(context);
		// Builds the index only if no lookup has already made one; an earlier lazy fill is left in
		// place.
		if (this._allAttributesByName == null)
			this.fillAllAttributes();
		
		invokeProcessors(context);
	}

	/**
	 * Can be overridden by sub-classes.
	 */
	protected DefaultAttribute createAttribute(GenericAttribute model) {
		// The new attribute is owned by this type and resolves resources through this type's
		// resolver.
		DefaultAttribute attr = new DefaultAttribute(this);
		attr.initMetadataModel(model, this.getResourceResolver());
		
		return attr;
	}
	
	private void fillAllAttributes() {
		this._allAttributesByName = new LinkedHashMap<>();
		List<KClass> list = new ArrayList<>();
		list.add(this);
		// The loop uses an index because the list grows while it runs; queued types are skipped,
		// so a diamond such as D extends B, C with B and C both extending A gives [D, B, C, A].
		for (int i=0; i<list.size(); i++) {
			KClass clz = list.get(i);
			clz.getParents().stream()
				.filter(e -> !list.contains(e))
				.forEach(e -> list.add(e));
		}
		// Runs from the farthest ancestor back to this type so nearer declarations overwrite
		// farther ones of the same name: for C extends B extends A, each declaring x, A's x is put
		// first and C's x is the one left.
		for (int i=list.size()-1; i>=0; i--) {
			KClass clz = list.get(i);
			for (Attribute attr : clz.getDeclaredAttributes()) {
				_allAttributesById.put(attr.getId(), attr);
				_allAttributesByName.put(attr.getName(), attr);
			}
		}
	}

	protected Map<UUID, Attribute> getAllAttributesById() {
		// Before the index is built, this falls back to fillAllAttributesLazily. The id map then holds
		// only what init indexed.
		if (this._allAttributesByName == null) {
			synchronized (this) {
				if (this._allAttributesByName == null)
					this.fillAllAttributesLazily();
			}
		}
		return this._allAttributesById;
	}

	/**
	 * Before the index is built, only declared attributes are visible by name.
	 */
	protected Map<String, Attribute> getAllAttributesByName() {
		if (this._allAttributesByName == null) {
			synchronized (this) {
				if (this._allAttributesByName == null)
					this.fillAllAttributesLazily();
			}
		}
		return this._allAttributesByName;
	}
	
	protected void fillAllAttributesLazily() {
		// Does not copy: the name index becomes the same map as _attributes.
		this._allAttributesByName = this._attributes;
	}

// validation
	@Override
	protected void validate(CompletingMetadataBean.CompleteContext context) throws BeansException {
		// Duplicate names across the hierarchy are checked before each attribute runs its own
		// validation.
		this.checkDuplicatedAttributes();
		this.checkAttributes(context);
		super.validate(context);
	}

	private void checkAttributes(CompletingMetadataBean.CompleteContext context) throws BeansException {
		for (Attribute attr : this._attributes.values()) {
			// Only attributes that also extend AbstractTypeDefineBase have a validate step; others
			// are skipped.
			if (attr instanceof AbstractTypeDefineBase)
				((AbstractTypeDefineBase)attr).validate(context);
		}
	}
	
	private void checkDuplicatedAttributes() throws BeansException {
		// Seeded with this type's own attributes, so a parent's attribute is compared against the
		// local one of the same name.
		Map<String, Attribute> attrs = new HashMap<>(_attributes);
		List<KClass> list = new ArrayList<>(_parents);
		for (int i=0; i<list.size(); i++) {
			KClass clz = list.get(i);
			for (Attribute attr : clz.getDeclaredAttributes()) {
				String name = attr.getName();
				Attribute attr2 = attrs.get(name);
				// The first attribute seen under a name is kept; each later one with that name
				// must equal it. The same attribute reached twice through a diamond passes, but a
				// different attribute under one name throws.
				if (attr2 != null)
					this.checkDuplicatedAttribute(attr, attr2);
				else
					attrs.put(name, attr);
			}
			clz.getParents().stream()
				.filter(e -> !list.contains(e))
				.forEach(e -> list.add(e));
		}
	}

	private void checkDuplicatedAttribute(Attribute attr1, Attribute attr2) {
		// A null on either side is treated as no conflict.
		if (attr1 != null && attr2 != null) {
			if (!attr1.equals(attr2))
				throw new DuplicatedAttributeDefinitionException(this, attr1, attr2);
		}
	}

	public final void setMetadataModule(MetadataModule module) throws BeansException {
		// The first call stores the module and replaces the type loader; a repeat call with the
		// same instance does nothing, and a call with a different instance throws.
		if (this.metadataModule == null) {
			this.metadataModule = module;
			initMetadataModule(module);
		} else if (this.metadataModule != module) {
			throw new MetadataContextException(
					"Cannot reinitialize with different metadata module: current one is [" +
					this.metadataModule + "], passed-in one is [" + module + "]");
		}
	}
	
	protected void initMetadataModule(MetadataModule module) throws BeansException {
		// Replaces any loader set earlier, including one from setTypeLoader.
		this.typeLoader = new DefaultTypeLoader(module.getContext());
	}

	public final MetadataModule getMetadataModule() throws IllegalStateException {
		if (this.metadataModule == null)
			throw new IllegalStateException("DefaultEntityType instance [" + this + "] does not run in a MetadataModule");
		return this.metadataModule;
	}

	/**
	 * These kind flags all answer false here; subclasses for value, collection and similar kinds
	 * override the ones they need.
	 */
	@Override
	public boolean isValue() {
		return false;
	}
	
	@Override
	public boolean isMap() {
		return false;
	}

	@Override
	public boolean isCollection() {
		return false;
	}
	
	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isSet() {
		return false;
	}

	@Override
	public boolean isEnum() {
		return false;
	}

	@Override
	public boolean isAnnotation() {
		return false;
	}

	@Override
	public boolean isNum() {
		return false;
	}
	
	@Override
	public boolean isTemporal() {
		return false;
	}
	
	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public Optional<KClass> getComponentType() {
		return componentType;
	}
	
	@Override
	public Optional<KObject> getAnnotation(KAnnotation annotationType) {
		Assert.notNull(annotationType, "'annotationType' must not be null");
		// Annotation types that are not inherited are looked up on this type alone.
		if (!annotationType.isInherited()) {
			return this.getOptionalDeclaredAnnotation(annotationType);
		}
		
		// Breadth-first walk starting at this type; the first type that declares the annotation
		// wins, so a nearer declaration hides farther ones. The list always holds this type, so
		// the loop runs at least once and the result is never null.
		List<KClass> list = new ArrayList<>();
		list.add(this);
		Optional<KObject> result = null;
		for (int i=0; i<list.size(); i++) {
			KClass type = list.get(i);
			result = type.getOptionalDeclaredAnnotation(annotationType);
			if (result.isPresent()) {
				break;
			}
			type.getParents().stream()
				.filter(e -> !list.contains(e))
				.forEach(e -> list.add(e));
		}
		return result;
	}
	
	@Override
	public List<KObject> getAnnotations() {
		// Starts with all of this type's own annotations, then adds only inherited-kind ones from
		// ancestors, with duplicates kept. The cast requires each annotation object's type to be a
		// KAnnotation.
		List<KObject> result = new ArrayList<>(this.getDeclaredAnnotations());
		List<KClass> list = new ArrayList<>(_parents);
		for (int i=0; i<list.size(); i++) {
			KClass type = list.get(i);
			type.getDeclaredAnnotations().stream()
				.filter(anno -> ((KAnnotation)anno.getType()).isInherited())
				.forEach(e -> result.add(e));
			type.getParents().stream()
				.filter(e -> !list.contains(e))
				.forEach(e -> list.add(e));
		}
		return result;
	}
	
	@Override
	public List<KObject> getAnnotations(KAnnotation annotationType) {
		Assert.notNull(annotationType, "'annotationType' must not be null");
		if (!annotationType.isInherited()) {
			return this.getDeclaredAnnotations(annotationType);
		}
		
		// Collects every occurrence, this type's first and then ancestors in breadth-first order,
		// rather than stopping at the first.
		List<KObject> result = new ArrayList<>(this.getDeclaredAnnotations(annotationType));
		List<KClass> list = new ArrayList<>(_parents);
		for (int i=0; i<list.size(); i++) {
			KClass type = list.get(i);
			result.addAll(type.getDeclaredAnnotations(annotationType));
			type.getParents().stream()
				.filter(e -> !list.contains(e))
				.forEach(e -> list.add(e));
		}
		return result;
	}

	@Override
	public Optional<KObject> getOptionalDeclaredAnnotation(KAnnotation annotationType) {
		Assert.notNull(annotationType, "'annotationType' must not be null");
		// Searches only this type's own annotations and returns the first of the given type.
		return this.internalGetAnnotations().stream().filter(o -> annotationType.equals(o.getType()))
				.findFirst();
	}
	
	@Override
	public KObject getDeclaredAnnotation(KAnnotation annotationType) throws MissingObjectException {
		return this.getOptionalDeclaredAnnotation(annotationType)
				.orElseThrow(() -> new MissingObjectException(annotationType.getName()));
	}
	
	@Override
	public List<KObject> getDeclaredAnnotations() {
		// Calls the base class, which holds only this type's own annotations; this class's
		// getAnnotations would also pull in ancestors.
		return super.getAnnotations();
	}

	@Override
	public List<KObject> getDeclaredAnnotations(KAnnotation annotationType) {
		// Unlike the Assert checks elsewhere, which throw IllegalArgumentException, a null here
		// raises NullPointerException.
		if (annotationType == null)
			throw new NullPointerException("Argument 'annotationType' is null");
		
		return this.internalGetAnnotations().stream().filter(o -> annotationType.equals(o.getType()))
				.collect(Collectors.toList());
	}

// Parents
	@Override
	public List<KClass> getParents() {
		return parents;
	}
	
	@Override
	public Optional<KClass> getOptionalParent(String name) {
		Assert.notNull(name, "'name' must not be null");
		// Searches direct parents only, not further ancestors.
		return _parents.stream()
			.filter(e -> e.getName().equals(name))
			.findAny();
	}
	
	@Override
	public KClass getParent(String name) throws TypeNotFoundException {
		return getOptionalParent(name)
				.orElseThrow(() -> new TypeNotFoundException(name));
	}

// attributes
	@Override
	public List<Attribute> getAttributes() {
		// Returns a fresh copy in index order. After the full fill, a name keeps the position
		// where it was first inserted, farthest ancestor first: if A declares x, y and B extends A
		// declaring x, z, the order is x (B's), y, z.
		return new ArrayList<>(getAllAttributesByName().values());
	}

	@Override
	public List<Attribute> getPresentAttributes(KAnnotation annotation) {
		Assert.notNull(annotation, "'annotation' must not be null");
		return getAttributes().stream().filter(e -> e.isAnnotationPresent(annotation))
				.collect(Collectors.toList());
	}
	
	@Override
	public boolean hasAttribute(String attrName) {
		Assert.notNull(attrName, "'attrName' must not be null");
		return getAllAttributesByName().containsKey(attrName);
	}
	
	@Override
	public boolean hasAttribute(UUID attrId) {
		Assert.notNull(attrId, "'attrId' must not be null");
		// Before complete(), this holds only declared attributes; afterwards it also includes
		// those of every ancestor.
		return getAllAttributesById().containsKey(attrId);
	}

	@Override
	public Optional<Attribute> getOptionalAttribute(String attrName) {
		Assert.notNull(attrName, "'attrName' must not be null");
		return Optional.ofNullable(getAllAttributesByName().get(attrName));
	}
	
	@Override
	public Optional<Attribute> getOptionalAttribute(UUID attrId) {
		Assert.notNull(attrId, "'attrId' must not be null");
		return Optional.ofNullable(getAllAttributesById().get(attrId));
	}
	
	@Override
	public Attribute getAttribute(String attrName) throws AttributeNotFoundException {
		Assert.notNull(attrName, "'attrName' must not be null");
		Attribute attr = getAllAttributesByName().get(attrName);
		if (attr == null) {
			throw new AttributeNotFoundException(this, attrName);
		}
		return attr; 
	}
	
	@Override
	public Attribute getAttribute(UUID attrId) throws AttributeNotFoundException {
		Assert.notNull(attrId, "'attrId' must not be null");
		Attribute attr = getAllAttributesById().get(attrId);
		if (attr == null) {
			throw new AttributeNotFoundException(this, attrId);
		}
		return attr; 
	}
	
	// declared attributes
	@Override
	public List<? extends Attribute> getDeclaredAttributes() {
		// A fresh copy, so callers may change it without touching the type.
		return new ArrayList<>(attributes.values());
	}
	
	@Override
	public List<Attribute> getPresentDeclaredAttributes(KAnnotation annotation) {
		Assert.notNull(annotation, "'annotation' must not be null");
		return this._attributes.values().stream().filter(e -> e.isAnnotationPresent(annotation))
				.collect(Collectors.toList());
	}
	
	@Override
	public boolean hasDeclaredAttribute(String attrName) {
		return this.getOptionalDeclaredAttribute(attrName).isPresent();
	}
	
	@Override
	public boolean hasDeclaredAttribute(UUID attrId) {
		return this.getOptionalDeclaredAttribute(attrId).isPresent();
	}

	@Override
	public Optional<Attribute> getOptionalDeclaredAttribute(String attrName) {
		Assert.notNull(attrName, "'attrName' must not be null");
		return Optional.ofNullable(_attributes.get(attrName));
	}
	
	@Override
	public Optional<Attribute> getOptionalDeclaredAttribute(UUID attrId) {
		Assert.notNull(attrId, "'attrId' must not be null");
		// A linear scan of declared attributes; the id index is not used here.
		return this._attributes.values().stream().filter(e -> e.getId().equals(attrId))
				.findAny();
	}

	
	@Override
	public Attribute getDeclaredAttribute(String attrName) throws AttributeNotFoundException {
		Assert.notNull(attrName, "'attrName' must not be null");
		Attribute attr = _attributes.get(attrName);
		if (attr == null) {
			throw new AttributeNotFoundException(this, attrName);
		}
		return attr; 
	}

	@Override
	public Attribute getDeclaredAttribute(UUID attrId) throws AttributeNotFoundException {
		return getOptionalDeclaredAttribute(attrId)
				.orElseThrow(() -> new AttributeNotFoundException(this, attrId));
	}

	@Override
	public KObject newInstance() {
		// An empty KernelMap bound to this type.
		return new KernelMap(this);
	}
	
	@Override
	public KObject newInstance(Object value) {
		return this.newInstance(value, null);
	}

	@Override
	public KObject newInstance(Object value, ObjectParser parser) {
		// A null value and a null object both give an empty instance instead of being set into a
		// map.
		if (value == null)
			return newInstance();
		else if (value instanceof KObject) {
			KObject v = (KObject)value;
			if (v.isNull())
				return newInstance();
		}
		KernelMap obj = new KernelMap(this);
		// The parser may be null, as newInstance(Object) passes it; the creator is obtained from
		// CachedObjectCreator for that parser.
		obj.set(value, CachedObjectCreator.getCreator(parser));
		return obj;
	}
	
// array
	@Override
	public KClass getArrayType() {
		// A new array type is made on each call; none is cached here.
		return new ArrayImpl(this);
	}
	
	@Override
	public KClass getArrayType(int dimension) {
		return new ArrayImpl(this, dimension);
	}
	
	@Override
	public KObject newArray() {
		return this.getArrayType().newInstance();
	}

	@Override
	public KObject newArray(int dimension) {
		return this.getArrayType(dimension).newInstance();
	}

// set
	@Override
	public KClass getSetType() {
		return new SetImpl(this);
	}

	@Override
	public KObject newSet() {
		return this.getSetType().newInstance();
	}

// instantiate
	@Override
	public boolean isInstance(Object object) {
		// Plain Java values and null objects are rejected; only a KObject whose type this type
		// accepts is an instance.
		if (object == null
				|| !(object instanceof KObject))
			return false;
		KObject obj = (KObject)object;
		if (obj.isNull())
			return false;
		KClass type = obj.getType();
		return this.isAssignableFrom(type);
	}
	
	@Override
	public boolean isAssignableFrom(KClass type) {
		if (type == null)
			throw new NullPointerException("Argument 'type' is null.");
		// A null type counts as assignable to every type.
		if (this.equals(type) || type.isNull())
			return true;
		
		// Breadth-first over the given type's ancestors: with this as A and type C extends B
		// extends A, B is checked, A is queued and then matches, giving true.
		List<KClass> parents = new ArrayList<>(type.getParents());
		for (int i=0; i<parents.size(); i++) {
			KClass parent = parents.get(i);
			if (parent.equals(this))
				return true;
			parent.getParents().stream()
				.filter(e -> !parents.contains(e))
				.forEach(e -> parents.add(e));
		}
		return false;
	}
	
// converters
	@Override
	public boolean isConvertableFrom(KClass type) {
		// Conversion is allowed only where assignment is.
		return isAssignableFrom(type);
	}

// detector
	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		// Dispatches to the detector's map branch, treating this type as map-like.
		return detector.inMap(this, input);
	}

	@Override
	public TypeLoader getTypeLoader() {
		// With no module set, falls back to the global loader and keeps it.
		if (typeLoader == null)
			typeLoader = GlobalTypeLoader.INSTANCE;
		return typeLoader;
	}
	
	protected void setTypeLoader(TypeLoader modelLoader) {
		this.typeLoader = modelLoader;
	}

	@Override
	public Class<?> getJavaType() {
		return javaType;
	}

	@Override
	public StatelessObjectDelegator getStatelessDelegator() {
		throw new UnsupportedOperationException();
	}

// Objects	
	@Override
	public int hashCode() {
		// The hash covers attribute and parent contents, so it changes if either is filled later;
		// a type used as a hash key should be fully built first. Equality below is identity, so
		// equal objects always share a hash.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((_attributes == null) ? 0 : _attributes.hashCode());
		result = prime * result + ((componentType == null) ? 0 : componentType.hashCode());
		result = prime * result + (isCollection() ? 1231 : 1237);
		result = prime * result + ((_parents == null) ? 0 : _parents.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity only; the list.contains checks in the traversals above therefore compare types
		// by reference.
		if (this == obj)
			return true;

		return false;
	}

	@Override
	public String toString() {
		// collection type
		if (isCollection())
			return getName();
		
		// Produces the form "Class Name extends P1, P2 {", then one tab-indented "Type attr;" line
		// per declared attribute, then "}".
		StringBuilder str = new StringBuilder("Class ");
		str.append(getName());
		List<? extends Attribute> attrs = this.getDeclaredAttributes();
		
		if (!_parents.isEmpty()) {
			str.append(" extends ");
			for (int i=0; i<_parents.size(); i++) {
				if (i > 0)
					str.append(", ");
				str.append(_parents.get(i).getName());
			}
		}
		
		str.append(" {\n");
		for (Attribute attr : attrs) {
			str.append('\t');
			KClass type = attr.getType();
			// AnyVal types print their simple name; an attribute whose type is still null prints
			// "(not inited)".
			if (type instanceof AnyVal)
				str.append(type.getSimpleName());
			else if (type != null)
				str.append(type.getName());
			else
				str.append("(not inited)");
			str.append(' ');
			str.append(attr.getName());
			str.append(";\n");
		}
		
		str.append("}");
		return str.toString();
	}
}
