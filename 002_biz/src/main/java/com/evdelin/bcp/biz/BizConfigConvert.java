/*
 * Converts one configuration object into another and returns the result.
 */
package com.evdelin.bcp.biz;

public interface BizConfigConvert {

    public Object convert(Object fromObject);
}
