package com.obritix.web.core.base;

/**
 * Base of the request handlers of the web core pages.
 */
public abstract class RequestHandler extends com.fenlevo.web.uif.base.RequestHandler
{
}
