/*
 * Fills a byte[] field in one step with the bytes the data object returns for the attribute.
 * Unlike the other primitive array schemas, it copies no elements one by one.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;

import java.lang.reflect.Field;

public class NativeByteArrayFieldSchema extends ArrayFieldSchema
{

   public NativeByteArrayFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      this.getField().set(obj, dataObj.getBytes(this.getAttrName()));
   }

}
