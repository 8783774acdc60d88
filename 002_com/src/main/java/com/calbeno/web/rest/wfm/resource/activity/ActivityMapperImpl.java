/*
 * Concrete mapper that Mappers.getMapper instantiates through the public no-arg constructor,
 * passing an ActivityMapperImpl_ to the decorator as its delegate.
 */
package com.calbeno.web.rest.wfm.resource.activity;

public class ActivityMapperImpl extends ActivityMapperDecorator implements ActivityMapper {

    private final ActivityMapper delegate;

    public ActivityMapperImpl() {
        this(new ActivityMapperImpl_());
    }

    private ActivityMapperImpl(final ActivityMapperImpl_ delegate) {
        super(delegate);
        this.delegate = delegate;
    }
}
