/*
 * Defines one shared type that accepts itself, any type reporting isValue, and the null type.
 * Visitor dispatch through a TypeDetector goes to the detector's AnyVal handler.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeDetector;

public class AnyValImpl extends AbstractBaseType implements AnyVal {

	public static final AnyValImpl SINGLETON = new AnyValImpl();
	
	protected AnyValImpl() {
		super("bcp.type.AnyVal");
	}

	@Override
	public String getSimpleName() {
		return "AnyVal";
	}

	@Override
	public boolean isAssignableFrom(KClass type) {
	      if(type==null) {
	    	  throw new NullPointerException("Argument 'type' is null.");
	      }
	      if(this.equals(type)) {
	    	  return true;
	      }
	      if(type.isValue()) {
	    	  return true;
	      }
	      // The null type is accepted too, so a null value fits wherever AnyVal is expected.
	      if(type.isNull()) {
	    	  return true;
	      }
	      
	      return false;
	}

	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		return detector.inAnyVal(this, input);
	}

}
