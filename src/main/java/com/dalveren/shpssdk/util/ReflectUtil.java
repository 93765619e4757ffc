/*
 * Each public method finds a class or member by name and returns a field value or call result,
 * logging and returning null on failure. findMethod and getStaticField climb the superclass chain,
 * so a null result can mean either a failed lookup or a member that really returned null.
 */
package com.dalveren.shpssdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection calls that answer null instead of throwing when the class, member or call fails.
 * Members are looked up among the declared ones of the class and then its superclasses, so
 * hidden and private members are reached too.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Stops at the first class up the chain that declares an exact parameter-type match, so a
     * subclass override wins over its superclass. Interfaces are not searched. Once the chain is
     * exhausted it throws, and the callers catch that.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * A non-static field makes get(null) throw; that failure is caught like a missing field, and
     * the search moves on to the superclass.
     */
    public static Object getStaticField(Class<?> cls, String fieldName) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(null);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static Object getStaticFieldByName(String className, String fieldName) {
        try {
            return getStaticField(Class.forName(className), fieldName);
        } catch (Throwable t) {
            SdkLog.warn(t);
            return null;
        }
    }

    /**
     * Only a no-argument method is found, and invoke(null) on an instance method throws, which
     * yields null.
     */
    public static Object invokeStaticByNameNoArg(String className, String methodName) {
        try {
            return findMethod(Class.forName(className), methodName).invoke(null);
        } catch (Throwable t) {
            SdkLog.warn(t);
            return null;
        }
    }

    /**
     * The lookup starts at target's runtime class, so that class's private methods are found
     * before its superclasses' ones.
     */
    public static Object invokeNoArg(Object target, String methodName) {
        if (target == null) return null;
        try {
            return findMethod(target.getClass(), methodName).invoke(target);
        } catch (Throwable t) {
            SdkLog.warn(t);
            return null;
        }
    }

    /**
     * argType must match the declared parameter exactly: int.class matches an int parameter, and
     * invoke unboxes arg into it.
     */
    public static Object invokeWithArg(Object target, String methodName, Class<?> argType, Object arg) {
        if (target == null) return null;
        try {
            return findMethod(target.getClass(), methodName, argType).invoke(target, arg);
        } catch (Throwable t) {
            SdkLog.warn(t);
            return null;
        }
    }
}
