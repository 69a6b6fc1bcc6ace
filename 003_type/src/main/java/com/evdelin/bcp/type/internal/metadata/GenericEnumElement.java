package com.evdelin.bcp.type.internal.metadata;

/**
 * Generic enum element interface.
 * 
 */
public interface GenericEnumElement extends GenericMetadataType {
        
    /**
     * Returns enum java constant.
     * 
     * @return enum java constant.
     */
    public Enum<?> getEnumConstant();
    
    /**
     * Returns enum ordinal.
     * 
     * @return enum ordinal.
     */
    public int getOrdinal();

}
