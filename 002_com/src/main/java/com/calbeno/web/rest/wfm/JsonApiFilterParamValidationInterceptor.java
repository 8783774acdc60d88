/*
 * AOP interceptor that runs before a WfoResourceRepository method. It hands the filters of the
 * call's first QueryParams argument to the repository through collectFilterParamsForResource, so
 * the repository holds them during the call. Calls on other targets, or calls without a
 * QueryParams argument, proceed unchanged.
 */
package com.calbeno.web.rest.wfm;

import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;

import io.katharsis.legacy.queryParams.QueryParams;

import java.util.Optional;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class JsonApiFilterParamValidationInterceptor implements MethodInterceptor {

    /**
     * Pass the filter parameters over the resource repository prior to the execution.
     */
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // Depend only on this repository type.
        if (!(invocation.getThis() instanceof WfoResourceRepository)) {
            return invocation.proceed();
        }

        // Only the first QueryParams argument found is used; later ones are ignored.
        final Optional<QueryParams> queryParams = getQueryParamsMethodArgument(invocation);
        // Only collect filters when the call carries query params.
        if (queryParams.isPresent()) {
            final WfoResourceRepository repoInstance = (WfoResourceRepository) invocation.getThis();
            repoInstance.collectFilterParamsForResource(queryParams.get().getFilters());
        }

        return invocation.proceed();
    }

    /**
     * Scans the arguments in order and returns empty when none is a QueryParams.
     */
    private Optional<QueryParams> getQueryParamsMethodArgument(MethodInvocation invocation) {
        for (Object argument : invocation.getArguments()) {
            if (argument != null && argument instanceof QueryParams) {
                return Optional.of((QueryParams) argument);
            }
        }

        return Optional.empty();
    }
}
