/*
 * Builds test.Item, with an int id, and test.Order, with a number, an Item, a string set and an
 * int array. The tests then check typed reads and writes, toArray, clone versus createCopy,
 * equality and hashing, and the short and detailed printed forms. The order helper fills
 * attributes with text and Java collections, so the tests also cover conversion to declared types.
 * One test uses test.Person, loaded from metadata when the Spring context starts.
 */
package com.evdelin.bcp.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import com.evdelin.bcp.type.support.IntValue;
import com.evdelin.bcp.type.support.KernelObject;
import com.evdelin.bcp.type.support.StringValue;

/**
 * Typed access, copy, comparison and printing of map, array and set objects, and of objects backed
 * by a Java bean (test.Person, loaded by the metadata runtime when the Spring context starts).
 */
@SpringBootTest(classes = TypeTestApplication.class)
class KObjectAccessTest {

	private static final KClass ITEM = Types.getTypeBuilder().name("test.Item").attribute("id", Types.INT).get();

	/**
	 * ORDER refers to the ITEM KClass for its item attribute, so ITEM must be built first.
	 */
	private static final KClass ORDER = Types.getTypeBuilder().name("test.Order").attribute("no", Types.INT)
			.attribute("item", ITEM).attribute("tags", Types.STRING_SET).attribute("sizes", Types.INT_ARRAY).get();

	private static KObject order(int itemId) {
		KObject order = ORDER.newInstance();
		// "5" is converted for the int attribute, and the item is built from a one-entry Java map.
		order.set("no", "5").set("item", ITEM.newInstance(Collections.singletonMap("id", itemId)));
		order.set("tags", Arrays.asList("x", "y")).set("sizes", new int[] { 1, 2 });
		return order;
	}

	@Test
	void readsAndWritesTypedValues() {
		KObject order = order(9);
		// The int attribute reads back as a Long when asked, so 5 becomes 5L.
		assertEquals(5L, order.getValue("no", Long.class));
		assertEquals(9, order.get("item").getInt("id"));
		KObject sizes = order.get("sizes");
		// Setting index 0 from text and then add(3) turn [1, 2] into [7, 2, 3].
		sizes.set(0, "7");
		sizes.add(3);
		assertEquals(Arrays.asList(7, 2, 3), sizes.toList(Integer.class));
		// The Java list given for tags is held under a set type.
		assertTrue(order.get("tags").getType().isSet());
	}

	@Test
	void toArrayGivesTheRequestedElementClass() {
		KObject order = order(9);
		StringValue[] tags = order.get("tags").toArray(StringValue.class);
		assertEquals(2, tags.length);
		IntValue[] sizes = order.get("sizes").toArray(IntValue.class);
		assertEquals(2, sizes.length);
	}

	@Test
	void beanBackedObjectConvertsToMapsAndOtherTypes() {
		KClass personType = Types.loadClass("test.Person");
		// A fresh bean-backed Person has no name, so its value map maps name to null.
		assertNull(personType.newInstance().toValueMap().get("name"));
		KObject ann = new KernelObject(personType, Map.of("name", "Ann"));
		assertEquals("Ann", ann.getString("name"));
		KClass named = Types.getTypeBuilder().name("test.Named").attribute("name", Types.STRING).get();
		// mapTo carries the value across to another type that has an attribute of the same name.
		assertEquals("Ann", ann.mapTo(named).getString("name"));
	}

	@Test
	void clonesAndCopies() {
		KObject order = order(9);
		// A clone is independent: setting no on it leaves the original at 5.
		KObject clone = order.clone();
		assertNotSame(order, clone);
		clone.set("no", 6);
		assertEquals(5, order.getInt("no"));

		// A copy is dirty once set, and its origin keeps 5 until applyToOrigin writes 6 back and
		// clears the dirty flag.
		KObjectCopy copy = order.createCopy();
		assertFalse(copy.isDirty());
		copy.set("no", 6);
		assertTrue(copy.isDirty());
		assertEquals(5, order.getInt("no"));
		copy.applyToOrigin();
		assertEquals(6, order.getInt("no"));
		assertFalse(copy.isDirty());
	}

	@Test
	void copySetToNullReadsNull() {
		KObjectCopy copy = ITEM.newInstance().createCopy();
		copy.set("id", 5);
		copy.setNull("id");
		assertTrue(copy.isNull("id"));
		KObjectCopy orderCopy = order(9).createCopy();
		// Setting a KObject that wraps a null string also makes the attribute null.
		orderCopy.set("no", KObjects.of((String) null));
		assertTrue(orderCopy.isNull("no"));
	}

	@Test
	void comparesObjectGraphs() {
		KObject order = order(9);
		// Orders built alike are equal with equal hashes, a different item id makes them unequal,
		// and int 5 equals long 5.
		assertEquals(order, order(9));
		assertEquals(order.hashCode(), order(9).hashCode());
		assertNotEquals(order, order(8));
		assertEquals(KObjects.of(5), KObjects.of(5L));
	}

	@Test
	void decimalsEqualInValueHashAlike() {
		// 1.0 and 1.00 differ in scale but must hash alike.
		assertEquals(KObjects.of(new BigDecimal("1.0")).hashCode(), KObjects.of(new BigDecimal("1.00")).hashCode());
	}

	@Test
	void printsMapsArraysAndSets() {
		KObject order = order(9);
		// toString prints the nested typed item as (ref id=9), while printDetailString expands it;
		// sets print in braces and arrays in brackets.
		assertEquals("{no=5, item=(ref id=9), tags={x, y}, sizes=[1, 2]}", order.toString());
		assertEquals("{no=5, item={id=9}, tags={x, y}, sizes=[1, 2]}", order.printDetailString());
		KObject set = KObjects.of((Object) Collections.singleton(Collections.singletonMap("a", Map.of("b", 1))));
		// In an untyped set, the nested map prints as (ref object) until printDetailString expands
		// it.
		assertEquals("{{a=(ref object)}}", set.toString());
		assertEquals("{{a={b=1}}}", set.printDetailString());
	}
}
