/*
 * Base for metadata-backed types: the constructor copies id, name, group, title and description
 * out of a Metadata object, and the getters return those stored values. The superclass parses
 * annotations from the metadata's XML Element content.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.metadata.Metadata;

import java.util.UUID;

import org.dom4j.Element;

public abstract class AbstractGenericType extends AbstractGenericTypeBase implements GenericMetadataType {
    protected final Metadata metadata;
    protected final UUID id;
    protected final String name;
    protected final String group;
    protected final String title;
    protected final String description;
    
    public AbstractGenericType(final Metadata metadata) {
        // The metadata must carry Element content, because the base constructor reads its
        // annotations element; a null metadata fails on this first call.
        super(metadata.getContent(Element.class));
        this.metadata = metadata; 
        this.id = metadata.getId();
        this.name = metadata.getName();
        this.group = metadata.getGroup();
        this.title = metadata.getTitle();
        this.description = metadata.getDescription();
    }
    
    @Override
    public Metadata getMetadata() {
        return metadata;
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
    public String getGroup() {
        return group;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
