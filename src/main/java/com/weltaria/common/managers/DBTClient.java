/*
 * Hands out the app's managers by their interface. A manager is registered with the name of its
 * implementation class (the interface's name plus "Imp"), which is created once by reflection.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

import java.util.HashMap;
import java.util.Map;

public class DBTClient {

    private static final Map<Class<?>, Object> sManagers = new HashMap<>();

    public static synchronized void registerManager(Class<?> managerClass, String implClassName) {
        if (sManagers.containsKey(managerClass)) {
            return;
        }
        try {
            sManagers.put(managerClass, Class.forName(implClassName).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            DBTLogger.LogE("DBTClient", "registerManager failed: " + implClassName + " " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getManager(Class<T> managerClass) {
        return (T) sManagers.get(managerClass);
    }
}
