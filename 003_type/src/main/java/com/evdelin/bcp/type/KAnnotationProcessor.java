/*
 * Callback that receives a type-definition element together with one annotation instance as a
 * KObject.
 */
package com.evdelin.bcp.type;

public interface KAnnotationProcessor {
	
	void process(TypeDefineBase element, KObject annotation);

}
