/*
 * Wraps plain Java values with KObjects.of and Types.of and checks the inferred types, then builds
 * types in code with the TypeBuilder. It covers scalars, arrays, lists, sets, maps with null
 * entries and empty collections. Further tests convert text on set, reject unknown attributes,
 * handle input that refers to itself, and check that StandardObjectParser gives false for null
 * input. None of these tests starts a Spring context.
 */
package com.evdelin.bcp.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.evdelin.bcp.type.support.StandardObjectParser;

/**
 * Java values wrapped with their type inferred, and types built in code.
 */
class KObjectsTest {

	@Test
	void wrapsJavaValuesWithInferredTypes() {
		// A long wraps as the very Types.INT instance.
		assertSame(Types.INT, KObjects.of(7L).getType());
		assertSame(Types.FIXNUM, Types.of(BigDecimal.ONE));
		assertSame(Types.STRING_ARRAY, KObjects.of(new String[] { "a" }).getType());
		// A list of Integer and Long becomes bcp.type.int[], and its second element reads back as
		// 2L.
		KObject list = KObjects.of((Object) Arrays.asList(1, 2L));
		assertEquals("bcp.type.int[]", list.getType().getName());
		assertEquals(2L, list.getLong(1));
		// LinkedHashSet already drops the second "a", so the wrapped set has 2 elements.
		KObject set = KObjects.of((Object) new LinkedHashSet<>(Arrays.asList("a", "b", "a")));
		assertEquals("bcp.type.string{}", set.getType().getName());
		assertEquals(2, set.size());
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("n", 1);
		map.put("s", "x");
		// A null entry gives no attribute: the inferred type keeps only n and s, in insertion
		// order.
		map.put("none", null);
		assertEquals(Arrays.asList("n", "s"), names(Types.of((Object) map)));
		KObject obj = KObjects.of((Object) map);
		assertTrue(obj.getType().isMap());
		assertEquals(1, obj.getInt("n"));
		assertEquals("x", obj.getString("s"));
		assertFalse(obj.getType().hasAttribute("none"));
	}

	@Test
	void emptyCollectionsWrapAsCollectionsOfAny() {
		// An empty set has no element to infer from, so its component type is ANY.
		assertSame(Types.ANY, Types.of((Object) new HashSet<>()).getComponentType().get());
		assertEquals(0, KObjects.of((Object) new ArrayList<>()).size());
	}

	@Test
	void builtTypeMakesInstances() {
		KClass type = Types.getTypeBuilder().name("test.Person").attribute("name", Types.STRING)
				.attribute("age", Types.INT).get();
		assertEquals(Arrays.asList("name", "age"), names(type));
		KObject person = type.newInstance();
		// "41" converts to the int attribute; an undeclared name such as zip fails with
		// AttributeNotFoundException.
		person.set("name", "Ann").set("age", "41");
		assertEquals("Ann", person.getString("name"));
		assertEquals(41, person.getInt("age"));
		assertThrows(AttributeNotFoundException.class, () -> person.set("zip", 1));
	}

	@Test
	void inputThatContainsItselfConvertsOnce() {
		TypeBuilder builder = Types.getTypeBuilder().name("test.Node").attribute("id", Types.INT);
		// The next attribute takes the builder's own type, so the type refers to itself.
		builder.attribute("next", builder.get());
		Map<String, Object> input = new HashMap<>();
		input.put("id", 1);
		// The map contains itself, and the converted next.get("next") must be the very same
		// KObject.
		input.put("next", input);
		KObject next = builder.get().newInstance(input).get("next");
		assertSame(next, next.get("next"));
	}

	@Test
	void standardParserReportsNullInputUnparsed() {
		// A null input gives false from both parseArray and parseSet.
		assertFalse(StandardObjectParser.SINGLETON.parseArray(Types.INT_ARRAY, null, null));
		assertFalse(StandardObjectParser.SINGLETON.parseSet(Types.STRING_SET, null, null));
	}

	private static List<String> names(KClass type) {
		return type.getAttributes().stream().map(Attribute::getName).collect(Collectors.toList());
	}
}
