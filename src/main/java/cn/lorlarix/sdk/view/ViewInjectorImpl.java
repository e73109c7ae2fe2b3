/*
 * Binds views and listeners by reflection from annotations, then passes the same target to
 * ButterKnife. For an activity or fragment, a ContentView annotation on the class or an
 * app-defined ancestor supplies the layout to set or inflate first. Injection then walks the
 * handler's classes up to the first java., javax. or android. class. It fills ViewInject fields
 * with findViewById results and wires Event methods through dynamic proxies of the listener
 * interface. registerInstance creates the single instance once and passes it to Sdk.Ext on every
 * call.
 */
package cn.lorlarix.sdk.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.ViewInjector;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/**
 * 通过反射完成注解注入, 再由 ButterKnife 按 *_ViewBinding 绑定
 */
public final class ViewInjectorImpl implements ViewInjector {
    /**
     * The single shared instance, created on the first registerInstance call.
     */
    private static ViewInjectorImpl instance;
    private static final Object lock = new Object();

    private ViewInjectorImpl() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer one from each constructing an instance.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ViewInjectorImpl();
                }
            }
        }
        Sdk.Ext.setViewInjector(instance);
    }

    @Override
    public void inject(View view) {
        injectObject(view, view);
        // The reflective pass runs first and ButterKnife binds afterwards.
        ButterKnife.bind(view);
    }

    @Override
    public void inject(Activity activity) {
        // The layout has to be set before injecting, or the decor view would hold no content views
        // to find.
        ContentView contentView = findContentView(activity.getClass());
        if (contentView != null) {
            // Without ContentView the layout is left as it is, and injection searches whatever the
            // window already holds.
            activity.setContentView(contentView.value());
        }
        injectObject(activity, activity.getWindow().getDecorView());
        ButterKnife.bind(activity);
    }

    @Override
    public void inject(Object handler, View rootView) {
        injectObject(handler, rootView);
        ButterKnife.bind(handler, rootView);
    }

    @Override
    public Pair<View, Unbinder> inject(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        View view = null;
        Unbinder unbinder = null;
        ContentView contentView = findContentView(fragment.getClass());
        if (contentView != null) {
            // attachToRoot is false because the fragment's returned view is added to the container
            // by the fragment machinery.
            view = inflater.inflate(contentView.value(), container, false);
            injectObject(fragment, view);
            unbinder = ButterKnife.bind(fragment, view);
        }
        return new Pair<View, Unbinder>(view, unbinder);
    }

    private static ContentView findContentView(Class<?> clazz) {
        // A subclass's annotation wins over its ancestors'. The walk never looks at framework
        // classes such as Activity.
        for (Class<?> c = clazz; !isFrameworkClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        if (clazz == null) {
            // Null marks the end of the chain after Object, which also ends the walk.
            return true;
        }
        String name = clazz.getName();
        // The prefix test also stops at support-library classes, whose names start with
        // "android.".
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static void injectObject(Object handler, View rootView) {
        // getDeclaredFields and getDeclaredMethods do not include inherited members, so each
        // app-defined class in the chain is visited in turn, subclass first.
        for (Class<?> c = handler.getClass(); !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = rootView.findViewById(viewInject.value());
                // A missing id is logged and leaves the field as it was, and the remaining fields
                // are still injected.
                if (view == null) {
                    LogUtil.e("ViewInject: view not found " + c.getName() + "." + field.getName());
                    continue;
                }
                try {
                    // Lets private annotated fields be set.
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException ex) {
                    LogUtil.e(ex.getMessage(), ex);
                }
            }

            for (Method method : c.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                Class<?> listenerType = event.type();
                // One proxy per annotated method is shared by every view id the annotation lists.
                Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                        new Class<?>[]{listenerType}, new EventHandler(handler, method));
                for (int id : event.value()) {
                    View view = rootView.findViewById(id);
                    if (view == null) {
                        LogUtil.e("Event: view not found for " + c.getName() + "." + method.getName());
                        continue;
                    }
                    try {
                        // The setter is found by name: the default type OnClickListener gives
                        // "setOnClickListener". getMethod finds only public methods, including
                        // inherited ones, and the parameter type must equal the listener type
                        // exactly.
                        Method setter = view.getClass().getMethod("set" + listenerType.getSimpleName(), listenerType);
                        setter.invoke(view, listener);
                    } catch (Throwable ex) {
                        LogUtil.e(ex.getMessage(), ex);
                    }
                }
            }
        }
    }

    /**
     * 监听接口方法转到注解方法, 参数按注解方法的个数传入
     */
    private static class EventHandler implements InvocationHandler {
        /**
         * The object whose annotated method each listener call is forwarded to.
         */
        private final Object handler;
        private final Method method;

        EventHandler(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public Object invoke(Object proxy, Method listenerMethod, Object[] args) throws Throwable {
            // Object methods called on the proxy, as when it is logged or kept in a hash set, are
            // answered here without calling the handler. equals and hashCode use identity, and
            // toString names the target method.
            if (listenerMethod.getDeclaringClass() == Object.class) {
                String name = listenerMethod.getName();
                if ("equals".equals(name)) {
                    return proxy == args[0];
                } else if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                }
                return "EventHandler:" + method.getName();
            }

            // Arguments go across by position. Extra listener arguments are dropped and missing
            // ones stay null. onClick(v) into a method taking (View, String) passes (v, null). A
            // primitive parameter left null makes invoke throw IllegalArgumentException.
            int count = method.getParameterTypes().length;
            Object[] params = new Object[count];
            if (args != null) {
                System.arraycopy(args, 0, params, 0, Math.min(count, args.length));
            }
            Object result;
            try {
                result = method.invoke(handler, params);
            } catch (InvocationTargetException ex) {
                // Unwrapping lets the listener's caller see the handler's own exception instead of
                // the reflection wrapper.
                throw ex.getCause();
            }
            // A listener method returning boolean gets the handler's Boolean result, or false for
            // a void method or any other result. Every other listener method gets null.
            if (listenerMethod.getReturnType() == boolean.class) {
                return result instanceof Boolean ? result : Boolean.FALSE;
            }
            return null;
        }
    }
}
