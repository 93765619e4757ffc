package appevents;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: registered objects get each posted event in their methods marked {@link EventSubscribe}
 * (or the media SDK's {@code aa1.m_2}) whose one parameter takes the event; MAIN methods run on the main thread.
 */
public class AppEventBus {
    private static final AppEventBus DEFAULT = new AppEventBus();

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }
    }

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AppEventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (isRegistered(subscriber)) return;
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                ThreadMode mode = modeOf(method);
                if (mode == null || method.getParameterTypes().length != 1) continue;
                method.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, method, mode));
            }
        }
    }

    private static ThreadMode modeOf(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof EventSubscribe) return ((EventSubscribe) annotation).threadMode();
            if (annotation instanceof aa1.m_2) return ((aa1.m_2) annotation).threadMode();
        }
        return null;
    }

    public boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) return true;
        }
        return false;
    }

    public void unregister(Object subscriber) {
        List<Subscription> gone = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) gone.add(s);
        }
        subscriptions.removeAll(gone);
    }

    public void post(Object event) {
        for (Subscription s : subscriptions) {
            if (!s.method.getParameterTypes()[0].isInstance(event)) continue;
            if (s.mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                main.post(() -> deliver(s, event));
            } else {
                deliver(s, event);
            }
        }
    }

    private void deliver(Subscription s, Object event) {
        if (!subscriptions.contains(s)) return;
        try {
            s.method.invoke(s.subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
