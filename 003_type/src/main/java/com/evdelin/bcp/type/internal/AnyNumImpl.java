/*
 * Singleton type bcp.type.AnyNum that accepts itself, any numeric type and the null type, and
 * passes detection to inAnyNum.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.AnyNum;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeDetector;

public class AnyNumImpl extends AbstractBaseType implements AnyNum {
    
    public static final AnyNumImpl SINGLETON=new AnyNumImpl();
    
    protected AnyNumImpl(){
        super("bcp.type.AnyNum");
    }
        
    @Override
    public String getSimpleName() {
        return "AnyNum";
    }

    @Override
    public boolean isAssignableFrom(final KClass type) {
        if(type==null){
            // A null argument throws rather than returning false.
            throw new NullPointerException("Argument 'type' is null.");
        }
        
        // For example, a type whose isNum is true is accepted, while a map or enum type with no
        // such flag returns false.
        if(equals(type)){
            return true;
        }else if(type.isNum()||type.isNull()){
            return true;
        }
        
        return false;
    }

    @Override
    public <TInput,TOutput> TOutput detect(final TypeDetector<TInput,TOutput> detector
            ,final TInput input){
        return detector.inAnyNum(this, input);
    }

}
