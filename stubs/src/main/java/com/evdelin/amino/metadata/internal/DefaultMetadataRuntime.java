/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.internal;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean.CompleteCause;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean.CompleteContext;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.context.ApplicationMetadataContext;
import com.evdelin.amino.metadata.context.MetadataContext;
import com.evdelin.amino.metadata.runtime.MetadataModule;
import com.evdelin.amino.metadata.runtime.ServiceInitializer;
import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;

/**
 * The metadata runtime. It starts the metadata modules when a metadata bean is first asked for, or
 * once the Spring context has refreshed: each folder directly under metadata/ on the class path is a
 * module, every *.xml file below it an item.
 * Modules start in name order; the beans of a module are created and initialised by the mech whose
 * namespace and root element match, then completed with cause NEW. When the Spring context has
 * refreshed, every {@link ServiceInitializer} bean of it is initialised. One application metadata
 * context holds the beans of all modules and also serves as the global and static context.
 */
public class DefaultMetadataRuntime implements InternalMetadataRuntime, ApplicationListener<ContextRefreshedEvent> {

	private static final Logger logger = LoggerFactory.getLogger(DefaultMetadataRuntime.class);

	private static final String MODULES_FOLDER = "metadata/";

	private volatile ApplicationContext applicationContext;
	private final DefaultApplicationMetadataContext context = new DefaultApplicationMetadataContext(this);
	private final Map<String, MetadataItem> items = new LinkedHashMap<>();
	private final Map<String, Object> pending = new LinkedHashMap<>();
	private volatile MetadataModule currentStartingModule;
	private boolean started;

	/**
	 * Binds the runtime to the Spring context; beans started again replace those of the same name.
	 */
	public synchronized void bind(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
		started = false;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public ApplicationMetadataContext getApplicationMetadataContext() {
		return context;
	}

	/**
	 * The beans of the modules by name, as the parent bean factory of the Spring context.
	 */
	public BeanFactory getModuleBeans() {
		return context.moduleBeans;
	}

	@Override
	public MetadataContext getGlobalMetadataContext() {
		return context;
	}

	@Override
	public MetadataContext getStaticMetadataContext() {
		return context;
	}

	@Override
	public Optional<MetadataModule> getCurrentStartingModule() {
		return Optional.ofNullable(currentStartingModule);
	}

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		if (event.getApplicationContext() == applicationContext) {
			start();
			applicationContext.getBeansOfType(ServiceInitializer.class).values().forEach(initializer -> initializer.init(context));
		}
	}

	/**
	 * The item of a define by name, in one module or, with a null module name, in any.
	 */
	public synchronized MetadataItem getItem(String moduleName, String define, String name) throws MetadataBeanException {
		MetadataItem item = items.get(name);
		if (item == null || !item.getDefine().equals(define) || moduleName != null && !moduleName.equals(item.getModule().getName())) {
			throw new MetadataBeanException("No " + define + " metadata named " + name + (moduleName == null ? "" : " in module " + moduleName));
		}
		return item;
	}

	/**
	 * A context handing out the beans of the given one, telling the cause of completion.
	 */
	public static CompleteContext createCompleteContext(CompleteCause cause, BeanFactory beanFactory) {
		return (CompleteContext) Proxy.newProxyInstance(CompleteContext.class.getClassLoader(), new Class<?>[] { CompleteContext.class }, (proxy, method, args) -> {
			if (method.getName().equals("getCause")) {
				return cause;
			}
			try {
				return method.invoke(beanFactory, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	/**
	 * Completes a bean of the module being started if it is not complete yet. The bean is held by
	 * the context before it completes, so a bean asked for while completing is handed back as it is.
	 */
	synchronized void completePending(String name) {
		Object bean = pending.remove(name);
		if (bean == null) {
			return;
		}
		context.addBean(name, bean);
		if (bean instanceof CompletingMetadataBean) {
			try {
				((CompletingMetadataBean) bean).complete(createCompleteContext(CompleteCause.NEW, context));
			} catch (RuntimeException e) {
				throw new MetadataBeanException("Cannot complete " + items.get(name) + ": " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Starts the modules unless they have started since the runtime was bound, and not before the
	 * Spring context is active, since the mechs are its beans.
	 */
	synchronized void start() {
		if (started || !(applicationContext instanceof ConfigurableApplicationContext && ((ConfigurableApplicationContext) applicationContext).isActive())) {
			return;
		}
		started = true;
		@SuppressWarnings("rawtypes")
		Map<String, JmxMetadataMech> mechs = applicationContext.getBeansOfType(JmxMetadataMech.class);
		for (Map.Entry<String, List<Resource>> entry : findModules().entrySet()) {
			DefaultMetadataModule module = new DefaultMetadataModule(entry.getKey(), context);
			currentStartingModule = module;
			try {
				List<MetadataItem> moduleItems = new ArrayList<>();
				for (Resource resource : entry.getValue()) {
					Element root = MetadataItem.read(resource);
					JmxMetadataMech<?> mech = mechs.values().stream().filter(m -> MetadataItem.accepts(m, root)).findFirst()
							.orElseThrow(() -> new MetadataBeanException("No mech for <" + root.getQName().getQualifiedName() + " xmlns=\"" + root.getNamespaceURI() + "\"> in " + resource));
					MetadataItem item = MetadataItem.create(resource, root, mech, module);
					items.put(item.getName(), item);
					moduleItems.add(item);
				}
				for (MetadataItem item : moduleItems) {
					pending.put(item.getName(), item.getMech().createBeanByModuleAndName(module.getName(), item.getName()));
				}
				for (MetadataItem item : moduleItems) {
					completePending(item.getName());
				}
				logger.info("Metadata module '{}' loaded {} beans: {}", module.getName(), moduleItems.size(),
						moduleItems.stream().map(item -> item.getDefine() + " " + item.getName()).collect(Collectors.joining(", ")));
			} finally {
				pending.clear();
				currentStartingModule = null;
			}
		}
	}

	/**
	 * The resources of each module, by module name in name order.
	 */
	private Map<String, List<Resource>> findModules() {
		Map<String, List<Resource>> modules = new TreeMap<>();
		ClassLoader classLoader = applicationContext.getClassLoader();
		try {
			List<String> roots = new ArrayList<>();
			for (URL url : Collections.list(classLoader.getResources(MODULES_FOLDER))) {
				roots.add(url.toString());
			}
			Resource[] resources = new PathMatchingResourcePatternResolver(classLoader).getResources("classpath*:" + MODULES_FOLDER + "*/**/*.xml");
			for (Resource resource : resources) {
				String url = resource.getURL().toString();
				String path = roots.stream().filter(url::startsWith).findFirst().map(root -> url.substring(root.length()))
						.orElseGet(() -> url.substring(url.lastIndexOf("/" + MODULES_FOLDER) + MODULES_FOLDER.length() + 1));
				modules.computeIfAbsent(path.substring(0, path.indexOf('/')), name -> new ArrayList<>()).add(resource);
			}
		} catch (IOException e) {
			throw new MetadataBeanException("Cannot list the metadata modules", e);
		}
		modules.values().forEach(list -> list.sort((a, b) -> a.getDescription().compareTo(b.getDescription())));
		return modules;
	}
}
