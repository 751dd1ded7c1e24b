/*
 * Creates class and type references, with a reflection factory chosen once at class load. The
 * static block tries to instantiate kotlin.reflect.jvm.internal.ReflectionFactoryImpl by name. It
 * falls back to a plain ReflectionFactory when that class is absent, not a ReflectionFactory, or
 * cannot be instantiated. Every type helper goes through kotlinClass and wraps its ClassRefImpl in
 * a TypeRef with zero, one or several type arguments.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class KotlinReflection {
    public static final ReflectionFactory FACTORY;

    static {
        ReflectionFactory reflectionFactory = null;
        try {
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
        }

        if (reflectionFactory != null) {
            FACTORY = reflectionFactory;
        } else {
            FACTORY = new ReflectionFactory();
        }
    }

    public static ClassRefImpl kotlinClass(Class jClass) {
        // FACTORY.getClass() acts only as a null check; the reference is built directly here,
        // whichever factory was loaded.
        FACTORY.getClass();
        return new ClassRefImpl(jClass);
    }

    public static TypeRef typeOf(Class jClass) {
        ClassRefImpl kClass = kotlinClass(jClass);
        List emptyList = Collections.EMPTY_LIST;
        FACTORY.getClass();
        return new TypeRef(kClass, emptyList);
    }

    public static TypeRef typeOfWithArg(Class jClass,
            TypeArgument typeImpl) {
        ClassRefImpl kClass = kotlinClass(jClass);
        List singletonList = Collections.singletonList(typeImpl);
        FACTORY.getClass();
        return new TypeRef(kClass, singletonList);
    }

    public static TypeRef typeOfWithArgs(
            Class jClass,
            TypeArgument... kTypes) {
        ClassRefImpl kClass = kotlinClass(jClass);
        List asList = ArrayHelper.asList(kTypes);
        FACTORY.getClass();
        return new TypeRef(kClass, asList);
    }
}
