/*
 * Maps a primitive long field through the typed accessors getLong and setLong, reading and writing
 * it under the attribute name.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeLongFieldSchema extends FieldSchema
{

   public NativeLongFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      long value = this.getField().getLong(obj);
      visitor.visit(this.getAttrName(), value);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      // A null attribute is skipped because a long cannot be null, so the field keeps its earlier
      // value.
      if (!dataObj.isNull(this.getAttrName()))
      {
         long value = dataObj.getLong(this.getAttrName());
         this.getField().setLong(obj, value);
      }
   }

}
