/*
 * Integer value type: a shared instance that maps input to IntValue, LongValue or BigIntegerValue.
 * KObjects are unwrapped first and floating values are placed by range. Strings are tried as int,
 * then long, then big integer.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.BigIntegerValue;
import com.evdelin.bcp.type.support.IntValue;
import com.evdelin.bcp.type.support.LongValue;

import java.math.BigDecimal;
import java.math.BigInteger;

public class IntTypeImpl extends AbstractValueType implements IntType {

    public final static IntType SINGLETON = new IntTypeImpl();

    protected IntTypeImpl() {

        super("bcp.type.int");
    }

    @Override
    public String getSimpleName() {

        return "int";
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

        // Big types always give BigIntegerValue even when small, a Long always gives LongValue,
        // and Byte, Short and Integer give IntValue.
        if (value instanceof BigInteger) {

            return new BigIntegerValue((BigInteger) value);

        } else if (value instanceof BigDecimal) {

            return new BigIntegerValue(Convert.toBigInteger(value));

        } else if (value instanceof Byte || value instanceof Short ||
                value instanceof Integer) {

            return new IntValue(Convert.toInt(value));

        } else if (value instanceof Long) {

            return new LongValue(Convert.toLong(value));

        } else if (value instanceof Float) {

            float v = (Float) value;

            // The bounds are exclusive, so a value equal to a limit moves up a size. For example
            // 3.0e9 exceeds 2147483647 and becomes a LongValue, while 1.0e20 exceeds the long
            // range and becomes a BigIntegerValue. NaN fails both tests and reaches
            // Convert.toBigInteger.
            if (v > Integer.MIN_VALUE && v < Integer.MAX_VALUE) {

                return new IntValue(Convert.toInt(value));

            } else if (v > Long.MIN_VALUE && v < Long.MAX_VALUE) {

                return new LongValue(Convert.toLong(value));

            } else {

                return new BigIntegerValue(Convert.toBigInteger(value));
            }

        } else if (value instanceof Double) {

            double v = (Double) value;

            if (v > Integer.MIN_VALUE && v < Integer.MAX_VALUE) {

                return new IntValue(Convert.toInt(value));

            } else if (v > Long.MIN_VALUE && v < Long.MAX_VALUE) {

                return new LongValue(Convert.toLong(value));

            } else {

                return new BigIntegerValue(Convert.toBigInteger(value));
            }

        } else if (value instanceof String) {

            // Each failed attempt is dropped so the next, wider one can run: "42" gives IntValue,
            // "5000000000" fails as int and gives LongValue, and anything neither accepts reaches
            // the conversion below.
            try {
                return new IntValue(Convert.toInt(value));

            } catch (Exception ex) {
                
                // ignore

            }

            try {
                return new LongValue(Convert.toLong(value));

            } catch (Exception ex) {
                
                //ignore
            }
        }

        // Fallback for strings beyond long and for types not listed above; an error from this
        // conversion is not caught.
        return new BigIntegerValue(Convert.toBigInteger(value));
    }

    /**
     * An int always gives IntValue and a long always LongValue, whatever the magnitude.
     */
    @Override
    public KObject newInstance(int value) {

        return new IntValue(value);
    }

    @Override
    public KObject newInstance(long value) {

        return new LongValue(value);
    }

    @Override
    public <TInput, TOutput> TOutput detect(
            TypeDetector<TInput, TOutput> detector, TInput input) {

        return detector.inInt(this, input);
    }

    /**
     * Convertible from anything assignable and from any numeric type.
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
