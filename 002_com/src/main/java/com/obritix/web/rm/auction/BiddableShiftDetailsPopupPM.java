/*
 * Popup page model showing the details of one biddable shift assignment. It reuses the shift
 * details popup, but loads the assignment through the auction model handler and posts to its own
 * action.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.fs.shift.ShiftDetailsPopupPM;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class BiddableShiftDetailsPopupPM extends ShiftDetailsPopupPM {
	private static final long serialVersionUID = 1L;
    private static final String RH_BIDDABLE_SHIFT_DETAILS_PU =
	    "biddable_shift_details_pu";

	public BiddableShiftDetailsPopupPM(RequestContext context) {
		super(context);
	}
	
	@Override
    protected void initializeModel() {
        
        // Loading runs once per model; the flag is set before loading, so a failed load is not
        // retried on a later call.
        if (m_isInitialized) {
            return;
        }
        
        m_isInitialized = true;
        
        ID biddableShiftAssignmentID = getShiftAssignID();
        try {
            // With no assignment ID nothing is loaded, but the finally block still builds the
            // title, list and toolbar.
            if (biddableShiftAssignmentID != null) {
                setShiftAssignment(
                        AuctionMH.getBiddableShiftAssignment(biddableShiftAssignmentID));
                setActivityMap(
                        ActivityModelHandler.getAllActivitiesMap(m_context));
            } 
        }
        catch (Exception ex) {
            // Any load failure becomes the standard unable-to-load page error instead of
            // propagating.
            handleUnableToLoadDataError(log, ex);
        }
        finally {
            initContentTitle();
            initList();
            initToolbar();
        }
    }

    @Override
    public String getFormAction() {
        return RH_BIDDABLE_SHIFT_DETAILS_PU;
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, BiddableShiftDetailsPopupPM.class);
    }
    
    /**
     * Adds the popup arguments for this page to a page component.
     */
    public static void addPopupArgs(PageComponent pc, String pageAction) {
        // Registers this popup under its own action, passing the comma-separated names
        // shiftAssignID and timeZoneID and the size string "600,350,ctr,ctr".
        pc.addPopupArgs(pageAction,
                RH_BIDDABLE_SHIFT_DETAILS_PU,
                null,
                "shiftAssignID,timeZoneID",
                "600,350,ctr,ctr",
                true,
                1);
    }
}
