package com.evdelin.bcp.type.json;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON text to KObject: an object becomes a map-typed KObject, an array an array, a scalar a value.
 */
public final class JSONObjectUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JSONObjectUtils() {
	}

	/**
	 * Throws TypeRuntimeException when the text is not JSON.
	 */
	public static KObject toObject(String json) throws TypeRuntimeException {
		try {
			return KObjects.of(MAPPER.readValue(json, Object.class));
		} catch (JsonProcessingException e) {
			throw new TypeRuntimeException("Malformed JSON: " + e.getOriginalMessage(), e);
		}
	}
}
