/*
 * Common contract for type definitions: id, name, title, description and attached annotations as
 * KObjects. It adds default presence checks built on getAnnotation and getAnnotations. The
 * recursive check compares KClass values with equals and collects them in a HashSet, so
 * implementations must supply equals and hashCode consistently.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.MissingObjectException;
import com.evdelin.amino.common.Namable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public interface TypeDefineBase extends Namable {

	public final static String SYS_PACKAGE = "bcp";
	public final static String SYS_PACKAGE_PREFIX = SYS_PACKAGE + ".";
	public final static String TYPE_PACKAGE = SYS_PACKAGE + ".type";
	/**
	 * Yields "bcp.type.", and type names elsewhere are this prefix plus a simple name.
	 */
	public final static String TYPE_PACKAGE_PREFIX = TYPE_PACKAGE + ".";

	UUID getId();
	String getName();
	String getTitle();
	String getDescription();

	/**
	 * Direct check only: true when getAnnotation finds a matching annotation on this definition
	 * itself.
	 */
	default boolean isAnnotationPresent(KAnnotation annotationType) {
		return getAnnotation(annotationType).isPresent();
	}
	default boolean isAnnotationPresent(KAnnotation annotationType, boolean recursive) {
		if (!recursive) {
			return getAnnotation(annotationType).isPresent();
		}
		// The recursive path scans every annotation rather than calling getAnnotation. The list
		// doubles as a queue, and each annotation type adds its own annotations once, so a
		// meta-annotation cycle ends.
		List<KObject> annotations = new ArrayList<>(getAnnotations());
		Set<KClass> visited = new HashSet<>();
		// Example: with one annotation of type T whose own annotations include one of type B,
		// asking for B checks T at index 0, appends T's annotations, then matches B at index 1 and
		// returns true.
		for (int i = 0; i < annotations.size(); i++) {
			KClass type = annotations.get(i).getType();
			if (type.equals(annotationType)) {
				return true;
			}
			if (visited.add(type)) {
				annotations.addAll(type.getAnnotations());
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
