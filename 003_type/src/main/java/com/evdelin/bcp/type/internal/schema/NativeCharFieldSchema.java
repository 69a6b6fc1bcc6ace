/*
 * Maps a primitive char field through the typed accessors getChar and setChar, reading and writing
 * it under the attribute name.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeCharFieldSchema extends FieldSchema
{

   public NativeCharFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      char value = this.getField().getChar(obj);
      visitor.visit(this.getAttrName(), value);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      // A null attribute leaves the field untouched, since a char has no null state. Only a
      // non-null attribute is converted with getChar.
      if (!dataObj.isNull(this.getAttrName()))
      {
         char value = dataObj.getChar(this.getAttrName());
         this.getField().setChar(obj, value);
      }
   }

}
