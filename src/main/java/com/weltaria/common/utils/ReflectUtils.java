/*
 * Small reflection helper: reaches a class by name and reads or replaces its static fields.
 */
package com.weltaria.common.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    private Field findField(String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The field's value, wrapped for further reading. */
    public ReflectUtils field(String name) throws ReflectiveOperationException {
        Object value = findField(name).get(object);
        return new ReflectUtils(value == null ? Object.class : value.getClass(), value);
    }

    /** Sets the field and returns this helper. */
    public ReflectUtils field(String name, Object value) throws ReflectiveOperationException {
        findField(name).set(object, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
