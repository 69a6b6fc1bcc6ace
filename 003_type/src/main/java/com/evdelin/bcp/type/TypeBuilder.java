/*
 * Fluent builder for a KClass. Setter-style overloads return the builder for chaining, no-argument
 * forms read back name, parents and attributes, and get yields the class.
 */
package com.evdelin.bcp.type;

import java.util.List;

public interface TypeBuilder {
	KClass get();

	String name();
	TypeBuilder name(String value);

	List<KClass> parents();
	TypeBuilder parents(List<KClass> value);
	TypeBuilder parents(KClass... value);
	TypeBuilder parent(KClass item);

	List<Attribute> attributes();
	TypeBuilder attribute(List<Attribute> value);
	TypeBuilder attribute(Attribute... value);
	TypeBuilder attribute(String name, KClass type);
}
