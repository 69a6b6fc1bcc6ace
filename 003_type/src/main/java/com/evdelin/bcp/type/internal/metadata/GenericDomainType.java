package com.evdelin.bcp.type.internal.metadata;

/**
 * Generic domain type interface.
 * 
 */
public interface GenericDomainType extends GenericMetadataType {
    
    /**
     * Returns base data type name. 
     * 
     * @return base data type name.
     */
    public String getType();
    
    /**
     * Returns domain type default value.
     * 
     * @return domain type default value.
     */
    public String getDefault();

}
