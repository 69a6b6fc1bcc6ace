/*
 * Maps a primitive short field to and from a named attribute: parseValue hands the field's current
 * value to the visitor, and setValue writes a value back from a data object.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.MapVisitor;

import java.lang.reflect.Field;

public class NativeShortFieldSchema extends FieldSchema {

    public NativeShortFieldSchema(Field field, String attrName) {
        super(field, attrName);
    }

    @Override
    public void parseValue(Object obj, MapVisitor visitor) throws Exception {
        short value = getField().getShort(obj);
        visitor.visit(getAttrName(), value);
    }

    @Override
    public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj) throws Exception {
        // An attribute that reports null is skipped, which leaves the field's existing value
        // untouched, since a primitive field cannot hold null.
        if (!dataObj.isNull(getAttrName())) {
            short value = dataObj.getShort(getAttrName());
            getField().setShort(obj, value);
        }
    }
}
