package com.syrifen.liblibrary.mvvm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a module interface through @ProxyTarget (one instance per class) and
 * hands back an object that implements the interface: each call runs the implementation's method
 * of the same name and parameters, and an Observable, Single, Flowable or Maybe it returns is
 * wrapped in a ModuleCall when the interface asks for one.
 */
public class ModuleManager {

    private static final Map<Class<?>, Object> impls = new ConcurrentHashMap<>();

    public static <T> Object getModuleImpl(Class<T> module) {
        ProxyTarget target = module.getAnnotation(ProxyTarget.class);
        if (target == null) {
            throw new IllegalArgumentException(module.getName() + " has no @ProxyTarget");
        }
        final Object impl = getImpl(target.value());
        // An implementation that already implements the interface is returned as is, without a
        // proxy.
        if (module.isInstance(impl)) {
            return impl;
        }
        return Proxy.newProxyInstance(module.getClassLoader(), new Class[]{module}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString go straight to the implementation.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(impl, args);
                }
                Object result;
                try {
                    // The method is looked up by name and parameter types on every call. It must
                    // be public on the implementation, or NoSuchMethodException is thrown.
                    result = impl.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(impl, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the implementation's own exception rather than the reflection
                    // wrapper.
                    throw e.getCause();
                }
                // Wraps only when the interface declares ModuleCall and the implementation
                // returned something else.
                if (method.getReturnType() == ModuleCall.class && !(result instanceof ModuleCall)) {
                    ModuleCall<Object> call = new ModuleCall<>();
                    call.setSource(result);
                    return call;
                }
                return result;
            }
        });
    }

    /**
     * Synchronized so two threads never create two instances of one class.
     */
    private static synchronized Object getImpl(Class<?> implClass) {
        Object impl = impls.get(implClass);
        if (impl == null) {
            try {
                // Needs an accessible no-argument constructor.
                impl = implClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + implClass.getName(), e);
            }
            impls.put(implClass, impl);
        }
        return impl;
    }
}
