package com.evdelin.bcp.type;

import com.evdelin.amino.common.MissingObjectException;
import com.evdelin.amino.common.Namable;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface TypeDefineBase extends Namable {

	public final static String SYS_PACKAGE = "bcp";
	public final static String SYS_PACKAGE_PREFIX = SYS_PACKAGE + ".";
	public final static String TYPE_PACKAGE = SYS_PACKAGE + ".type";
	/**
	 * Gives "bcp.type.", so full type names are this prefix plus a simple name.
	 */
	public final static String TYPE_PACKAGE_PREFIX = TYPE_PACKAGE + ".";

	UUID getId();
	String getName();
	String getTitle();
	String getDescription();

	default boolean isAnnotationPresent(KAnnotation annotationType) {
		return getAnnotation(annotationType).isPresent();
	}
	/**
	 * When recursive is set, this also matches an annotation whose own type carries
	 * annotationType, following meta-annotations to any depth.
	 */
	default boolean isAnnotationPresent(KAnnotation annotationType, boolean recursive) {
		if (!recursive) {
			return getAnnotation(annotationType).isPresent();
		}
		// The recursive path scans every annotation rather than calling getAnnotation.
		List<KObject> annotations = getAnnotations();
		for (KObject annotation : annotations) {
			KClass type = annotation.getType();
			if (type.equals(annotationType) || type.isAnnotationPresent(annotationType, true)) {
				return true;
			}
		}
		return false;
	}

	Optional<KObject> getAnnotation(KAnnotation annotationType);
	KObject safeGetAnnotation(KAnnotation annotationType) throws MissingObjectException;

	List<KObject> getAnnotations();
	List<KObject> getAnnotations(KAnnotation annotationType);

	@Override
	int hashCode();
	@Override
	boolean equals(Object obj);
}
