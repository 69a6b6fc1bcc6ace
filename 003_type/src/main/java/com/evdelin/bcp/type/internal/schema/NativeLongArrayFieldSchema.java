/*
 * Fills a long[] field from a data list, reading each element with getLong(i).
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;

import java.lang.reflect.Field;

public class NativeLongArrayFieldSchema extends ArrayFieldSchema
{

   public NativeLongArrayFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      KObject value = dataObj.get(this.getAttrName());
      // A new array of the list's size is built each time, so an empty list yields a zero-length
      // array.
      long[] array = new long[value.size()];
      for (int i = 0; i < array.length; ++i)
      {
         array[i] = value.getLong(i);
      }
      this.getField().set(obj, array);
   }

}
