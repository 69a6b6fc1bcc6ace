/*
 * Maps a primitive int field through the typed Field accessors getInt and setInt, without boxing
 * through Field.get or Field.set.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeIntFieldSchema extends FieldSchema
{

   public NativeIntFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      int value = this.getField().getInt(obj);
      visitor.visit(this.getAttrName(), value);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      // A null attribute leaves the field untouched rather than failing, since a primitive int has
      // no null.
      if (!dataObj.isNull(this.getAttrName()))
      {
         int value = dataObj.getInt(this.getAttrName());
         this.getField().setInt(obj, value);
      }
   }

}
