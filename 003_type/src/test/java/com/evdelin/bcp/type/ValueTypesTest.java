/*
 * Checks the built-in value types without a Spring context. It covers lookup by name, including
 * the array and set suffixes, dispatch of detect to the handler for a type's kind, and conversion
 * of raw text or another value into a typed value. A bare bean factory is enough for the name
 * lookups, so no metadata is loaded.
 */
package com.evdelin.bcp.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.internal.SetImpl;

/**
 * Built-in value types found by name, dispatched on by kind, and filled from raw text or another
 * value.
 */
class ValueTypesTest {

	@Test
	void findsBuiltInTypesByName() {
		BeanFactory beans = new DefaultListableBeanFactory();
		// A short name resolves to the same singleton constant that the full bcp.type name gives.
		assertSame(Types.INT, Types.getClass("int", beans));
		assertSame(Types.STRING, Types.getValueType("bcp.type.string"));
		// A [] suffix yields an array type and {} a set type, each with the base type as its
		// component.
		KClass ints = Types.getClass("int[]", beans);
		assertTrue(ints.isArray());
		assertSame(Types.INT, ints.getComponentType().get());
		KClass strings = Types.getClass("string{}", beans);
		assertTrue(strings.isSet());
		assertSame(Types.STRING, strings.getComponentType().get());
		// Each level of nesting adds one {} to the component's full name, so depth 2 over int
		// gives two pairs.
		assertEquals("bcp.type.int{}{}", new SetImpl(Types.INT, 2).getName());
		// An unknown base name fails even when it is wrapped in an array suffix.
		assertThrows(TypeNotFoundException.class, () -> Types.getClass("no.Such[]", beans));
	}

	@Test
	void detectDispatchesOnTheKindOfType() {
		// Only three handlers are overridden, so a kind without its own override, such as string,
		// reaches the common handler for values or for collections.
		TypeDetector<String, String> detector = new TypeDetector<String, String>() {
			@Override
			public String inInt(IntType type, String input) {
				return input + "int";
			}

			@Override
			public String inCommonValue(KClass type, String input) {
				return input + "value";
			}

			@Override
			public String inCommonCollection(KClass type, String input) {
				return input + "collection";
			}
		};
		assertEquals("-int", Types.INT.detect(detector, "-"));
		assertEquals("-value", Types.STRING.detect(detector, "-"));
		assertEquals("-collection", Types.UUID_SET.detect(detector, "-"));
		// For ANY none of the overridden handlers runs, and detect gives null.
		assertNull(Types.ANY.detect(detector, "-"));
	}

	@Test
	void convertsRawTextToTypedValues() {
		// The int type widens to fit the text: 42 gives an Integer, 5000000000 is beyond int range
		// and gives a Long, and a 21-digit number gives a BigInteger.
		assertEquals(42, Types.INT.newInstance("42").getObject());
		assertEquals(5000000000L, Types.INT.newInstance("5000000000").getObject());
		assertEquals(new BigInteger("123456789012345678901"), Types.INT.newInstance("123456789012345678901").getObject());
		assertEquals(LocalDate.of(2020, 1, 2), Types.DATE.newInstance("2020-01-02").getObject());
		assertEquals(LocalTime.of(12, 34, 56), Types.TIME.newInstance("12:34:56").getObject());
		assertEquals(Instant.parse("2020-01-02T03:04:05Z"), Types.DATETIME.newInstance("2020-01-02T03:04:05Z").getObject());
		UUID id = UUID.randomUUID();
		assertEquals(id, Types.UUID.newInstance(id.toString()).getObject());
		assertEquals(true, Types.BOOLEAN.newInstance("true").getObject());
		// The fixnum keeps the scale of the text, so 1.50 stays at two decimals, which
		// BigDecimal.equals needs to match.
		assertEquals(new BigDecimal("1.50"), Types.FIXNUM.newInstance("1.50").getObject());
	}

	@Test
	void fixnumTakesTheValueOfAnotherValue() {
		// A wrapped int converts to a BigDecimal of scale zero, equal to new BigDecimal of "5".
		assertEquals(new BigDecimal("5"), Types.FIXNUM.newInstance(KObjects.of(5)).getObject());
	}

	@Test
	void textThatCannotBeConvertedThrows() {
		// Each type rejects malformed text with ValueConvertException, and the fixnum parser does
		// not accept a comma as the decimal point.
		assertThrows(ValueConvertException.class, () -> Types.INT.newInstance("4x2"));
		assertThrows(ValueConvertException.class, () -> Types.DATE.newInstance("someday"));
		assertThrows(ValueConvertException.class, () -> Types.UUID.newInstance("zz"));
		assertThrows(ValueConvertException.class, () -> Types.BOOLEAN.newInstance("maybe"));
		assertThrows(ValueConvertException.class, () -> Types.FIXNUM.newInstance("1,5"));
	}
}
