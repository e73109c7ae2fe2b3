/*
 * Finds the concrete type that a class or parameterized type supplies for one type parameter of a
 * generic ancestor. It searches the generic interfaces first and then the superclass, recursing
 * until it reaches the declared class. On the way back, a type variable returned from an ancestor
 * is replaced by the current owner's actual argument of the same name. This lets an argument
 * passed down through several levels resolve to the concrete type given where it was first fixed.
 */
package cn.lorlarix.sdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * 泛型参数解析
 */
public class ParameterizedTypeUtil {

    /**
     * 求 ownerType 作为 declaredClass 时第 paramIndex 个类型参数的实际类型
     * 例: (List&lt;Foo&gt;, List.class, 0) -> Foo; (class Bar extends Base&lt;Foo&gt;, Base.class, 0) -> Foo
     */
    public static Type getParameterizedType(final Type ownerType, final Class<?> declaredClass, int paramIndex) {
        Class<?> clazz;
        ParameterizedType pt = null;
        Type[] ats = null;
        TypeVariable<?>[] tps = null;
        // A raw Class carries no arguments. ats and tps then stay null, and resolve returns
        // variables unchanged.
        if (ownerType instanceof ParameterizedType) {
            pt = (ParameterizedType) ownerType;
            clazz = (Class<?>) pt.getRawType();
            ats = pt.getActualTypeArguments();
            tps = clazz.getTypeParameters();
        } else {
            clazz = (Class<?>) ownerType;
        }
        if (declaredClass == clazz) {
            if (ats != null) {
                // A paramIndex beyond the argument count throws ArrayIndexOutOfBoundsException.
                return ats[paramIndex];
            }
            // The declared class was reached as a raw type, so no argument is known and Object
            // stands for it.
            return Object.class;
        }

        Type[] types = clazz.getGenericInterfaces();
        // The first interface assignable to declaredClass decides the result. The superclass is
        // tried only when no interface matches.
        for (Type type : types) {
            if (type instanceof ParameterizedType
                    && declaredClass.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
                // Example: owner Mid<Foo>, where class Mid<T> implements Base<T>. Recursing into
                // Base<T> returns T, and resolve maps T to Foo through Mid's parameters.
                return resolve(getParameterizedType(type, declaredClass, paramIndex), ats, tps);
            } else if (type instanceof Class && declaredClass.isAssignableFrom((Class<?>) type)) {
                // A raw interface has no arguments here, so its result is returned without
                // resolving.
                return getParameterizedType(type, declaredClass, paramIndex);
            }
        }

        Class<?> superClass = clazz.getSuperclass();
        if (superClass != null && declaredClass.isAssignableFrom(superClass)) {
            // getGenericSuperclass keeps the arguments, e.g. Base<Foo>, whereas getSuperclass
            // would give only Base.
            return resolve(getParameterizedType(clazz.getGenericSuperclass(), declaredClass, paramIndex), ats, tps);
        }
        // Reached when neither an interface nor the superclass leads to declaredClass, e.g. for an
        // unrelated declaredClass.
        throw new IllegalArgumentException("FindGenericType:" + ownerType + ", declaredClass: " + declaredClass + ", index: " + paramIndex);
    }

    /**
     * 类型变量按 owner 的实际类型参数替换
     */
    private static Type resolve(Type type, Type[] ats, TypeVariable<?>[] tps) {
        // Variables are matched by name against the owner's own type parameters, and position i
        // maps to ats[i]. A variable the owner does not declare is returned as it is.
        if (type instanceof TypeVariable && ats != null && tps != null) {
            TypeVariable<?> tv = (TypeVariable<?>) type;
            for (int i = 0; i < tps.length; i++) {
                if (tv.getName().equals(tps[i].getName())) {
                    return ats[i];
                }
            }
        }
        return type;
    }
}
