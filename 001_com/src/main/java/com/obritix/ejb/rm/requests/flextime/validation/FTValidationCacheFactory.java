package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.springframework.core.annotation.AnnotationUtils;

/**
 * Builds FTValidationCache proxies that remember results of Cacheable methods. Each proxy has its
 * own interceptor, so cached values are never shared between requests.
 */
public class FTValidationCacheFactory
{
    private static final int NO_PARAM_KEY = 0;

    private static final int NULL_PARAM_KEY = 53;

    private FTValidationCacheFactory()
    {
    }

    public static FTValidationCache newFTValidationCache(TORequest tor)
    {
        return createProxyObject(FTValidationCache.class, tor);
    }

    private static <T> T createProxyObject(Class<T> clazz, TORequest tor)
    {
        MethodInterceptor methodInterceptor = new ProxyObjectMethodImpl();
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(clazz);
        enhancer.setCallback(methodInterceptor);
        return (T) enhancer.create(new Class[] { TORequest.class }, new Object[] { tor });
    }

    private static class ProxyObjectMethodImpl implements MethodInterceptor
    {
        private Map<String, Map<Object, Object>> caches = new HashMap<String, Map<Object, Object>>();

        /**
         * Results are kept by method name, so overloads with the same name share one map. Null
         * results are stored as well, so a missing object is not looked up again. Exceptions are
         * not cached.
         */
        @Override
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable
        {
            Cacheable methodData = AnnotationUtils.findAnnotation(method, Cacheable.class);
            if (methodData == null)
            {
                return proxy.invokeSuper(obj, args);
            }
            Object key = generateKey(args);
            Map<Object, Object> cacheForMethod = caches.get(method.getName());
            if (cacheForMethod == null)
            {
                cacheForMethod = new HashMap<Object, Object>();
                caches.put(method.getName(), cacheForMethod);
            }

            if (!cacheForMethod.containsKey(key))
            {
                Object value = proxy.invokeSuper(obj, args);
                cacheForMethod.put(key, value);
            }
            return cacheForMethod.get(key);
        }

        /**
         * A single argument is its own key, so it relies on that argument's equals and hashCode.
         * With two or more arguments the whole argument list is the key, compared element by
         * element. The number keys used for no argument and a null
         * argument can also match a real Integer argument of the same value.
         */
        private Object generateKey(Object... params)
        {
            if (params.length == 1)
            {
                return params[0] == null ? NULL_PARAM_KEY : params[0];
            }
            if (params.length == 0)
            {
                return NO_PARAM_KEY;
            }

            return Arrays.asList(params.clone());
        }
    }

}
