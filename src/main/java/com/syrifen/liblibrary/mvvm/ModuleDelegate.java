/*
 * Caches one dynamic proxy per module interface and records the ModuleCall values those proxies
 * return, so clear can cancel them together. getModule wraps the implementation from
 * ModuleManager.getModuleImpl in a proxy. The proxy's handler forwards each method and registers
 * any returned ModuleCall in the shared ModuleCalls list. clear cancels those calls before
 * dropping the cached proxies.
 */
package com.syrifen.liblibrary.mvvm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleDelegate {

    private Map<Class<?>, BaseModule> modules = new ConcurrentHashMap<>();

    private ModuleCalls calls = new ModuleCalls();

    public void clear() {
        calls.cancelAll();
        modules.clear();
    }

    public ModuleDelegate() {
    }

    /**
     * The lock-free map read serves cached proxies, and the synchronized recheck ensures that only
     * one proxy is built for each interface.
     */
    public <T extends BaseModule> T getModule(Class<T> clazz) {
        BaseModule module = modules.get(clazz);
        if (module != null) {
            return (T) module;
        }
        synchronized (modules) {
            module = modules.get(clazz);
            if (module == null) {
                ModuleInvocationHandler handler = new ModuleInvocationHandler(ModuleManager.getModuleImpl(clazz), calls);
                module = (BaseModule) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] {clazz}, handler);
                modules.put(clazz, module);
            }
            return (T) module;
        }
    }

    private static class ModuleInvocationHandler implements InvocationHandler {

        private Object target;
        private ModuleCalls calls;

        public ModuleInvocationHandler(Object target, ModuleCalls calls) {
            this.target = target;
            this.calls = calls;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The implementation's own exception reaches the caller, not reflection's wrapper.
                throw e.getCause();
            }
            // Only methods whose declared return type is exactly ModuleCall are tracked, since a
            // subclass return type does not pass equals.
            if (ModuleCall.class.equals(method.getReturnType())) {
                calls.add((ModuleCall) result);
            }
            return result;
        }
    }

    private static class ModuleCalls {

        private List<ModuleCall> calls;

        /**
         * At five or more held calls, finished or cancelled ones are pruned before the add; for
         * example, five entries with three done leave two, and the new call makes three.
         */
        public void add(ModuleCall call) {
            // Module methods that returned null add nothing.
            if (call == null) return;
            if (calls == null) {
                synchronized (this) {
                    if (calls == null) {
                        calls = new LinkedList<>();
                    }
                }
            }
            if (calls.size() >= 5) {
                synchronized (this) {
                    Iterator<ModuleCall> iterator = calls.iterator();
                    while(iterator.hasNext()) {
                        if (iterator.next().isDone()) {
                            iterator.remove();
                        }
                    }
                }
            }
            synchronized (this) {
                calls.add(call);
            }
        }

        /**
         * Cancels and forgets every held call, but keeps the list object for later adds.
         */
        public void cancelAll() {
            if (calls == null) return;
            synchronized (this) {
                for (ModuleCall call : calls) {
                    call.cancel();
                }
                calls.clear();
            }
        }
    }
}
