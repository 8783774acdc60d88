package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Filter link for the Skill nodes for the filter.
 */
public class SkillFilterLink extends RmFilterChain
{
    private static final long serialVersionUID = 1L;
    
    private ArrayList skills = new ArrayList();
    private int skillsMatchType =-1;


    /**
     * Empty constructor for creating this filter link.
     */
    public SkillFilterLink(){
    
            }

    /**
     * Constructor for creating this filter link.
     * @param type  The type the match ID set will do.
     * @param idColl The ID set to use.
     */
    public SkillFilterLink(int type, Collection idColl){
        // The IDs given to the constructor are compared to ID.toString() values, so they must
        // already be strings in that form.
        skills.addAll(idColl);
        skillsMatchType = type;
            }

    /**
     * sets the match type to use to filter.
     * @param type The match type.
     */
    public void setMatchType(int type)
    {
        skillsMatchType = type;
    }

    /**
     * add an id to the ArrayList of IDs to search for.
     * @param id The id to add
     */
    public void addSkillID(ID id){
        skills.add(id.toString());
    }

	/**
     * This method receives the schedule and decides of it meets this Skill Filter's criteria.
     * If it does it returns true, otherwise it returns false.
     * @param vo The schedule to be tested.
     * @return Whether or not it was valid.
     */
    @Override
    protected boolean isScheduleValid(BiddableSchedule vo)
    {
        Phantom ph = vo.getOptMethods().getEmployee();

            // use the templateID to get the skill assignments of the employee's template and compare.
            Date start = new Date();
            try
            {
                SkillManager mgr = WfmManagerFactory.getSkillManager();
                Collection skColl = mgr.getSkills();
                HashMap hmSkill = new HashMap();
                Iterator skIter = skColl.iterator();
                while(skIter.hasNext())
                {
                    Skill sk = (Skill)skIter.next();
                    hmSkill.put(sk.getID(),sk.getID());                
                } 
                // Assignments are those in effect at the current time, for the employee's
                // template.
                Collection sColl = mgr.getSkillAssignmentsForTemplate(ph.getEmployeeTemplateID(),start,null);
                if(sColl == null)
                    return false;
                  
                int matchCount = 0;
                boolean templateHasSkillsNotInFilter = false;
                Iterator sIter = sColl.iterator();
                int i = 0;
                while(sIter.hasNext())
                {
                    
                    SkillAssignment sa = (SkillAssignment)sIter.next();
                    // A skill assignment whose ID is not among the known skills makes the lookup
                    // null and throws, which the catch turns into false.
                    String idStr = ((ID)hmSkill.get(sa.getSkillID())).toString();
    
                    if(skills.contains(idStr))
                        matchCount++;
                    else 
                        templateHasSkillsNotInFilter = true;
                    i++;
                }
                
                boolean found = false;
                switch(skillsMatchType)
                {
                    case 1: // equal
                        {
                             // The equal match (type 1) requires every filter skill to be matched
                             // and the template to have no extra skills.
                             if(matchCount == skills.size() && sColl.size() == skills.size())
                                found = true;
                        }break;
                    case 2: // superset
                        {
                             // The superset match (type 2) requires the template to hold every
                             // filter skill. Duplicates in the template could inflate the count.
                             if(matchCount >= skills.size())
                                found = true;
                        }break; 
                    case 3: // subset
                        {
                             // The subset match (type 3) passes when the template has no skills
                             // outside the filter, including a template with no skills at all.
                             if(!templateHasSkillsNotInFilter)
                                found = true;
                        }break; 
                     // An unset or unknown match type never matches.
                     default:
                     {
                     }   
                }
                return found;
            }
            catch(Exception ex )
            {
                ex.printStackTrace();
                return false;
            }
    }
}
