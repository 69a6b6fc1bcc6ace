/*
 * Checks the types that the metadata runtime loads into the Spring context. These are a class with
 * defaults, a parent and array attributes, an enum, declared constraints, annotations and their
 * processor, a class backed by a Java bean, a delegator generated at run time, and mapping of
 * annotated POJOs to and from KObject. Every test reads types through the static Types lookups, so
 * each one relies on @SpringBootTest having started the context, and the loading with it, before
 * the test runs. The annotation test also reads RecordingProcessor's static list, which must
 * already hold test.Base by then.
 */
package com.evdelin.bcp.type;

import static org.junit.jupiter.api.Assertions.*;

import com.evdelin.bcp.type.annotation.Attribute;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;
import com.evdelin.bcp.type.constraint.StringPatternConstraintException;
import com.evdelin.bcp.type.internal.delegator.DelegatorBuilderFactory;
import com.evdelin.bcp.type.internal.delegator.StatelessDelegatorBuilder;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Types defined in XML metadata (src/test/resources/metadata/test), loaded by the metadata runtime
 * when the Spring context starts.
 */
@SpringBootTest(classes = TypeTestApplication.class)
class TypeMetadataTest {

	@Test
	void classFromXmlCarriesDefaultsAndParentAttributes() {
		KClass widget = Types.loadClass("test.Widget");
		KClass base = Types.loadClass("test.Base");
		// Assignability runs one way: a Widget can stand where a Base is expected, but not the
		// reverse.
		assertTrue(base.isAssignableFrom(widget));
		assertFalse(widget.isAssignableFrom(base));
		KObject obj = widget.newInstance();
		// A fresh instance already carries the defaults declared in the metadata, with no set
		// calls made.
		assertEquals(3, obj.getInt("count"));
		assertEquals("anon", obj.getString("name"));
		// An enum attribute yields a value object, and getString gives its constant name.
		assertEquals("GREEN", obj.get("color").getString());
		assertTrue(widget.getAttribute("id").getType() instanceof UuidType);
		assertTrue(widget.getAttribute("sizes").getType().isArray());
		// A Java int array is accepted for the array attribute and read back by index, so index 1
		// of {1, 2} gives 2.
		obj.set("sizes", new int[] { 1, 2 });
		assertEquals(2, obj.get("sizes").getInt(1));
		// An unknown name throws rather than returning null.
		assertThrows(TypeNotFoundException.class, () -> Types.loadClass("test.Missing"));
	}

	@Test
	void enumFromXmlByNameAndOrdinal() {
		KEnum color = Types.loadEnum("test.Color");
		// Ordinals count from zero in declaration order, so BLUE at 2 is the third constant, and
		// ordinal 0 maps back to RED.
		assertEquals(2, ((KEnumValue) color.newInstance("BLUE")).ordinal());
		assertEquals("RED", ((KEnumValue) color.newInstance(0)).name());
		assertThrows(RuntimeException.class, () -> color.newInstance("PURPLE"));
		// A loaded enum is assignable to the ANY_ENUM root type.
		assertTrue(Types.ANY_ENUM.isAssignableFrom(color));
	}

	@Test
	void constraintsDeclaredInXmlAreChecked() {
		KObject obj = Types.loadClass("test.Widget").newInstance();
		obj.set("name", "abc");
		obj.set("code", "ABC");
		obj.set("price", new BigDecimal("123.45"));
		// All three values meet their constraints, so validateAll must pass without throwing
		// before the failing cases begin.
		obj.validateAll();

		obj.set("name", "much too long a name");
		// validate checks one attribute and throws for the broken rule.
		assertThrows(ConstraintException.class, () -> obj.validate("name"));
		obj.set("code", "abc");
		StringPatternConstraintException e = assertThrows(StringPatternConstraintException.class, () -> obj.validate("code"));
		// The pattern exception keeps the rejected value so it can be reported.
		assertEquals("abc", e.getValue());
		obj.set("price", new BigDecimal("1234.567"));
		// Name, code and price are now each broken, and validateAll gathers every failure into one
		// composite instead of stopping at the first, hence three.
		CompositeConstraintException all = assertThrows(CompositeConstraintException.class, obj::validateAll);
		assertEquals(3, all.getExceptions().size());
	}

