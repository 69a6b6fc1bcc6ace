package com.evdelin.bcp.app.rule;

import java.util.UUID;

/**
 * The category a {@link Doc} belongs to, reached by rules as data.category.
 */
public class DocCategory {
	private UUID id;
	private String name;

	DocCategory() {
	}

	DocCategory(String name) {
		this.id = UUID.randomUUID();
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
