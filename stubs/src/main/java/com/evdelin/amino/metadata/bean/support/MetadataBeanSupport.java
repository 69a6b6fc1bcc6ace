/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.bean.support;

import java.util.UUID;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;

/**
 * Base of metadata beans: keeps the metadata and offers the hooks {@link #initBean} and
 * {@link #completeBean}.
 */
public abstract class MetadataBeanSupport implements MetadataBean, InitializingMetadataBean, CompletingMetadataBean {

	private Metadata metadata;

	protected MetadataBeanSupport() {
	}

	@Override
	public final void init(InitContext context, Metadata metadata) {
		this.metadata = metadata;
		initBean(context, metadata);
	}

	@Override
	public final void complete(CompleteContext context) {
		completeBean(context);
	}

	protected void initBean(InitializingMetadataBean.InitContext context, Metadata metadata) throws MetadataBeanException {
	}

	protected void completeBean(CompletingMetadataBean.CompleteContext context) throws MetadataBeanException {
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public UUID getId() {
		return metadata.getId();
	}

	public String getName() {
		return metadata.getName();
	}

	public String getTitle() {
		return metadata.getTitle();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + (metadata == null ? "" : metadata.getName()) + "]";
	}
}
