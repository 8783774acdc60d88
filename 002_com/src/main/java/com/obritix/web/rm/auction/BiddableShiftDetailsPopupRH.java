package com.obritix.web.rm.auction;

import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.web.fs.shift.ShiftDetailsPopupPM;
import com.obritix.web.fs.shift.ShiftDetailsPopupRH;

/**
 * Request handler of the biddable shift details popup, opened from the auction schedules and bid
 * options lists with the shift assignment and the time zone it is shown in: the shift details
 * popup's handling, with the biddable popup's page model.
 */
public class BiddableShiftDetailsPopupRH extends ShiftDetailsPopupRH {

    /**
     * The shared shift details handling fills this popup's model. The cast throws
     * ClassCastException if getInstance returns another model type.
     */
    protected ShiftDetailsPopupPM getPageModel(RequestContext context) throws Exception {
        return (BiddableShiftDetailsPopupPM) BiddableShiftDetailsPopupPM.getInstance(context);
    }
}
