package com.obritix.ejb.rm.util;

import com.obritix.ejb.rm.base.RmRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class allows one to add a small cache on a ThreadLocal basis
 * for access in nested method calls, with checks to avoid pitfalls.
 *
 * To add a ThreadLocalCache element:
 * - call ThreadLocalCache.enable
 * - in the method you want to use the cache, use ThreadLocalCache.get
 *
 * To improve performance, consider marking content of your object as
 * immutable so they can be freely shared.
 *
 * Different good use cases for this class:
 * - You use non thread-safe utility classes in different methods
 * - A Map cache that you only want to share between parent and child methods
 * - Within a transaction, cache / merge immutable objects
 * - Database cache within a transaction
 *
 * If used incorrectly, a ThreadLocal can be a huge memory leak.
 *
 * Best practice for use would be to call "clear" in the finally block of
 * a filter or interceptor to make sure that the cache is cleaned.
 *
 */
public class ThreadLocalCache {
    /**
     * Holds one map per thread; it stays null until enable is called and goes back to null on
     * clear.
     */
    private final static ThreadLocal<Map<String,Object>> cache = new ThreadLocal<Map<String,Object>>();

    private ThreadLocalCache() {

    }

    /**
     * Add an initial cache to the ThreadLocal
     * Has to be called only once per thread.
     *
     * @return true if the cache was initialized.
     */
    public static boolean enable() {
        Map<String,Object> map = cache.get();
        if (map == null) {
            // Only the first call on a thread creates the map, so nested callers can call enable
            // and use its result to decide who should clear.
            cache.set(new HashMap<String,Object>());
            return true;
        } else {
            return false;
        }
    }


    /**
     * Has the ThreadLocal been enabled.
     *
     * This method should only be used internally before other method.
     * External code would normally not require this method.
     *
     * @return true if the ThreadLocal has been enabled.
     */
    public static boolean isEnabled() {
        Map<String,Object> map = cache.get();
        return map != null;
    }


    /**
     * Return a Map of the key / value pairs associated with the key
     * as a HashMap. Data can be added in this map.
     *
     * Note that the Map is accessible to parent method when using it
     * but will be empty for another thread such as a child Callable
     * called by an ExecutorService.
     *
     * @param key Name to retrieve the map. Note that the key should
     *   not be reused for different class and should not be null.
     * @return A map that can be used.
     */
    @SuppressWarnings("unchecked")
    public static <K,V> Map<K,V> getMap(String key) {
        checkKey(key);

        Map<String,Object> map = cache.get();
        if (map == null) {
            // With no cache enabled, callers get a no-op map instead of a shared one, so data
            // written there is not kept.
            return NoOperationMap.getNoOperationMap();
        }
        // The cast is unchecked: reusing one key for another value type fails only when the map is
        // used.
        Map<K,V> cachedMap = (Map<K,V>)map.get(key);
        if (cachedMap != null) {
            return cachedMap;
        }

        cachedMap = new HashMap<K,V>();
        map.put(key, cachedMap);

        return cachedMap;
    }


    /**
     * Return an instance of the passed class from the cache,
     * created by the factory when it is not cached yet.
     *
     * Note that the object is accessible to the original method but
     * will not be accessible in another thread called by a child
     * Callable by an ExecutorService.
     *
     * @param clazz The class whose name is used as the key.
     * @param factory Creates the instance when needed.
     * @return An instance of the passed Class.
     */
    public static <T> T get(Class<T> clazz, Factory<T> factory) {
        return get(clazz.getName(), factory);

    }

    public static <T> T get(String key, Factory<T> factory) {
        checkKey(key);

        Map<String,Object> map = cache.get();
        if (map == null) {
            // Without a cache, every call builds a fresh object through the factory.
            return factory.create();
        }

        // A factory that returns null is never cached, so the factory runs again on the next call.
        T object = (T)map.get(key);
        if (object != null) {
            return object;
        }

        object = factory.create();

        map.put(key, object);

        return object;
    }

    /**
     * Return an instance of the the passed class from the cache.
     * The class needs to have an empty constructor.
     *
     * Note that the object is accessible to the original method but
     * will not be accessible in another thread called by a child
     * Callable by an ExecutorService.
     *
     * @param clazz Return an instance of this class.
     * @return An instance of the passed Class.
     */
    public static <T> T get(Class<T> clazz) {
        return get(clazz.getName(), clazz);

    }

    /**
     * Return an instance of the passed className class from the cache.
     * The class needs to have an empty constructor.
     *
     * To avoid conflicts between a map and other object, use the className
     * for easy identification.
     *
     * Note that the object is accessible to the original method but
     * will not be accessible in another thread called by a child
     * Callable by an ExecutorService.
     *
     * @param key Name to retrieve the object.
     * @param clazz Return a new instance of the passed class.
     * @return An instance of the passed Class.
     */
    public static <T> T get(String key, Class<T> clazz) {
        // Errors from newInstance (no public no-argument constructor, abstract class) and the
        // unchecked cast are rethrown unchecked as RmRuntimeException.
        try {
            checkKey(key);

            Map<String,Object> map = cache.get();
            if (map == null) {
                return clazz.newInstance();
            }

            T object = (T)map.get(key);
            if (object != null) {
                return object;
            }

            object = clazz.newInstance();

            map.put(key, object);

            return object;

        } catch (Exception e) {
            throw new RmRuntimeException(e);
        }
    }


    // Ensure that the keys are good practices
    private static void checkKey(String key) {
        // Null and empty keys are rejected even when no cache is enabled, so misuse shows up
        // early.
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key to ThreadLocal cannot be null or empty");
        }
    }


    /**
     * Remove all registered objects from the ThreadLocal when clear is true.
     */
    public static void clear(boolean clear) {
        // The flag lets a caller pass back the result of enable, so only the frame that created
        // the cache removes it.
        if (!clear) {
            return;
        }
        // Setting null rather than removing leaves the thread's entry with an empty value;
        // isEnabled then reports false.
        cache.set(null);
    }
}
