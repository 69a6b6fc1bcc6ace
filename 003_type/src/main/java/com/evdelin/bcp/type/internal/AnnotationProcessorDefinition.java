/*
 * Holds one annotation type that is marked as an annotation processor, together with the processor
 * object named by that mark. Each constructor reads the class name stored under the key value, and
 * createProcessor then loads that class with the default class loader. It calls the no-argument
 * constructor and requires the result to implement KAnnotationProcessor, so the processor is built
 * once, when the definition is created. One constructor reads the mark from a resolved annotation
 * object; the other reads the raw annotation map of a DefaultKAnnotation's metadata model.
 * Identity and hashing depend only on the annotation type.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KAnnotationProcessor;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;

import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

public class AnnotationProcessorDefinition {
    
    /**
     * Attribute of the processor mark that holds the fully qualified processor class name.
     */
    public static final String ATTR_PROCESSOR="value";

    private final KAnnotation processorType;
    private final transient KAnnotationProcessor processor;
    
    public AnnotationProcessorDefinition(final KAnnotation processorType){
        Assert.notNull(processorType,"'processorType' must not be null");
        this.processorType = processorType;
       
        // get() throws NoSuchElementException when the type lacks the processor mark, so this path
        // expects a type that Types.isAnnotationProcessor accepts.
        KObject processorBase=
                processorType.getAnnotation(Types.getAnnotationProcessor()).get();
        String clzName=processorBase.getString(ATTR_PROCESSOR);
        processor=createProcessor(clzName);
    }
    
    @SuppressWarnings("unchecked")
    public AnnotationProcessorDefinition(final DefaultKAnnotation processorType){
        Assert.notNull(processorType,"'processorType' must not be null");
        this.processorType = processorType;
        
        
        // Reads the unresolved map stored under the processor annotation's full name, so this path
        // works from the raw model. It needs a bound model, because getMetadataModel throws
        // otherwise.
        Map<String,Object> map=(Map<String,Object>) processorType.getMetadataModel().getAnnotations().get(
                "bcp.type.Processor");
        
        if(map==null){
            throw new IllegalStateException(new StringBuilder("Annotation '")
                    .append(processorType.getName())
                    .append("' must be annotated by '").append("bcp.type.Processor").append("'")
                    .toString());
        }
        
        Object value=map.get(ATTR_PROCESSOR);
        // A missing or non-string value is rejected before any class loading is attempted.
        if(!(value instanceof String)){
            throw new IllegalStateException(new StringBuilder("Value of annotation processor ")
                    .append("must be null: ")
                    .append(processorType.getName()).toString()
            );
        }

        String clzName=(String) map.get(ATTR_PROCESSOR);
        processor=createProcessor(clzName);
    }
    
    private KAnnotationProcessor createProcessor(String clzName){
        
        // Spring's default loader is the thread context class loader when one is set, so processor
        // classes must be visible to it.
        ClassLoader cl=ClassUtils.getDefaultClassLoader();
        Assert.notNull(cl, "Falied to get ClassLoader");
        
        final Class<?> clz;
        Object obj=null;
        try{
            clz=cl.loadClass(clzName);
        }catch(ClassNotFoundException e){
            throw new TypeRuntimeException(new StringBuilder()
                    .append("Failed to load annotation processor class:")
                    .append(clzName)
                    .toString(), e); 
        }
        
        try{
            // Any reflection failure, or any exception thrown by the constructor itself, is
            // wrapped in TypeRuntimeException together with the class name.
            obj=clz.getDeclaredConstructor().newInstance();
        }catch(Exception e){
            throw new TypeRuntimeException(new StringBuilder()
                .append("Failed to create annotation processor:")
                .append(clzName)
                .toString(), e);            
        }
        
        // A class that loads and constructs but is not a processor is rejected here, after its
        // constructor has already run.
        if(obj instanceof KAnnotationProcessor){
            return (KAnnotationProcessor)obj;
        }else{
            throw new TypeRuntimeException(new StringBuilder()
                .append("Annotation processor class ")
                .append(clzName)
                .append(" must implements ")
                .append(KAnnotationProcessor.class)
                .toString()
            ); 
        }
        
    }

    public KAnnotation getProcessorType() {
        return processorType;
    }
    
    public KAnnotationProcessor getProcessor(){
        return processor;
    }
    
    public String getName(){
        return processorType.getName();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((processorType == null) ? 0 : processorType.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a base instance, even
        // for the same annotation type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AnnotationProcessorDefinition other = (AnnotationProcessorDefinition) obj;
        if (processorType == null) {
            if (other.processorType != null) {
                return false;
            }
        } else if (!processorType.equals(other.processorType)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append("AnnotationProcessorDefinition [name=")
            .append(getName())
            .append("]")
            .toString();
    }
    
}
