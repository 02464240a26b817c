/*
 * Reads a field by name through reflection, searching the object's class and then each superclass
 * until one declares it.
 */
package com.calleto.android;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * 读取对象字段的值，字段可声明在父类中
     */
    public static Object getFieldValue(Object obj, String fieldName)
        throws IllegalAccessException,
               NoSuchFieldException {
        // obj must be non-null; setAccessible lets private and protected fields be read.
        Field field = findField(obj.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    public static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        if (clazz == null) {
            throw new NoSuchFieldException("Error field !");
        }

        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // Recurses upward; past Object the superclass is null, so the search ends with
            // NoSuchFieldException.
            return findField(clazz.getSuperclass(), fieldName);
        }

        return field;
    }

}
