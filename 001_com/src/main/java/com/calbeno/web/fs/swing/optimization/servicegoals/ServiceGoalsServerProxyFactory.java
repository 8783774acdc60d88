package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia.DeferredMediaServiceGoalsServerProxy;
import com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia.ImmediateMediaServiceGoalsServerProxy;
import com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia.OutboundMediaServiceGoalsServerProxy;

/**
 * Factory for media ServiceGoalsServerProxy instances.
 */
public class ServiceGoalsServerProxyFactory {
	
	/**
	 * Create an appropriate ServiceGoalsServerProxy instance using the applet's request handler.
	 * @param mediaType
	 * @param formManager
	 * @return an instance of ServiceGoalsServerProxy.
	 */
	public static ServiceGoalsServerProxy create(MediaType mediaType, FormManager formManager) {
		// The request handler is taken from the applet each call, so the form manager must already
		// be attached to an applet.
		return create(mediaType, formManager, formManager.getApplet().getRequestHandler());
	}
	
	/**
	 * Creates an instance of ServiceGoalsServerProxy based on a media type.
	 * @param mediaType
	 * @param mgr
	 * @param defaultRequestHandler
	 * @return ServiceGoalsServerProxy or <code>null</code> if mediaType is unknown.
	 */
	public static ServiceGoalsServerProxy create(MediaType mediaType, FormManager mgr, String defaultRequestHandler) {
		// A null mediaType throws NullPointerException at this switch rather than reaching the
		// null return.
		switch (mediaType) {
			case IMMEDIATE:
				return new ImmediateMediaServiceGoalsServerProxy(mgr, defaultRequestHandler);
				
			case DEFERRED:
				return new DeferredMediaServiceGoalsServerProxy(mgr, defaultRequestHandler);
				
			case OUTBOUND:
				return new OutboundMediaServiceGoalsServerProxy(mgr, defaultRequestHandler);
		}
		// Reached only for a media type with no case above, so a newly added MediaType yields null
		// until a case is added.
		return null;
	}

}
