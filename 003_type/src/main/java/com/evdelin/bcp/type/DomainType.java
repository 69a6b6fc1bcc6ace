/*
 * Metadata bean for a named type definition identified by a UUID. It refers to an underlying
 * KClass through getType and supplies a default KObject value.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBean;

import java.util.UUID;

public interface DomainType
		extends TypeDefineBase, MetadataBean, InitializingMetadataBean, CompletingMetadataBean {

	@Override
	UUID getId();

	@Override
	String getName();

	KClass getType();
	
	KObject getDefault();

}
