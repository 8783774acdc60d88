package com.calbeno.web.fs.skills;

import com.obritix.common.localization.Localizer;

/**
 * Utility methods in the skill assignment package
 */
public class SkillsAssignmentUtil {

    /**
     * Gets the appropriate string from the resource bundle to display for the given skill classification
     * @param localizer the Localizer
     * @param classification the classification int
     * @return the appropriate string for the classification given
     */
    public static String getClassificationString(Localizer localizer, int classification) {
        // Only 0, 1 and 2 have labels; any other value returns an empty string.
        switch (classification) {
            case 0:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_CLASSIFICATION_PRIMARY");
            case 1:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_CLASSIFICATION_RESERVE1");
            case 2:
                return localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "EMPLOYEE_SKILL_CLASSIFICATION_RESERVE2");
            default:
        }
        return "";
    }
}
