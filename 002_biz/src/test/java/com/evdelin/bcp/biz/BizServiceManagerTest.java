/*
 * Starts a Spring Boot context without a web server, with the test application and three beans
 * that implement the business interfaces. Each test asks the manager for services by Java class or
 * by module class name. It checks that a subtype finds its supertype's service, that the container
 * invokes methods by name and parameter types, and that missing services, methods and classes
 * raise exceptions.
 */
package com.evdelin.bcp.biz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;

/**
 * Business services: a Spring bean implementing a business interface for a Java data type or a class
 * of the test module, found through the manager (registered by the module's auto-configuration) and
 * called through the service container.
 */
@SpringBootTest(classes = { BizTestApplication.class, BizServiceManagerTest.App.class }, webEnvironment = WebEnvironment.NONE)
class BizServiceManagerTest {

	@BizServiceInterface(name = "pricing")
	public interface Pricing {
		String price(String item, int count);
	}

	@BizServiceInterface(name = "shipping")
	public interface Shipping {
		String ship();
	}

	public static class Order {
	}

	public static class RushOrder extends Order {
	}

	public static class Customer {
	}

	// Bound to the Java class Order, so RushOrder, its subclass, is expected to find this service
	// too.
	@BizServiceImplement(dataType = Order.class)
	public static class OrderPricing implements Pricing {
		@Override
		public String price(String item, int count) {
			return count + " x " + item;
		}
	}

	@BizServiceImplement(dataType = Customer.class)
	public static class CustomerShipping implements Shipping {
		@Override
		public String ship() {
			return "shipped";
		}
	}

	// Bound by type name rather than Java class. "biz.Order" and "biz.RushOrder" must be module
	// classes that Types.loadClass can resolve.
	@BizServiceImplement(dataTypeName = "biz.Order")
	public static class ModuleOrderShipping implements Shipping {
		@Override
		public String ship() {
			return "order shipped";
		}
	}

	@Configuration
	@EnableAutoConfiguration
	static class App {
		@Bean
		OrderPricing orderPricing() {
			return new OrderPricing();
		}

		@Bean
		CustomerShipping customerShipping() {
			return new CustomerShipping();
		}

		@Bean
		ModuleOrderShipping moduleOrderShipping() {
			return new ModuleOrderShipping();
		}
	}

	@Autowired
	BizServiceManager manager;

	@Autowired
	OrderPricing orderPricing;

	@Autowired
	ModuleOrderShipping moduleOrderShipping;

	@Test
	void findsTheServiceOfADataTypeAndItsSubtypesAndInvokesItsMethods() {
		assertSame(orderPricing, manager.getService(Order.class, Pricing.class));
		assertSame(orderPricing, manager.getService(RushOrder.class, Pricing.class));
		// The expected list holds only OrderPricing, so a service bound to the type name biz.Order
		// does not count for the Java class Order.
		assertEquals(List.of(orderPricing), manager.getServices(Order.class));

		BizServiceContainer container = manager.getBizServiceContainer(RushOrder.class);
		// The method is chosen by name and exact parameter types, int.class rather than
		// Integer.class, which is why the lookup with String alone below fails.
		BizMethod price = container.getMethod("price", String.class, int.class);
		// The arguments "pen" and 2 reach OrderPricing.price, which gives "2 x pen".
		assertEquals("2 x pen", price.invoke(container.getBizService(Pricing.class), "pen", 2));

		// Order has no Shipping service, because CustomerShipping serves Customer only.
		assertThrows(BizServiceNotFoundException.class, () -> manager.getService(Order.class, Shipping.class));
		assertThrows(BizMethodNotFoundException.class, () -> container.getMethod("price", String.class));
	}

	@Test
	void findsTheServiceOfAModuleClassAndItsSubclasses() {
		assertSame(moduleOrderShipping, manager.getService("biz.Order", Shipping.class));
		assertSame(moduleOrderShipping, manager.getService("biz.RushOrder", Shipping.class));

		BizServiceContainer container = manager.getBizServiceContainer(Types.loadClass("biz.RushOrder"));
		assertEquals("order shipped", container.getMethod("ship").invoke(container.getBizService(Shipping.class)));
		// An unknown module class name is expected to raise TypeRuntimeException rather than
		// BizServiceNotFoundException.
		assertThrows(TypeRuntimeException.class, () -> manager.getService("biz.Missing", Shipping.class));
	}
}
