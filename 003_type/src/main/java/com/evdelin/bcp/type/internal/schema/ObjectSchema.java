/*
 * Describes how one class's annotated fields map to named attributes, and walks those mappings in
 * both directions. The constructor first builds the superclass's schema through the shared cache.
 * It then creates one FieldSchema for each field carrying @Attribute, choosing a primitive or
 * primitive-array specialisation by the field's declared type. parseObj feeds field values to a
 * MapVisitor, and setObj fills an object from a KObject. Both methods handle the parent chain
 * before this class's own fields. Equality and hashing depend only on the class and the type name.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;
import com.evdelin.bcp.type.annotation.Attribute;
import com.evdelin.nlib.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;

public class ObjectSchema {
    private final Class<?> clazz;
    private final String typeName;
    /**
     * Schema of the nearest superclass other than Object, or null. Inherited attributes are
     * reached only through this link, because initFields reads declared fields alone.
     */
    private final ObjectSchema parent;
    /**
     * Attribute mappings for the fields declared directly on clazz, kept in the order
     * getDeclaredFields returned them.
     */
    private final List<FieldSchema> fields;

    /**
     * Builds a schema with no type name, and with the superclass schemas built without requiring
     * the type annotation.
     */
    public ObjectSchema(Class<?> clazz) {
        this(clazz, null, false);
    }

    public ObjectSchema(Class<?> clazz, String typeName, boolean requireTypeAnnotation) {
        Assert.notNull(clazz, "Class must not be null");
        this.clazz = clazz;

        // An empty name is stored as null, so equals and hashCode treat an empty name and an
        // absent name alike.
        if (StringUtils.isNotEmpty(typeName)) {
            this.typeName = typeName;
        } else {
            this.typeName = null;
        }

        Class<?> c = clazz.getSuperclass();
        // recursive extends lookup
        if (c != null && c != Object.class) {
            // addSchema always constructs a new superclass schema and replaces the cached entry
            // for that class name. That construction recurses until Object is reached: for C
            // extends B extends A, building C builds B, and building B builds A.
            this.parent = ObjectSchemaCache.getInstance().addSchema(c, requireTypeAnnotation);
        } else {
            this.parent = null;
        }

        this.fields = new ArrayList<>();
        // skip enum and array classes
        if (!clazz.isEnum() && !clazz.isArray()) {
            initFields(clazz);
        }
    }

    protected void initFields(Class<?> clazz) {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            Attribute attrAnno = field.getAnnotation(Attribute.class);
            if (attrAnno != null) {
                AnnotationAttributes attributes = AnnotationUtils.getAnnotationAttributes(field, attrAnno);
                String attrName = attributes.getString("name");
                if (StringUtils.isEmpty(attrName)) {
                    attrName = field.getName();
                }

                FieldSchema fieldSchema = null;
                Class<?> t = field.getType();
                // Only the eight primitive component types get dedicated schemas. Arrays of
                // anything else, including Short[] and short[][] (whose component is short[]),
                // fall through to the generic ArrayFieldSchema.
                if (t.isArray()) {
                    Class<?> ct = t.getComponentType();
                    if (ct == boolean.class) {
                        fieldSchema = new NativeBooleanArrayFieldSchema(field, attrName);
                    } else if (ct == byte.class) {
                        fieldSchema = new NativeByteArrayFieldSchema(field, attrName);
                    } else if (ct == short.class) {
                        fieldSchema = new NativeShortArrayFieldSchema(field, attrName);
                    } else if (ct == int.class) {
                        fieldSchema = new NativeIntArrayFieldSchema(field, attrName);
                    } else if (ct == long.class) {
                        fieldSchema = new NativeLongArrayFieldSchema(field, attrName);
                    } else if (ct == float.class) {
                        fieldSchema = new NativeFloatArrayFieldSchema(field, attrName);
                    } else if (ct == double.class) {
                        fieldSchema = new NativeDoubleArrayFieldSchema(field, attrName);
                    } else if (ct == char.class) {
                        fieldSchema = new NativeCharArrayFieldSchema(field, attrName);
                    } else {
                        fieldSchema = new ArrayFieldSchema(field, attrName);
                    }
                } else {
                    // The comparisons use primitive class literals, so a Short or Integer field
                    // does not match here and gets the generic FieldSchema.
                    if (t == boolean.class) {
                        fieldSchema = new NativeBooleanFieldSchema(field, attrName);
                    } else if (t == byte.class) {
                        fieldSchema = new NativeByteFieldSchema(field, attrName);
                    } else if (t == short.class) {
                        fieldSchema = new NativeShortFieldSchema(field, attrName);
                    } else if (t == int.class) {
                        fieldSchema = new NativeIntFieldSchema(field, attrName);
                    } else if (t == long.class) {
                        fieldSchema = new NativeLongFieldSchema(field, attrName);
                    } else if (t == float.class) {
                        fieldSchema = new NativeFloatFieldSchema(field, attrName);
                    } else if (t == double.class) {
                        fieldSchema = new NativeDoubleFieldSchema(field, attrName);
                    } else if (t == char.class) {
                        fieldSchema = new NativeCharFieldSchema(field, attrName);
                    } else {
                        fieldSchema = new FieldSchema(field, attrName);
                    }
                }
                this.fields.add(fieldSchema);
            }
        }
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getTypeName() {
        return typeName;
    }

    public ObjectSchema getParent() {
        return parent;
    }

    /**
     * Parent attributes are visited before this class's own attributes, so for C extends B the
     * visitor sees B's fields and then C's.
     */
    public void parseObj(Object obj, MapVisitor visitor) throws Exception {
        if (getParent() != null) {
            getParent().parseObj(obj, visitor);
        }
        for (FieldSchema field : fields) {
            field.parseValue(obj, visitor);
        }
    }

    /**
     * Uses the same parent-first order as parseObj and passes the creator through unchanged to
     * every field schema.
     */
    public void setObj(CachedObjectCreator creator, Object obj, KObject dataObj) throws Exception {
        if (getParent() != null) {
            getParent().setObj(creator, obj, dataObj);
        }
        for (FieldSchema field : fields) {
            field.setValue(creator, obj, dataObj);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the class name rather than the Class object. This stays consistent with equals,
        // which compares Class by identity, because the same Class always yields the same name.
        result = prime * result + ((this.clazz == null) ? 0 : this.clazz.getName().hashCode());
        result = prime * result + ((this.typeName == null) ? 0 : this.typeName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ObjectSchema other = (ObjectSchema) obj;
        // This is an identity comparison, so two classes with the same name loaded by different
        // class loaders count as different.
        if (this.clazz != other.clazz)
            return false;
        if (this.typeName == null) {
            if (other.typeName != null)
                return false;
        } else if (!this.typeName.equals(other.typeName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder("ObjectSchema [clazz=").append(this.clazz)
                                                        .append(", typeName=").append(this.typeName).append("]").toString();
    }
}
