/*
 * Builds unsaved Skill objects for tests, either from defaults or from explicit values. The
 * default builder derives the description from the name and uses the phone media. All other
 * builders except the four-argument createSkill start from it and then override the media, the
 * organization or the name.
 */
package com.calbeno.systemtest.utils.organization.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.test.utils.GuidUtils;

public class SkillsFactory {

    public static Skill createDefaultSkillWithGuid(String name) {
        Skill skill = createDefaultSkill(name);
        // The description was set before the rename, so it keeps the plain name: "Sales" gets the
        // description "Sales Description" while only the name passes through GuidUtils.
        skill.setName(GuidUtils.createGuidName(skill.getName()));
        return skill;
    }

    public static Skill createSkillWithGuid(String name, Media media) {
        Skill skill = createDefaultSkillWithGuid(name);
        // The media is set after the GUID-named default is built, replacing the phone media.
        skill.setMediaID(media.getID());
        return skill;
    }

    public static Skill createDefaultSkill(String name) {
        Skill skill = new Skill();

        skill.setName(name);
        // For example, the name "Sales" gives the description "Sales Description".
        skill.setDescription(name.concat(" Description"));
        skill.setMediaID(Media.PHONE.getID());

        return skill;
    }

    /**
     * Creates a default skill with the given media type and organisation
     *
     * @param name  skill name
     * @param mediaID skill media type
     * @param orgID organisation id
     * @return skill object
     */
    public static Skill createSkill(String name, ID mediaID, ID orgID) {
        Skill skill = createDefaultSkill(name);

        skill.setMediaID(mediaID);
        skill.setOrganizationID(orgID);
        return skill;
    }

    /**
     * Sets all four values directly on a new Skill, so no default description or media is applied.
     */
    public static Skill createSkill(String name, String description, ID mediaID, ID orgID) {
        Skill skill = new Skill();

        skill.setName(name);
        skill.setDescription(description);
        skill.setMediaID(mediaID);
        skill.setOrganizationID(orgID);
        return skill;
    }

}