	@Test
	void annotationsAreFoundInheritedAndProcessed() {
		KClass widget = Types.loadClass("test.Widget");
		KAnnotation marker = Types.loadAnnotation("test.Marker");
		assertTrue(marker.isInherited());
		// The marker is inherited, so it counts as present on Widget with level 2, yet it is not
		// among Widget's declared annotations.
		assertTrue(widget.isAnnotationPresent(marker));
		assertEquals(2, widget.getAnnotation(marker).get().getInt("level"));
		assertFalse(widget.getDeclaredAnnotations().stream().anyMatch(a -> a.getType() == marker));
		// Attribute annotations are kept apart from class annotations: code carries the built-in
		// pattern constraint but not the class marker.
		assertFalse(widget.getAttribute("code").isAnnotationPresent(marker));
		assertTrue(widget.getAttribute("code").isAnnotationPresent(Types.loadAnnotation("bcp.type.constraint.StringPattern")));
		// The processor named in the metadata ran for test.Base while the types loaded, so the
		// list holds results from loading, not from this test.
		assertTrue(RecordingProcessor.PROCESSED.contains("test.Base"));
	}

	@Test
	void javaBackedClassReadsAndWritesTheBean() {
		Person person = new Person();
		person.setName("Ann");
		// newInstance with a bean wraps that bean: reads and writes go straight to its getters and
		// setters, and getObject returns the same instance.
		KObject obj = Types.loadClass("test.Person").newInstance(person);
		assertEquals("Ann", obj.getString("name"));
		obj.set("age", 41);
		assertEquals(41, person.getAge());
		assertSame(person, obj.getObject());
	}

	@Test
	void delegatorIsBuiltForACollectionProperty() throws Exception {
		// Generates a delegator class for Tags at run time, then instantiates it with a type whose
		// tags attribute is a string array.
		StatelessDelegatorBuilder builder = new DelegatorBuilderFactory().getDefaultStatelessDelegatorBuilder();
		builder.setTarget(Tags.class);
		KClass type = Types.getTypeBuilder().attribute("tags", Types.STRING_ARRAY).get();
		StatelessObjectDelegator delegator = builder.createStatelessDelegator().getConstructor(KClass.class).newInstance(type);
		Tags bean = new Tags();
		List<String> tags = Arrays.asList("a", "b");
		// The list reaches the Collection setter itself, which assertSame checks, rather than a
		// converted copy.
		delegator.setProperty(bean, "tags", tags);
		assertSame(tags, bean.getTags());
	}

	@Test
	void pojoToKObjectAndBack() {
		PointPojo pojo = new PointPojo();
		pojo.x = 7;
		pojo.text = "p";
		pojo.values = new int[] { 4, 5 };
		// KObjects.of reads the @KClassType name and the @Attribute fields, renaming text to
		// label, and toObject reverses that mapping into a new POJO.
		KObject obj = KObjects.of(pojo);
		assertEquals("test.Point", obj.getType().getName());
		assertEquals(7, obj.getInt("x"));
		assertEquals("p", obj.getString("label"));
		PointPojo back = obj.toObject(PointPojo.class);
		assertEquals(7, back.x);
		assertEquals("p", back.text);
		assertArrayEquals(new int[] { 4, 5 }, back.values);
	}

	@Test
	void arrayFieldsOfDatesAndOfIntArraysAreFilled() {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("days", new LocalDate[] { LocalDate.of(2020, 1, 2) });
		data.put("grid", Arrays.asList(new int[] { 1, 2 }));
		// A map whose keys match Grid's attribute names fills an array of dates and, from a list
		// of int arrays, a two-dimensional int array.
		Grid grid = KObjects.of((Object) data).toObject(Grid.class);
		assertArrayEquals(new LocalDate[] { LocalDate.of(2020, 1, 2) }, grid.days);
		assertArrayEquals(new int[][] { { 1, 2 } }, grid.grid);
	}

	/**
	 * A bean with a plain Collection property.
	 */
	public static class Tags {
		private Collection<String> tags;

		public Collection<String> getTags() {
			return tags;
		}

		public void setTags(Collection<String> tags) {
			this.tags = tags;
		}
	}

	/**
	 * A POJO with arrays of a temporal and of a primitive array component.
	 */
	static class Grid {
		@Attribute
		LocalDate[] days;
		@Attribute
		int[][] grid;
	}
}
