/*
 * Maps a primitive double field through the typed Field accessors getDouble and setDouble, without
 * boxing through Field.get or Field.set.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeDoubleFieldSchema extends FieldSchema
{

   public NativeDoubleFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      double value = this.getField().getDouble(obj);
      visitor.visit(this.getAttrName(), value);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      // A null attribute is skipped because a double cannot hold null, so the field keeps its
      // earlier value.
      if (!dataObj.isNull(this.getAttrName()))
      {
         double value = dataObj.getDouble(this.getAttrName());
         this.getField().setDouble(obj, value);
      }
   }

}
