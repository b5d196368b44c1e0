// Stand-in for the app's cc.sdkutil framework: binds @CCInjectRes fields and @CCInjectEvent listener methods against a view tree.
package cc.sdkutil.control.inject;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

public final class CCInjectUtil {

    private CCInjectUtil() {
    }

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                CCInjectRes res = field.getAnnotation(CCInjectRes.class);
                if (res == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(res.value()));
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot inject field " + field, e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                CCInjectEvent event = method.getAnnotation(CCInjectEvent.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : event.value()) {
                    View view = root.findViewById(id);
                    if (view == null) {
                        continue;
                    }
                    for (Class<?> listenerType : event.clazz()) {
                        bind(target, method, view, listenerType);
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private static void bind(final Object target, final Method method, View view, Class<?> listenerType) {
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getDeclaringClass() == Object.class) {
                            switch (m.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return "CCInjectProxy[" + method + "]";
                            }
                        }
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
        try {
            view.getClass().getMethod("set" + listenerType.getSimpleName(), listenerType).invoke(view, listener);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot bind " + method + " to " + view, e);
        }
    }
}
