/*
 * Unchecked error for an attribute of a class that cannot be read, identified either by name or by
 * id. Each constructor builds its message in a static helper, since the super call must come
 * first. It then records the declaring class and whichever identifier it was given, so the other
 * identifier's getter returns null.
 */
package com.evdelin.bcp.type;

import java.util.UUID;

public class UnreadableAttributeException extends TypeRuntimeException {
	private static final long serialVersionUID = -6726044720415952663L;
	private KClass declaringClass;
	private String attrName;
	private UUID attrId;
	/**
	 * Uses the name exactly as given, without looking it up in the class.
	 */
	private static String generateMessage(KClass model, String attrName) {
		StringBuilder buf = new StringBuilder("Attribute '");
		buf.append(attrName);
		buf.append("' in class '");
		buf.append(model.getName());
		buf.append("' is unreadable");
		return buf.toString();
	}
	/**
	 * Resolves the id through model.getAttribute, so the message shows the attribute's name rather
	 * than the UUID, for example "Attribute 'age' in class 'Person' is unreadable".
	 */
	private static String generateMessage(KClass model, UUID attrId) {
		Attribute attr = model.getAttribute(attrId);
		StringBuilder buf = new StringBuilder("Attribute '");
		buf.append(attr.getName());
		buf.append("' in class '");
		buf.append(model.getName());
		buf.append("' is unreadable");
		return buf.toString();
	}
	public UnreadableAttributeException(KClass declaringClass, String attrName) {
		super(generateMessage(declaringClass, attrName));
		this.declaringClass = declaringClass;
		this.attrName = attrName;
	}
	public UnreadableAttributeException(KClass declaringClass, String attrName, Throwable cause) {
		super(generateMessage(declaringClass, attrName), cause);
		this.declaringClass = declaringClass;
		this.attrName = attrName;
	}
	public UnreadableAttributeException(KClass declaringClass, UUID attrId) {
		super(generateMessage(declaringClass, attrId));
		this.declaringClass = declaringClass;
		this.attrId = attrId;
	}
	public UnreadableAttributeException(KClass declaringClass, UUID attrId, Throwable cause) {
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
