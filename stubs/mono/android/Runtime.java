/*
 * Stand-in for the .NET host's runtime (mono.android), which only the real host has: it records
 * each bridge class registered with its managed type and methods.
 */
package mono.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Runtime {
    /** Managed type name -> the Java class registered for it. */
    public static final Map<String, Class<?>> registered = new ConcurrentHashMap<>();
    /** Java class -> its method table (__md_methods). */
    public static final Map<Class<?>, String> methods = new ConcurrentHashMap<>();

    public static void register(String managedType, Class<?> javaClass, String methodTable) {
        registered.put(managedType, javaClass);
        methods.put(javaClass, methodTable);
    }
}
