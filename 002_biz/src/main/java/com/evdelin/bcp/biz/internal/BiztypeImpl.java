/*
 * Builds a business type from metadata in two phases and then dispatches method calls by name.
 * initBean keeps the metadata title and parses the XML root into a BiztypeDefineInfo. completeBean
 * then resolves the KClass bean and each listed trait bean, and asks each trait for a closure
 * bound to that type and its config content. It also indexes every trait method name to its
 * closure and method descriptor. invoke, getBiztraitMethod and getBiztraitMethods only read those
 * indexes, so they depend on the complete phase having run.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.bean.support.MetadataBeanSupport;
import com.evdelin.bcp.biz.Biztrait;
import com.evdelin.bcp.biz.BiztraitClosure;
import com.evdelin.bcp.biz.BiztraitMethod;
import com.evdelin.bcp.biz.Biztype;
import com.evdelin.bcp.biz.ContextHolder;
import com.evdelin.bcp.biz.internal.info.BiztypeDefineInfo;
import com.evdelin.bcp.biz.internal.info.BiztypeInheritanceInfo;
import com.evdelin.bcp.type.KClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public final class BiztypeImpl extends MetadataBeanSupport implements Biztype {

	String title;
	
	KClass type;
	
	/**
	 * Trait beans in the order their inheritance entries appear; closures holds the closure built
	 * from each one, at the same position.
	 */
	List<BiztraitImpl> traits;
	
	List<BiztraitClosure> closures;
	
	/**
	 * Maps a method name to the closure that evaluates it. It is filled together with methods, so
	 * both maps have the same key set.
	 */
	Map<String, BiztraitClosure> method_closures = new HashMap<String, BiztraitClosure>();
	
	Map<String, BiztraitMethod> methods = new HashMap<String, BiztraitMethod>();
	
	BiztypeDefineInfo bizTypeDefine;
	
	/**
	 * Runs in the initializing phase and only parses the definition, which includes reading any
	 * resource-type config; trait beans are looked up later in completeBean.
	 */
	protected void initBean(InitializingMetadataBean.InitContext context, Metadata metadata) throws MetadataBeanException {
		Element rootElement = metadata.getContent(Element.class);
		this.title = metadata.getTitle();
		bizTypeDefine = new BiztypeDefineInfo(rootElement, context);

	}
	
	@Override
	protected void completeBean(CompletingMetadataBean.CompleteContext context) throws MetadataBeanException {
		createObjectByDefine(context);
	}
	
	public void createObjectByDefine(CompletingMetadataBean.CompleteContext context) {
		// ContextHolder carries the complete context while trait beans are looked up and closures
		// are created. It is cleared at the end, also when a lookup fails.
		ContextHolder.set(context);
		try {
			// The type element text is used as the KClass bean name. Each closure below is bound
			// to this resolved type, so it has to be fetched first.
			type = context.getBean(bizTypeDefine.getType(), KClass.class);
			traits = new ArrayList<BiztraitImpl>();
			closures = new ArrayList<BiztraitClosure>();
			if (bizTypeDefine.getBizTypeInheritances() != null) {
				for (BiztypeInheritanceInfo inheritance : bizTypeDefine.getBizTypeInheritances()) {
					BiztraitImpl bizTrait = context.getBean(inheritance.getBizTraitName(), BiztraitImpl.class);
					this.traits.add(bizTrait);
					BiztraitClosure closure = bizTrait.createBizTraitClosure(type, inheritance.getConfigContent());
					this.closures.add(closure);
					// 重名的方法覆盖原父类的方法
					bizTrait.getBiztraitMethods().forEach(item -> {
						method_closures.put(item.getMethodName(), closure);
						methods.put(item.getMethodName(), item);
					});
				}
			}
		} finally {
			ContextHolder.remove();
		}
	}

	@Override
	public final KClass getType() {
		return type;
	}

	@Override
	public Object invoke(String method, Object... args) {
		// An unknown name fails with a RuntimeException carrying that name. A known name is
		// passed, with the arguments unchanged, to the closure of the trait that last declared it.
		if (method_closures.get(method) == null) throw new RuntimeException("\u6ca1\u6709\u5408\u9002\u7684\u65b9\u6cd5\uff1a" + method);
		return method_closures.get(method).evaluate(method, args);
	}

	@Override
	public String toString() {
		return "BizTypeImpl [type=" + type + ", traits=" + traits + ", bizTypeDefine=" + bizTypeDefine + "]";
	}

	@Override
	public List<Biztrait> getBiztraits() {
		// Read-only view of the live list; the raw cast lets BiztraitImpl elements be returned as
		// Biztrait.
		return (List)Collections.unmodifiableList(traits);
	}

	@Override
	public BiztraitMethod getBiztraitMethod(String methodName) {
		return methods.get(methodName);
	}

	@Override
	public Collection<BiztraitMethod> getBiztraitMethods() {
		// Read-only view with one entry per distinct method name after overriding, in HashMap
		// iteration order.
		return Collections.unmodifiableCollection(methods.values());
	}

	/**
	 * Get title by metadata title
	 */
	@Override
	public String getTitle() {
		return this.title;
	}

	/**
	 * Authority item configured for the given method name.
	 */
	@Override
	public String getAuthorityItemByMethodName(String methodName) {
		// Read from the methodAuthorityItems section of the definition; null when the method name
		// is not listed there.
		return this.bizTypeDefine.getAuthorityItemByMethodName(methodName);
	}

	
}
