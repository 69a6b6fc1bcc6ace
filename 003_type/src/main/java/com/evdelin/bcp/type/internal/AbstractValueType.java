/*
 * Base for value kinds of DefaultKClass. These types report isValue as true, are not maps, and
 * have no component type, parents or attributes. A default instance is the NULL object, and the
 * parser variant of newInstance ignores its parser. Assignment accepts only an equal type or the
 * null type.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public abstract class AbstractValueType extends DefaultKClass {

    /**
     * One list is shared by every subclass and returned by both attribute getters.
     */
    protected static final List<Attribute> EMPTY_ATTR_LIST=new ArrayList<Attribute>();
    
    
    protected AbstractValueType(){
        super();
    }
    
    public AbstractValueType(String name){
        super(name);
    }
    
    public AbstractValueType(String name,String title,String description){
        super(name,title,description);
    } 

    @Override
    public boolean isValue() {
        return true;
    }
    
    @Override
    public boolean isMap(){
        return false;
    }
            
    @Override
    public Optional<KClass> getComponentType() {
        return Optional.empty();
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
        // With no value given, the result is the NULL object rather than a fresh instance.
        return NULL;
    }

    @Override
    public KObject newInstance(Object value, ObjectParser parser) {
        // Drops the parser and delegates to the one-argument newInstance, so value conversion is
        // the same with or without a parser.
        return newInstance(value);
    }    

    @Override
    public boolean isAssignableFrom(KClass type) {
        // A null argument throws NullPointerException rather than returning false. Beyond equality
        // the only accepted source is the null type, so one value type is never assignable from a
        // different value type.
        if(type==null){
            throw new NullPointerException("Argument 'type' is null.");
        }
        
        if(equals(type)||type.isNull()){
            return true;
        }
        
        return false;
    }
 
}
