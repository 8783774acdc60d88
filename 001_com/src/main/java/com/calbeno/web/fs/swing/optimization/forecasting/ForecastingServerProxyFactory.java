/*
 * Picks the forecasting proxy subclass that matches a media type, so callers get media-specific
 * requests through the base ForecastingServerProxy type. The two-argument form reads the request
 * handler from the FormManager's applet and then delegates to the three-argument form.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia.DeferredMediaForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.outbound.OutboundMediaForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.ProjectMediaForecastingServerProxy;

public class ForecastingServerProxyFactory
{
    public static ForecastingServerProxy create(MediaType forMediaType, FormManager formManager)
    {
        // formManager and its applet are both dereferenced here, so neither may be null.
        return create(forMediaType, formManager, formManager.getApplet().getRequestHandler());
    }

    public static ForecastingServerProxy create(MediaType forMediaType, FormManager formManager, String requestHandler)
    {
        // Switching on a null media type throws a NullPointerException. Any constant without a
        // case gets the plain ForecastingServerProxy.
        switch (forMediaType)
        {
            case IMMEDIATE:
                return new ImmediateMediaForecastingServerProxy(formManager, requestHandler);
            case DEFERRED:
                return new DeferredMediaForecastingServerProxy(formManager, requestHandler);
            case OUTBOUND:
                return new OutboundMediaForecastingServerProxy(formManager, requestHandler);
            case PROJECT:
                return new ProjectMediaForecastingServerProxy(formManager, requestHandler);
            default:
                return new ForecastingServerProxy(formManager, requestHandler);
        }
    }
}
