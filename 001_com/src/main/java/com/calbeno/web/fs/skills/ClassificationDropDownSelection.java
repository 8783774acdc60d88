package com.calbeno.web.fs.skills;

import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Use to display the skill classifications.
 */
public class ClassificationDropDownSelection extends DropDownSelectionPC<Integer> {

    /**
     * Constructor.
     * 
     * @param context the request context (cannot be null)
     * @param name the name of this page component
     */
    public ClassificationDropDownSelection(RequestContext context, String name) {
        super(context, name);
        // The value and the label both come from classifications 0 to 2; 0 is the preselected
        // option.
        addOption("0", SkillsAssignmentUtil.getClassificationString(context.getLocalizer(), 0), 0, true);
        addOption("1", SkillsAssignmentUtil.getClassificationString(context.getLocalizer(), 1), 1, false);
        addOption("2", SkillsAssignmentUtil.getClassificationString(context.getLocalizer(), 2), 2, false);
    }
}
