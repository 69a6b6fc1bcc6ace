/*
 * Builds the metadata of one attribute from one of four sources: an XML element, a bean property
 * descriptor, a field with an optional descriptor, or a single method. The three reflective
 * constructors share the private init, which merges annotations from the read method first and
 * then the field, fills remaining gaps from the Java declarations, and returns the name, type name
 * and default in a three-slot array. Java types are turned into type names such as "int",
 * "datetime" or "string", and Set and List element types get "{}" or "[]" suffixes. The element
 * constructor reads child texts through init(Element) and checks that a name and a type or domain
 * type are present.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.common.MissingElementException;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.bcp.type.annotation.Attribute;
import com.evdelin.bcp.type.annotation.AttributeType;
import com.evdelin.bcp.type.annotation.DefaultValue;
import com.evdelin.nlib.utils.StringUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dom4j.Element;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Generic object type attribute implementation.
 * 
 */
public class GenericAttributeImpl extends AbstractGenericTypeBase implements GenericAttribute {

  /**
   * Child element names read by the element constructor and by init(Element).
   */
  static final String EL_ID = "id";
  static final String EL_NAME = "name";
  static final String EL_TITLE = "title";
  static final String EL_DESCRIPTION = "description";
  static final String EL_TYPE = "type";
  static final String EL_DOMAIN_TYPE = "domain-type";
  static final String EL_DEFAULT = "default";

  /**
   * The constructor in use sets these three: the element constructor leaves all of them null, and
   * only the field constructor sets field.
   */
  protected final PropertyDescriptor descriptor;
  protected final Field field;
  protected final Method readMethod;

  protected final String name;
  protected final UUID id;
  /**
   * These are not final because init(Element) assigns them after construction. The reflective
   * constructors leave title, description and domainType null.
   */
  protected String title;
  protected String description;
  protected String type;
  protected String domainType;
  protected Object defVal;
  
  /**
   * Prefers the getter's generic return type and otherwise uses the setter's first parameter; for
   * example, a property with only setTags(List<String>) yields List<String>. Returns null when the
   * descriptor has neither method.
   */
  private static Type getGenericType(PropertyDescriptor descriptor) {
    Type genericType = null;
    if(descriptor.getReadMethod() != null) {
      genericType = descriptor.getReadMethod().getGenericReturnType();
    }else if(descriptor.getWriteMethod() != null) {
      genericType = descriptor.getWriteMethod().getGenericParameterTypes()[0];
    }
    return genericType;
  }

  GenericAttributeImpl(Element e) {
    super(e);
    this.descriptor = null;
    this.field = null;
    this.readMethod = null;
    // The id element is optional. When present, its text must parse as a UUID, or UUID.fromString
    // throws.
    String idStr = e.elementText(EL_ID);
    if (idStr != null) {
      this.id = UUID.fromString(idStr);
    } else {
      this.id = null;
    }
    this.name = e.elementText(EL_NAME);
    // An absent name element and an empty name are reported with different exceptions.
    if (this.name == null) {
      throw new MissingElementException(EL_NAME);
    }
    if (StringUtils.isEmpty(this.name)) {
      throw new MetadataBeanException(
          "Attribute name is empty");
    }
    // Must run before the checks below, because it is what fills type and domainType from the
    // element.
    this.init(e);
    if (this.type == null && this.domainType == null) {
      throw new MissingElementException(EL_TYPE + " or "
          + EL_DOMAIN_TYPE);
    }
    // The earlier check only requires one element to be present; this one also rejects the case
    // where each present one is empty, for example a blank type with no domain-type.
    if (StringUtils.isEmpty(this.type)
        && StringUtils.isEmpty(this.domainType)) {
      throw new MetadataBeanException("Both " + EL_TYPE + " and "
          + EL_DOMAIN_TYPE + " are empty");
    }
  }

  /**
   * Only the descriptor is passed to init, so any annotations come from its read method. The name
   * falls back to the descriptor's property name.
   */
  GenericAttributeImpl(PropertyDescriptor descriptor) {
    super(descriptor);
    this.descriptor = descriptor;
    this.field = null;
    this.readMethod = descriptor.getReadMethod();
    this.id = null;
    this.title = null;
    this.description = null;
    this.domainType = null;

    // Slot 0 holds the name, slot 1 the type name and slot 2 the default. The default may be a
    // String or an annotation member default.
    Object[] array = init(null, null, descriptor);
    this.name = (String)array[0];
    this.type = (String)array[1];
    this.defVal = array[2];

    if (StringUtils.isEmpty(this.name)) {
      throw new MetadataBeanException(
          "Failed to detect attribute name");
    }
    if (StringUtils.isEmpty(this.type)) {
      throw new MetadataBeanException(
          "Failed to detect attribute type");
    }
  }

