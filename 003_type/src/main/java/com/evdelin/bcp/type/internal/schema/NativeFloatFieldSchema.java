/*
 * Maps a primitive float field through the typed accessors getFloat and setFloat, keyed by the
 * attribute name.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeFloatFieldSchema extends FieldSchema
{

   public NativeFloatFieldSchema(Field field, String attrName)
   {
      super(field, attrName);
   }

   @Override
   public void parseValue(Object obj, MapVisitor visitor)
      throws Exception
   {
      float value = this.getField().getFloat(obj);
      visitor.visit(this.getAttrName(), value);
   }

   @Override
   public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj)
      throws Exception
   {
      // When the attribute is null the field is left as it was, because a float cannot hold null.
      if (!dataObj.isNull(this.getAttrName()))
      {
         float value = dataObj.getFloat(this.getAttrName());
         this.getField().setFloat(obj, value);
      }
   }

}
