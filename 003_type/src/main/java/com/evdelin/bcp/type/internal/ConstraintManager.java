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

/**
 * The manager for cache constraint definitions.
 *
 */
public class ConstraintManager {
	
	/**
	 * Created eagerly. The private constructor prevents other instances.
	 */
	private static final ConstraintManager instance = new ConstraintManager();

	/**
	 * Returns the singleton instance of {@code ConstraintManager}.
	 * 
	 * @return singleton instance of {@code ConstraintManager}
	 */
	public static ConstraintManager getInstance() {
		return instance;
	}


	
	/**
	 * Keyed by constraint name. The map is concurrent because getOrCreate reads it outside the
	 * lock.
	 */
	private final Map<String, ConstraintDefinition> map = new ConcurrentHashMap<>(); 
	
	private ConstraintManager() {
		super();
	}

	/**
	 * Adds a constraint definition.
	 * 
	 * @param def constraint definition to be added
	 */
	public void add(ConstraintDefinition def) {
		Assert.notNull(def, "'def' must not be null");
		// A definition with the same name replaces the earlier one.
		map.put(def.getName(), def);
	}
	
	/**
	 * Returns true if a constraint name is found.
	 * 
	 * @param name constraint name
	 * @return true if the constraint name is found.
	 */
	public boolean contains(String name) {
		Assert.notNull(name, "'name' must not be null");
		return map.containsKey(name);
	}
	
	/**
	 * Gets a constraint definition by name.
	 * 
	 * @param name constraint name
	 * 
	 * @return constraint definition for the name; it never returns null.
	 * 
	 * @throws MissingObjectException name not found
	 */
	public ConstraintDefinition get(String name) {
		// Unlike load, a miss throws MissingObjectException.
		Assert.notNull(name, "'name' must not be null");
		ConstraintDefinition def = map.get(name);
		if(def == null) {
			throw new MissingObjectException("Constraint not found: "+name);
		}
		return def;
	}

	/**
	 * Gets a constraint definition by name.
	 * 
	 * @param name constraint name
	 * 
	 * @return constraint definition for the name or empty if not found
	 */
	public Optional<ConstraintDefinition> load(String name) {
		Assert.notNull(name, "'name' must not be null");
		return Optional.ofNullable(map.get(name));
	}
	
	/**
	 * Gets an existing constraint definition, or creates one from the system annotation
	 * and adds it to the local cache.
	 * 
	 * @param beanFactory not used; the annotation is loaded as a system annotation
	 * 
	 * @param name constraint name
	 * 
	 * @return constraint definition for the name; it never returns null.
	 * 
	 * @throws TypeRuntimeException name not found or is not a constraint.
	 */
	public ConstraintDefinition getOrCreate(BeanFactory beanFactory, String name) {
		Assert.notNull(name, "'name' must not be null");
		ConstraintDefinition def = map.get(name);
		if(def != null) {
			return def;
		}
		
		// Only creation runs under this manager's lock. The lookup above reads the map without it.
		synchronized(this) {
			 
			KAnnotation annotation = null;
			try {
				annotation = Types.loadSystemAnnotation(name);
				
			}catch(TypeNotFoundException e) {
				// a missing annotation is reported below as not a constraint
			}
			
			if(!Types.isConstraint(annotation)) {
				throw new TypeRuntimeException("Annotation "+name+" is not a constraint");
			}
			def = new ConstraintDefinition(annotation);
			add(def);
			
		}
		
		return def;
	}	

	/**
	 * Gets an existing constraint definition, or creates one from the annotation found by
	 * the loader and adds it to the local cache.
	 * 
	 * @param loader loader
	 * 
	 * @param name required constraint name
	 * 
	 * @return constraint definition for the name; it never returns null.
	 * 
	 * @throws TypeRuntimeException  the annotation must be a 'bcp.Constraint' kinded annotation.
	 */
	public ConstraintDefinition getOrCreate(TypeLoader loader, String name) {
		Assert.notNull(name, "'name' must not be null");
		ConstraintDefinition def = map.get(name);
		if(def != null) {
			return def;
		}
		
		synchronized(this) {
			 
			KAnnotation annotation = null;
			try {
				annotation = loader.loadAnnotation(name);
				
			}catch(TypeNotFoundException e) {
				// a missing annotation is reported below as not a constraint
			}
			
			// Fails both for a name the loader cannot find and for an annotation that is not a
			// constraint.
			if(!Types.isConstraint(annotation)) {
				throw new TypeRuntimeException("Annotation "+name+" is not a constraint");
			}
			def = new ConstraintDefinition(annotation);
			add(def);
			
		}
		
		return def;
	}
	
	/**
	 * Gets an existing constraint definition, or creates one and adds it to the local cache.
	 * 
	 * @param annotation annotation type
	 * @return constraint definition for the name; it never returns null.
	 */
	public ConstraintDefinition getOrCreate(KAnnotation annotation) {
		Assert.notNull(annotation, "'annotation' must not be null");
		String name = annotation.getName();
		ConstraintDefinition def = map.get(name);
		// No lock and no constraint check here. A non-constraint annotation fails in the
		// ConstraintDefinition constructor. Concurrent misses may each build a definition, and the
		// map keeps the last one added.
		if( def == null) {
			def = new ConstraintDefinition(annotation);
			add(def);
		}
		
		return def;
	}
	
	/**
	 * Gets an existing constraint definition, or creates one and adds it to the local cache.
	 * 
	 * @param annotation concrete annotation type
	 * @return constraint definition for the name; it never returns null.
	 */	
	public ConstraintDefinition getOrCreate(DefaultKAnnotation annotation) {
		Assert.notNull(annotation, "'annotation' must not be null");
		String name = annotation.getName();
		ConstraintDefinition def = map.get(name);
		// Same as the KAnnotation variant. A missing 'bcp.type.Constraint' entry throws
		// IllegalStateException from the constructor.
		if( def == null) {
			def = new ConstraintDefinition(annotation);
			add(def);
		}
		
		return def;
	}

}
