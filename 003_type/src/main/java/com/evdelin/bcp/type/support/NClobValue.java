/*
 * Holds a nullable NClob under the string type and turns any assigned value into an NClob before
 * storing it. internalSet keeps an incoming NClob as the same reference. It copies a plain Clob or
 * char array into an in-memory InnerNClob and falls back to the string form of anything else. JDBC
 * failures while copying come back as ValueConvertException with the original as cause. Equality
 * compares the character content of the stored NClob with the string form of the other value.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.StringTypeImpl;

import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;
import javax.sql.rowset.serial.SerialException;

public class NClobValue extends AbstractObjectValue {
	/**
	 * Adds the NClob interface to SerialClob so that copies built from a Clob, a char array or a
	 * string can be stored where an NClob is expected.
	 */
	private class InnerNClob extends SerialClob implements NClob {
		private static final long serialVersionUID = -6164962084558840007L;

		public InnerNClob(char[] ch) throws SerialException, SQLException {
			super(ch);
		}

		public InnerNClob(Clob clob) throws SerialException, SQLException {
			super(clob);
		}

		public InnerNClob(NClob clob) throws SerialException, SQLException {
			super(clob);
		}
	}

	public NClobValue() {
		super(StringTypeImpl.SINGLETON);
	}

	public NClobValue(Object value) {
		super(StringTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof StringTypeImpl;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if (value == null) {
			setNull();
			return;
		}

		// NClob is tested before Clob because every NClob is also a Clob, and an NClob is kept
		// rather than copied.
		if (value instanceof NClob) {
			this.value = (NClob) value;
		} else if (value instanceof Clob) {
			try {
				this.value = new InnerNClob((Clob) value);
			} catch (SQLException e) {
				throw new ValueConvertException(new StringBuilder()
					.append("Cannot convert value[").append(value).append("] to NClob: ").append(e.getMessage()).toString(), e);
			}
		} else if (value instanceof char[]) {
			try {
				this.value = new InnerNClob((char[]) value);
			} catch (SQLException e) {
				throw new ValueConvertException(new StringBuilder()
					.append("Cannot convert value[").append(value).append("] to NClob: ").append(e.getMessage()).toString(), e);
			}
		} else {
			try {
				this.value = new InnerNClob(Convert.toString(value).toCharArray());
			} catch (SQLException e) {
				throw new ValueConvertException(new StringBuilder()
					.append("Cannot convert value[").append(value).append("] to NClob: ").append(e.getMessage()).toString(), e);
			}
		}
	}

	@Override
	protected boolean valueEquals(Object value, Object another) {
		return Convert.toString((NClob) value).equals(Convert.toString(another));
	}

	@Override
	public NClobValue clone() {
		return (NClobValue) super.clone();
	}
}
