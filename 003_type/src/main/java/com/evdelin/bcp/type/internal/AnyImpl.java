/*
 * Top type bcp.type.Any: every KClass is assignable to it, and every KObject counts as an instance
 * of it. New instances wrap arbitrary values through KObjects.of, with or without a parser, and
 * detection goes to inAny.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Any;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeDetector;

public class AnyImpl extends AbstractBaseType implements Any {
  
    public static final AnyImpl SINGLETON=new AnyImpl();

    
    protected AnyImpl(){
        super("bcp.type.Any");
    }
    
    @Override
    public String getSimpleName() {
        return "Any";
    }

    @Override
    public KObject newInstance(Object value) {
        // Creation is delegated to KObjects.of rather than built here.
        return KObjects.of(value);
    }

    @Override
    public KObject newInstance(Object value, ObjectParser parser) {
        return KObjects.of(value, parser);
    }

    @Override
    public boolean isInstance(Object object) {
        // Accepts any KObject whatever its type; a value that is not a KObject, such as a raw
        // string, is not an instance.
        return object instanceof KObject;
    }

    @Override
    public boolean isAssignableFrom(KClass type) {
        if(type==null){
            throw new NullPointerException("Argument 'type' is null.");
        }
        
        // Only a null argument is rejected; every type, including the null type, is assignable.
        return true;
    }

    @Override
    public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
        return detector.inAny(this, input);
    }
    
}
