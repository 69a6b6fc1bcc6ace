/*
 * Represents an enumeration type as two parallel arrays, one of elements and one of their
 * ready-made values, both indexed by position. The elements come from one of two sources. Built
 * from a plain array of names, each value exists at once. Built from metadata, doInitMetadataModel
 * creates the elements and complete later builds each element's value and copies it into values.
 * newInstance(Object) only maps enum constants, integral numbers and strings onto existing values,
 * and only this type and the Null type count as assignable.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.runtime.ResourceResolver;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KEnum;
import com.evdelin.bcp.type.KEnumElement;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.internal.metadata.GenericEnum;
import com.evdelin.bcp.type.internal.metadata.GenericEnumElement;
import com.evdelin.bcp.type.internal.metadata.GenericEnumImpl;
import com.evdelin.bcp.type.internal.metadata.GenericTypeBase;
import com.evdelin.bcp.type.support.KernelEnum;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.BeansException;

public class DefaultKEnum extends AbstractType implements KEnum {

    /**
     * Position in this array is what element(int) and value(int) treat as the ordinal.
     */
    private KEnumElement[] elements;
    /**
     * Holds each element's instance at the same position; on the metadata path these slots stay
     * null until complete has run.
     */
    private KObject[] values;

    public DefaultKEnum() {
        super();
    }

    /**
     * Name-only construction: the name at index i becomes the element with ordinal i and its
     * instance is built right away, so {"A", "B"} gives A at 0 and B at 1 with no complete call
     * needed.
     */
    public DefaultKEnum(String name, String[] values) {
        super(name);

        this.elements = new KEnumElement[values.length];

        this.values = new KObject[values.length];

        for (int i = 0; i < values.length; i++) {
            this.elements[i] = new DefaultKEnumElement(this, values[i], i);
            this.values[i] = this.elements[i].getInstance();
        }
    }

    @Override
    protected GenericTypeBase createMetadataModel(Metadata metadata) {

        return new GenericEnumImpl(metadata);
    }

    @Override
    protected void doInitMetadataModel(GenericTypeBase metadataModel,
            ResourceResolver resourceResolver) throws BeansException {

        super.doInitMetadataModel(metadataModel, resourceResolver);

        GenericEnum model = (GenericEnum) metadataModel;

        this.javaType = model.getJavaClass();

        List<GenericEnumElement> elementModels = model.getElements();

        // Elements keep the model's list order, but each one takes its ordinal from the model, so
        // element(int) finds the right element only when those ordinals equal list positions.
        this.elements = new KEnumElement[elementModels.size()];

        // Only sized here; complete fills each slot once the matching element has built its
        // instance.
        this.values = new KernelEnum[this.elements.length];

        for (int i = 0; i < this.elements.length; i++) {
            this.elements[i] = createElement(elementModels.get(i));
        }
    }

    /**
     * Hook for building one element from its model; complete casts every element to
     * DefaultKEnumElement, so an override must return that class.
     */
    protected KEnumElement createElement(GenericEnumElement model) {

        DefaultKEnumElement element = new DefaultKEnumElement(this,
                model.getOrdinal(), model.getEnumConstant());

        element.initMetadataModel(model, getResourceResolver());

        return element;
    }

    @Override
    protected GenericEnum getMetadataModel() {
        return (GenericEnum) super.getMetadataModel();
    }

    /**
     * The parent completes first. Then each element completes before its instance is read into
     * values, because the element creates that instance inside its own complete.
     */
    @Override
    public void complete(CompletingMetadataBean.CompleteContext context) throws BeansException {

        super.complete(context);

        for (int i = 0; i < this.elements.length; i++) {

            ((DefaultKEnumElement) this.elements[i]).complete(context);

            this.values[i] = this.elements[i].getInstance();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Enum<?>> getJavaType() {

        return (Class<? extends Enum<?>>) this.javaType;
    }

    @Override
    public boolean isEnum() {

        return true;
    }

    @Override
    public Optional<KClass> getComponentType() {

        return Optional.empty();
    }

    @Override
    public List<KClass> getParents() {

        return EMPTY_TYPE_LIST;
    }

    @Override
    public Optional<KClass> getOptionalParent(String name) {
        return Optional.empty();
    }

    @Override
    public List<Attribute> getAttributes() {

        return EMPTY_ATTR_LIST;
    }

    @Override
    public List<? extends Attribute> getDeclaredAttributes() {

        return EMPTY_ATTR_LIST;
    }

    @Override
    public Optional<Attribute> getOptionalDeclaredAttribute(String attrName) {
        return Optional.empty();
    }

    @Override
    public Optional<Attribute> getOptionalDeclaredAttribute(UUID attrId) {
        return Optional.empty();
    }

    @Override
    public KObject newInstance() {

        // An enum cannot produce a fresh value, so the no-argument form returns the shared NULL
        // object.
        return NULL;
    }

    @Override
    public KEnumElement[] elements() {

        return this.elements;
    }

    /**
     * Case-sensitive linear scan; an unknown name throws IllegalArgumentException reading "No enum
     * constant <enum name>.<name>".
     */
    @Override
    public KEnumElement elementOf(String name) {

        for (int i = 0; i < this.elements.length; i++) {

            if (this.elements[i].getName().equals(name)) {
                return this.elements[i];
            }
        }

        throw new IllegalArgumentException(new StringBuilder("No enum constant ")
                .append(getName()).append(".").append(name).toString());
    }

    @Override
    public KEnumElement element(int ordinal) {

        // The ordinal is used directly as an array index, so a negative or too large one throws
        // ArrayIndexOutOfBoundsException.
        return this.elements[ordinal];
    }

    @Override
    public KObject[] values() {

        return this.values;
    }

    @Override
    public KObject of(String name) {

        for (int i = 0; i < this.values.length; i++) {

            if (this.values[i].name().equals(name)) {
                return this.values[i];
            }
        }

        throw new IllegalArgumentException(new StringBuilder("No enum constant ")
                .append(getName()).append(".").append(name).toString());
    }

    @Override
    public KObject value(int ordinal) {

        return this.values[ordinal];
    }

    /**
     * A null argument is rejected; otherwise only this very type, by equals, or the Null type is
     * assignable.
     */
    @Override
    public boolean isAssignableFrom(KClass type) {

        if (type == null) {

            throw new NullPointerException("Argument 'type' is null.");
        }

        if (equals(type)) {

            return true;
        }

        if (type.isNull()) {

            return true;
        }

        return false;
    }

    /**
     * Tries the argument kinds in turn and always returns an existing value or throws; a null
     * argument matches no branch and ends in "Unsupported value: null".
     */
    @Override
    public KObject newInstance(Object value) {

        if (value instanceof Enum) {

            // A Java enum constant is matched by name, not ordinal, so a constant named GREEN maps
            // to this enum's GREEN wherever it sits.
            return of(((Enum<?>) value).name());

        } else if (value instanceof Byte) {

            // Integral values are taken as ordinals; one out of range throws
            // ArrayIndexOutOfBoundsException from value(int).
            return value((Byte) value);

        } else if (value instanceof Short) {

            return value((Short) value);

        } else if (value instanceof Integer) {

            return value((Integer) value);

        } else if (value instanceof Long) {

            long v = (Long) value;

            // A long outside the int range skips this return and falls through to the
            // unsupported-value exception.
            if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {

                return value((int) v);
            }

        } else if (value instanceof String) {

            // Name first, ordinal second: "B" finds constant B, while "1" finds no constant named
            // "1", parses to 1 and returns value(1).
            try {

                return of((String) value);

            } catch (IllegalArgumentException iae) {

                try {
                    int ordinal = Integer.parseInt((String) value);
                    return value(ordinal);

                } catch (NumberFormatException nfe) {
                    // Text that is neither a name nor a number rethrows the name-lookup exception,
                    // so the caller sees "No enum constant ...".
                    throw iae;

                } catch (Exception ex) {
                    // Other failures, such as a parsed ordinal outside the array, propagate
                    // unchanged.
                    throw ex;
                }
            }
        }

        throw new IllegalArgumentException(
                new StringBuilder("Unsupported value: ").append(value).toString());
    }

    @Override
    public KObject newInstance(Object value, ObjectParser parser) {

        return newInstance(value);
    }

    @Override
    public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector,
            TInput input) {

        // Double dispatch: the detector's enum-specific method receives this type and the input.
        return detector.inEnum(this, input);
    }

    @Override
    public String toString() {

        // The non-collection form prints "Enum <name> {", then one tab-indented line per value
        // ending with a comma, with a semicolon on the last, then a closing brace; with no values
        // only the braces remain.
        if (isCollection()) {

            return getName();

        } else {

            StringBuilder str = new StringBuilder();
            str.append("Enum ").append(getName()).append(" {\n");

            for (int i = 0; i < this.values.length; i++) {

                str.append('\t').append(this.values[i].name());

                if (i < this.values.length - 1) {

                    str.append(',');

                } else {

                    str.append(';');
                }

                str.append('\n');
            }

            str.append('}');

            return str.toString();
        }
    }
}
