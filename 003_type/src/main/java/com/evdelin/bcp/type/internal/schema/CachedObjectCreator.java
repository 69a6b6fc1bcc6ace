/*
 * Converts a KObject data tree into Java values of a requested class, with one cache per creator.
 * createObject chooses a branch by the target class. Arrays go to createArray, which converts each
 * element back through createObject. Boxed scalars, strings, dates, temporals, UUID, GUID, enums
 * and primitives are read straight from the data object. Any other class is built from its
 * ObjectSchema, whose setObj fills the fields and hands nested values back to this same creator.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.nlib.utils.ReflectionUtils;
import com.jiuqi.dna.core.type.GUID;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CachedObjectCreator
{

   /**
    * Cache key pairing a target class with a data object. equals compares both by identity, so
    * only the very same KObject instance hits, never an equal-looking copy. The owning creator is
    * part of the hash and the equality too.
    */
   private class Key
   {
      Class<?> clazz;
      KObject  dataObj;

      public Key(Class<?> clazz, KObject dataObj)
      {
         this.clazz = clazz;
         this.dataObj = dataObj;
      }

      @Override
      public int hashCode()
      {
         final int prime = 31;
         int result = 1;
         result = prime * result + this.getOuterType().hashCode();
         result = prime * result + ((this.clazz == null) ? 0 : this.clazz.hashCode());
         result = prime * result + ((this.dataObj == null) ? 0 : this.dataObj.hashCode());
         return result;
      }

      @Override
      public boolean equals(Object obj)
      {
         if (this == obj)
            return true;
         if (obj == null)
            return false;
         if (getClass() != obj.getClass())
            return false;
         Key other = (Key)obj;
         if (!this.getOuterType().equals(other.getOuterType()))
            return false;
         if (this.clazz != other.clazz)
            return false;
         if (this.dataObj != other.dataObj)
            return false;
         return true;
      }

      private CachedObjectCreator getOuterType()
      {
         return CachedObjectCreator.this;
      }

   }

   private class CacheValue
   {
      Object obj;

      public CacheValue(Object obj)
      {
         this.obj = obj;
      }
   }

   /**
    * Owned by this creator and never cleared, so entries last as long as the creator and a new
    * creator starts empty. Only schema-built objects are put here.
    */
   private Map<Key, CacheValue> cache = new HashMap<>();

   private ObjectSchemaCache    schemaCache;

   public CachedObjectCreator()
   {
      this.schemaCache = ObjectSchemaCache.getInstance();
   }

   private final <T> T findCache(Class<T> clazz, KObject dataObj)
   {
      Key key = new Key(clazz, dataObj);
      CacheValue value = this.cache.get(key);
      return value != null ? (T)value.obj : null;
   }

   private final void addCache(Class<?> clazz, KObject dataObj, Object obj)
   {
      this.cache.put(new Key(clazz, dataObj), new CacheValue(obj));
   }

   /**
    * A null data object yields null before any lookup, and a cache hit returns the instance made
    * earlier for the same class and data object. Branches are tried in order, so arrays are
    * matched first. For example, int.class met as the component of an int[] skips every boxed-type
    * branch and reaches the isPrimitive branch, where getValue reads it.
    */
   public <T> T createObject(Class<T> clazz, KObject dataObj)
      throws Exception
   {
      if (dataObj.isNull())
         return null;
      T obj = this.findCache(clazz, dataObj);
      if (obj != null)
         return obj;
      if (clazz.isArray())
      {
         obj = this.createArray(clazz, dataObj);
      }
      else if (clazz == BigDecimal.class)
      {
         obj = (T)dataObj.getBigDecimal();
      }
      else if (clazz == BigInteger.class)
      {
         obj = (T)dataObj.getBigInteger();
      }
      else if (clazz == Boolean.class)
      {
         obj = (T)(Boolean)dataObj.getBoolean();
      }
      else if (clazz == Date.class)
      {
         obj = (T)dataObj.getDate();
      }
      else if (TemporalAccessor.class.isAssignableFrom(clazz))
      {
         // Covers any class implementing TemporalAccessor, passing the exact requested class to
         // getValue.
         obj = dataObj.getValue(clazz);
      }
      else if (clazz == Double.class)
      {
         obj = (T)(Double)dataObj.getDouble();
      }
      else if (clazz == Float.class)
      {
         obj = (T)(Float)dataObj.getFloat();
      }
      else if (clazz == GUID.class)
      {
         obj = (T)Convert.toGUID(dataObj.getUuid());
      }
      else if (clazz == Integer.class)
      {
         obj = (T)(Integer)dataObj.getInt();
      }
      else if (clazz == Long.class)
      {
         obj = (T)(Long)dataObj.getLong();
      }
      else if (clazz == String.class)
      {
         obj = (T)dataObj.getString();
      }
      else if (clazz == UUID.class)
      {
         obj = (T)dataObj.getUuid();
      }
      else if (clazz.isEnum())
      {
         // The constant is resolved from the data object's name().
         obj = (T)ReflectionUtils.createEnum(clazz, dataObj.name());
      }
      else if (clazz.isPrimitive())
      {
         obj = dataObj.getValue(clazz);
      }
      else
      {
         // A class not matched above must have an object schema. Without one, conversion fails
         // with a message naming the data type and the target class.
         ObjectSchema schema = this.schemaCache.getOrParse(clazz, false);
         if (schema == null)
         {
            throw new TypeRuntimeException(
               "Cannot cast " + dataObj.getType().getName() + " to " + clazz);
         }
         obj = (T)ReflectionUtils.createObject(clazz);
         // cached before the fields are filled so that cyclic references resolve to this instance
         this.addCache(clazz, dataObj, obj);
         schema.setObj(this, obj, dataObj);
      }
      return obj;
   }

   /**
    * Allocates an array of the component type sized by dataObj.size() and fills slot i from
    * element i through createObject, so nested arrays and objects recurse and share the cache.
    * Arrays themselves are not cached, and this method does not make the null check that
    * createObject does.
    */
   public <T> T createArray(Class<T> clazz, KObject dataObj)
      throws Exception
   {
      Class<?> ct = clazz.getComponentType();
      int length = dataObj.size();
      Object array = Array.newInstance(ct, length);
      for (int i = 0; i < length; ++i)
      {
         Object v = this.createObject(ct, dataObj.get(i));
         Array.set(array, i, v);
      }
      return (T)array;
   }

}
