/*
 * Static wrappers over the skill and delete managers, which are requested from WfmRemoteEjbFactory
 * on every call. Lookups, creation and deletion go straight to those managers. The only logic here
 * picks the lookup by ID form and turns a name and media pair into a delete by ID.
 */
package com.calbeno.systemtest.utils.organization.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.calbeno.systemtest.utils.LocalizationUtils;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Locale;

/**
 * Utils for managing skills in the database
 */
public class SkillsPersistenceUtils {

    /**
     * Returns the ID the manager assigns to the saved skill; SkillsUtils feeds that ID back into
     * getSkillByID.
     */
    public static ID createSkill(Skill skill) throws Exception {
        return WfmRemoteEjbFactory.getSkillManager().createSkill(skill);
    }

    public static Collection<ID> createSkills(Collection<Skill> skills) throws Exception {
        return WfmRemoteEjbFactory.getSkillManager().createSkills(skills);
    }

    public static Skill getSkillByID(ID skillID) throws Exception {
        // Numeric IDs, int or long, go to the ID lookup; any other form of ID is looked up as a
        // string ID.
        if (skillID.isInt() || skillID.isLong()) {
            return WfmRemoteEjbFactory.getSkillManager().getSkillByID(skillID);
        } else {
            // using String id instead
            return WfmRemoteEjbFactory.getSkillManager().getSkillByStringID(skillID);
        }
    }

    /**
     * Uses the manager's getSkillsInOrg, a different call from the available-skills lookup below.
     * The step definitions check against the available set.
     */
    public static Collection<Skill> getOrganizationSkills(ID orgID) throws Exception {
        return WfmRemoteEjbFactory.getSkillManager().getSkillsInOrg(orgID);
    }

    public static Collection<Skill> getAvailableSkillsInOrg(ID organizationID) throws Exception {
        return WfmRemoteEjbFactory.getSkillManager().getAvailableSkillsInOrg(organizationID);
    }

    public static void deleteSkill(ID skillID) throws Exception {
        // One locale fills all three locale arguments of the context. The object type is passed as
        // the literal "SKILL", with null as the third argument.
        Locale locale = LocalizationUtils.getLocale();
        WfmRemoteEjbFactory.getDeleteManager().deleteObject(skillID, "SKILL", null,
                LocalizationManager.getInstance().getLocaleContext(locale, locale, locale));
    }

    public static Skill getSkillByNameAndMedia(String name, ID mediaId) throws Exception {
        return WfmRemoteEjbFactory.getSkillManager().getSkillByNameAndMedia(name, mediaId);
    }

    /**
     * A missing skill makes this a no-op, so it can be called whether or not the skill exists.
     */
    public static void deleteSkillByNameAndMedia(String name, ID mediaId) throws Exception {
        Skill skill = getSkillByNameAndMedia(name, mediaId);
        if (skill != null) {
            deleteSkill(skill.getID());
        }
    }
}
