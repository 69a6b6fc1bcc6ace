/*
 * Singleton type named bcp.type.AnyEnum, to which any enum type can be assigned, and which passes
 * detection to the detector's inAnyEnum callback.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.AnyEnum;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeDetector;

public class AnyEnumImpl extends AbstractBaseType implements AnyEnum {
  
    /**
     * Shared instance; the constructor is protected, so outside callers use this one.
     */
    public static final AnyEnumImpl SINGLETON=new AnyEnumImpl();
    
    protected AnyEnumImpl(){
        super("bcp.type.AnyEnum");
    }
    
    @Override
    public String getSimpleName() {
        return "AnyEnum";
    }

    /**
     * AnyEnum itself, every enum type and the null type are accepted. A null argument throws.
     */
    @Override
    public boolean isAssignableFrom(KClass type) {
        if(type==null){
            throw new NullPointerException("Argument 'type' is null.");
        }
        
        if(equals(type)||type.isEnum()||type.isNull()){
            return true;
        }
        
        return false;
    }

    @Override
    public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
        // Visitor-style dispatch: the detector's AnyEnum branch gets this instance and the input
        // unchanged.
        return detector.inAnyEnum(this, input);
    }

}
