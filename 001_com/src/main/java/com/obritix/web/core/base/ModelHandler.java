package com.obritix.web.core.base;

/**
 * Base of the model handlers of the web core pages.
 */
public class ModelHandler extends com.fenlevo.web.uif.base.ModelHandler
{
}
