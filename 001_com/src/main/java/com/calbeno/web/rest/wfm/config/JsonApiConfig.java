package com.calbeno.web.rest.wfm.config;

import com.calbeno.web.rest.wfm.JsonApiFilterParamValidationInterceptor;
import com.calbeno.web.rest.wfm.repository.RepositoryLogger;
import com.calbeno.web.rest.wfm.repository.RepositoryLoggingInterceptor;
import com.calbeno.web.rest.wfm.repository.ValidateJsonApiFilterParams;

import io.katharsis.errorhandling.mapper.JsonApiExceptionMapper;
import io.katharsis.legacy.repository.annotations.JsonApiRelationshipRepository;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;
import io.katharsis.spring.internal.SpringServiceDiscovery;

import java.lang.annotation.Annotation;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Advisor;
import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * The JSON-API repositories and exception mappers of com.calbeno.web.rest.wfm as beans (their
 * managers come from EjbManagerConfig), katharsis-spring's discovery of them for JsonApiServlet,
 * and the repositories' interceptors joined to the methods marked for them. The repositories
 * implement no interface, so they are proxied by class.
 */
@Configuration
@ComponentScan(basePackages = "com.calbeno.web.rest.wfm", useDefaultFilters = false, includeFilters = {
        @Filter(type = FilterType.ANNOTATION, classes = { JsonApiResourceRepository.class, JsonApiRelationshipRepository.class }),
        @Filter(type = FilterType.ASSIGNABLE_TYPE, classes = JsonApiExceptionMapper.class) })
public class JsonApiConfig {

    // JsonApiServlet looks this bean up by its ServiceDiscovery type, so it must stay the only
    // ServiceDiscovery bean in the context. Otherwise the lookup fails when the servlet starts.
    @Bean
    public SpringServiceDiscovery katharsisServiceDiscovery() {
        return new SpringServiceDiscovery();
    }

    // The creator is a bean post-processor. Because the method is static, Spring can create it
    // before this configuration class is instantiated.
    @Bean
    public static DefaultAdvisorAutoProxyCreator advisorAutoProxyCreator() {
        DefaultAdvisorAutoProxyCreator creator = new DefaultAdvisorAutoProxyCreator();
        // The advisors apply to any bean in the context whose methods carry their annotation, not
        // only the repositories.
        creator.setProxyTargetClass(true);
        return creator;
    }

    /**
     * Runs first, so a call is logged even when its filter parameters are refused.
     */
    @Bean
    public Advisor repositoryLoggingAdvisor() {
        return advisor(RepositoryLogger.class, new RepositoryLoggingInterceptor(), 1);
    }

    // The lower order value wraps the higher one. This interceptor runs inside the logging
    // interceptor, after the call has been logged.
    @Bean
    public Advisor filterParamValidationAdvisor() {
        return advisor(ValidateJsonApiFilterParams.class, new JsonApiFilterParamValidationInterceptor(), 2);
    }

    // The pointcut matches method annotations only. An annotation placed on the class alone brings
    // no interceptor.
    private static Advisor advisor(Class<? extends Annotation> annotation, Advice interceptor, int order) {
        DefaultPointcutAdvisor advisor = new DefaultPointcutAdvisor(AnnotationMatchingPointcut.forMethodAnnotation(annotation), interceptor);
        advisor.setOrder(order);
        return advisor;
    }
}
