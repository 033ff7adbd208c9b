/*
 * Binds annotated members of a target object to views under a root by reflection. Each @ViewInject
 * field gets root.findViewById of its id. Each @OnClick method gets one listener, set on every
 * listed id that exists. Only members declared on the target's own class are scanned, so
 * annotations in superclasses are ignored. It must run after the layout is in place.
 */
package com.vellatec.platform.view;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入：@ViewInject 字段按id赋值，@OnClick 方法绑定到对应控件的点击事件。
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        // Uses the decor view as the root, so the content view must already be set.
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object target, View root) {
        Class<?> clazz = target.getClass();
        // getDeclaredFields skips inherited fields, so annotated fields in a base class stay null.
        for (Field field : clazz.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                try {
                    field.setAccessible(true);
                    // A missing id sets the field to null instead of failing; a view of an
                    // incompatible type makes Field.set throw IllegalArgumentException.
                    field.set(target, root.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("ViewInject failed: " + field.getName(), e);
                }
            }
        }
        for (final Method method : clazz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            // setAccessible lets private handler methods be invoked.
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The method must take exactly one View parameter; any other signature
                        // fails here at click time with IllegalArgumentException, not during
                        // injection.
                        method.invoke(target, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        // Unwraps the handler's own exception so a RuntimeException surfaces
                        // unchanged; checked exceptions and errors are wrapped in a
                        // RuntimeException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                // Ids missing from the layout are skipped without error.
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
