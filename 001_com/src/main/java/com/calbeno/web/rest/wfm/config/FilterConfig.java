/*
 * Registers a Spring bean named ApiAuthenticationFilter. It is a servlet filter built with the
 * user manager that SecurityUtils.getUserManager returns when the bean is created.
 */
package com.calbeno.web.rest.wfm.config;

import com.calbeno.web.rest.util.SecurityUtils;
import com.calbeno.web.rest.wfm.filter.ApiAuthenticationFilter;

import javax.servlet.Filter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Filter configuration class
 */
@Configuration
public class FilterConfig {

    @Bean(name = "ApiAuthenticationFilter")
    public Filter authenticationFilter() {
        return new ApiAuthenticationFilter(SecurityUtils.getUserManager());
    }

}
