/*
 * Lets tests read and write fields the game keeps private. get and set look for the field on the
 * target's class and then each superclass, and make it accessible. Any reflective failure becomes
 * an AssertionError, which fails the test. When get is passed a Class, it reads a static field of
 * that class.
 */
package com.pelvira.repton;

import java.lang.reflect.Field;

/** Reads and writes fields the game keeps private. */
public final class Fields {
    private Fields() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        try {
            Field field = find(target instanceof Class ? (Class<?>) target : target.getClass(), name);
            return (T) field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            find(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        // The search stops at the first declaration found, starting from the most derived class,
        // so fields of a base class such as a shared screen base are reachable too.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
