/*
 * Process-wide singleton cache of AnnotationProcessorDefinition objects, keyed by annotation name.
 * Definitions are added directly or built on demand by getOrCreate. The name-based variants
 * resolve the annotation from system annotations or from a TypeLoader; the other variants take an
 * annotation already in hand. Each definition instantiates its processor class, so the cache keeps
 * the same processor object for a name until another definition replaces it. The map is
 * concurrent, and the name-based builders work under the manager's lock.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.MissingObjectException;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.TypeLoader;
import com.evdelin.bcp.type.TypeNotFoundException;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.util.Assert;

public class AnnotationProcessorManager {

    private static final AnnotationProcessorManager instance = new AnnotationProcessorManager();
    
    public static AnnotationProcessorManager getInstance(){
        return instance;
    }

    /**
     * Keys come from the definition's getName, so adding another definition with the same name
     * replaces the earlier one.
     */
    private final Map<String, AnnotationProcessorDefinition> map = new ConcurrentHashMap<>();

    private AnnotationProcessorManager() {
        
    }

    public void add(final AnnotationProcessorDefinition def) {
        Assert.notNull(def, "'def' must not be null");
        this.map.put(def.getName(), def);
    }

    public boolean contains(final String name) {
        Assert.notNull(name, "'name' must not be null");
        return this.map.containsKey(name);
    }

    /**
     * Strict lookup: an unknown name throws MissingObjectException, while load returns an empty
     * Optional instead.
     */
    public AnnotationProcessorDefinition get(final String name) {
        Assert.notNull(name, "'name' must not be null");
        AnnotationProcessorDefinition def = this.map.get(name);
        if (def == null) {
            throw new MissingObjectException(new StringBuilder().append("Constraint not found: ").append(name).toString());
        }
        return def;
    }
    
    public Optional<AnnotationProcessorDefinition> load(final String name) {
        Assert.notNull(name, "'name' must not be null");
        return Optional.ofNullable(this.map.get(name));
    }    
    
    /**
     * A cached definition is returned without locking, and looked up again under the lock.
     * Otherwise the annotation comes from Types.loadSystemAnnotation, and a TypeNotFoundException
     * leaves it null for the processor check.
     */
    public AnnotationProcessorDefinition getOrCreate(final BeanFactory factory,final String name) {
        Assert.notNull(name, "'name' must not be null");
        AnnotationProcessorDefinition def = this.map.get(name);
        if (def != null) {
            return def;
        }
        
        synchronized (this) {
            // A second lookup under the lock stops two threads that both missed from building two
            // processors for the same name.
            def = this.map.get(name);
            if (def != null) {
                return def;
            }
            KAnnotation annotation = null;
            try {
                annotation = Types.loadSystemAnnotation(name);
            } catch (TypeNotFoundException e) {
                // ignore
            }

            // A name that resolves to a non-processor annotation throws TypeRuntimeException, and
            // nothing is cached for it.
            if (!Types.isAnnotationProcessor(annotation)) {
                throw new TypeRuntimeException(new StringBuilder().append("Annotation ").append(name)
                        .append(" is not an annotation processor").toString());
            }
            
            def = new AnnotationProcessorDefinition(annotation);
            add(def);
        }
        return def;

    }
    
    /**
     * Uses the same double-checked build as the BeanFactory variant but resolves the name through
     * the given loader. Whatever definition is cached first under a name is returned to later
     * callers, whichever loader they pass.
     */
    public AnnotationProcessorDefinition getOrCreate(final TypeLoader loader,final String name) {
        Assert.notNull(name, "'name' must not be null");
        AnnotationProcessorDefinition def = this.map.get(name);
        if (def != null) {
            return def;
        }
        
        synchronized (this) {
            def = this.map.get(name);
            if (def != null) {
                return def;
            }
            KAnnotation annotation = null;
            try {
                // A TypeNotFoundException is swallowed here, and the annotation stays null when it
                // reaches the processor check.
                annotation = loader.loadAnnotation(name);
            } catch (TypeNotFoundException e) {
                // ignore
            }

            if (!Types.isAnnotationProcessor(annotation)) {
                throw new TypeRuntimeException(new StringBuilder().append("Annotation ").append(name)
                        .append(" is not an annotation processor").toString());
            }
            
            def = new AnnotationProcessorDefinition(annotation);
            add(def);
        }
        return def;

    }

    /**
     * No processor check is done here; a type without the mark fails inside the definition's
     * constructor.
     */
    public AnnotationProcessorDefinition getOrCreate(final KAnnotation annotation) {
        Assert.notNull(annotation, "'annotation' must not be null");
        String name = annotation.getName();
        AnnotationProcessorDefinition def = this.map.get(name);
        if (def == null) {
            def = new AnnotationProcessorDefinition(annotation);
            add(def);
        }
        return def;
    }
    
    /**
     * Chosen at compile time when the argument's static type is DefaultKAnnotation, and builds the
     * definition from the raw metadata map instead.
     */
    public AnnotationProcessorDefinition getOrCreate(final DefaultKAnnotation annotation) {
        Assert.notNull(annotation, "'annotation' must not be null");
        String name = annotation.getName();
        AnnotationProcessorDefinition def = this.map.get(name);
        if (def == null) {
            def = new AnnotationProcessorDefinition(annotation);
            add(def);
        }
        return def;
    }

}
