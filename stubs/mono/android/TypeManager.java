/*
 * Stand-in for the .NET host's runtime (mono.android), which only the real host has: it records
 * each Java peer activated with its managed type. Creating the managed object needs the real host.
 */
package mono.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypeManager {
    /** Java peer -> the managed type activated for it. */
    public static final Map<Object, String> activated = new ConcurrentHashMap<>();

    public static void Activate(String managedType, String signature, Object peer, Object[] arguments) {
        activated.put(peer, managedType);
    }
}
