/*
 * Replacement of the maker's GUID class, written from the callers in this tree: a 128-bit id value.
 */
package com.jiuqi.dna.core.type;

import java.io.Serializable;
import java.util.UUID;

/**
 * An immutable 128-bit identifier, convertible to and from {@link UUID}.
 */
public final class GUID implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long mostSigBits;
	private final long leastSigBits;

	private GUID(long mostSigBits, long leastSigBits) {
		this.mostSigBits = mostSigBits;
		this.leastSigBits = leastSigBits;
	}

	public static GUID valueOf(UUID uuid) {
		return uuid == null ? null : new GUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
	}

	public UUID toUUID() {
		return new UUID(mostSigBits, leastSigBits);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GUID && ((GUID) obj).mostSigBits == mostSigBits && ((GUID) obj).leastSigBits == leastSigBits;
	}

	@Override
	public int hashCode() {
		return toUUID().hashCode();
	}

	@Override
	public String toString() {
		return toUUID().toString();
	}
}
