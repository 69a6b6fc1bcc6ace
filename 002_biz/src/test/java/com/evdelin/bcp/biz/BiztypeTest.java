/*
 * Tests fetch the biztype biz.OrderBiz from the Amino application metadata context before each
 * test and drive it through invoke with an own trait method (audit), an inherited one (stamp) and
 * an unknown name. A further test calls a void method through BizController. AuditTrait prints the
 * config of its @BiztraitParent, so both audit and stamp results end with the same configuration
 * slice.
 */
package com.evdelin.bcp.biz;

import static org.junit.jupiter.api.Assertions.*;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.biz.controller.BizController;
import com.evdelin.bcp.biz.controller.BizInputModel;
import com.evdelin.bcp.biz.controller.BizOutputModel;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;

/**
 * Business types and traits from XML metadata (src/test/resources/metadata/biz): the biztype
 * biz.OrderBiz composes the trait biz.audit, which inherits biz.timestamp with an XPath slice of
 * the configuration.
 */
@SpringBootTest(classes = BizTestApplication.class, webEnvironment = WebEnvironment.NONE)
class BiztypeTest {

	/**
	 * The configuration text the timestamp trait is expected to receive; both the audit and the
	 * stamp results end with it.
	 */
	private static final String SLICE = "<timestamp field=\"createTime\"/>";

	private Biztype orderBiz;

	@BeforeEach
	void lookUp() {
		// Fetched again by its define name before every test.
		orderBiz = Amino.getApplicationMetadataContext().getBean("biz.OrderBiz", Biztype.class);
	}

	@Test
	void biztypeRunsOwnAndInheritedTraitMethods() {
		assertEquals("biz.Order", orderBiz.getType().getName());
		// audit builds KClass name, note, then parent config, so "paid" gives "biz.Order" + " paid
		// " + SLICE.
		assertEquals("biz.Order paid " + SLICE, orderBiz.invoke("audit", "paid"));
		UUID id = UUID.randomUUID();
		assertEquals(id + " " + SLICE, orderBiz.invoke("stamp", id));
		// The reflected signature of the inherited method is exactly (UUID), as in
		// TimestampTrait.stamp.
		assertArrayEquals(new Class<?>[] { UUID.class }, orderBiz.getBiztraitMethod("stamp").getParameterTypes());
		assertEquals("biz.order.audit", orderBiz.getAuthorityItemByMethodName("audit"));
		// Only audit carries an authority item; stamp has none, so the lookup gives null.
		assertNull(orderBiz.getAuthorityItemByMethodName("stamp"));
	}

	@Test
	void unknownMethodFailsAndBusinessExceptionPassesThrough() {
		// An unknown name fails with a RuntimeException whose message ends in that name. A
		// BusinessException from the trait reaches the caller unwrapped, with its message intact.
		assertTrue(assertThrows(RuntimeException.class, () -> orderBiz.invoke("ship")).getMessage().endsWith("ship"));
		assertEquals("empty note", assertThrows(BusinessException.class, () -> orderBiz.invoke("audit", "")).getMessage());
	}

	@Test
	void postBizAnswersSuccessForAVoidMethod() {
		BizInputModel input = new BizInputModel();
		input.setDefineName("biz.OrderBiz");
		input.setMethodName("forget");
		// Parameters are JSON text, hence the quoted string; forget is void, so the output is
		// SUCCESS with a null result.
		input.setParas(List.of("\"paid\""));
		BizOutputModel output = new BizController().invoke(input);
		assertEquals(BizOutputModel.ReturnState.SUCCESS, output.getReturnState());
		assertNull(output.getResult());
	}
}
