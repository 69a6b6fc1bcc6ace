/*
 * Runtime error carrying a type and two attributes that clash within it; it keeps all three for
 * callers and builds its message from them.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeRuntimeException;

public class DuplicatedAttributeDefinitionException extends
        TypeRuntimeException {

    private static final long serialVersionUID = 4850488630803662368L;

    private final KClass type;
    private final Attribute attr1;
    private final Attribute attr2;

    /**
     * Static because the message must exist before super is called. The output has three lines:
     * "Duplicated attribute definition in 'T'", then "Attribute 1:" and "Attribute 2:", each
     * followed by that attribute's toString. A null argument fails here with NullPointerException.
     */
    protected static String generateMessage(KClass type, Attribute attr1,
            Attribute attr2) {

        return new StringBuilder(
                "Duplicated attribute definition in '")
                .append(type.getName())
                .append("'\n")
                .append("Attribute 1: ").append(attr1.toString())
                .append("\nAttribute 2: ").append(attr2.toString())
                .toString();
    }

    public DuplicatedAttributeDefinitionException(KClass type, Attribute attr1,
            Attribute attr2) {

        super(generateMessage(type, attr1, attr2));

        this.type = type;
        this.attr1 = attr1;
        this.attr2 = attr2;
    }

    public KClass getType() {
        return this.type;
    }

    public Attribute getAttr1() {
        return this.attr1;
    }

    public Attribute getAttr2() {
        return this.attr2;
    }

}
