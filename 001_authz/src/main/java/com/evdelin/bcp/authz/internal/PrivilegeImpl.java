/*
 * Privilege definition built from metadata XML. completeBean reads the type, category, model
 * class, provider class and sort order from the bean's element, and the getters expose them
 * afterwards.
 */
package com.evdelin.bcp.authz.internal;

import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.bean.support.MetadataBeanSupport;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.type.support.TypeDescriptor;
import com.evdelin.nlib.utils.StringUtils;
import com.evdelin.nlib.utils.XMLUtils;

import org.dom4j.Element;

public class PrivilegeImpl extends MetadataBeanSupport implements Privilege {
	private Type type;
	private String category;
	private String modelClass;
	private TypeDescriptor modelType;
	private String providerClass;
	private int seq;
	
	@Override
	public Type getType() {
		return type;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public String getModelClass() {
		return modelClass;
	}


	public TypeDescriptor getModelType() {
		return modelType;
	}

	@Override
	public String getProviderClass() {
		return providerClass;
	}
	

	@Override
	public int getSeq() {
		return seq;
	}


	@Override
	protected void completeBean(CompletingMetadataBean.CompleteContext context) throws MetadataBeanException {
		try {
			final Element e = getMetadata().getContent(Element.class);
			// type is required and must match a Type constant name exactly; an unknown name throws
			// from valueOf and is wrapped below.
			type = Type.valueOf(XMLUtils.forceElementText(e, "type", true));
			category = XMLUtils.elementTextTrim(e, "category", "");
			modelClass = XMLUtils.elementTextTrim(e, "modelClass", "");
			providerClass = XMLUtils.elementTextTrim(e, "providerClass", "");
			
			// 未配置顺序时排在最后
			String sseq = XMLUtils.elementTextTrim(e, "seq", "");	
			// Example: <seq>3</seq> gives 3, and an empty or absent element gives
			// Integer.MAX_VALUE; a non-numeric value such as "x" throws NumberFormatException,
			// which the catch turns into MetadataBeanException.
			if(StringUtils.isNotEmpty(sseq)) {
				seq = Integer.valueOf(sseq);
			}else {
				seq = Integer.MAX_VALUE;
			}
			
		} catch (Exception e) {
			throw new MetadataBeanException("initBean PrivilegeImpl", e);
		}
	}
	

}
