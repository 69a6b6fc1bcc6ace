/*
 * Singleton type bcp.type.AnyMap that accepts itself, any map type and the null type, and passes
 * detection to inAnyMap.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.AnyMap;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeDetector;

public class AnyMapImpl extends AbstractBaseType implements AnyMap {

    public static final AnyMapImpl SINGLETON=new AnyMapImpl();
    
    protected AnyMapImpl(){
        super("bcp.type.AnyMap");
    }
 
    @Override
    public String getSimpleName() {
        return "AnyMap";
    }

    @Override
    public boolean isAssignableFrom(final KClass type) {
        if(type==null){
            // A null argument throws NullPointerException instead of returning false.
            throw new NullPointerException("Argument 'type' is null.");
        }
        
        // AnyRefImpl reuses this check, so widening it also widens what AnyRef accepts.
        if(equals(type)){
            return true;
        }else if(type.isMap()||type.isNull()){
            return true;
        }
        
        return false;
    }
    
    @Override
    public <TInput,TOutput> TOutput detect(final TypeDetector<TInput,TOutput> detector
            ,final TInput input){
        return detector.inAnyMap(this, input);
    }
}
