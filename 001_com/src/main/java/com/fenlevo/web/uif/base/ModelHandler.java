package com.fenlevo.web.uif.base;

/**
 * Base of the model handlers: the static helpers through which pages read and write their business
 * objects.
 */
public class ModelHandler
{
}
