package com.evdelin.bcp.type.internal.metadata;

import java.util.List;

/**
 * Generic enum interface.
 * 
 */
public interface GenericEnum extends GenericMetadataType {
    
    /**
     * Returns Java counterpart if exists.
     * 
     * @return Java counterpart if exists.
     */
    public GenericEnumJava getJava();
    
    /**
     * Returns Java class of the enum.
     * 
     * @return Java class of the enum.
     */
    public Class<?> getJavaClass();
    
    /**
     * Returns generic enum elements.
     * 
     * @return generic enum elements.
     */
    public List<GenericEnumElement> getElements(); 

}
