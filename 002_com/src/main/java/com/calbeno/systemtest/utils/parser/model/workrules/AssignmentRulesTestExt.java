/*
 * Carries the text values read for an assignment rule next to the ComplexWorkRule fields it
 * inherits: a name plus organization, priority and description strings, each kept as given with no
 * parsing or checks.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;

public class AssignmentRulesTestExt extends ComplexWorkRule {

    private String name;
    private String organizationSrt;
    private String prioritySrt;
    private String descriptionSrt;

    public String getDescriptionSrt() {
        return descriptionSrt;
    }

    public void setDescriptionSrt(String descriptionSrt) {
        this.descriptionSrt = descriptionSrt;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The override stores the argument, whatever its parameter is called, in this class's own name
     * field, which getName reads back.
     */
    @Override
    public void setName(String assignmentRulesSrt) {
        this.name = assignmentRulesSrt;
    }

    public String getOrganizationSrt() {
        return organizationSrt;
    }

    public void setOrganizationSrt(String organizationSrt) {
        this.organizationSrt = organizationSrt;
    }

    public String getPrioritySrt() {
        return prioritySrt;
    }

    public void setPrioritySrt(String prioritySrt) {
        this.prioritySrt = prioritySrt;
    }
}
