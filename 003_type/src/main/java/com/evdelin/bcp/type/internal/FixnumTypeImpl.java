/*
 * Fixnum value type: a shared instance that reports itself numeric and turns raw values and
 * KObjects into BigDecimalValue instances.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.BigDecimalValue;

public class FixnumTypeImpl extends AbstractValueType implements FixnumType {

    /**
     * Shared instance; the constructor is protected, so other code uses this rather than creating
     * copies.
     */
    public final static FixnumType SINGLETON = new FixnumTypeImpl();

    protected FixnumTypeImpl() {

        super("bcp.type.fixnum");
    }

    @Override
    public String getSimpleName() {

        return "fixnum";
    }

    @Override
    public boolean isNum() {

        return true;
    }

    /**
     * Java null and a null KObject both give NULL; every other value becomes a BigDecimalValue, so
     * any conversion failure comes from Convert.toBigDecimal.
     */
    @Override
    public KObject newInstance(Object value) {

        if (value == null) {
            return NULL;
        }

        // A KObject is unwrapped to its raw value; everything else is left to Convert.toBigDecimal.
        if (value instanceof KObject) {

            KObject v = (KObject) value;

            if (v.isNull()) {
                return NULL;
            }

            value = v.getObject();
        }
        
        return new BigDecimalValue(Convert.toBigDecimal(value));
    }

    @Override
    public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector,
            TInput input) {

        return detector.inFixnum(this, input);
    }

    /**
     * Convertible from anything assignable and from any numeric type, such as int and float here,
     * which both report isNum true.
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