  /**
   * The descriptor may be null. In that case, annotations and types come from the field alone and
   * the name falls back to the field name.
   */
  GenericAttributeImpl(Field field, PropertyDescriptor descriptor) {
    super(field);
    this.descriptor = descriptor;
    this.field = field;
    this.readMethod = descriptor != null ? descriptor.getReadMethod() : null;
    this.id = null;
    this.title = null;
    this.description = null;
    this.domainType = null;

    Object[] array = init(field, null, descriptor);
    this.name = (String)array[0];
    this.type = (String)array[1];
    this.defVal = array[2];

    if (StringUtils.isEmpty(this.name)) {
      throw new MetadataBeanException(
          "Failed to detect attribute name");
    }
    if (StringUtils.isEmpty(this.type)) {
      throw new MetadataBeanException(
          "Failed to detect attribute type");
    }
  }

  /**
   * Annotations come from the method itself. When none gives a name or type, the method name and
   * return type are used.
   */
  GenericAttributeImpl(Method method) {
    super(method);
    this.descriptor = null;
    this.field = null;
    this.readMethod = method;
    this.id = null;
    this.title = null;
    this.description = null;
    this.domainType = null;

    Object[] array = init(null, method, null);
    this.name = (String)array[0];
    this.type = (String)array[1];
    this.defVal = array[2];

    if (StringUtils.isEmpty(this.name)) {
      throw new MetadataBeanException(
          "Failed to detect attribute name");
    }
    if (StringUtils.isEmpty(this.type)) {
      throw new MetadataBeanException(
          "Failed to detect attribute type");
    }
  }

