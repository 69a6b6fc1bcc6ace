/*
 * Defines one shared type that accepts itself, any temporal type and the null type. Visitor
 * dispatch through a TypeDetector goes to the detector's AnyTime handler.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.AnyTime;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeDetector;

public class AnyTimeImpl extends AbstractBaseType implements AnyTime {

	public static final AnyTimeImpl SINGLETON = new AnyTimeImpl();
	
	protected AnyTimeImpl() {
		super("bcp.type.AnyTime");
	}

	@Override
	public String getSimpleName() {
		return "AnyTime";
	}

	@Override
	public boolean isAssignableFrom(KClass type) {
	      if(type==null) {
	    	  throw new NullPointerException("Argument 'type' is null.");
	      }
	      if(this.equals(type)) {
	    	  return true;
	      }
	      // Any type whose isTemporal returns true passes here, for example the date and datetime
	      // types below.
	      if(type.isTemporal()) {
	    	  return true;
	      }
	      if(type.isNull()) {
	    	  return true;
	      }
	      
	      return false;
	}

	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		return detector.inAnyTime(this, input);
	}

}
