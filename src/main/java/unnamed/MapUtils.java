package unnamed;

import java.util.Map;

/**
 * Utility class to perform operations on maps.
 */
public class MapUtils {

    // Private constructor to prevent instantiation
    private MapUtils() {}

    /**
     * Gets the value of a key, returning the provided default if the map holds no value for it.
     *
     * @param map the map to search for the value
     * @param key a key to find the value for
     * @param defaultValue a default value to return if no value is found
     * @return the value of the key, or the default value if there is none
     */
    public static Object getOrDefault(Map map, Object key, Object defaultValue) {
        // Unlike Map.getOrDefault, a key mapped to null also yields defaultValue. A null map
        // throws NullPointerException here.
        Object value = map.get(key);
        return value != null ? value : defaultValue; // Return the value if found, otherwise return the default value
    }


    // Returns the value of the key if the map contains it, otherwise throws the given throwable
    public static Object getOrThrow(Map map, Object key, Throwable e) {
        if (map == null) {
            throw new NullPointerException("Map parameter cannot be null");
        }

        if (e == null) {
            throw new NullPointerException("Throwable object cannot be null");
        }

        // This uses containsKey rather than a null check, so a key mapped to null returns null
        // instead of throwing.
        if (map.containsKey(key)) {
            return map.get(key);
        }

        // e itself is thrown through rethrow, so a checked throwable escapes even though none is
        // declared. The outer throw is never reached.
        try {
            throw e;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * This is a simple method to see if a map is either empty, or NULL. This must be used instead of map.isEmpty() if
     * you suspect the map object could potentially be NULL.
     *
     * @param map the map to perform this operation on
     * @return true if the map is empty, or if the map is NULL, false otherwise
     */
    public static boolean isNullOrEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is tested at run time and the throwable
        // propagates unchanged.
        throw (T) thrown;
    }
}
