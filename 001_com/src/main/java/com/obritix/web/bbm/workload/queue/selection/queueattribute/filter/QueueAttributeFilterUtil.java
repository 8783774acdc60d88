/*
 * Holds shared constants and registers the create and edit named-filter popups on a
 * QueueAttributeFilterPickerPC. Both popups open the NAMED_FILTER_RH request handler with the same
 * window arguments. Only the edit popup carries the currently selected filter ID.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute.filter;

import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

public class QueueAttributeFilterUtil
{
    /**
     * The private constructor stops instantiation; only the static members are used.
     */
    private QueueAttributeFilterUtil() {}

    /**
    *  Name of the named filter picker component.
    */
    protected static final String NAMED_FILTER_NAME = "QueueAttributeFilterPicker";

    public static final String NAMED_FILTER_RH = "queue_attribute_filter_config";

    public static final String QUEUEATTRIBUTEFILTERIDFROMREPORTPOPUP = "QUEUEATTRIBUTEFILTERIDFROMREPORTPOPUP";


    //data fetcher component related items
    public static final String ACTIVE_WIT_NAMEDF_FILTER_ID  = "ACTIVE_WIT_NAMED_FILTER_ID";
    public static final String ACTIVE_NAMEDFILTER_DUMMY_ID = "-1";
    public static final String SAVED_NAMED_FILTER_INSTANCE_ID = "SAVED_NAMED_FILTER_INSTANCE_ID";

    public static final String WITS_REPORT_DATA_FETCHER_GCR_NAME = "OPERATIONS_WITS_REPORT_COMPNENTS_DATA_FETCHER";


    /** Add support args for handling named filter popups */
    public static void addPopupArgs(QueueAttributeFilterPickerPC pc, boolean isEditEnabled)
    {
        String queueAttributeId ="";

        if (pc.getQueueAttributeID() != null)
        {
            // The ID is escaped so it can sit safely inside a JavaScript string literal.
            queueAttributeId = JSUtil.escapeStringLiteral(pc.getQueueAttributeID().toString());
        }
        String sExtraAttr = "QUEUE_ATTRIBUTE_FILTER_ID_FN=" + queueAttributeId;
        // The edit popup gets no preset ID when the selection is blank, has no ID, or is "0".
        if (StringUtil.isEmptyOrWhiteSpace(pc.getSelectedFilterName()) || pc.getQueueAttributeID() == null || "0".equals(pc.getSelectedFilterName()))
        {
            sExtraAttr = "";
        }
        String sWindowArg = "750,700,ctr,ctr";
        pc.addPopupArgs("POPUPFILTER_CREATE_NAMED_FILTER", NAMED_FILTER_RH,  "", null, sWindowArg, true, 1);
        if(isEditEnabled)
        {
        	// This is registered only when editing is enabled. It passes
        	// QUEUEATTRIBUTEFILTERIDFROMREPORTPOPUP, the parameter name
        	// QueueAttributeFilterRequestHandler reads as the filter to edit.
        	pc.addPopupArgs("POPUPFILTER_EDIT_NAMED_FILTER", NAMED_FILTER_RH,  sExtraAttr,QueueAttributeFilterUtil.QUEUEATTRIBUTEFILTERIDFROMREPORTPOPUP, sWindowArg, true, 1);
        }
    }
}
