/*
 * Binds one reflected field to a data attribute name and moves values between that field and
 * KObject data in both directions. parseValue reads the field and reports it to a MapVisitor under
 * the attribute name. setValue reads the attribute and writes the field, choosing how by the kind
 * of the attribute's type through a TypeDetector callback. Scalar kinds are converted in place,
 * nested maps, enums and annotations go to the shared CachedObjectCreator, and abstract or array
 * kinds are rejected. Subclasses override these methods for primitive and array fields.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.Any;
import com.evdelin.bcp.type.AnyEnum;
import com.evdelin.bcp.type.AnyMap;
import com.evdelin.bcp.type.AnyNum;
import com.evdelin.bcp.type.AnyRef;
import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.BooleanType;
import com.evdelin.bcp.type.BytesType;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KEnum;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;
import com.evdelin.bcp.type.Null;
import com.evdelin.bcp.type.StringType;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.UuidType;
import com.jiuqi.dna.core.type.GUID;

import java.lang.reflect.Field;
import java.util.UUID;

public class FieldSchema
{

   private final Field    field;
   private final Class<?> type;

   /**
    * Key of this field's value in the data object and in the visitor output, given separately from
    * the Java field name.
    */
   private final String   attrName;

   public FieldSchema(Field field, String attrName)
   {
      // Opens private and protected fields to reflection once, so later get and set calls work on
      // any declared field.
      field.setAccessible(true);
      this.field = field;
      // Declared type, used for conversions in setValue and in every cast error message.
      this.type = field.getType();
      this.attrName = attrName;
   }

   /**
    * @return the field
    */
   public Field getField()
   {
      return this.field;
   }

   /**
    * @return the type
    */
   public Class<?> getType()
   {
      return this.type;
   }

   public String getAttrName()
   {
      return this.attrName;
   }

   /**
    * Field.get boxes a primitive value, and a null reference is passed to the visitor unchanged.
    */
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      Object value = this.getField().get(obj);
      visitor.visit(this.getAttrName(), value);
   }

   /**
    * A null attribute sets the field to null. Otherwise the attribute's type picks one callback
    * below, with obj passed as input so each callback writes into it. All callbacks return null,
    * and that result is unused.
    */
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      KObject value = dataObj.get(this.getAttrName());
      if (value.isNull())
         this.field.set(obj, null);
      else
         value.getType().detect(new TypeDetector<Object, Object>()
         {

            // Abstract kinds have no concrete value to store, so they fail with the attribute type
            // and the field type, as every other rejecting callback below does.
            @Override
            public Object inAny(Any type, Object input)
            {
               throw new TypeRuntimeException(
                  "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
            }

            @Override
            public Object inAnyVal(AnyVal type, Object input)
            {
               throw new TypeRuntimeException(
                  "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
            }

            @Override
            public Object inAnyNum(AnyNum type, Object input)
            {
               throw new TypeRuntimeException(
                  "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
            }

            @Override
            public Object inAnyRef(AnyRef type, Object input)
            {
               throw new TypeRuntimeException(
                  "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
            }

            @Override
            public Object inFloat(FloatType type, Object input)
            {
               // The callbacks declare no checked exceptions. A checked failure from Field.set or
               // a conversion is therefore wrapped in RuntimeException, while runtime exceptions
               // such as TypeRuntimeException pass through unwrapped. Every writing callback below
               // follows this pattern.
               try
               {
                  // Conversion to the field's declared class is left to getValue, the same call
                  // the fixnum, int and date-time callbacks use.
                  FieldSchema.this.field.set(input, value.getValue(FieldSchema.this.getType()));
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inFixnum(FixnumType type, Object input)
            {
               try
               {
                  FieldSchema.this.field.set(input, value.getValue(FieldSchema.this.getType()));
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inBoolean(BooleanType type, Object input)
            {
               try
               {
                  // Whatever getObject returns is stored without conversion. Field.set throws
                  // IllegalArgumentException if the field type cannot hold it.
                  FieldSchema.this.field.set(input, value.getObject());
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inNull(Null type, Object input)
            {
               try
               {
                  FieldSchema.this.field.set(input, null);
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inBytes(BytesType type, Object input)
            {
               try
               {
                  // The byte array from the data object is stored directly.
                  FieldSchema.this.field.set(input, value.getBytes());
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inString(StringType type, Object input)
            {
               try
               {
                  FieldSchema.this.field.set(input, value.getString());
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inDateTime(DateTimeType type, Object input)
            {
               try
               {
                  FieldSchema.this.field.set(input, value.getValue(FieldSchema.this.getType()));
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inUuid(UuidType type, Object input)
            {
               try
               {
                  // The UUID test comes first, so a field typed Object or another supertype of
                  // UUID receives the UUID itself. Only a field that accepts GUID but not UUID
                  // gets the converted value, and any other field type fails.
                  if (FieldSchema.this.getType().isAssignableFrom(UUID.class))
                  {
                     FieldSchema.this.field.set(input, value.getUuid());
                  }
                  else if (FieldSchema.this.getType().isAssignableFrom(GUID.class))
                  {
                     FieldSchema.this.field.set(input, Convert.toGUID(value.getUuid()));
                  }
                  else
                  {
                     throw new TypeRuntimeException(
                        "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
                  }
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inAnyMap(AnyMap type, Object input)
            {
               throw new TypeRuntimeException(
                  "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
            }

            // ArrayFieldSchema overrides setValue and builds arrays through the creator, so array
            // fields do not rely on this callback.
            @Override
            public Object inArray(KClass type, Object input)
            {
               throw new TypeRuntimeException(
                  "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
            }

            @Override
            public Object inMap(KClass type, Object input)
            {
               try
               {
                  // The shared creator builds the nested object with the field's declared type.
                  // References to the same data object therefore resolve to one instance across
                  // the whole graph.
                  Object v = creator.createObject(FieldSchema.this.getType(), value);
                  FieldSchema.this.field.set(input, v);
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inEnum(KEnum type, Object input)
            {
               try
               {
                  // Same creator call as for maps; createObject resolves the constant by the data
                  // object's name.
                  Object v = creator.createObject(FieldSchema.this.getType(), value);
                  FieldSchema.this.field.set(input, v);
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inAnyEnum(AnyEnum type, Object input)
            {
               throw new TypeRuntimeException(
                  "Cannot cast " + type.getName() + " to " + FieldSchema.this.getType());
            }

            @Override
            public Object inInt(IntType type, Object input)
            {
               try
               {
                  FieldSchema.this.field.set(input, value.getValue(FieldSchema.this.getType()));
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

            @Override
            public Object inAnnotation(KAnnotation type, Object input)
            {
               try
               {
                  // Annotation data is converted like a nested object through the creator.
                  Object v = creator.createObject(FieldSchema.this.getType(), value);
                  FieldSchema.this.field.set(input, v);
                  return null;
               }
               catch (RuntimeException e)
               {
                  throw e;
               }
               catch (Exception e)
               {
                  throw new RuntimeException(e);
               }
            }

         }, obj);
   }

}
