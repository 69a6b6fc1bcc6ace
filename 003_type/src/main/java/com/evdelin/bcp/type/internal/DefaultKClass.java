/*
 * Implements an object type defined by metadata, with optional parent classes and an optional
 * backing Java class. complete() resolves the parent beans, runs the base completion and then, if
 * the model names a Java class, loads or generates a stateless delegator for it. The delegator's
 * presence decides the instance form: a KernelObject over a Java object when it exists, otherwise
 * a KernelMap. fillAllAttributesLazily builds the attribute tables over the whole ancestor chain,
 * letting nearer classes override attributes of the same name from farther ones.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.context.MetadataContext;
import com.evdelin.amino.metadata.internal.InternalMetadataRuntime;
import com.evdelin.amino.metadata.runtime.MetadataModule;
import com.evdelin.amino.metadata.runtime.ResourceResolver;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.StatelessObjectDelegator;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.internal.delegator.DelegatorBuilderFactory;
import com.evdelin.bcp.type.internal.delegator.DelegatorHelper;
import com.evdelin.bcp.type.internal.delegator.StatelessDelegatorBuilder;
import com.evdelin.bcp.type.internal.metadata.GenericKClass;
import com.evdelin.bcp.type.internal.metadata.GenericKClassImpl;
import com.evdelin.bcp.type.internal.metadata.GenericTypeBase;
import com.evdelin.bcp.type.support.CachedObjectCreator;
import com.evdelin.bcp.type.support.KernelMap;
import com.evdelin.bcp.type.support.KernelObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ClassUtils;

/**
 * KClass的实现类,所有KClass元数据的实现类必须继承此类。
 * 
 */
public class DefaultKClass extends AbstractType {

	/**
	 * Used only when no precompiled delegator class is found for the Java type.
	 */
	@Autowired
	private DelegatorBuilderFactory delegatorBuilderFactory;
	/**
	 * 无状态对象委托器的类型。
	 */
	private transient Class<? extends StatelessObjectDelegator> statelessDelegatorType;
	/**
	 * 无状态对象委托器的实例。
	 */
	private transient StatelessObjectDelegator statelessDelegator;

	/**
	 * 构造函数。
	 */
	public DefaultKClass() {
		super();
	}

	/**
	 * 构造函数
	 */
	public DefaultKClass(String name) {
		super(name);
	}

	public DefaultKClass(String name, String title, String description) {
		super(name, title, description);
	}

	@Override
	public boolean isMap() {
		return true;
	}

	@Override
	protected GenericTypeBase createMetadataModel(Metadata metadata) {
		return new GenericKClassImpl(metadata);
	}

	@Override
	protected void doInitMetadataModel(GenericTypeBase metadataModel, ResourceResolver resourceResolver) throws BeansException {
		super.doInitMetadataModel(metadataModel, resourceResolver);
		GenericKClass model = (GenericKClass) metadataModel;
		model.getAttributes().stream().map(this::createAttribute).forEach(attr -> _attributes.put(attr.getName(), attr));
	}

	@Override
	protected GenericKClass getMetadataModel() {
		return (GenericKClass) super.getMetadataModel();
	}

	@Override
	public void complete(CompletingMetadataBean.CompleteContext context) throws BeansException {
		// Parent beans are resolved and added in model order before the base completion runs.
		getMetadataModel().getParents().stream().map(name -> context.getBean(name, KClass.class)).forEach(_parents::add);
		super.complete(context);
		this.javaType = getMetadataModel().getJavaClass();
		// Without a Java class no delegator is created, so newInstance produces KernelMap
		// instances.
		if (javaType != null) {
			initJavaType();
		}
	}

	/**
	 * 初始化
	 */
	private void initJavaType() {
		initStatelessDelegator();
	}

	private void initStatelessDelegator() {
		// The delegator class name is derived from the Java class name by DelegatorHelper.
		String statelessDelegatorName = DelegatorHelper.getStatelessDelegatorName(this.javaType.getName());
		Class<?> clz = null;
		try {
			// A load failure is swallowed on purpose; clz stays null and a delegator is generated
			// below instead.
			clz = ClassUtils.forName(statelessDelegatorName, DefaultKClass.class.getClassLoader());
		} catch (Exception e) {
		}
		// A class found under that name is accepted only if it implements
		// StatelessObjectDelegator; any other class is ignored.
		if (clz != null && StatelessObjectDelegator.class.isAssignableFrom(clz)) {
			@SuppressWarnings("unchecked")
			final Class<? extends StatelessObjectDelegator> type = (Class<? extends StatelessObjectDelegator>) clz;
			statelessDelegatorType = type;
		}
		if (statelessDelegatorType == null) {
			// The default builder generates a delegator class for the Java type.
			StatelessDelegatorBuilder builder = delegatorBuilderFactory.getDefaultStatelessDelegatorBuilder();
			builder.setTarget(this.javaType);
			statelessDelegatorType = builder.createStatelessDelegator();
		}
		Constructor<? extends StatelessObjectDelegator> constructor;
		try {
			// Every delegator class, whether found or generated, must have a public constructor
			// taking a KClass; otherwise a TypeRuntimeException names the expected signature.
			constructor = statelessDelegatorType.getConstructor(new Class<?>[] { KClass.class });
		} catch (NoSuchMethodException | SecurityException e) {
			throw new TypeRuntimeException(new StringBuilder("Failed to find constructor of '").append(statelessDelegatorType.getName()).append("(").append(KClass.class.getName())
					.append(")': ").append(e.getMessage()).toString(), e);
		}
		try {
			// This KClass is passed as the constructor argument.
			this.statelessDelegator = constructor.newInstance(this);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new TypeRuntimeException(new StringBuilder("Failed to create instance of '").append(statelessDelegatorType.getName()).append("': ").append(e.getMessage())
					.toString(), e);
		}

	}

