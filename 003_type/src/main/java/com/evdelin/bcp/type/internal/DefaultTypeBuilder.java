/*
 * Builds a DefaultKClass in place. The constructor creates the type with a random id and a
 * temporary name, and each setter writes straight into that type's parent list and name-keyed
 * attribute map. get() returns the same object the builder keeps changing, so later builder calls
 * still alter a type already handed out. Attribute setters keep the first attribute seen for a
 * name and silently drop any later one.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeBuilder;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DefaultTypeBuilder implements TypeBuilder {

    /**
     * Prefix for generated names; with a random UUID appended, each new builder gets a distinct
     * temporary name.
     */
    static final String NAME_PREFIX = "bcp.type.tmp_";

    private DefaultKClass type;

    public DefaultTypeBuilder() {

        this.type = new DefaultKClass();

        this.type.id = UUID.randomUUID();
        this.type.name = new StringBuilder(NAME_PREFIX).append(this.type.id
                .toString()).toString();
        // The title is copied once, so a later name(String) call leaves it at the generated name.
        this.type.title = this.type.name;
    }

    @Override
    public KClass get() {

        return this.type;
    }

    @Override
    public String name() {

        return this.type.name;
    }

    @Override
    public TypeBuilder name(String name) {

        if (name == null) {
            throw new NullPointerException("Argument 'name' is null");
        }

        this.type.name = name;

        return this;
    }

    @Override
    public List<KClass> parents() {

        return this.type.getParents();
    }

    /**
     * Replaces the whole parent list; a null list just clears it.
     */
    @Override
    public TypeBuilder parents(List<KClass> parents) {

        if (!this.type._parents.isEmpty()) {
            this.type._parents.clear();
        }

        if (parents != null) {
            this.type._parents.addAll(parents);
        }

        return this;
    }

    @Override
    public TypeBuilder parents(KClass... parents) {

        if (!this.type._parents.isEmpty()) {
            this.type._parents.clear();
        }

        if (parents != null) {
            Collections.addAll(this.type._parents, parents);
        }

        return this;
    }

    /**
     * Appends without clearing and skips a parent already present by equals; null is not rejected.
     */
    @Override
    public TypeBuilder parent(KClass parent) {

        if (!this.type._parents.contains(parent)) {
            this.type._parents.add(parent);
        }

        return this;
    }

    @Override
    public List<Attribute> attributes() {

        return this.type.getAttributes();
    }

    /**
     * Replaces all attributes; within the given list the first attribute for a name wins, so two
     * entries named x keep only the first.
     */
    @Override
    public TypeBuilder attribute(List<Attribute> attributes) {

        if (!this.type._attributes.isEmpty()) {
            this.type._attributes.clear();
        }

        if (attributes != null) {

            for (Attribute attr : attributes) {
                String name = attr.getName();

                if (!this.type._attributes.containsKey(name)) {
                    this.type._attributes.put(name, attr);
                }
            }

            return this;

        } else {

            return this;
        }
    }

    /**
     * Same replacement and first-wins rule as the list form.
     */
    @Override
    public TypeBuilder attribute(Attribute... attributes) {

        if (!this.type._attributes.isEmpty()) {
            this.type._attributes.clear();
        }

        if (attributes != null) {

            for (int i = 0; i < attributes.length; i++) {

                Attribute attr = attributes[i];

                String name = attr.getName();

                if (!this.type._attributes.containsKey(name)) {
                    this.type._attributes.put(name, attr);
                }
            }

            return this;

        } else {

            return this;
        }
    }

    /**
     * Adds one attribute owned by the built type and titled with its name, without clearing the
     * others; if the name is already taken, the new attribute is discarded and the old one kept.
     */
    @Override
    public TypeBuilder attribute(String name, KClass type) {

        if (name == null) {
            throw new NullPointerException("Argument 'name' is null");
        }

        if (type == null) {
            throw new NullPointerException("Argument 'type' is null");
        }

        DefaultAttribute attr = new DefaultAttribute(this.type, name, type);

        attr.title = name;

        if (!this.type._attributes.containsKey(name)) {
            this.type._attributes.put(name, attr);
        }

        return this;
    }
}
