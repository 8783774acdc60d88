/*
 * Popup page model listing the skills that belong to one biddable schedule. The schedule ID comes
 * through the setter. Skill IDs are fetched for that schedule, and then the skills themselves are
 * fetched. An empty result produces a no-data page message instead of a list. Rendering reuses the
 * people skill detail popup, while form posts go to this popup's own action.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.web.bbm.people.skill.PeopleSkillDetailPopupPM;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BiddableSkillDetailPopupPM extends PeopleSkillDetailPopupPM {

    private static final long serialVersionUID = 1L;
    private static final String RH_URL = "biddable_skill_details_pu";
    /**
     * Null until the setter runs; while it is null, no skills are looked up.
     */
    private ID  biddableScheduleID;
    
    public BiddableSkillDetailPopupPM(RequestContext context) {
        super(context);
    }
    
    @Override
    protected void initializeModel() {
        
        if (m_isInitialized) {
            return;
        }
        
        // Set before loading, so a failure is not retried on a later call.
        m_isInitialized = true;
        
        try {
            List<ID> skillIDs = getSkillIdsForBiddableSchedule();
            // Starts empty, so an empty ID list skips the skill lookup and falls through to the
            // no-data message.
            Collection<Skill> skills = Collections.emptyList();
            if (!skillIDs.isEmpty()) {
               skills = SkillModelHandler.getSkillsByIDs(skillIDs);
            }
            if (skills.isEmpty()) {
                addPageMessage(0,
                    "BBM_PEOPLE_SKILLS_NO_DATA",
                    "com.obritix.web.bbm.l10n.BbmWebBundle");
            }
            else {
                setSkills(skills);
            }
        }
        catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
        finally {
            // The finally block builds the title, list and toolbar even when loading failed.
            initContentTitle();
            initList();
            initToolbar();
        }
    }
    
    private List<ID> getSkillIdsForBiddableSchedule() {
        if (biddableScheduleID == null) {
            return Collections.emptyList();
        }
        
        return AuctionMH.getSkillIdsForBiddableSchedule(biddableScheduleID);
    }

    /**
     * Takes a plain int and wraps it as an ID; the name matches the biddableScheduleID argument
     * listed in addPopupArgs.
     */
    public void setBiddableScheduleID(int biddableScheduleID) {
        this.biddableScheduleID = ID.fromInt(biddableScheduleID);
    }
    
    @Override
    public String getFormAction() {
        return RH_URL;
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, BiddableSkillDetailPopupPM.class);
    }
    
    public static void addPopupArgs(PageComponent pc, String pageAction) {
        // Registers this popup under its own action with the single argument name
        // biddableScheduleID and the size string "450,350,ctr,ctr".
        pc.addPopupArgs(pageAction,
                RH_URL,
                null,
                "biddableScheduleID",
                "450,350,ctr,ctr",
                true,
                1);
    }
}
