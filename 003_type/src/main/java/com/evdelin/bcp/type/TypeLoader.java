/*
 * Looks up classes, enums and annotations by name; each lookup declares TypeNotFoundException.
 */
package com.evdelin.bcp.type;

public interface TypeLoader {
	KClass loadClass(String className) throws TypeNotFoundException;
	KEnum loadEnum(String enumName) throws TypeNotFoundException;
	KAnnotation loadAnnotation(String annotationName) throws TypeNotFoundException;
}
