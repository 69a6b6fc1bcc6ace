/*
 * Reports that an attribute, looked up by name or by UUID, was not found in a KClass. Each
 * constructor builds its message from the class name and stores the lookup key for callers.
 * Exactly one of attrName and attrId is set, and the other stays null.
 */
package com.evdelin.bcp.type;

import java.util.UUID;

public class AttributeNotFoundException extends TypeRuntimeException {
    private static final long serialVersionUID = 6138293470453811165L;

    /**
     * Builds the message, for example Attribute 'code' not found in class 'bcp.type.Any'. It calls
     * model.getName(), so a null declaringClass fails here with a NullPointerException before the
     * fields are set.
     */
    private static String generateMessage(KClass model, String attrName) {
        return new StringBuilder("Attribute '") //$NON-NLS-1$
                .append(attrName) //
                .append("' not found in class '") //$NON-NLS-1$
                .append(model.getName()) //
                .append('\'') //
                .toString();
    }

    /**
     * The UUID is appended through its string form, giving Attribute(id=...) not found in class
     * '...'. A null attrId prints as null.
     */
    private static String generateMessage(KClass model, UUID attrId) {
        return new StringBuilder("Attribute(id=") //$NON-NLS-1$
                .append(attrId) //
                .append(") not found in class '") //$NON-NLS-1$
                .append(model.getName()) //
                .append('\'') //
                .toString();
    }

    private KClass declaringClass;
    /**
     * Assigned only by the name-based constructors and null for UUID lookups.
     */
    private String attrName;
    /**
     * Assigned only by the UUID-based constructors and null for name lookups.
     */
    private UUID attrId;

    public AttributeNotFoundException(KClass declaringClass, String attrName) {
        super(generateMessage(declaringClass, attrName));

        this.declaringClass = declaringClass;
        this.attrName = attrName;
    }

    public AttributeNotFoundException(KClass declaringClass, String attrName, Throwable cause) {
        super(generateMessage(declaringClass, attrName), cause);

        this.declaringClass = declaringClass;
        this.attrName = attrName;
    }

    public AttributeNotFoundException(KClass declaringClass, UUID attrId) {
        super(generateMessage(declaringClass, attrId));

        this.declaringClass = declaringClass;
        this.attrId = attrId;
    }

    public AttributeNotFoundException(KClass declaringClass, UUID attrId, Throwable cause) {
        super(generateMessage(declaringClass, attrId), cause);

        this.declaringClass = declaringClass;
        this.attrId = attrId;
    }

    public KClass getDeclaringClass() {
        return declaringClass;
    }

    public String getAttrName() {
        return attrName;
    }

    public UUID getAttrId() {
        return attrId;
    }
}