  private Object[] init(Field field, Method method, PropertyDescriptor descriptor) {
    Object[] array = new Object[3];
    String attrName = null;
    String attrTypeName = null;
    String defValStr = null;
    Object defVal = null;

    // An explicit method wins over the descriptor's getter.
    Method methodToUse =
        method != null ? method
            : (descriptor != null ? descriptor.getReadMethod() : null);

    // AttributeType and DefaultValue annotations.
    if (methodToUse != null) {
      AttributeType attrTypeAnno = methodToUse.getAnnotation(AttributeType.class);
      if (attrTypeAnno != null) {
        AnnotationAttributes attributes =
            AnnotationUtils.getAnnotationAttributes(methodToUse, attrTypeAnno);
        attrTypeName = getAttributeTypeName(attributes);
      }

      DefaultValue defValAnno = methodToUse.getAnnotation(DefaultValue.class);
      if (defValAnno != null) {
        AnnotationAttributes attributes =
            AnnotationUtils.getAnnotationAttributes(methodToUse, defValAnno);
        defValStr = attributes.getString("value");
      }

      // Attribute annotation.
      Attribute attrAnno = methodToUse.getAnnotation(Attribute.class);
      if (attrAnno != null) {
        AnnotationAttributes attributes =
            AnnotationUtils.getAnnotationAttributes(methodToUse, attrAnno);

        attrName = attributes.getString("name");

        // A type from AttributeType takes precedence over the type member of Attribute.
        if (StringUtils.isEmpty(attrTypeName)) {
          attrTypeName = attributes.getString("type");
        }
        // The check is for null rather than empty, so a value already taken from DefaultValue is
        // kept even when it is empty.
        if (defValStr == null) {
          defValStr = attributes.getString("defaultValue");
        }
      }
    }

    // Field annotations can only fill gaps left by the method's annotations.
    if (field != null) {

      // AttributeType and DefaultValue annotations.
      if (StringUtils.isEmpty(attrTypeName)) {
        AttributeType attrTypeAnno = field.getAnnotation(AttributeType.class);
        if (attrTypeAnno != null) {
          AnnotationAttributes attributes =
              AnnotationUtils.getAnnotationAttributes(field, attrTypeAnno);
          attrTypeName = getAttributeTypeName(attributes);
        }
      }
      if (defValStr == null) {
        DefaultValue defValAnno = field.getAnnotation(DefaultValue.class);
        if (defValAnno != null) {
          AnnotationAttributes attributes =
              AnnotationUtils.getAnnotationAttributes(field, defValAnno);
          defValStr = attributes.getString("value");
        }
      }

      // Attribute annotation.
      Attribute attrAnno = field.getAnnotation(Attribute.class);
      if (attrAnno != null) {
        AnnotationAttributes attributes =
            AnnotationUtils.getAnnotationAttributes(field, attrAnno);

        if (StringUtils.isEmpty(attrName)) {
          attrName = attributes.getString("name");
        }
        if (StringUtils.isEmpty(attrTypeName)) {
          attrTypeName = attributes.getString("type");
        }
        if (defValStr == null) {
          defValStr = attributes.getString("defaultValue");
        }
      }
    }

    // Read method.
    if (methodToUse != null) {

      // Attribute type.
      if (StringUtils.isEmpty(attrTypeName)) {
        // The method's return type is used before the descriptor's property type, so when both
        // exist the getter decides.
        attrTypeName = getTypeName(methodToUse.getReturnType(), methodToUse.getGenericReturnType());
      }

      // Default value.
      if (defValStr == null) {
        // Method.getDefaultValue returns a value only for annotation members and returns null
        // otherwise. It is only consulted when no annotation supplied a default string.
        defVal = methodToUse.getDefaultValue();
      }
    }

    // Property descriptor.
    if (descriptor != null) {

      // Name.
      if (StringUtils.isEmpty(attrName)) {
        attrName = descriptor.getName();
      }

      // Attribute type.
      if (StringUtils.isEmpty(attrTypeName)) {
        attrTypeName = getTypeName(descriptor.getPropertyType(), getGenericType(descriptor));
      }
    }

    if (field != null) {

      // Name.
      if (StringUtils.isEmpty(attrName)) {
        attrName = field.getName();
      }

      // Attribute type.
      if (StringUtils.isEmpty(attrTypeName)) {
        attrTypeName = getTypeName(field.getType(), field.getGenericType());
      }
    }

    // Name.
    if (methodToUse != null && StringUtils.isEmpty(attrName)) {
      attrName = methodToUse.getName();
    }

    array[0] = attrName;
    array[1] = attrTypeName;
    // At most one of defVal and defValStr can be non-null, since defVal is only looked up when
    // defValStr is null.
    array[2] = defVal != null ? defVal : defValStr;

    return array;
  }

  /**
   * Reads the "type" class member and maps it. Void.class is treated as unset. When the class
   * yields nothing, the "name" string member is used instead. Example: type=Long.class gives
   * "int".
   */
  private String getAttributeTypeName(AnnotationAttributes attributes) {
    String attrTypeName = null;
    Class<?> attrType = attributes.getClass("type");
    if (attrType != null && attrType != Void.class) {
      attrTypeName = getTypeName(
          attrType, null);
    }
    if (StringUtils.isEmpty(attrTypeName)) {
      attrTypeName = attributes.getString("name");
    }
    return attrTypeName;
  }

