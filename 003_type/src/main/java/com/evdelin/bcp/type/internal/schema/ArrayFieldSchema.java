package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;

import java.lang.reflect.Field;

public class ArrayFieldSchema extends FieldSchema
{

   public ArrayFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   /**
    * Returns null when the field's type is not an array.
    */
   public Class<?> getComponentType()
   {
      return this.getType().getComponentType();
   }

   /**
    * Builds the whole array through the creator, so object elements share its cache with the rest
    * of the graph, and a null attribute leaves the field null.
    */
   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      KObject value = dataObj.get(this.getAttrName());
      Object array = creator.createObject(this.getType(), value);
      this.getField().set(obj, array);
   }

}
