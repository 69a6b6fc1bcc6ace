/*
 * Rebuilds a primitive short array field from the indexed entries of the sub-object stored under
 * the field's attribute name, using the field and name accessors inherited from ArrayFieldSchema.
 */
package com.evdelin.bcp.type.internal.schema;

import com.evdelin.bcp.type.KObject;

import java.lang.reflect.Field;

public class NativeShortArrayFieldSchema extends ArrayFieldSchema {

    public NativeShortArrayFieldSchema(Field field, String attrName) {
        super(field, attrName);
    }

    @Override
    public void setValue(CachedObjectCreator creator, Object obj, KObject dataObj) throws Exception {
        KObject value = dataObj.get(getAttrName());
        // The array is sized to the sub-object's size, so element i is read with getShort(i) for
        // each i from 0 to size minus one.
        short[] array = new short[value.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = value.getShort(i);
        }
        getField().set(obj, array);
    }
}
