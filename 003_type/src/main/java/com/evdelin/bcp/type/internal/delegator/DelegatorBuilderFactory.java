package com.evdelin.bcp.type.internal.delegator;

import java.util.HashMap;
import java.util.Map;

import javassist.ClassClassPath;
import javassist.ClassPool;

public class DelegatorBuilderFactory {
    private final ClassPool defaultClassPool;
    private Map<String, ClassPool> classPools;
    
    /**
     * The default pool sees the system path plus the classpath that loaded this class.
     */
    public DelegatorBuilderFactory() {
        defaultClassPool = new ClassPool(true); 
        defaultClassPool.appendClassPath(new ClassClassPath(DelegatorBuilderFactory.class));
    }
    
    public StatelessDelegatorBuilder getDefaultStatelessDelegatorBuilder() {
        return new StatelessDelegatorBuilder(defaultClassPool);
    }
    
    public ClassPool getDefaultClassPool() {
        return defaultClassPool;
    }
    
    /**
     * The map is created on first use, inside the lock, after a second null check.
     */
    public Map<String, ClassPool> getClassPools() {
        if(classPools == null) {
            synchronized(this) {
                if(classPools == null) {
                    classPools = new HashMap<String, ClassPool>();
                }
            }
        }
        return classPools;
    }
    
    /**
     * Each module name gets its own pool, created on first request and reused afterwards; unlike
     * the default pool, it gets no extra class path. Synchronized, so one module never gets two
     * pools.
     */
    public synchronized StatelessDelegatorBuilder getStatelessDelegatorBuilder(final String moduleName) {
        ClassPool pool = getClassPools().get(moduleName);
        if(pool == null) {
            pool = new ClassPool(true); 
            getClassPools().put(moduleName, pool);
        }
        
        // Every call returns a new builder over the shared pool.
        return new StatelessDelegatorBuilder(pool);
    }
}
