/*
 * Type-dispatched handler whose default methods route each specific kind up to a shared fallback,
 * so an implementer overrides only the level it needs. Value kinds such as boolean, numbers,
 * dates, string, uuid and null go through inCommonValue. Annotations, enums and maps go through
 * inCommonRef, while arrays and sets pass inCommonCollection first. The Any kinds go straight to
 * inCommon.
 */
package com.evdelin.bcp.type;

public interface TypeDetector<TInput, TOutput> {

	/**
	 * Final fallback. With nothing overridden every method returns null; for example, inArray goes
	 * to inCommonCollection, then inCommonRef, then here.
	 */
	default TOutput inCommon(KClass type, TInput input) {
		return null;
	}

	default TOutput inCommonValue(KClass type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAny(Any type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAnyEnum(AnyEnum type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAnyMap(AnyMap type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAnyNum(AnyNum type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAnyTime(AnyTime type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAnyRef(AnyRef type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAnyVal(AnyVal type, TInput input) {
		return inCommon(type, input);
	}


	/**
	 * Overriding this one method covers annotations, enums, maps, arrays and sets, unless a
	 * narrower method is also overridden.
	 */
	default TOutput inCommonRef(KClass type, TInput input) {
		return inCommon(type, input);
	}

	default TOutput inAnnotation(KAnnotation type, TInput input) {
		return inCommonRef(type, input);
	}

	/**
	 * Shared only by inArray and inSet, letting both collections be handled apart from other
	 * reference kinds.
	 */
	default TOutput inCommonCollection(KClass type, TInput input) {
		return inCommonRef(type, input);
	}

	default TOutput inArray(KClass type, TInput input) {
		return inCommonCollection(type, input);
	}

	default TOutput inSet(KClass type, TInput input) {
		return inCommonCollection(type, input);
	}


	/**
	 * From here down, each kind falls to inCommonValue except enums and maps, which go to
	 * inCommonRef.
	 */
	default TOutput inBoolean(BooleanType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inBytes(BytesType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inEnum(KEnum type, TInput input) {
		return inCommonRef(type, input);
	}

	default TOutput inDateTime(DateTimeType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inDate(DateType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inTime(TimeType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inFixnum(FixnumType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inFloat(FloatType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inInt(IntType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inMap(KClass type, TInput input) {
		return inCommonRef(type, input);
	}

	default TOutput inNull(Null type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inString(StringType type, TInput input) {
		return inCommonValue(type, input);
	}

	default TOutput inUuid(UuidType type, TInput input) {
		return inCommonValue(type, input);
	}
}
