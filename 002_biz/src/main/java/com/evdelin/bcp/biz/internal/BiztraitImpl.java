/*
 * Metadata bean describing one business trait, in two phases. initBean parses the trait's XML
 * element into a BiztraitDefineInfo. completeBean later resolves the references in it: the data
 * type, the parent traits and their config converters. It also gathers the parent traits' methods
 * together with the trait's own methods. createBizTraitClosure then turns this description into a
 * runnable closure, and only the Java implementation type is supported.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.bean.support.MetadataBeanSupport;
import com.evdelin.bcp.biz.BizConfigConvert;
import com.evdelin.bcp.biz.Biztrait;
import com.evdelin.bcp.biz.BiztraitClosure;
import com.evdelin.bcp.biz.BiztraitImplementationType;
import com.evdelin.bcp.biz.BiztraitInheritance;
import com.evdelin.bcp.biz.BiztraitMethod;
import com.evdelin.bcp.biz.internal.info.BiztraitDefineInfo;
import com.evdelin.bcp.biz.internal.info.BiztraitInheritanceInfo;
import com.evdelin.bcp.biz.internal.info.BiztraitMethodInfo;
import com.evdelin.bcp.type.KClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dom4j.Element;

/**
 * 业务特征的实现（元数据）
 */
public final class BiztraitImpl extends MetadataBeanSupport implements Biztrait
{
	
	private BiztraitDefineInfo bizTraitDefineInfo;
	
	// 业务特征作用的数据类型
	private KClass kClass;
	
	// 父亲类型集合
	private List<BiztraitInheritance> parents;
	
	// 业务特征自身以及要继承的方法的集合
	private Set<BiztraitMethod> biztraitMethods = new HashSet<>();


	protected void initBean(InitializingMetadataBean.InitContext context, Metadata metadata) throws MetadataBeanException
	{
		Element element = getMetadata().getContent(Element.class);
		
		this.bizTraitDefineInfo = new BiztraitDefineInfo(element);		
	}

	protected void completeBean(CompletingMetadataBean.CompleteContext context) throws MetadataBeanException
	{
		// A blank or missing type value leaves kClass null.
		if ( bizTraitDefineInfo.getTypeValue() != null && !"".equals(bizTraitDefineInfo.getTypeValue()) )
		{			
			this.kClass = context.getBean(bizTraitDefineInfo.getTypeValue(), KClass.class);
			
		}

		this.parents = new ArrayList<>();

		Biztrait parentTrait = null;
		for ( BiztraitInheritanceInfo bizTraitInheritanceInfo : bizTraitDefineInfo.getBizTraitInheritances() )
		{
			// Parent traits are fetched from the completion context, so their own methods are
			// already collected when they are added below.
			parentTrait = context.getBean(bizTraitInheritanceInfo.getParent(), Biztrait.class);

			String configConvert = bizTraitInheritanceInfo.getConfigConvert();
			// With no named converter, the inherited configuration is cut down by the configured
			// XPath. Otherwise the named converter bean is created from the metadata context with
			// the XPath as its only constructor argument.
			if ( configConvert == null || "".equals(configConvert) )
			{
				parents.add(new BiztraitInheritanceImpl(parentTrait, new BiztraitConfigXPathConvert(bizTraitInheritanceInfo.getConfigConvertXPath())));
			}
			else
			{
				parents.add(new BiztraitInheritanceImpl(parentTrait, (BizConfigConvert)Amino.getApplicationMetadataContext()
						.getBean(configConvert, new Object[]{bizTraitInheritanceInfo.getConfigConvertXPath()})));
			}
			
			biztraitMethods.addAll(parentTrait.getBiztraitMethods());
			
		}

		// The trait's own methods are added after the inherited ones, into the same set.
		for ( BiztraitMethodInfo bizTraitMethodInfo : bizTraitDefineInfo.getBizTraitMethods() )
		{
			biztraitMethods.add(createMethod(bizTraitMethodInfo));
		}
	}

	private BiztraitMethod createMethod(BiztraitMethodInfo bizTraitMethodInfo)
	{
		BiztraitMethod biztraitMethod = null;

		try
		{
			// Parameter and return types are loaded by class name; any type that cannot be loaded
			// aborts completion with a RuntimeException.
			Class[] parameterTypes = new Class[bizTraitMethodInfo.getParameters().size()];
			for ( int i = 0; i < parameterTypes.length; i++ )
			{
				parameterTypes[i] = Class.forName(bizTraitMethodInfo.getParameters().get(i).getType());
			}

			Class<?> returnType = null;
			// A missing return type stays null rather than being resolved.
			if ( bizTraitMethodInfo.getReturnType() != null )
			{
				returnType = Class.forName(bizTraitMethodInfo.getReturnType());
			}
			biztraitMethod = new BiztraitMethodImpl(bizTraitMethodInfo.getName(), parameterTypes, returnType);
			
		}
		catch (Exception e)
		{
			throw new RuntimeException("创建方法出错："+e.getMessage(), e);
		}

		return biztraitMethod;
	}

	@Override
	public KClass getKClass()
	{
		return this.kClass;
	}

	@Override
	public List<BiztraitInheritance> getParents()
	{
		// Returns a read-only view; parents is only set in completeBean.
		return Collections.unmodifiableList(this.parents);
	}

	@Override
	public BiztraitClosure createBizTraitClosure(KClass kclass, Object config)
	{
		// Each call builds a new closure, which in turn builds new closures for every ancestor.
		if ( BiztraitImplementationType.JAVA == bizTraitDefineInfo.getBizTraitImplementation().getType() )
		{
			return new BiztraitClosureJava(this, bizTraitDefineInfo, kclass, config);
		}
		else
		{
			throw new RuntimeException("没有找到合适的实现类型");
		}
	}

	@Override
	public Collection<BiztraitMethod> getBiztraitMethods()
	{
		// Read-only view holding both the inherited methods and the trait's own methods.
		return Collections.unmodifiableCollection(this.biztraitMethods);
	}

}
