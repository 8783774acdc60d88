/*
 * Static pass-throughs that let web pages read and write skills, look up media and fetch the
 * user's employee privilege, using manager and facade objects obtained from factories on each
 * call. Most reads forward directly to the skill manager. getSkill and getSkillByStringID fall
 * back to a new, unsaved Skill bound to the given organization when no ID is supplied. saveSkill
 * writes and then reads back, and getSkillsDisplay turns a skill collection into one
 * comma-separated line for HTML output. Remote and finder failures reach the caller as checked
 * exceptions.
 */
package com.obritix.web.bbm.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.FacadeException;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class SkillModelHandler extends ModelHandler {

    /**
     * Returns whatever the skill manager's no-argument getSkills call returns; no organization is
     * passed.
     */
    public static Collection getAllSkills() throws RemoteException, BbmException {
        Collection results = Collections.emptyList();
        results = WfmManagerFactory.getSkillManager().getSkills();
        return results;
    }

    // read methods
    public static Collection getSkills(RequestContext context, ID orgID) throws RemoteException, BbmException {
        return WfmManagerFactory.getSkillManager().getSkillsInOrg(orgID);
    }

    public static Collection getAvailableSkillsInOrg(RequestContext context, ID orgID) throws RemoteException,
            BbmException {
        return WfmManagerFactory.getSkillManager().getAvailableSkillsInOrg(orgID);
    }

    /**
     * Overload for several organizations; the whole ID collection goes to the manager in one call.
     */
    public static Collection getAvailableSkillsInOrg(RequestContext context, Collection colOrgIDs)
            throws RemoteException, BbmException {
        return WfmManagerFactory.getSkillManager().getAvailableSkillsInOrg(colOrgIDs);
    }

    public static Skill getSkillByID(ID id) throws RemoteException, BbmException {
        return WfmManagerFactory.getSkillManager().getSkillByID(id);
    }

    /**
     * A null skillID yields a new Skill with only its organization ID assigned here; nothing is
     * persisted, so it must be stored later, for example through createSkill.
     */
    public static Skill getSkill(RequestContext context, ID skillID, ID orgID) throws RemoteException, BbmException {
        Skill skill = null;
        if (skillID != null) {
            skill = WfmManagerFactory.getSkillManager().getSkillByID(skillID);
        } else {
            skill = new Skill();
            skill.setOrganizationID(orgID);
        }
        return skill;
    }

    /**
     * Same fallback as getSkill, but the lookup uses the string-ID finder, the same one saveSkill
     * uses to reload after an update.
     */
    public static Skill getSkillByStringID(RequestContext context, ID skillID, ID orgID) throws RemoteException,
            BbmException {
        Skill skill = null;
        if (skillID != null) {
            skill = WfmManagerFactory.getSkillManager().getSkillByStringID(skillID);
        } else {
            skill = new Skill();
            skill.setOrganizationID(orgID);
        }
        return skill;
    }

    public static Collection getSkillsByIDs(Collection skillIDs) throws RemoteException, BbmException {
        return WfmManagerFactory.getSkillManager().getSkillsByIDs(skillIDs);
    }

    /**
     * Example: skills named Voice and Chat give "Voice, Chat". A separator is added only when
     * another element follows, so there is no trailing comma. Order follows the collection's
     * iterator. Null or empty input gives the HTML non-breaking space entity so a table cell is
     * not left blank.
     */
    public static String getSkillsDisplay(Collection skillsCollection) {
        if (skillsCollection == null || skillsCollection.isEmpty()) {
            return "&nbsp;";
        }
        Skill skill = null;
        StringBuffer sb = new StringBuffer(64);
        for (Iterator it = skillsCollection.iterator(); it.hasNext();) {
            skill = (Skill) it.next();
            sb.append(skill.getName());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * The context's what-if flag is passed to the factory, so the assignments come from the
     * manager matching that mode.
     */
    public static Collection getSkillAssignments(RequestContext context, ID idWorkResource, Date dtStart, Date dtEnd)
            throws BbmFinderException, RemoteException, BbmEJBCreateException {
        return WfmManagerFactory.getSkillManager(context.isInWhatIfMode()).getSkillAssignments(idWorkResource,
                dtStart, dtEnd);
    }

    // write methods
    public static ID createSkill(Skill obj) throws RemoteException, BbmException {
        return WfmManagerFactory.getSkillManager().createSkill(obj);
    }

    /**
     * Create the collection of input Skills.
     */
    public static Collection createSkills(Collection skills) throws RemoteException, BbmException {
        return WfmManagerFactory.getSkillManager().createSkills(skills);
    }

    /**
     * Both the update and the reload go through the string-ID methods. The returned Skill is a
     * fresh read, so callers should use it rather than obj.
     */
    public static Skill saveSkill(RequestContext context, Skill obj) throws RemoteException, MultiUserException,
            BbmException {

        // update the skill, then reload it
        WfmManagerFactory.getSkillManager().updateSkillByStringID(obj);
        return WfmManagerFactory.getSkillManager().getSkillByStringID(obj.getID());
    }

    // media methods
    public static Media getMedia(ID mediaID) throws RemoteException, BbmFinderException, BbmEJBCreateException {
        return WfmManagerFactory.getWorkloadManager().getMediaByID(mediaID);
    }

    public static Employee getUserEmployeePrivilege(ID orgID) throws BbmEJBCreateException, FacadeException,
            RemoteException {
        return BbmManagerFactory.getPeopleFacade().getUserEmployeePrivilege(orgID);
    }

    /**
     * Finds an existing skill with the same name and media ID and returns its organization name.
     * It returns an empty string, not null, when no skill matches.
     */
    public static String getOrgNameForDuplicateSkill(RequestContext context, Skill skill) throws BbmEJBCreateException,
            BbmFinderException, RemoteException {
        Skill originalSkill = WfmManagerFactory.getSkillManager().getSkillByNameAndMedia(skill.getName(),
                skill.getMediaID());
        return (originalSkill == null) ? "" : originalSkill.getOrganizationName();
    }
}
