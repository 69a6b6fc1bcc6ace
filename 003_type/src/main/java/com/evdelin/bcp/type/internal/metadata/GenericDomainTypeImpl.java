/*
 * Reads a domain type from a metadata entry's XML element content. The type child element is
 * required and the default is optional.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.common.MissingElementException;
import com.evdelin.amino.metadata.Metadata;

import org.dom4j.Element;

/**
 * Generic domain type implementation.
 * 
 */
public class GenericDomainTypeImpl extends AbstractGenericType implements GenericDomainType {
    
    static final String EL_TYPE = "type";
    static final String EL_DEFAULT = "default";

    protected final String type;
    protected final String defVal;
    
    public GenericDomainTypeImpl(Metadata metadata) {
        super(metadata);
        // The metadata content is expected to be a dom4j Element.
        Element e = metadata.getContent(Element.class);
        this.type = e.elementText(EL_TYPE);
        if(this.type == null) {
            throw new MissingElementException(EL_TYPE);
        }
        // This is null when the default element is absent, and no error is raised.
        this.defVal = e.elementText(EL_DEFAULT);
    }
    
    public String getType() {
        return this.type;
    }

    public String getDefault() {
        return this.defVal;
    }

}
