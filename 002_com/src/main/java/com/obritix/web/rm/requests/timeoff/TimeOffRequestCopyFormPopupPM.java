/*
 * Copy variant of the time-off request popup. It reuses the parent form but posts to its own form
 * action, sets the copy title, leaves approved choices out of the choice list, shows no comment
 * history and always enables saving. The request being copied is loaded through TimeOffRequestsMH
 * with fixed arguments.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TimeOffRequestCopyFormPopupPM extends TimeOffRequestFormPopupPM
{
    private static final String CLASS_NAME = TimeOffRequestCopyFormPopupPM.class.getName();
    private static final Category LOGGER = Log.initCategory(CLASS_NAME);

    public TimeOffRequestCopyFormPopupPM(RequestContext context)
    {
        super(context);
        // A separate form action lets copy submissions be told apart from the parent form's.
        m_formAction = "timeoff_request_copy_form";
    }

    public static PageModel getInstance(RequestContext context) throws Exception
    {
        return getInstance(context, TimeOffRequestCopyFormPopupPM.class);
    }

    /*
     * Init for Copy to Request
     */
    @Override
    protected void initContentTitle()
    {
        String rbKey = "COPY_TO_REQUEST";
        String pageTitle = i18n(rbKey);
        String itemName = i18n("REQUEST_TYPE_TIME_OFF");
        m_contentTitlePC.setPageTitle(pageTitle);
        m_contentTitlePC.setItemName(itemName);
    }

    @Override
    protected List<DefaultMultiColumnNodeData> populateTimeOffChoices(Collection<TOChoice> choiceList)
    {
        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>();
        // Numbering starts at 1 and grows only for kept choices, so rows stay contiguous:
        // approved, pending, pending gives rows 1 and 2.
        int index = 1;
        boolean noChoicesForcopy = true;
        for (TOChoice choice : choiceList)
        {
            if (choice.isApproved())
            {
                // Copy form can't have approved choice.
                continue;
            }

            DefaultMultiColumnNodeData nodeData = createChoiceRowData("", index++, choice);
            listModel.add(nodeData);
            noChoicesForcopy = false;
        }
        
        // Also true when the collection is empty, so the message appears both when every choice
        // was approved and when none existed; the returned list is then empty.
        if (noChoicesForcopy)
        {    
            addPageMessage(2, i18n("NO_AVAILABLE_CHOICE_FOR_COPY_MSG"));
        }
        
        return listModel;
    }

    /**
     * The copy form shows no comment history.
     */
    @Override
    protected void initMainListRowCommentHistory()
    {
        // Do nothing;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.web.rm.requests.timeoff.TimeOffRequestFormPopupPM#isSaveButtonEnabled()
     */
    @Override
    protected boolean isSaveButtonEnabled()
    {
        // Saving is enabled whatever the state checks of the parent form would decide.
        return true;
    }

    @Override
    protected TORequest getSelectedTimeOffRequest(ID requestID) throws BbmFinderException, BbmCreateException,
            RmHardValidationException, RemoteException
    {
        // The request is fetched by ID with the flags true and false and the numeric argument as
        // given, rather than through the parent form's lookup.
        return TimeOffRequestsMH.getTORequest(requestID, true, false, 205586434L);
    }
}
