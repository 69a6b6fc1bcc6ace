/*
 * Derives stateless delegator class names by appending "$$StatelessDelegator" to the target.
 */
package com.evdelin.bcp.type.internal.delegator;

public class DelegatorHelper {

	public static String getStatelessDelegatorName(final String targetName) {
		return targetName + "$$StatelessDelegator";
	}

}