  /**
   * The branch order matters. byte[] is tested before the general array branch so it becomes
   * "bytes" and not "int[]". Subclasses of java.util.Date such as java.sql.Date, Time and
   * Timestamp are tested first so they keep their narrower names.
   */
  private String getTypeName(Class<?> typeClz, Type genericType) {
    if (typeClz == boolean.class || typeClz == Boolean.class) {
      return "boolean";
    } else if (typeClz == byte[].class || typeClz == Byte[].class) {
      return "bytes";
    } else if (typeClz == byte.class || typeClz == Byte.class) {
      return "int";
    } else if (typeClz == short.class || typeClz == Short.class) {
      return "int";
    } else if (typeClz == int.class || typeClz == Integer.class) {
      return "int";
    } else if (typeClz == long.class || typeClz == Long.class) {
      return "int";
    } else if (typeClz == BigInteger.class) {
      return "int";
    } else if (typeClz == float.class || typeClz == Float.class) {
      return "float";
    } else if (typeClz == double.class || typeClz == Double.class) {
      return "float";
    } else if (typeClz == BigDecimal.class) {
      return "fixnum";
    } else if (Date.class.isAssignableFrom(typeClz)) {
      return "date";
    } else if (Time.class.isAssignableFrom(typeClz)) {
      return "time";
    } else if (Timestamp.class.isAssignableFrom(typeClz)) {
      return "datetime";
    } else if (java.util.Date.class.isAssignableFrom(typeClz)) {
      return "datetime";
    } else if (Instant.class.isAssignableFrom(typeClz)) {
      return "datetime";
    } else if (LocalDateTime.class.isAssignableFrom(typeClz)) {
      return "datetime";
    } else if (LocalDate.class.isAssignableFrom(typeClz)) {
      return "date";
    } else if (LocalTime.class.isAssignableFrom(typeClz)) {
      return "time";
    } else if (ZonedDateTime.class.isAssignableFrom(typeClz)) {
      return "datetime";
    } else if (typeClz == String.class) {
      return "string";
    } else if (typeClz == UUID.class) {
      return "uuid";
    } else if (Set.class.isAssignableFrom(typeClz)) {
      // Generic Sets are decoded from the type's text. Each pass strips the outermost angle
      // brackets and appends "{}", then the innermost name is mapped by name. Example:
      // "java.util.Set<java.lang.Integer>" becomes "java.lang.Integer" after one pass and yields
      // "int{}".
      if (genericType != null) {
        String typeName = genericType.getTypeName();
        StringBuilder result = new StringBuilder();
        int open = typeName.indexOf('<');
        // An opening bracket without a closing one is rejected.
        while (open > 0) {
          int close = typeName.lastIndexOf('>');
          if (close <= 0) {
            throw new TypeMetadataException("Illegal java type: " + typeClz);
          }
          typeName = typeName.substring(open + 1, close);
          result.append("{}");
          open = typeName.indexOf('<');
        }
        // Anything left empty, or still holding a closing bracket, is rejected.
        if (typeName.isEmpty() || typeName.indexOf('>') >= 0) {
          throw new TypeMetadataException("Illegal java type: " + typeClz);
        }
        return getTypeName(typeName) + result.toString();
      }
      // Reached when no generic type was passed, as from getAttributeTypeName or a descriptor with
      // neither accessor.
      return "Any{}";
    } else if (List.class.isAssignableFrom(typeClz)) {
      if (genericType != null) {
        String typeName = genericType.getTypeName();
        StringBuilder result = new StringBuilder();
        int open = typeName.indexOf('<');
        while (open > 0) {
          int close = typeName.lastIndexOf('>');
          if (close <= 0) {
            throw new TypeMetadataException("Illegal java type: " + typeClz);
          }
          typeName = typeName.substring(open + 1, close);
          result.append("[]");
          open = typeName.indexOf('<');
        }
        if (typeName.isEmpty() || typeName.indexOf('>') >= 0) {
          throw new TypeMetadataException("Illegal java type: " + typeClz);
        }
        return getTypeName(typeName) + result.toString();
      }
      return "Any[]";
    } else if (Collection.class.isAssignableFrom(typeClz)) {
      if (typeClz.isInterface()) {
        if (genericType != null) {
          String typeName = genericType.getTypeName();
          StringBuilder result = new StringBuilder();
          int open = typeName.indexOf('<');
          while (open > 0) {
            int close = typeName.lastIndexOf('>');
            if (close <= 0) {
              throw new TypeMetadataException(
                  "Illegal java type: " + typeClz);
            }
            typeName = typeName.substring(open + 1, close);
            result.append("[]");
            open = typeName.indexOf('<');
          }
          if (typeName.isEmpty() || typeName.indexOf('>') >= 0) {
            throw new TypeMetadataException(
                "Illegal java type: " + typeClz);
          }
          return getTypeName(typeName) + result.toString();
        }
        return "Any[]";
      } else {
        throw new TypeMetadataException("Unsupported java type: " + typeClz);
      }
    } else if (typeClz.isArray()) {
      Class<?> componentType = typeClz.getComponentType();
      return getTypeName(componentType, genericType) + "[]";
    } else if (Map.class.isAssignableFrom(typeClz)) {
      throw new TypeMetadataException("Unsupported java type: " + typeClz);
    } else {
      // Any other class is named by its fully qualified Java name.
      return typeClz.getName();
    }
  }

