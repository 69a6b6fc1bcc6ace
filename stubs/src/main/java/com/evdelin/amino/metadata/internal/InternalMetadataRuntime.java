/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.internal;

import java.util.Optional;

import com.evdelin.amino.metadata.context.MetadataContext;
import com.evdelin.amino.metadata.runtime.MetadataModule;
import com.evdelin.amino.metadata.runtime.MetadataRuntime;

/**
 * What the runtime tells its own framework: the module being started and the static context.
 */
public interface InternalMetadataRuntime extends MetadataRuntime {

	Optional<MetadataModule> getCurrentStartingModule();

	MetadataContext getStaticMetadataContext();
}
