/*
 * The class walk starts at the activity's own class and climbs through its superclasses. It stops
 * at null or at the first class whose name starts with "android", which also stops it at androidx
 * bases. For each class, the fields are handled before the methods, and both use the declared
 * members, so private members of app superclasses are covered too.
 */
package com.fenrimex.team.ybyh.lib.injection;

import android.app.Activity;
import android.view.View;

import com.fenrimex.team.ybyh.lib.annotation.Injection;
import com.fenrimex.team.ybyh.lib.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the activity's @Injection fields and binds its @OnClick methods to their views. Call it
 * after setContentView.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        for (Class<?> cls = activity.getClass(); cls != null && !cls.getName().startsWith("android"); cls = cls.getSuperclass()) {
            injectFields(activity, cls);
            injectEvents(activity, cls);
        }
    }

    private static void injectFields(Activity activity, Class<?> cls) {
        for (Field field : cls.getDeclaredFields()) {
            if (field.getAnnotation(Injection.class) == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // The field type needs an accessible no-argument constructor, and any existing
                // value is replaced; every failure becomes an IllegalStateException naming the
                // field.
                field.set(activity, field.getType().getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("cannot inject " + field, e);
            }
        }
    }

    private static void injectEvents(final Activity activity, Class<?> cls) {
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            // Lets private handler methods be invoked.
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = activity.findViewById(id);
                // Ids that are not in the current layout are skipped without error.
                if (view == null) {
                    continue;
                }
                // Replaces any click listener already on the view; one method can serve several
                // ids.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The method is called with the clicked view as its only argument; an
                            // IllegalArgumentException from another signature is not caught.
                            method.invoke(activity, v);
                        } catch (InvocationTargetException e) {
                            // Unwraps the method's own runtime exception so it keeps its type, and
                            // wraps checked causes in an IllegalStateException.
                            if (e.getCause() instanceof RuntimeException) {
                                throw (RuntimeException) e.getCause();
                            }
                            throw new IllegalStateException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }
    }
}
