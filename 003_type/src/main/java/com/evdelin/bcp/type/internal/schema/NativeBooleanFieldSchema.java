/*
 * Maps a primitive boolean field to and from data through the typed Field accessors getBoolean and
 * setBoolean, without going through Field.get or Field.set.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeBooleanFieldSchema extends FieldSchema
{

   public NativeBooleanFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      boolean value = this.getField().getBoolean(obj);
      visitor.visit(this.getAttrName(), value);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      // A null attribute is skipped rather than written, because a primitive cannot hold null. The
      // field then keeps whatever value it already had.
      if (!dataObj.isNull(this.getAttrName()))
      {
         boolean value = dataObj.getBoolean(this.getAttrName());
         this.getField().setBoolean(obj, value);
      }
   }

}
