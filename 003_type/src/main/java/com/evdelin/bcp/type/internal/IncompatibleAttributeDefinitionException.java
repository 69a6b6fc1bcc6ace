/*
 * Runtime error for an attribute that a parent type and a child type define in conflicting ways;
 * it keeps both types and the attribute name.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeRuntimeException;

public class IncompatibleAttributeDefinitionException extends TypeRuntimeException {

    private static final long serialVersionUID = 4850488630803662368L;

    private final KClass parentType;
    private final KClass childType;
    private final String attributeName;

    /**
     * Static so the message can be passed to super. For parent A, child B and attribute x it
     * yields: Incompatible attribute definition between 'A' and 'B' for attribute 'x'. A null type
     * fails here with NullPointerException.
     */
    protected static String generateMessage(KClass parentType, KClass childType,
            String attributeName) {

        return new StringBuilder("Incompatible attribute definition between '")
                .append(parentType.getName())
                .append("' and '")
                .append(childType.getName())
                .append("' for attribute '")
                .append(attributeName)
                .append("'")
                .toString();
    }

    public IncompatibleAttributeDefinitionException(KClass parentType,
            KClass childType, String attributeName) {

        super(generateMessage(parentType, childType, attributeName));

        this.parentType = parentType;
        this.childType = childType;
        this.attributeName = attributeName;
    }

    public KClass getParentType() {
        return this.parentType;
    }

    public KClass getChildType() {
        return this.childType;
    }
    
    public String getAttributeName() {
        return this.attributeName;
    }
}
