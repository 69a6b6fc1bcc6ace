/*
 * The Null type: a shared instance whose conversions all return the shared NULL object and which
 * is assignable only from itself, while other types, such as enums, accept it in turn.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.Null;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeDetector;

public class NullImpl extends AbstractBaseType implements Null {

    public final static NullImpl SINGLETON = new NullImpl();

    protected NullImpl() {
        
        super("bcp.type.Null");
    }
    
    @Override
    public String getSimpleName() {
        
        return "Null";
    }

    @Override
    public boolean isNull() {
        
        return true;
    }

    /**
     * Both newInstance forms ignore their arguments, so any input, with or without a parser,
     * yields NULL.
     */
    @Override
    public KObject newInstance(Object value) {

        return NULL;
    }

    @Override
    public KObject newInstance(Object value, ObjectParser parser) {
        
        return NULL;
    }

    /**
     * A Java null is not an instance, since only a null KObject counts; a non-KObject argument
     * throws IllegalArgumentException instead of returning false.
     */
    @Override
    public boolean isInstance(Object object) {

        if (object == null) {

            return false;
        }
        
        if (!(object instanceof KObject)) {
            
            throw new IllegalArgumentException(
                    "Argument 'object' is not a KObject");
        }

        KObject obj = (KObject)object;
        
        return obj.isNull();
    }

    /**
     * A null argument throws NullPointerException; otherwise only the Null type itself, by equals,
     * is assignable.
     */
    @Override
    public boolean isAssignableFrom(KClass type) {

        if (type == null) {

            throw new NullPointerException("Argument 'type' is null.");
        }

        return equals(type);
    }

    @Override
    public <TInput, TOutput> TOutput detect(
            TypeDetector<TInput, TOutput> detector, TInput input) {
        
        return detector.inNull(this, input);
    }
}
