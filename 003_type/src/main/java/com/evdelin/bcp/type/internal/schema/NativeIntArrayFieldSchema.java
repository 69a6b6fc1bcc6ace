package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;

import java.lang.reflect.Field;

public class NativeIntArrayFieldSchema extends ArrayFieldSchema
{

   public NativeIntArrayFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   /**
    * Fills an int[] one element at a time, its length taken from the attribute's size.
    */
   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      KObject value = dataObj.get(this.getAttrName());
      int[] array = new int[value.size()];
      for (int i = 0; i < array.length; ++i)
      {
         array[i] = value.getInt(i);
      }
      this.getField().set(obj, array);
   }

}
