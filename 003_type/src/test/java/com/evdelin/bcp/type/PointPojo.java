package com.evdelin.bcp.type;

import com.evdelin.bcp.type.annotation.Attribute;
import com.evdelin.bcp.type.annotation.KClassType;

/**
 * A POJO mapped to test.Point through the Java annotations.
 */
@KClassType("test.Point")
public class PointPojo {
	@Attribute
	int x;
	@Attribute(name = "label")
	String text;
	@Attribute
	int[] values;
}
