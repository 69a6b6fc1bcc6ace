/*
 * Represents one constant of an enumeration type: it records the owning enum, its ordinal, an
 * optional Java enum constant and the KObject instance standing for it. That instance is built
 * either in the name-based constructor or, for metadata-backed elements, in complete.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.bcp.type.KEnum;
import com.evdelin.bcp.type.KEnumElement;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.internal.metadata.GenericEnumElement;
import com.evdelin.bcp.type.support.KernelEnum;

import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

public class DefaultKEnumElement extends AbstractTypeDefineBase implements
        KEnumElement {

    private KEnum enumeration;
    private int ordinal;
    private Enum<?> enumConstant;
    private KObject instance;

    /**
     * Metadata path: the name comes later from the model, and instance stays null until complete
     * runs.
     */
    public DefaultKEnumElement(KEnum enumeration, int ordinal,
            Enum<?> enumConstant) {

        Assert.notNull(enumeration, "'enumeration' must not be null");

        this.enumeration = enumeration;
        this.ordinal = ordinal;
        this.enumConstant = enumConstant;
    }

    /**
     * Name-only path: the instance is created here with no Java enum constant, so getInstance
     * works without complete.
     */
    public DefaultKEnumElement(KEnum enumeration, String name, int ordinal) {

        super(name);

        Assert.notNull(enumeration, "'enumeration' must not be null");

        this.enumeration = enumeration;
        this.ordinal = ordinal;

        this.instance = new KernelEnum(enumeration, null, name, ordinal);
    }

    @Override
    public KEnum getEnumeration() {

        return this.enumeration;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    @Override
    protected GenericEnumElement getMetadataModel() {
        return (GenericEnumElement) super.getMetadataModel();
    }

    @Override
    public void complete(CompletingMetadataBean.CompleteContext context) throws BeansException {

        super.complete(context);

        GenericEnumElement model = getMetadataModel();

        DefaultKAnnotation.initAnnotations(context, this, model);
        
        // Built last, so it takes the element's name as it stands after super.complete and the
        // annotation setup.
        this.instance = new KernelEnum(this.enumeration, this.enumConstant,
                getName(), getOrdinal());
    }

    @Override
    public KObject getInstance() {
        return this.instance;
    }

    @Override
    public String toString() {

        // Prints the enum name and element name joined by a dot, for example Color.RED.
        return getEnumeration().getName() + "." + getName();
    }
}
