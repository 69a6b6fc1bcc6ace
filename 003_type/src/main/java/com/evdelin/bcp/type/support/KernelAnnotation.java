/*
 * A KernelMap that accepts only annotation types by overriding checkType. clone builds a new
 * instance of the same type and copies the entries of the inherited map into it.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KMap;
import com.evdelin.bcp.type.KObject;

import java.util.Map;

public class KernelAnnotation extends KernelMap {

	public KernelAnnotation(KClass type) {
		super(type);
	}

	public KernelAnnotation(KObject obj) {
		super(obj);
	}

	public KernelAnnotation(KClass type, Map<String, ? extends KObject> map) {
		super(type, map);
	}

	public KernelAnnotation(KMap map) {
		super(map);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type.isAnnotation();
	}

	@Override
	public KernelMap clone() {
		KernelAnnotation another = new KernelAnnotation(getType());
		another.map.putAll(map);
		return another;
	}
}
