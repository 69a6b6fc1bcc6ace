/*
 * Checks that JSONObjectUtils turns JSON text into a map-typed KObject with nested arrays, and
 * that malformed text fails with TypeRuntimeException.
 */
package com.evdelin.bcp.type.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeRuntimeException;

class JSONObjectUtilsTest {

	@Test
	void turnsJsonObjectIntoMapTypedKObject() {
		KObject obj = JSONObjectUtils.toObject("{\"a\":1,\"b\":[1,2]}");
		assertTrue(obj.getType().isMap());
		assertEquals(1, obj.getInt("a"));
		// A JSON array nests as an array-typed value, and its size counts the elements.
		assertTrue(obj.get("b").getType().isArray());
		assertEquals(2, obj.get("b").size());
	}

	@Test
	void malformedJsonThrows() {
		assertThrows(TypeRuntimeException.class, () -> JSONObjectUtils.toObject("{\"a\":"));
	}
}
