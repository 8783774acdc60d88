/*
 * AOP Alliance interceptor that logs each intercepted call and then proceeds, returning the call's
 * result and letting its exceptions pass through unchanged.
 */
package com.calbeno.web.rest.wfm.repository;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryLoggingInterceptor implements MethodInterceptor {

    private static final Logger log = LoggerFactory.getLogger(RepositoryLoggingInterceptor.class);

    @Override
    public Object invoke(final MethodInvocation invocation) throws Throwable {

        // When debug is enabled, the detailed line is still written at info level, with the target
        // class, the method and every argument; otherwise only the method name is logged.
        if (log.isDebugEnabled()) {
            debugLogMethodInvocation(invocation);
        } else {
            log.info("RepositoryLoggingInterceptor: entering method "+invocation.getMethod().getName());
        }
        return invocation.proceed();
    }

    private void debugLogMethodInvocation(final MethodInvocation invocation){
        // If the logger is running in debug mode, we want to generate some log telling us which method got hit
        // along with the parameters passed into that method.
        StringBuilder sb = new StringBuilder(200);

        sb.append("Repository: ").append(invocation.getThis().getClass().getSimpleName());
        sb.append(" Method: ").append(invocation.getMethod().getName());

        if (invocation.getArguments() != null && invocation.getArguments().length > 0) {
            for(int i=0; i<invocation.getArguments().length; i++){
                sb.append(" Parameter: ").append(invocation.getMethod().getParameters()[i].toString());
                // Each parameter's reflective description is paired with String.valueOf of its
                // argument, so a null argument prints as null, e.g. " Parameter: java.lang.String
                // arg0 ParamValue: null".
                sb.append(" ParamValue: ").append(String.valueOf(invocation.getArguments()[i]));
            }
        }
        log.info(sb.toString());
    }
}