	@Override
	protected void fillAllAttributesLazily() {
		// A type made by the type builder has no metadata model and keeps the inherited behaviour.
		if (!hasMetadataModel()) {
			super.fillAllAttributesLazily();
			return;
		}
		final Collection<String> parents = getMetadataModel().getParents();
		// Without parents, the own attribute map is reused as the by-name table rather than
		// copied.
		if (parents.isEmpty()) {
			_allAttributesByName = _attributes;
			return;
		}
		_allAttributesByName = new LinkedHashMap<>();
		List<KClass> classes = new ArrayList<>();
		classes.add(this);
		List<String> names = new ArrayList<>();
		names.add(this.getName());
		names.addAll(parents);
		// Parent beans are looked up in the context of the module currently starting, if there is
		// one, and otherwise in the static metadata context.
		InternalMetadataRuntime runtime = (InternalMetadataRuntime) Amino.getMetadataRuntime();
		Optional<MetadataModule> currModule = runtime.getCurrentStartingModule();
		MetadataContext context = null;
		if (currModule.isPresent()) {
			context = (MetadataContext) currModule.get().getContext();
		} else {
			context = runtime.getStaticMetadataContext();
		}
		// Breadth-first walk: names grows while the loop runs, and the contains check adds each
		// ancestor name only once. For example, C with parent B and B with parent A give names [C,
		// B, A] and classes [C, B, A].
		for (int i = 1; i < names.size(); i++) {
			String name = names.get(i);
			DefaultKClass clz = context.getBean(name, DefaultKClass.class);
			classes.add(clz);
			Collection<String> p = clz.getMetadataModel().getParents();
			p.stream().filter(n -> !names.contains(n)).forEach(parent -> names.add(parent));
		}
		// Walks from the farthest ancestor back to this class, so nearer classes overwrite
		// same-named entries. LinkedHashMap keeps each key where it was first inserted, so if A
		// and C both declare x, C's x wins but stays in A's position.
		for (int i = classes.size() - 1; i >= 0; i--) {
			KClass clz = classes.get(i);
			for (Attribute attr : clz.getDeclaredAttributes()) {
				// The by-id table keeps every attribute whose id is distinct, even when the
				// by-name table keeps only one of them.
				_allAttributesById.put(attr.getId(), attr);
				_allAttributesByName.put(attr.getName(), attr);
			}
		}
	}

	public Class<? extends StatelessObjectDelegator> getStatelessDelegatorType() {
		return statelessDelegatorType;
	}

	@Override
	public StatelessObjectDelegator getStatelessDelegator() {
		return statelessDelegator;
	}

	@Override
	public KObject newInstance() {
		// The delegator exists only when a Java class was configured.
		return getStatelessDelegator() != null ? new KernelObject(this) : new KernelMap(this);
	}

	@Override
	public KObject newInstance(Object value, ObjectParser parser) {
		if (value == null) {
			return getNullObject();
		} else if (value instanceof KObject) {
			KObject v = (KObject) value;
			if (v.isNull()) {
				return getNullObject();
			}
		}
		if (getStatelessDelegator() != null) {
			// A value that is already an instance of the Java type is wrapped as is; any other
			// value is converted into a new object using the raw parser.
			if (getJavaType().isInstance(value)) {
				return new KernelObject(this, value);
			}
			KernelObject obj = new KernelObject(this);
			obj.set(value, parser);
			return obj;
		}
		KernelMap obj = new KernelMap(this);
		// Map-backed instances receive a creator from CachedObjectCreator instead of the raw
		// parser.
		obj.set(value, CachedObjectCreator.getCreator(parser));
		return obj;
	}

	/**
	 * Returns an instance with every attribute, inherited ones included, explicitly set to null.
	 */
	private KObject getNullObject() {
		KObject nill = newInstance();
		for (Attribute attr : getAttributes()) {
			nill.setNull(attr.getName());
		}
		return nill;
	}

}
