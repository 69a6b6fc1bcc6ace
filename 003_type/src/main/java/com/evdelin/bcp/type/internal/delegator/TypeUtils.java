/*
 * Extracts the type-argument text from a reflective Java type name.
 */
package com.evdelin.bcp.type.internal.delegator;

import com.evdelin.bcp.type.TypeRuntimeException;

import java.lang.reflect.Type;

public class TypeUtils {

    public static String getGenericTypeName(final Type type) {
        String typeName = type.getTypeName();
        int idx1 = typeName.indexOf('<');
        // Keeps the text between the first '<' and the last '>': List<Map<K,V>> gives Map<K,V>,
        // and Map<K, V> gives K, V. A name without '<' is returned whole.
        if(idx1 > 0) {
            int idx2 = typeName.lastIndexOf('>');
            if(idx2 > 0) {
                return typeName.substring(idx1 + 1, idx2);
            }
            throw new TypeRuntimeException("Illegal generic java type name: " + typeName);
        }
        
        return typeName;
    }

}
