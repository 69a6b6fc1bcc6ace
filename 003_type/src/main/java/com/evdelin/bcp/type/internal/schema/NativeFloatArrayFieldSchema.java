/*
 * Fills a float[] field from a data list, reading element i with getFloat(i).
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;

import java.lang.reflect.Field;

public class NativeFloatArrayFieldSchema extends ArrayFieldSchema
{

   public NativeFloatArrayFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      KObject value = dataObj.get(this.getAttrName());
      // The array is sized by the list, so an empty list yields a zero-length array.
      float[] array = new float[value.size()];
      for (int i = 0; i < array.length; ++i)
      {
         array[i] = value.getFloat(i);
      }
      this.getField().set(obj, array);
   }

}
