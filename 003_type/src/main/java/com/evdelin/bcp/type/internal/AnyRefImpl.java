/*
 * Singleton type bcp.type.AnyRef for reference-like types, which passes detection to inAnyRef.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.AnyRef;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeDetector;

public class AnyRefImpl extends AbstractBaseType implements AnyRef {
    
    public static final AnyRefImpl SINGLETON=new AnyRefImpl();    
    
    protected AnyRefImpl(){
        super("bcp.type.AnyRef");
    }
    
    @Override
    public String getSimpleName() {
        return "AnyRef";
    }

    @Override
    public boolean isAssignableFrom(final KClass type) {
        if(type==null){
            throw new NullPointerException("Argument 'type' is null.");
        }
        
        // Accepts itself and everything AnyMap accepts (AnyMap, maps and the null type), plus
        // collections, arrays, sets, enums and annotations. A type with none of these flags, such
        // as a plain numeric type, returns false, and a null argument throws.
        if(equals(type)){
            return true;
        }else if(AnyMapImpl.SINGLETON.isAssignableFrom(type)
                ||type.isCollection()
                ||type.isArray()
                ||type.isSet()
                ||type.isEnum()
                ||type.isAnnotation()
                ||type.isNull()){
            return true;
        }
        
        return false;
    }

    @Override
    public <TInput,TOutput> TOutput detect(final TypeDetector<TInput,TOutput> detector
            ,final TInput input){
        return detector.inAnyRef(this, input);
    }
    
}
