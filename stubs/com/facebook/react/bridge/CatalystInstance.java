/*
 * Stand-in for React Native (com.facebook.react), which cannot run here (its JS engine and native
 * libraries are not to be had). Only the members the app calls, written from its callers.
 */
package com.facebook.react.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge between the registered native modules and JS. With no JS engine here, this is where
 * JS's side is played: {@link #callNativeMethod} calls a module's @ReactMethod by name with JS
 * values, and {@link #addJSEventListener} hears the events native code emits to JS.
 */
public class CatalystInstance {
    /** Hears one event that native code emits to JS. */
    public interface JSEventListener {
        void onEvent(Object data);
    }

    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final Map<String, List<JSEventListener>> jsListeners = new ConcurrentHashMap<>();

    public CatalystInstance(ReactApplicationContext context, List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                register(modules, module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                register(viewManagers, manager.getName(), manager);
            }
        }
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    private static <T> void register(Map<String, T> into, String name, T item) {
        T existing = into.get(name);
        if (existing != null) {
            // Two modules with the same name always throw here, unlike React Native, where a
            // module whose info allows overriding an existing one replaces it.
            throw new IllegalStateException("Native module " + item.getClass().getSimpleName()
                    + " tried to override " + existing.getClass().getSimpleName() + " for name " + name);
        }
        into.put(name, item);
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : modules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(modules.values());
    }

    public ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    public Collection<ViewManager> getViewManagers() {
        return Collections.unmodifiableCollection(viewManagers.values());
    }

    /** The constants JS reads from a module, or null when it has none. */
    public Map<String, Object> getConstants(String moduleName) {
        NativeModule module = requireModule(moduleName);
        return module instanceof BaseJavaModule ? ((BaseJavaModule) module).getConstants() : null;
    }

    /**
     * Calls a module method by name as JS does: numbers arrive as doubles and are narrowed to the
     * parameter's type, objects as maps. A trailing Promise parameter is supplied here and settles
     * the returned call; a blocking method settles it with its return value, any other method with
     * null once it returns.
     */
    public NativeCall callNativeMethod(String moduleName, String methodName, Object... jsArgs) {
        NativeModule module = requireModule(moduleName);
        Method method = findReactMethod(module, methodName);
        Class<?>[] types = method.getParameterTypes();
        boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
        int expected = withPromise ? types.length - 1 : types.length;
        Object[] args = jsArgs == null ? new Object[0] : jsArgs;
        if (args.length != expected) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.length
                    + " arguments, expected " + expected);
        }
        NativeCall call = new NativeCall();
        Object[] javaArgs = new Object[types.length];
        for (int i = 0; i < expected; i++) {
            javaArgs[i] = toJava(args[i], types[i], moduleName + "." + methodName);
        }
        if (withPromise) {
            javaArgs[expected] = new PromiseImpl(
                    values -> call.resolve(values.length > 0 ? values[0] : null),
                    values -> call.reject((String) values[0], (String) values[1], (Throwable) values[2]));
        }
        try {
            Object result = method.invoke(module, javaArgs);
            if (method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod()) {
                call.resolve(result);
            } else if (!withPromise) {
                call.resolve(null);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A method that throws settles the call as rejected, unlike React Native, which
            // rethrows the failure as a RuntimeException instead of handing it to JS.
            call.reject("E_NATIVE_EXCEPTION", cause == null ? null : cause.getMessage(), cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return call;
    }

    private NativeModule requireModule(String moduleName) {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        return module;
    }

    private static Method findReactMethod(NativeModule module, String methodName) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException(module.getName() + " has no @ReactMethod named " + methodName);
    }

    @SuppressWarnings("unchecked")
    private static Object toJava(Object value, Class<?> type, String where) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException(where + ": got null for a " + type.getName() + " argument");
            }
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        if (type == ReadableMap.class && value instanceof Map) {
            return JavaOnlyMap.from((Map<String, ?>) value);
        }
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(where + ": expected " + type.getSimpleName() + " but got "
                    + value.getClass().getSimpleName());
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // Only emit with two arguments does anything here: it goes to the listeners
                    // added on this instance, unlike React Native, which sends the call on to JS;
                    // any other JS-module method is dropped and returns null.
                    if ("emit".equals(method.getName()) && args != null && args.length == 2) {
                        deliver((String) args[0], args[1]);
                    }
                    return null;
                });
    }

    public void addJSEventListener(String eventName, JSEventListener listener) {
        jsListeners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeJSEventListener(String eventName, JSEventListener listener) {
        List<JSEventListener> listeners = jsListeners.get(eventName);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void deliver(String eventName, Object data) {
        List<JSEventListener> listeners = jsListeners.get(eventName);
        if (listeners == null) {
            return;
        }
        for (JSEventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(data);
        }
    }

    public void destroy() {
        for (NativeModule module : modules.values()) {
            module.invalidate();
        }
        jsListeners.clear();
    }
}
