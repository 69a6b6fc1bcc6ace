/*
 * Type loader bound to the global metadata context, exposed as one eagerly created shared
 * instance.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.TypeLoader;
import com.evdelin.bcp.type.support.DefaultTypeLoader;

public class GlobalTypeLoader extends DefaultTypeLoader {

    /**
     * Created when the class loads, so the Amino metadata runtime must be ready by then.
     */
    public static final TypeLoader INSTANCE = new GlobalTypeLoader();
    
    private GlobalTypeLoader() {
        
        super(Amino.getMetadataRuntime().getGlobalMetadataContext());
    }
}
