/*
 * Generates, with Javassist, a class that implements StatelessObjectDelegator for one bean class,
 * so that properties of that bean can be read and written by name. A caller builds this object
 * with a ClassPool, calls setTarget, then calls createStatelessDelegator, which runs create and
 * caches the loaded class. create reads the target's JavaBeans property descriptors and adds four
 * members to a new class: a private KClass field, a constructor that stores it, newTarget,
 * getProperty and setProperty. Each member is written as Java source text and compiled by
 * Javassist. The generated accessors switch on the hash of the property name and then compare the
 * name itself, and setProperty converts the incoming value to the setter's parameter type through
 * a branch chosen per type at build time.
 */
package com.evdelin.bcp.type.internal.delegator;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.StatelessObjectDelegator;
import com.evdelin.bcp.type.TypeRuntimeException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.Modifier;
import javassist.NotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatelessDelegatorBuilder {
    /**
     * Uses getClass(), so a subclass logs under its own name. Debug lines name each added member,
     * and trace lines print the full generated source of each body, which is the quickest way to
     * see what Javassist was asked to compile.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Supplies the CtClass views of the delegator interface, KClass and the target, and receives
     * the new class from makeClass. If the target cannot be found in this pool, create fails with
     * ClassNotFoundException.
     */
    private final ClassPool pool;

    /**
     * The bean class being wrapped. It must be non-null before the first createStatelessDelegator
     * call. create reads it for introspection and naming, and createSetPropertyMethod compares
     * setter declaring classes against it and puts its name in build errors.
     */
    private Class<?> target;

    /**
     * Null until create has run. It is assigned before compilation starts, so after a failed build
     * it still holds the name that was attempted.
     */
    private String statelessDelegatorName;

    /**
     * Holds the built class once create succeeds. createStatelessDelegator returns it unchanged on
     * later calls.
     */
    private Class<? extends StatelessObjectDelegator> statelessDelegator;

    /**
     * Package-private, so builders are made only inside this package. The pool reference is kept
     * and used for every later lookup and class definition.
     */
    StatelessDelegatorBuilder(ClassPool pool) {
        this.pool = pool;
    }

    public Class<?> getTarget() {
        return target;
    }

    public void setTarget(Class<?> target) {
        this.target = target;
    }

    /**
     * Returns null before the first call to createStatelessDelegator, because only create assigns
     * this field.
     */
    public String getStatelessDelegatorName() {
        return statelessDelegatorName;
    }

    /**
     * Builds the delegator class on the first call and caches it in statelessDelegator, so later
     * calls return the same Class. setTarget must be called before the first call. Changing the
     * target afterwards does not rebuild the cached class. Synchronized, so concurrent first calls
     * build the class once.
     */
    public synchronized Class<? extends StatelessObjectDelegator> createStatelessDelegator() {
        // The field is assigned only when create returns normally. After an exception it stays
        // null, so a later call runs create again.
        if (statelessDelegator == null) {
            try {
                statelessDelegator = create();
            } catch (Exception e) {
                // The message joins the target name with the cause's message. For example, target
                // com.a.Foo and cause message "boom" give "Failed to create object delegator for
                // 'com.a.Foo': boom". The original exception is kept as the cause.
                throw new TypeRuntimeException(
                        new StringBuilder("Failed to create object delegator for '")
                                .append(target.getName())
                                .append("': ")
                                .append(e.getMessage())
                                .toString(),
                        e);
            }
        }
        return statelessDelegator;
    }

    @SuppressWarnings("unchecked")
    private synchronized Class<? extends StatelessObjectDelegator> create()
            throws ClassNotFoundException, IntrospectionException, CannotCompileException {
        // With no explicit BeanInfo class, the descriptors include inherited properties and the
        // read-only "class" property from getClass. The generated getProperty("class") therefore
        // returns the target's Class, and setProperty("class") throws
        // UnwritableAttributeException.
        BeanInfo targetInfo = Introspector.getBeanInfo(target);
        PropertyDescriptor[] propertyDescriptors = targetInfo.getPropertyDescriptors();
        String targetName = target.getName();

        CtClass clzStatelessObjectDelegator, clzKClass, clzTarget;

        try {
            // NotFoundException is Javassist's checked lookup failure. It is rethrown as
            // ClassNotFoundException with the original as cause, so createStatelessDelegator can
            // wrap it like any other build failure.
            clzStatelessObjectDelegator = pool.get(StatelessObjectDelegator.class.getName());
            clzKClass = pool.get(KClass.class.getName());
            clzTarget = pool.get(targetName);
        } catch (NotFoundException e) {
            throw new ClassNotFoundException(e.getMessage(), e);
        }

        // The delegator's class name is derived from the target's name. The new class is defined
        // next to the target, as the comment above toClass explains.
        statelessDelegatorName = DelegatorHelper.getStatelessDelegatorName(targetName);
        logger.debug("Create StatelessObjectDelegator[{}] for class[{}]", statelessDelegatorName, targetName);
        // makeClass creates an empty public class in the pool under this name. Every member added
        // below is compiled against this CtClass.
        CtClass clz = pool.makeClass(statelessDelegatorName);
        clz.addInterface(clzStatelessObjectDelegator);
        logger.debug("Add interface[{}]", StatelessObjectDelegator.class.getName());

        // The KClass stored here is the one passed to the generated constructor. getProperty and
        // setProperty read it as $0.__type to build their exceptions and, in setProperty, to look
        // up an attribute's declared type.
        CtField fType = new CtField(clzKClass, "__type", clz);
        fType.setModifiers(Modifier.PRIVATE);
        clz.addField(fType);
        logger.debug("Add field[__type] of type[{}]", KClass.class.getName());

        // The field must be added before these calls. Each method body is compiled as soon as it
        // is made, and every body except newTarget refers to $0.__type, which must already exist
        // to compile.
        createConstructor(clz, clzKClass);
        createNewTargetMethod(clz, clzTarget);
        createGetPropertyMethod(clz, clzTarget, propertyDescriptors);
        createSetPropertyMethod(clz, clzTarget, propertyDescriptors);
        logger.trace("Complete StatelessObjectDelegator[{}]", statelessDelegatorName);
        // toClass defines and loads the class and freezes the CtClass, so it must come last:
        // members added after this point would not be part of the loaded class. The unchecked cast
        // holds because StatelessObjectDelegator was added as an interface above. The target is the
        // neighbour: the delegator is defined in its package and loader, as JDK 17 requires.
        return (Class<? extends StatelessObjectDelegator>) clz.toClass(target);
    }

    /**
     * In Javassist source, $0 is this and $1 is the first argument. The generated constructor
     * therefore rejects a null KClass through Spring's Assert, which throws
     * IllegalArgumentException, before it stores the argument in __type. It is the only
     * constructor, so each delegator instance is bound to one KClass.
     */
    private void createConstructor(CtClass clz, CtClass clzKClass) throws CannotCompileException {
        StringBuilder methodBody = new StringBuilder();
        methodBody.append("{").append("\n");
        methodBody
                .append("\torg.springframework.util.Assert.notNull($1, \"'type' must not be null\");")
                .append("\n");
        methodBody.append("\t$0.__type = $1;").append("\n");
        methodBody.append("}");

        // The parameter array fixes the signature as (KClass). Any code that instantiates the
        // delegator must pass exactly one KClass.
        CtConstructor constructor = new CtConstructor(new CtClass[] { clzKClass }, clz);
        constructor.setModifiers(Modifier.PUBLIC);
        logger.debug("Add constructor with one KClass argument");
        logger.trace("Method body: {}", methodBody);
        // setBody compiles the source at once, so a body that does not compile surfaces here as
        // CannotCompileException and aborts create. It does not surface later, at load time.
        constructor.setBody(methodBody.toString());
        clz.addConstructor(constructor);
    }

    /**
     * The generated newTarget calls the target's no-argument constructor. Compiling it fails, and
     * with it the whole build, if the target has no such constructor that the generated class can
     * call.
     */
    private void createNewTargetMethod(CtClass clz, CtClass clzTarget) throws CannotCompileException {
        StringBuilder methodBody = new StringBuilder();
        methodBody.append("public Object newTarget() {").append("\n");
        methodBody.append("\treturn new ").append(clzTarget.getName()).append("();").append("\n");
        methodBody.append("}");

        logger.debug("Add [newTarget] method");
        logger.trace("Method body: {}", methodBody);
        // CtNewMethod.make parses the whole declaration, including its signature. The interface
        // method is implemented only if this signature matches StatelessObjectDelegator's.
        CtMethod ctMethod = CtNewMethod.make(methodBody.toString(), clz);
        clz.addMethod(ctMethod);
    }

    /**
     * Generates getProperty(Object target, String attrName). For each property descriptor it emits
     * a case label and a name check, then either calls the getter and returns the result as an
     * Object, or throws UnreadableAttributeException when there is no getter. A name that matches
     * no property throws AttributeNotFoundException.
     */
    private void createGetPropertyMethod(CtClass clz, CtClass clzTarget, PropertyDescriptor[] propertyDescriptors)
            throws CannotCompileException {
        String targetClassName = clzTarget.getName();
        StringBuilder methodBody = new StringBuilder();
        methodBody.append("public Object getProperty(Object target, String attrName) {").append("\n");
        // The generated cast throws ClassCastException at call time if the passed object is not an
        // instance of the target class.
        methodBody.append("\t").append(targetClassName)
                .append(" data = (").append(targetClassName).append(") target;").append("\n");

        // Properties are dispatched on attrName.hashCode(), so each case label is the hash of a
        // descriptor name, and then on the name itself. A null attrName throws
        // NullPointerException here, before any case is reached.
        methodBody.append("\t").append("switch (attrName.hashCode()) {").append("\n");
        PropertyDescriptor pd;
        Method getter;
        Class<?> propType;
        // Java rejects duplicate case labels in one switch, so this set records the hashes already
        // emitted. add returns false for a hash seen before.
        Set<Integer> labels = new HashSet<>();
        for (int i = 0; i < propertyDescriptors.length; i++) {
            pd = propertyDescriptors[i];
            // The label is computed now, at build time. For example, a property named "id" gets
            // "case 3355:", because 'i' (105) * 31 + 'd' (100) = 3355. Names with the same hash
            // share the first one's label.
            if (labels.add(pd.getName().hashCode())) {
                methodBody.append("\t").append("case ").append(pd.getName().hashCode()).append(":").append("\n");
            }
            // Each property gets its own name check under its label. If attrName hashes to a label
            // but differs from this name, control falls through into the next property's check,
            // and finally to default.
            methodBody.append("\t\t").append("if (attrName.equals(\"").append(pd.getName()).append("\")) {").append("\n");
            getter = pd.getReadMethod();
            // A write-only property still gets a case. Reading it fails only at call time, with
            // UnreadableAttributeException carrying this delegator's KClass and the requested
            // name.
            if (getter == null) {
                methodBody.append("\t\t")
                        .append("throw new com.evdelin.bcp.type.UnreadableAttributeException")
                        .append("($0.__type, attrName);").append("\n");
            } else {
                propType = getter.getReturnType();
                // getProperty returns Object, and Javassist's source compiler does not box
                // automatically, so each primitive getter result is wrapped explicitly. For
                // example, an int getAge() returning 30 produces Integer.valueOf(30).
                if (propType == boolean.class) {
                    methodBody.append("\t\t")
                            .append("return Boolean.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else if (propType == char.class) {
                    methodBody.append("\t\t")
                            .append("return Character.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else if (propType == byte.class) {
                    methodBody.append("\t\t")
                            .append("return Byte.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else if (propType == short.class) {
                    methodBody.append("\t\t")
                            .append("return Short.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else if (propType == int.class) {
                    methodBody.append("\t\t")
                            .append("return Integer.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else if (propType == long.class) {
                    methodBody.append("\t\t")
                            .append("return Long.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else if (propType == float.class) {
                    methodBody.append("\t\t")
                            .append("return Float.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else if (propType == double.class) {
                    methodBody.append("\t\t")
                            .append("return Double.valueOf(data.")
                            .append(getter.getName()).append("());").append("\n");
                } else {
                    // Reference and array results are returned as they are. The getter is invoked
                    // on data, which is typed as the target class, so inherited getters need no
                    // cast here.
                    methodBody.append("\t\t").append("return data.").append(getter.getName()).append("();")
                            .append("\n");
                }
            }
            // This closes only the name check, not the case. That is what lets a mismatched name
            // continue to later checks.
            methodBody.append("\t\t").append("}").append("\n");
        }
        // No break is needed in this switch, since every matched name returns or throws; any other
        // name falls through to default.
        methodBody.append("\t").append("default:").append("\n");
        // Reached for hashes with no label, and by falling through from the last name check when
        // no name matched.
        methodBody.append("\t\t")
                .append("throw new com.evdelin.bcp.type.AttributeNotFoundException")
                .append("($0.__type, attrName);").append("\n");
        methodBody.append("\t").append("}").append("\n");

        methodBody.append("}");
        logger.debug("Add [getProperty] method");
        logger.trace("Method body: {}", methodBody);
        // The whole switch is compiled in this one call. An error in any property's emitted code
        // aborts create.
        CtMethod ctMethod = CtNewMethod.make(methodBody.toString(), clz);
        clz.addMethod(ctMethod);
    }

    /**
     * Generates setProperty(Object target, String attrName, Object value). Each property with a
     * setter gets a branch that turns value into the setter's parameter type and calls the setter.
     * The branch is chosen here at build time, by walking an if-else chain over the parameter type
     * whose order matters. A Map property, a Collection subtype other than List, Set or
     * Collection, or a setter without exactly one parameter makes the whole build fail.
     */
    private void createSetPropertyMethod(CtClass clz, CtClass clzTarget, PropertyDescriptor[] propertyDescriptors)
            throws CannotCompileException {
        String targetClassName = clzTarget.getName();
        StringBuilder methodBody = new StringBuilder();
        methodBody.append("public void setProperty(Object target, String attrName, Object value) {").append("\n");
        methodBody.append("\t").append(targetClassName)
                .append(" data = (").append(targetClassName).append(") target;").append("\n");
        // These locals are declared once at the top and reused by every case's branch. Each branch
        // assigns them before reading them.
        methodBody.append("\t").append(KClass.class.getName()).append(" attrType = null;").append("\n");
        methodBody.append("\t").append(KObject.class.getName()).append(" valObj = null;").append("\n");
        methodBody.append("\t").append(KClass.class.getName()).append(" valueType = null;").append("\n");
        methodBody.append("\t").append("java.util.Iterator it = null;").append("\n");
        methodBody.append("\t").append("Object o = null;").append("\n");

        // Dispatch works as in getProperty: hash first, then an exact name comparison. A null
        // attrName throws NullPointerException here.
        methodBody.append("\t").append("switch (attrName.hashCode()) {").append("\n");
        PropertyDescriptor pd;
        Method setter;
        Class<?>[] paramTypes;
        Class<?> propType;
        String invokeSetter;
        Set<Integer> labels = new HashSet<>();
        for (int i = 0; i < propertyDescriptors.length; i++) {
            pd = propertyDescriptors[i];
            // As in getProperty, names with the same hash share one label and the name is compared.
            if (labels.add(pd.getName().hashCode())) {
                methodBody.append("\t").append("case ").append(pd.getName().hashCode()).append(":").append("\n");
            }
            methodBody.append("\t\t").append("if (attrName.equals(\"").append(pd.getName()).append("\")) {").append("\n");
            // A read-only property, such as "class", yields a case that throws
            // UnwritableAttributeException at call time instead of failing the build.
            setter = pd.getWriteMethod();
            if (setter == null) {
                methodBody.append("\t\t")
                        .append("throw new com.evdelin.bcp.type.UnwritableAttributeException")
                        .append("($0.__type, attrName);").append("\n");
            } else {
                paramTypes = setter.getParameterTypes();
                // A write method with any number of parameters other than one aborts the build.
                // createStatelessDelegator then reports the failure as a TypeRuntimeException.
                if (paramTypes.length != 1) {
                    throw new CannotCompileException(
                            new StringBuilder("Setter method should be only one parameter: class=")
                                    .append(setter.getDeclaringClass().getName())
                                    .append(", method=")
                                    .append(setter).toString());
                }
                propType = setter.getParameterTypes()[0];

                // Cast target object data if needed.
                invokeSetter = null;
                if (setter.getDeclaringClass() == target) {
                    invokeSetter = new StringBuilder("data.").append(setter.getName()).toString();
                } else {
                    invokeSetter = new StringBuilder("((")
                            .append(setter.getDeclaringClass().getName())
                            .append(") data).")
                            .append(setter.getName())
                            .toString();
                }

                // The eight primitive branches share one pattern. A null value becomes the type's
                // zero or false, an instance of the matching wrapper is unboxed, and anything else
                // is passed to the matching Convert method, so a null never reaches a primitive
                // setter.
                if (propType == boolean.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(false);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Boolean) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Boolean) value).booleanValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toBoolean(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == char.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((char) 0);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Character) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Character) value).charValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toChar(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == byte.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((byte) 0);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Byte) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Byte) value).byteValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toByte(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == short.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((short) 0);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Short) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Short) value).shortValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toShort(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == int.class) {
                    // For example, with an int property, Integer 7 calls setX(7), null calls
                    // setX(0), and Long 7L or the String "7" goes through Convert.toInt(value).
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(0);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Integer) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Integer) value).intValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toInt(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == long.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(0L);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Long) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Long) value).longValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toLong(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == float.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(0.0f);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Float) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Float) value).floatValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toFloat(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == double.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(0.0d);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Double) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(((Double) value).doubleValue());")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toDouble(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Boolean.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Boolean) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Boolean) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Boolean.valueOf(com.evdelin.amino.common.Convert.toBoolean(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Character.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Character) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Character) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Character.valueOf(com.evdelin.amino.common.Convert.toChar(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Byte.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Byte) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Byte) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Byte.valueOf(com.evdelin.amino.common.Convert.toByte(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Short.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Short) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Short) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Short.valueOf(com.evdelin.amino.common.Convert.toShort(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Integer.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Integer) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Integer) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Integer.valueOf(com.evdelin.amino.common.Convert.toInt(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Long.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Long) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Long) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Long.valueOf(com.evdelin.amino.common.Convert.toLong(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Float.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Float) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Float) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Float.valueOf(com.evdelin.amino.common.Convert.toFloat(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Double.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Double) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Double) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(Double.valueOf(com.evdelin.amino.common.Convert.toDouble(value)));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == BigInteger.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.math.BigInteger) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((java.math.BigInteger) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toBigInteger(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == BigDecimal.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.math.BigDecimal) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((java.math.BigDecimal) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toBigDecimal(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == byte[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof byte[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((byte[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toBytes(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Byte[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Byte[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Byte[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toByteObjects(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (Date.class.isAssignableFrom(propType) == true) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.sql.Date) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.sql.Date) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toSqlDate(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (Time.class.isAssignableFrom(propType) == true) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.sql.Time) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.sql.Time) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toSqlTime(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (Timestamp.class.isAssignableFrom(propType) == true) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.sql.Timestamp) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.sql.Timestamp) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toSqlTimestamp(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (java.util.Date.class.isAssignableFrom(propType) == true) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.util.Date) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.util.Date) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toDate(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Instant.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.time.Instant) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.time.Instant) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toInstant(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == LocalDateTime.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.time.LocalDateTime) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((java.time.LocalDateTime) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toLocalDateTime(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == LocalDate.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.time.LocalDate) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.time.LocalDate) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toLocalDate(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == LocalTime.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.time.LocalTime) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.time.LocalTime) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toLocalTime(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == UUID.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.util.UUID) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((java.util.UUID) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toUUID(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == String.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof String) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((String) value);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toString(value));").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == boolean[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof boolean[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((boolean[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Boolean[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toBooleanArray((Boolean[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    // The attribute's declared KClass is looked up through $0.__type at call time.
                    // The KObject is accepted only when that type isAssignableFrom the value's own
                    // type.
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toBooleanArray((Boolean[]) valObj.toArray(Boolean.class)));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    // The message is assembled in two stages. The property type and name are fixed
                    // when the source is built, while the value class and the KClass name are read
                    // at call time. For an int[] property named scores given an ArrayList, it
                    // starts "Cannot convert value from 'java.util.ArrayList' to '[I'".
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Boolean[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof boolean[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toBooleanObjectArray((boolean[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Boolean[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Boolean[]) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((Boolean[]) valObj.toArray(Boolean.class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == char[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof char[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((char[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Character[]) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toCharArray((Character[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toCharArray((Character[]) valObj.toArray(Character.class)));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Character[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof char[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toCharObjectArray((char[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Character[]) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Character[]) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((Character[]) valObj.toArray(Character.class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == int[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof int[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((int[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Integer[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toIntArray((Integer[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toIntArray((Integer[]) valObj.toArray(Integer.class)));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Integer[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof int[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toIntObjectArray((int[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Integer[]) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Integer[]) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((Integer[]) valObj.toArray(Integer.class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == long[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof long[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((long[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Long[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toLongArray((Long[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toLongArray((Long[]) valObj.toArray(Long.class)));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Long[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof long[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toLongObjectArray((long[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Long[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Long[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((Long[]) valObj.toArray(Long.class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == short[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof short[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((short[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Short[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toShortArray((Short[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toShortArray((Short[]) valObj.toArray(Short.class)));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Short[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof short[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toShortObjectArray((short[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Short[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Short[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((Short[]) valObj.toArray(Short.class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == float[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof float[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((float[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Float[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toFloatArray((Float[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toFloatArray((Float[]) valObj.toArray(Float.class)));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Float[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof float[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toFloatObjectArray((float[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Float[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Float[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((Float[]) valObj.toArray(Float.class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == double[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof double[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((double[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Double[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toDoubleArray((Double[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toDoubleArray((Double[]) valObj.toArray(Double.class)));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Double[].class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof double[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(com.evdelin.amino.common.Convert.toDoubleObjectArray((double[]) value));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof Double[]) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("((Double[]) value);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((Double[]) valObj.toArray(Double.class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == KObject.class) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(valObj);")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append(KClass.class.getName())
                            .append(" attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value));")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType.isArray() == true) {
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((")
                            .append(propType.getComponentType().getName())
                            .append("[]) valObj.toArray(")
                            .append(propType.getComponentType().getName())
                            .append(".class));")
                            .append("\n");
                    // A KObject that is not assignable but has a collection type is first rebuilt
                    // as the attribute's type, then turned into an array. Any other KObject
                    // throws, with the KObject's type name in the message.
                    methodBody.append("\t\t\t").append("} else if (valueType.isCollection()) {").append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((")
                            .append(propType.getComponentType().getName())
                            .append("[]) attrType.newInstance(value).toArray(")
                            .append(propType.getComponentType().getName())
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + valueType.getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    // An array whose component type already matches is handed to the setter
                    // directly, without copying.
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(propType.getComponentType().getName())
                            .append("[]) {")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((")
                            .append(propType.getComponentType().getName())
                            .append("[]) value);")
                            .append("\n");
                    // Other arrays and any Collection are converted by building a KObject of the
                    // attribute's type from the value and calling toArray with the component
                    // class.
                    methodBody.append("\t\t")
                            .append("} else if (value.getClass().isArray() || value instanceof java.util.Collection) {")
                            .append("\n");
                    methodBody.append("\t\t\t")
                            .append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((")
                            .append(propType.getComponentType().getName())
                            .append("[]) attrType.newInstance(value).toArray(")
                            .append(propType.getComponentType().getName())
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == List.class) {
                    Type propGenericType = setter.getGenericParameterTypes()[0];
                    String genericTypeName = propGenericType != null
                            ? TypeUtils.getGenericTypeName(propGenericType)
                            : null;
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(valObj.toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else if (valueType.isCollection()) {").append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + valueType.getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    // A List argument is checked element by element. At the first element that is
                    // not an instance of the element type, the whole value is rebuilt with toList
                    // and the method returns at once, so the break below is skipped. If every
                    // element matches, or the list is empty, the original list is passed through.
                    methodBody.append("\t\t").append("} else if (value instanceof java.util.List) {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    // Collections whose class name starts with the given prefix are not iterated
                    // at all and go straight to the setter as they are.
                    methodBody.append("\t\t\t")
                            .append("if (!value.getClass().getName().startsWith(\"org.hibernate.collection.\")) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("it = ((java.util.List) value).iterator();")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append("while (it.hasNext()) {").append("\n");
                    methodBody.append("\t\t\t\t\t").append("o = it.next();").append("\n");
                    methodBody.append("\t\t\t\t\t")
                            .append("if (!(o instanceof ")
                            .append(genericTypeName)
                            .append(")) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t\t\t\t").append("return;").append("\n");
                    methodBody.append("\t\t\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((java.util.List) value);")
                            .append("\n");
                    // Arrays and non-List collections are always rebuilt through the attribute
                    // type's toList, without any element check.
                    methodBody.append("\t\t")
                            .append("} else if (value.getClass().isArray() || value instanceof java.util.Collection) {")
                            .append("\n");
                    methodBody.append("\t\t\t")
                            .append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Set.class) {
                    Type propGenericType = setter.getGenericParameterTypes()[0];
                    String genericTypeName = propGenericType != null
                            ? TypeUtils.getGenericTypeName(propGenericType)
                            : null;
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(valObj.toSet(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else if (valueType.isCollection()) {").append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toSet(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + valueType.getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.util.Set) {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t")
                            .append("if (!value.getClass().getName().startsWith(\"org.hibernate.collection.\")) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("it = ((java.util.Set) value).iterator();")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append("while (it.hasNext()) {").append("\n");
                    methodBody.append("\t\t\t\t\t").append("o = it.next();").append("\n");
                    methodBody.append("\t\t\t\t\t").append("if (!(o instanceof ").append(genericTypeName)
                            .append(")) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toSet(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t\t\t\t").append("return;").append("\n");
                    methodBody.append("\t\t\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((java.util.Set) value);")
                            .append("\n");
                    methodBody.append("\t\t")
                            .append("} else if (value.getClass().isArray() || value instanceof java.util.Collection) {")
                            .append("\n");
                    methodBody.append("\t\t\t")
                            .append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toSet(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (propType == Collection.class) {
                    Type propGenericType = setter.getGenericParameterTypes()[0];
                    String genericTypeName = propGenericType != null
                            ? TypeUtils.getGenericTypeName(propGenericType)
                            : null;
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t").append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valObj = (")
                            .append(KObject.class.getName()).append(") value;")
                            .append("\n");
                    methodBody.append("\t\t\t").append("valueType = valObj.getType();").append("\n");
                    methodBody.append("\t\t\t").append("if (attrType.isAssignableFrom(valueType)) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(valObj.toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else if (valueType.isCollection()) {").append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + valueType.getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("} else if (value instanceof java.util.Collection) {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t")
                            .append("if (!value.getClass().getName().startsWith(\"org.hibernate.collection.\")) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("it = ((java.util.Collection) value).iterator();")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append("while (it.hasNext()) {").append("\n");
                    methodBody.append("\t\t\t\t\t").append("o = it.next();").append("\n");
                    methodBody.append("\t\t\t\t\t").append("if (!(o instanceof ").append(genericTypeName)
                            .append(")) {")
                            .append("\n");
                    methodBody.append("\t\t\t\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t\t\t\t\t").append("return;").append("\n");
                    methodBody.append("\t\t\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("((java.util.Collection) value);")
                            .append("\n");
                    methodBody.append("\t\t").append("} else if (value.getClass().isArray()) {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("attrType = $0.__type.getAttribute(attrName).getType();")
                            .append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter)
                            .append("(attrType.newInstance(value).toList(")
                            .append(genericTypeName)
                            .append(".class));")
                            .append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                } else if (Collection.class.isAssignableFrom(propType)) {
                    // Collection subtypes other than exactly List, Set and Collection, such as
                    // ArrayList or SortedSet, reach this branch, because the branches above compare
                    // types for equality. Any such property makes the whole build fail.
                    throw new CannotCompileException(
                            new StringBuilder("Unsupported property type '")
                                    .append(propType.getName())
                                    .append("'. class=")
                                    .append(target.getName())
                                    .append(", property=")
                                    .append(pd.getName()).toString());
                } else if (Map.class.isAssignableFrom(propType)) {
                    // Map properties of any kind abort the build, so no delegator is produced for
                    // a target that has one with a setter.
                    throw new CannotCompileException(
                            new StringBuilder("Unsupported property type '")
                                    .append(propType.getName())
                                    .append("'. class=")
                                    .append(target.getName())
                                    .append(", property=")
                                    .append(pd.getName()).toString());
                } else {
                    // This is the fallback for every other reference type. A KObject is unwrapped
                    // with getObject, and the result must then be an instance of the property
                    // type. For example, an Address property given a KObject that wraps an Address
                    // calls setAddress with that Address, while a wrapped String throws
                    // ValueConvertException.
                    methodBody.append("\t\t").append("if (value == null) {").append("\n");
                    methodBody.append("\t\t\t").append(invokeSetter).append("(null);").append("\n");
                    methodBody.append("\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t").append("if (value instanceof ")
                            .append(KObject.class.getName()).append(") {").append("\n");
                    methodBody.append("\t\t\t\t").append("value = ")
                            .append("((").append(KObject.class.getName())
                            .append(") value).getObject();")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t\t").append("if (value instanceof ")
                            .append(propType.getName())
                            .append(") {")
                            .append("\n");
                    methodBody.append("\t\t\t\t").append(invokeSetter)
                            .append("((").append(propType.getName()).append(") value);")
                            .append("\n");
                    methodBody.append("\t\t\t").append("} else {").append("\n");
                    methodBody.append("\t\t\t\t")
                            .append("throw new com.evdelin.amino.common.ValueConvertException(\"Cannot convert value from '\" + value.getClass().getName() + \"' to '")
                            .append(propType.getName())
                            .append("' when Invoking setter for property '")
                            .append(pd.getName())
                            .append("' of class '\" + $0.__type.getName() + \"'\");")
                            .append("\n");
                    methodBody.append("\t\t\t").append("}").append("\n");
                    methodBody.append("\t\t").append("}").append("\n");
                }
                // The break sits inside the name check and after the setter call, so a successful
                // set leaves the switch. Branches that return early or throw never reach it, and a
                // mismatched name never reaches it either.
                methodBody.append("\t\t").append("break;").append("\n");
            }
            // This closes the name check, so a differing name continues to the next property's
            // check and at the end reaches default.
            methodBody.append("\t\t").append("}").append("\n");
        }
        // Names that match no property throw AttributeNotFoundException with this delegator's
        // KClass.
        methodBody.append("\t").append("default:").append("\n");
        methodBody.append("\t\t")
                .append("throw new com.evdelin.bcp.type.AttributeNotFoundException")
                .append("($0.__type, attrName);")
                .append("\n");
        methodBody.append("\t").append("}").append("\n");

        methodBody.append("}");
        logger.debug("Add [setProperty] method");
        logger.trace("Method body: {}", methodBody);
        // The whole setProperty source, with every property branch, is compiled in this one call.
        // A compile error in any single branch aborts create.
        CtMethod ctMethod = CtNewMethod.make(methodBody.toString(), clz);
        clz.addMethod(ctMethod);
    }

}
