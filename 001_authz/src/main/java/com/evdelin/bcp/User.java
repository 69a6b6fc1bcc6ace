package com.evdelin.bcp;

import java.io.Serializable;
import java.util.UUID;

/**
 * A user of the platform, stored in the table bcp_user; its name is unique.
 */
public class User implements Serializable {
	private static final long serialVersionUID = -3324171512458916040L;

	private UUID id;
	private String name;

	public UUID getId() {
		return id;
	}
}
