/*
 * Builds parameter maps for optimization server commands and sends them synchronously through the
 * inherited sendSyncObjRequest, which takes a command name, the map and the key of the response
 * value to read back. A connection failure is handed to the form manager and turned into a neutral
 * result, null or false, instead of being thrown. The createPartialRequest methods build the
 * media, campaign and scheduling-period parameters shared by single-queue, combined and
 * multi-select requests. Callers add further entries to those maps before sending them.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.FormManager;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A server proxy that handles interaction with the server for Optimization-wide
 * actions.
 * 
 */
public class OptimizationServerProxy extends ServerRequest {

    public OptimizationServerProxy(String handler) {
        super(handler);
    }

    public OptimizationServerProxy(FormManager mgr, String handler) {
        super(mgr, handler);
    }

    public MediaType getMediaType(ID mediaId) {
        HashMap<String, Object> request = new HashMap<String, Object>(16);

        Media media = null;

        request.put("PARAM_MEDIA_ID", mediaId);

        try {
            // The value under MEDIA is cast to Media and then mapped to its MediaType.
            media = (Media) sendSyncObjRequest("GET_MEDIA", request, "MEDIA", true);
            return MediaType.get(media);
        }
        catch (ConnectException ex) {
            // A lost connection is reported through the form manager and yields null, so callers
            // must handle a null media type.
            m_formManager.handleConnectionException(ex);
            return null;
        }
    }

    public boolean isSelectionValid(ID campaignId, ID spId, ID mediaId, ArrayList<ID> queueIds) {
        HashMap<String, Object> request = new HashMap<String, Object>(16);

        request.put("PARAM_CAMPAIGN_ID", campaignId);
        request.put("PARAM_SP_ID", spId);
        request.put("PARAM_MEDIA_ID", mediaId);
        request.put("PARAM_QUEUE_IDS", queueIds);

        try {
            Boolean valid = (Boolean) sendSyncObjRequest("CHECK_CAMPAIGN_SP_SELECTION_VALIDITY",
                request,
                "CAMPAIGN_SP_SELECTION_VALIDITY",
                true);
            // A missing response value counts as invalid, so only an explicit true passes.
            if (valid == null) {
                return false;
            } else {
                return valid;
            }
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return false;
        }
    }

    protected HashMap<String, Object> createPartialRequestForSingleQueue(ID mediaId, ID campaignId,
        ID spId, ID queueId) {
        // Adds a single queue id to the shared base parameters.
        HashMap<String, Object> request = createPartialRequest(mediaId, campaignId, spId);
        request.put("PARAM_QUEUE_ID", queueId);

        return request;
    }

    protected HashMap<String, Object> createPartialRequestForCombined(ID mediaId,
        ID campaignId,
        ID spId) {
        // Combined selections carry no queue parameter, only the shared base.
        return createPartialRequest(mediaId, campaignId, spId);
    }

    protected HashMap<String, Object> createPartialRequestForMultiSelect(ID mediaId,
        ID campaignId,
        ID spId,
        List<ID> queueIds) {
        HashMap<String, Object> request = createPartialRequest(mediaId, campaignId, spId);
        // Multi-select requests carry the whole id list under PARAM_QUEUE_IDS instead of a single
        // PARAM_QUEUE_ID.
        request.put("PARAM_QUEUE_IDS", queueIds);
        return request;
    }

    protected HashMap<String, Object> createPartialRequest(ID mediaId, ID campaignId, ID spId) {
        HashMap<String, Object> request = new HashMap<String, Object>(16);
        request.put("PARAM_MEDIA_ID", mediaId);
        request.put("PARAM_CAMPAIGN_ID", campaignId);
        request.put("PARAM_SP_ID", spId);
        return request;
    }

    protected boolean isTimeZoneOverridden() {
        // This request sends no parameters.
        HashMap<String, Object> request = new HashMap<String, Object>(16);

        try {
            Boolean isInUserTimeZone =
                (Boolean) sendSyncObjRequest("GET_IS_TIMEZONE_OVERRIDDEN",
                    request,
                    "IS_TIMEZONE_OVERRIDDEN_RETVAL",
                    true);
            // A null answer from the server reads as not overridden.
            if (isInUserTimeZone == null) {
                return false;
            } else {
                return isInUserTimeZone;
            }
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return false;
        }
    }

    protected void toggleTimeZoneOverride() {
        HashMap<String, Object> request = new HashMap<String, Object>(16);

        try {
            // Success means any non-null value under DEFAULT_RESPONSE; the value itself is not
            // inspected.
            Object response =
                sendSyncObjRequest("TOGGLE_TIMEZONE_OVERRIDE", request, "DEFAULT_RESPONSE", true);
            if (response == null) {
                // The catch below only prints the stack trace of this exception, so the method
                // returns normally whether or not the toggle got a response.
                throw new BbmException();
            }
        }
        catch (ConnectException ex) {
            m_formManager.handleConnectionException(ex);
            return;
        }
        catch (BbmException ex) {
            ex.printStackTrace();
        }
    }

    protected void displayErrorMessagesFromServer() {
        // A non-empty error text from the server is shown as it is; otherwise a localized generic
        // error from the core bundle is shown.
        String responseError = getErrorFromResponse();
        if (!StringUtil.isEmpty(responseError)) {
            m_formManager.setPageMessage(responseError);
            return;
        }

        m_formManager
            .setPageMessage(m_formManager
                .getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreAppletBundle", "GENERIC_SERVER_ERROR"));

    }

}
