/*
 * Float value type: a shared instance that wraps values as FloatValue or DoubleValue and treats
 * every numeric type as convertible.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.DoubleValue;
import com.evdelin.bcp.type.support.FloatValue;

public class FloatTypeImpl extends AbstractValueType implements FloatType {

    public final static FloatType SINGLETON = new FloatTypeImpl();
    
    protected FloatTypeImpl() {

        super("bcp.type.float");
    }

    @Override
    public String getSimpleName() {

        return "float";
    }

    @Override
    public boolean isNum() {

        return true;
    }

    @Override
    public KObject newInstance(Object value) {

        if (value == null) {
            return NULL;
        }

        if (value instanceof KObject) {

            KObject v = (KObject) value;

            if (v.isNull()) {
                return NULL;
            }

            value = v.getObject();
        }
        
        if (value instanceof Float) {
            
            return new FloatValue(((Float) value).floatValue());
            
        } else if (value instanceof Double) {
            
            return new DoubleValue(((Double) value).doubleValue());
            
        } else {
            
            return new DoubleValue(Convert.toDouble(value));
        }        
    }

    /**
     * The primitive overloads wrap directly, skipping the null check and type tests.
     */
    @Override
    public KObject newInstance(double value) {

        return new DoubleValue(value);
    }

    @Override
    public KObject newInstance(float value) {

        return new FloatValue(value);
    }

    @Override
    public <TInput, TOutput> TOutput detect(
            TypeDetector<TInput, TOutput> detector, TInput input) {
        
        // Double dispatch to the detector's float-specific method.
        return detector.inFloat(this, input);
    }

    /**
     * Convertible from anything assignable and from any type whose isNum is true.
     */
    @Override
    public boolean isConvertableFrom(KClass type) {

        if (super.isAssignableFrom(type)) {

            return true;
        }

        if (type.isNum()) {

            return true;
        }

        return false;
    }
}
