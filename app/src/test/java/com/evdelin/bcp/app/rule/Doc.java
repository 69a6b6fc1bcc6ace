package com.evdelin.bcp.app.rule;

import java.util.UUID;

/**
 * A test entity of the RULE privileges (Rule.hbm.xml): rules read its level, name, owner and category.
 */
public class Doc {
	private UUID id;
	private String name;
	private Integer level;
	private UUID ownerId;
	private DocCategory category;

	Doc() {
	}

	Doc(String name, Integer level, UUID ownerId, DocCategory category) {
		this.id = UUID.randomUUID();
		this.name = name;
		this.level = level;
		this.ownerId = ownerId;
		this.category = category;
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getLevel() {
		return level;
	}

	public UUID getOwnerId() {
		return ownerId;
	}

	public DocCategory getCategory() {
		return category;
	}
}
