/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata;

import java.util.UUID;

/**
 * One metadata item: its header and its content. The content is the XML root element, handed out as
 * an {@code org.dom4j.Element}.
 */
public interface Metadata {

	UUID getId();

	String getName();

	String getTitle();

	String getGroup();

	String getDescription();

	/**
	 * The name of the define (the mech bean) that made the item.
	 */
	String getDefine();

	<T> T getContent(Class<T> type);
}
