/*
 * Base for trait closures, which run a method by name against a trait bound to a data type and a
 * configuration object. At construction it builds one closure per parent inheritance, converting
 * the configuration through that inheritance's converter. Because each parent closure builds its
 * own parents the same way, the whole ancestry is created recursively. evaluate first asks the
 * subclass whether it implements the method itself. Only if it does not, evaluate forwards the
 * call to the parent closure registered for that method name.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.Biztrait;
import com.evdelin.bcp.biz.BiztraitClosure;
import com.evdelin.bcp.biz.BiztraitInheritance;
import com.evdelin.bcp.biz.BiztraitMethod;
import com.evdelin.bcp.biz.internal.info.BiztraitDefineInfo;
import com.evdelin.bcp.type.KClass;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务特征闭包基类
 */
abstract class BiztraitClosureBase implements BiztraitClosure {

	/**
	 * Maps a method name to the parent closure that handles it. It holds every method a parent
	 * exposes, including methods that parent inherited itself. When two parents expose the same
	 * name, the parent handled later in the loop replaces the earlier entry.
	 */
	private Map<String, BiztraitClosure> parentMethod_Closures = new HashMap<String, BiztraitClosure>();

	private Map<String, BiztraitClosure> parentTraitName_Closures = new HashMap<String, BiztraitClosure>();

	private Object extension;

	private KClass kClass;
	
	public BiztraitClosureBase(BiztraitImpl bizTraitImpl, BiztraitDefineInfo bizTraitDefineInfo, KClass kclass,
			Object extension) {

		this.extension = extension;
		this.kClass = kclass;

		initParentClosure(bizTraitImpl);
	}

	private void initParentClosure(BiztraitImpl bizTraitImpl) {
		BiztraitClosure parentClosure = null;
		Biztrait biztrait = null;
		for (BiztraitInheritance biztraitInheritance : bizTraitImpl.getParents()) {
			biztrait = biztraitInheritance.getBiztrait();
			// Each parent gets its own view of the configuration. For example, an XPath converter
			// passes the parent only the selected XML fragment, not the whole child configuration.
			parentClosure = biztrait.createBizTraitClosure(kClass, biztraitInheritance.getBizConfigConvert().convert(extension));
			parentTraitName_Closures.put(biztrait.getName(), parentClosure);
			for (BiztraitMethod biztraitMethod : biztrait.getBiztraitMethods()) {
				parentMethod_Closures.put(biztraitMethod.getMethodName(), parentClosure);
			}
		}
	}

	protected BiztraitClosure getParentClosure(String traitName) {
		return parentTraitName_Closures.get(traitName);
	}

	/*
	 * 判断是否由当前业务特征实现方法
	 */
	protected abstract boolean canEvaluateOnSelf(String methodName);

	/*
	 * 执行当前业务特征自身可以处理的方法
	 */
	protected abstract Object evaluateOnSelf(String methodName, Object... args);

	public Object evaluate(String methodName, Object... args) {
		Object result = null;

		// Methods the trait implements itself take priority over inherited ones, so a trait can
		// override a parent method with the same name.
		if (canEvaluateOnSelf(methodName)) {
			result = evaluateOnSelf(methodName, args);
		} else {

			BiztraitClosure biztraitClosure = parentMethod_Closures.get(methodName);

			if (biztraitClosure != null) {
				result = biztraitClosure.evaluate(methodName, args);
			} else {
				// Thrown when neither this trait nor any parent exposes the name; the arguments
				// are never checked here.
				throw new RuntimeException("没有找到合适的方法：" + methodName);
			}
		}

		return result;
	}

	/**
	 * Subclasses return their backing implementation object; BiztraitClosureJava uses this to find
	 * parent instances to inject.
	 */
	abstract Object tryGetTargetObject();

	protected Collection<BiztraitClosure> getParentClosure() {
		return parentTraitName_Closures.values();
	}
}
