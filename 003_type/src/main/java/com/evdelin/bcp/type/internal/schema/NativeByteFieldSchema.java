/*
 * Maps a primitive byte field through the typed Field accessors getByte and setByte, so no boxed
 * value is written through Field.set.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeByteFieldSchema extends FieldSchema
{

   public NativeByteFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      byte value = this.getField().getByte(obj);
      visitor.visit(this.getAttrName(), value);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      // When the attribute is null nothing is written, since a byte cannot be null, and the field
      // keeps its earlier value.
      if (!dataObj.isNull(this.getAttrName()))
      {
         byte value = dataObj.getByte(this.getAttrName());
         this.getField().setByte(obj, value);
      }
   }

}
