package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.common.MissingElementException;
import com.evdelin.amino.metadata.Metadata;

import java.util.UUID;

import org.dom4j.Element;

/**
 * One value of an enum read from metadata: a Java enum constant, a plain <value> or a
 * <complexValue> with name, title, description, id and annotations. Two elements are equal when
 * their names are.
 */
public class GenericEnumElementImpl extends AbstractGenericTypeBase implements GenericEnumElement {
	static final String EL_ID = "id";
	static final String EL_NAME = "name";
	static final String EL_TITLE = "title";
	static final String EL_DESCRIPTION = "description";

	private final Enum<?> enumConstant;
	private final int ordinal;
	private final String name;
	private UUID id;
	private String title;
	private String description;

	/**
	 * Set once a metadata value has filled in this Java constant.
	 */
	private boolean assigned;

	/**
	 * Annotations come from the constant's field.
	 */
	GenericEnumElementImpl(Enum<?> enumConstant) {
		super(fieldOf(enumConstant));
		this.enumConstant = enumConstant;
		this.ordinal = enumConstant.ordinal();
		this.name = enumConstant.name();
	}

	GenericEnumElementImpl(int ordinal, String name) {
		this.enumConstant = null;
		this.ordinal = ordinal;
		this.name = name;
	}

	GenericEnumElementImpl(Element e, int ordinal) {
		super(e);
		this.enumConstant = null;
		this.ordinal = ordinal;
		this.name = e.elementText(EL_NAME);
		if (this.name == null) {
			throw new MissingElementException(EL_NAME);
		}
		String idStr = e.elementText(EL_ID);
		this.id = idStr == null ? null : UUID.fromString(idStr.trim());
		this.title = e.elementText(EL_TITLE);
		this.description = e.elementText(EL_DESCRIPTION);
	}

	private static java.lang.reflect.Field fieldOf(Enum<?> enumConstant) {
		try {
			return enumConstant.getDeclaringClass().getField(enumConstant.name());
		} catch (NoSuchFieldException e) {
			throw new TypeMetadataException("Enum constant without field: " + enumConstant, e);
		}
	}

	boolean isAssigned() {
		return assigned;
	}

	/**
	 * Takes the title, description, id and annotations a metadata value gives this Java constant.
	 */
	void assignFrom(GenericEnumElement e) {
		super.assignFrom(e);
		this.id = e.getId();
		this.title = e.getTitle();
		this.description = e.getDescription();
		this.assigned = true;
	}

	@Override
	public Enum<?> getEnumConstant() {
		return enumConstant;
	}

	@Override
	public int getOrdinal() {
		return ordinal;
	}

	@Override
	public UUID getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getGroup() {
		return null;
	}

	/**
	 * Elements have no metadata of their own.
	 */
	@Override
	public Metadata getMetadata() {
		return null;
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GenericEnumElementImpl)) {
			return false;
		}
		String otherName = ((GenericEnumElementImpl) obj).name;
		return name == null ? otherName == null : name.equals(otherName);
	}

	@Override
	public String toString() {
		return "GenericEnumElement [name=" + name + ", ordinal=" + ordinal + "]";
	}
}
