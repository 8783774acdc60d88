package com.obritix.web.rm.auction;

import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the biddable skill details popup, opened from the auction schedules and bid
 * options lists with the biddable schedule whose skills are shown.
 */
public class BiddableSkillDetailPopupRH extends RequestHandler {

    public void processRequest(RequestContext context) throws Exception {
        BiddableSkillDetailPopupPM model = (BiddableSkillDetailPopupPM) BiddableSkillDetailPopupPM.getInstance(context);
        model.extractParameters(context.getRequest());

        // An absent or empty biddableScheduleID leaves the model's schedule as extractParameters
        // left it. A non-numeric value throws NumberFormatException out of processRequest.
        String biddableScheduleID = context.getParameter("biddableScheduleID");
        if (!StringUtil.isEmpty(biddableScheduleID)) {
            model.setBiddableScheduleID(Integer.parseInt(biddableScheduleID));
        }
        context.setPageModel(model);
    }
}