  /**
   * Maps type names found inside generic arguments, where only text is available. Simple and
   * qualified spellings are both accepted, char and Character map to "string", and "?" and Object
   * map to "Any". An unrecognised name is returned unchanged.
   */
  private String getTypeName(String name) {
    if ("boolean".equals(name)
        || "Boolean".equals(name)
        || "java.lang.Boolean".equals(name)) {
      return "boolean";
    } else if ("byte[]".equals(name)
        || "Byte[]".equals(name)
        || "java.lang.Byte[]".equals(name)) {
      return "bytes";
    } else if ("char".equals(name)
        || "Character".equals(name)
        || "java.lang.Character".equals(name)) {
      return "string";
    } else if ("byte".equals(name)
        || "Byte".equals(name)
        || "java.lang.Byte".equals(name)) {
      return "int";
    } else if ("short".equals(name)
        || "Short".equals(name)
        || "java.lang.Short".equals(name)) {
      return "int";
    } else if ("int".equals(name)
        || "Integer".equals(name)
        || "java.lang.Integer".equals(name)) {
      return "int";
    } else if ("long".equals(name)
        || "Long".equals(name)
        || "java.lang.Long".equals(name)) {
      return "int";
    } else if ("BigInteger".equals(name)
        || "java.math.BigInteger".equals(name)) {
      return "int";
    } else if ("float".equals(name)
        || "Float".equals(name)
        || "java.lang.Float".equals(name)) {
      return "float";
    } else if ("double".equals(name)
        || "Double".equals(name)
        || "java.lang.Double".equals(name)) {
      return "float";
    } else if ("BigDecimal".equals(name)
        || "java.math.BigDecimal".equals(name)) {
      return "fixnum";
    } else if ("Date".equals(name)
        || "java.util.Date".equals(name)) {
      return "datetime";
    } else if ("Timestamp".equals(name)
        || "java.sql.Timestamp".equals(name)) {
      return "datetime";
    } else if ("Instant".equals(name)
        || "java.time.Instant".equals(name)) {
      return "datetime";
    } else if ("LocalDateTime".equals(name)
        || "java.time.LocalDateTime".equals(name)) {
      return "datetime";
    } else if ("ZonedDateTime".equals(name)
        || "java.time.ZonedDateTime".equals(name)) {
      return "datetime";
    } else if ("Date".equals(name)
        || "java.sql.Date".equals(name)) {
      return "date";
    } else if ("LocalDate".equals(name)
        || "java.time.LocalDate".equals(name)) {
      return "date";
    } else if ("Time".equals(name)
        || "java.sql.Time".equals(name)) {
      return "time";
    } else if ("LocalTime".equals(name)
        || "java.time.LocalTime".equals(name)) {
      return "time";
    } else if ("String".equals(name)
        || "java.lang.String".equals(name)) {
      return "string";
    } else if ("UUID".equals(name)
        || "java.util.UUID".equals(name)) {
      return "uuid";
    } else if ("?".equals(name)
        || "Object".equals(name) || "java.lang.Object".equals(name)) {
      return "Any";
    }
    return name;
  }

  /**
   * Only child elements that are present overwrite the fields, so calling this again keeps earlier
   * values for absent children. The default is always stored as the element's text.
   */
  void init(Element e) {
    String title = e.elementText(EL_TITLE);
    String description = e.elementText(EL_DESCRIPTION);
    String domainType = e.elementText(EL_DOMAIN_TYPE);
    String type = e.elementText(EL_TYPE);
    String defVal = e.elementText(EL_DEFAULT);
    if (title != null) {
      this.title = title;
    }
    if (description != null) {
      this.description = description;
    }
    if (domainType != null) {
      this.domainType = domainType;
    }
    if (type != null) {
      this.type = type;
    }
    if (defVal != null) {
      this.defVal = defVal;
    }
  }

  /**
   * This is null unless the field constructor was used.
   */
  public Field getField() {
    return field;
  }

  @Override
  public UUID getId() {
    return this.id;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getTitle() {
    return this.title;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  @Override
  public String getType() {
    return this.type;
  }

  @Override
  public String getDomainType() {
    return this.domainType;
  }

  @Override
  public Object getDefault() {
    // This returns a String when the default came from XML or an annotation string, or the member
    // default object when it came from Method.getDefaultValue. It is null when there is none.
    return this.defVal;
  }

}
