package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the module registered for a type.
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public synchronized void register(Class<?> type, Object service) {
        services.put(type, service);
    }

    public synchronized Object get(Class<?> type) {
        return services.get(type);
    }
}
