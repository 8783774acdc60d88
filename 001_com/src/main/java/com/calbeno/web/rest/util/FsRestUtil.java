package com.calbeno.web.rest.util;

import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;

import javax.ws.rs.core.Response;

/**
 * Utility class for the FS REST services
 */
public final class FsRestUtil {
    private FsRestUtil() {
    }

    /**
     * Gets a required date parameter from the RequestContext
     *
     * @param context the request context
     * @param name    the parameter name
     * @return the parsed date
     * @throws com.calbeno.web.rest.exception.checked.BusinessWFOException if the parameter is missing or not a valid date
     */
    public static Date getDate(RequestContext context, String name) throws BusinessWFOException {
        Date ret = FormatUtils.iso8601SecPrecisionStringToDate(context.getParameter(name));
        if (ret == null) {
            // The message is localized for the caller and names the offending parameter.
            String msg = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "PARAMETER_IS_REQUIRED", name);
            throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
        }
        return ret;
    }
}
