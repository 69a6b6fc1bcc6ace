package com.evdelin.bcp.biz.internal;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * 业务服务工具类
 */
public final class BizUtils {

	private BizUtils() {
	}

	/**
	 * The description of a method, e.g. {@code name(java.lang.String,int[])}: the method name and
	 * the type names of its parameters. The return type is not part of it. It is the text of
	 * {@link com.evdelin.bcp.biz.BizMethod#getDescription()}, and lookups compare the two.
	 */
	public static String generateMethodDescription(String methodName, Class<?>... parameterTypes) {
		String params = parameterTypes == null ? "" : Arrays.stream(parameterTypes).map(Class::getTypeName).collect(Collectors.joining(","));
		return new StringBuilder(methodName).append('(').append(params).append(')').toString();
	}

}
