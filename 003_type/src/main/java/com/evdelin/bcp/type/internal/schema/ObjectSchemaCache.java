/*
 * Holds a single process-wide map from class name to ObjectSchema. addSchema always constructs a
 * schema and stores it, replacing any previous entry for that name. getOrParse reuses a cached
 * schema and builds one only when none is found. Type names come from the KClassType annotation,
 * with fallbacks to the class name described on each method.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.annotation.KClassType;
import com.evdelin.nlib.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.AnnotationUtils;

public class ObjectSchemaCache {
    private static final ObjectSchemaCache INSTANCE = new ObjectSchemaCache();

    public static ObjectSchemaCache getInstance() {
        return INSTANCE;
    }

    private Map<String, ObjectSchema> clazzMap = new ConcurrentHashMap<>();

    private ObjectSchemaCache() {
    }

    /**
     * Reads the annotation's value(). A missing annotation leaves the type name null, and an empty
     * value is replaced by the class name only when requireTypeAnnotation is true.
     */
    public ObjectSchema addSchema(Class<?> clazz, boolean requireTypeAnnotation) {
        KClassType annotation = clazz.getAnnotation(KClassType.class);
        String typeName = null;
        if (annotation != null) {
            typeName = annotation.value();
            if (requireTypeAnnotation && StringUtils.isEmpty(typeName)) {
                typeName = clazz.getName();
            }
        }
        return addSchema(clazz, typeName, requireTypeAnnotation);
    }

    /**
     * The ObjectSchema constructor calls back into addSchema for the superclass, so superclass
     * entries are stored before this one.
     */
    public ObjectSchema addSchema(Class<?> clazz, String typeName, boolean requireTypeAnnotation) {
        ObjectSchema schema = new ObjectSchema(clazz, typeName, requireTypeAnnotation);
        clazzMap.put(clazz.getName(), schema);
        return schema;
    }

    public ObjectSchema getSchemaByClass(String className) {
        return clazzMap.get(className);
    }

    public ObjectSchema getOrParse(Class<?> clazz) {
        return getOrParse(clazz, true);
    }

    /**
     * With requireTypeAnnotation true, an uncached class lacking KClassType yields null and
     * nothing is cached. With false, such a class gets a schema whose type name is null. An
     * annotated class p.Foo with an empty name attribute gets the type name p.Foo.
     */
    public ObjectSchema getOrParse(Class<?> clazz, boolean requireTypeAnnotation) {
        String className = clazz.getName();
        ObjectSchema schema = getSchemaByClass(className);

        if (schema == null) {
            KClassType typeAnno = clazz.getAnnotation(KClassType.class);
            if (!requireTypeAnnotation || typeAnno != null) {
                String typeName = null;

                if (typeAnno != null) {
                    AnnotationAttributes attributes = AnnotationUtils.getAnnotationAttributes(clazz, typeAnno);
                    typeName = attributes.getString("name");
                    if (StringUtils.isEmpty(typeName)) {
                        typeName = className;
                    }
                }
                schema = addSchema(clazz, typeName, requireTypeAnnotation);
            }
        }

        return schema;
    }
}
