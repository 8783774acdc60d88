package com.calbeno.systemtest.utils.organization.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;

public class SkillsUtils {

    /**
     * Creates and saves a skill
     *
     * @param name        Skill name
     * @param description Skill description
     * @param mediaID     Skill media ID
     * @param orgID       Skill organization ID
     * @throws Exception If an exception occurs
     */
    public static Skill createAndSaveSkill(String name, String description, ID mediaID, ID orgID) throws Exception {

        Skill skill = SkillsFactory.createSkill(name, description, mediaID, orgID);
        // Saves, then reloads by the returned ID so the caller gets the stored state rather than
        // the object passed in.
        return SkillsPersistenceUtils.getSkillByID(SkillsPersistenceUtils.createSkill(skill));
    }

    /*
     Method to create the skills context key.
     */
    public static String getSkillContextKey(Skill skill) {
        return skill.getName() + skill.getMediaID();
    }
}
