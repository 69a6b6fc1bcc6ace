/*
 * Fills a boolean[] field from a data list, reading each element with getBoolean(i).
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;

import java.lang.reflect.Field;

public class NativeBooleanArrayFieldSchema extends ArrayFieldSchema
{

   public NativeBooleanArrayFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      KObject value = dataObj.get(this.getAttrName());
      // A new array sized by the list is built on every call, so the field never shares an array
      // with earlier calls.
      boolean[] array = new boolean[value.size()];
      for (int i = 0; i < array.length; ++i)
      {
         array[i] = value.getBoolean(i);
      }
      this.getField().set(obj, array);
   }

}
