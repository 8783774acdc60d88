package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.rm.base.RmHardValidationException;

import java.util.TimeZone;

/**
 * This class signifies that a single shift bid request could not be saved in a block bid request.
 * This is a wrapper class for a hard validation exception combined with a bid template for error reporting.
 */
public class MultiShiftBidException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    
    final String bidTemplateName;
    final RmHardValidationException hardValidationException;
    
    //As an alternative raw specification of a message
    final Object[] params;
    final String bundleKey;
    
    /**
     * Only one of the two message sources is meant to be set: either a template name with an
     * optional hard validation exception, or a bundle key with its parameters.
     */
    private MultiShiftBidException(String templateName, RmHardValidationException hardValidationException, String bundleKey, Object[] params)
    {   
        bidTemplateName = templateName;
        this.hardValidationException = hardValidationException;
        this.params = params;
        this.bundleKey = bundleKey;
    }
    
    public static MultiShiftBidException fromBundleKey(String bundleKey, Object... params)
    {
        // The bundle key takes priority in getPageMessage, so any template name would be ignored
        // here anyway.
        return new MultiShiftBidException(null, null, bundleKey, params);
    }
    
    public static MultiShiftBidException fromHardValidation(String templateName, RmHardValidationException e)
    {
        return new MultiShiftBidException(templateName, e, null, null);
    }
    
    public static MultiShiftBidException fromTemplateName(String templateName)
    {
        return new MultiShiftBidException(templateName, null, null, null);
    }
    
    public String getAssociatedMessage(Localizer localizer, TimeZone tzView)
    {
        // Exceptions built from only a template name or a bundle key carry no detail, so the extra
        // message is empty rather than null.
        if(hardValidationException == null)
            return "";
        return hardValidationException.getLocalizedMessage(localizer, tzView);
    }
    
    public String getPageMessage(Localizer localizer, String defaultMessageBundleName, String defaultMesssageId)
    {
        // A raw bundle key always wins over the template name, and it is looked up in the fixed RM
        // bundle, not in the default bundle.
        if(bundleKey != null)
            return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", bundleKey, params);
        // Without a usable template name, the caller's default bundle and message id are used, so
        // the caller decides the generic text.
        if(bidTemplateName == null || bidTemplateName.isEmpty())
            return localizer.i18n(defaultMessageBundleName, defaultMesssageId);
        return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "UNABLE_TO_SAVE_MULTI_BID_REQUEST", bidTemplateName);
    }
}
