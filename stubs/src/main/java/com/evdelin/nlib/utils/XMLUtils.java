/*
 * Replacement of the maker's com.evdelin.nlib library, written from the callers in this tree.
 */
package com.evdelin.nlib.utils;

import org.dom4j.Element;

import com.evdelin.amino.common.MissingElementException;

/**
 * dom4j element helpers.
 */
public final class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * The text of a required child element; throws {@link MissingElementException} when it is absent.
	 */
	public static String forceElementText(Element parent, String childName, boolean trim) {
		Element child = parent.element(childName);
		if (child == null) {
			throw new MissingElementException(childName);
		}
		return trim ? child.getTextTrim() : child.getText();
	}

	/**
	 * The trimmed text of an optional child element, or the default value when it is absent.
	 */
	public static String elementTextTrim(Element parent, String childName, String defaultValue) {
		Element child = parent.element(childName);
		return child == null ? defaultValue : child.getTextTrim();
	}
}
