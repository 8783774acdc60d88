/*
 * Supplies what the wizard's questions and factory read: the rule being edited, the organization's
 * time periods, shifts and feature flags, the chosen rule type, and the answers given so far.
 * Every method except getOrganization may throw BPException, and QuestionFactory passes such
 * exceptions on to its caller.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.web.fs.workrules.assignmentrules.Response;

import java.util.List;

public interface QuestionDataProvider {
    /* for use in  TimePeriodOfDayQuestion*/
    public List<TimePeriodOfDay> getTimePeriods() throws BPException;
    public Shift getShift(ID shiftID)throws BPException;
    public boolean hasShifts()throws BPException;
    public boolean hasShiftEvents()throws BPException;
    public boolean hasActivities()throws BPException;
     /**
     * @return organization ID
     */
    public ID getOrgID()throws BPException ;
    /**
     * @return Organization Object
     */
    public Organization getOrganization() ;
    /*
     * load the rule
     */
    public ComplexWorkRule getAssignmentRuleBeingEdited() throws BPException;
    public RuleTypeQuestion.RuleTypeResponseType getRuleType() throws BPException;
    public PeriodQuestion.PeriodResponseType getPeriodType() throws BPException;
    /**
     * The answers in the order given. QuestionFactory treats the first as the rule-type answer and
     * replays the rest in sequence.
     */
    public List<Pair<QuestionType,Response>> getAnswers() throws BPException;
    public boolean isConsecutiveWeekendsEnabled() throws BPException; 

    /**
     * PeriodQuestion uses this flag and the multi-week flag below to decide which period types and
     * count ranges to offer.
     */
    public boolean isMonthlyRulesEnabled() throws BPException;

    public boolean isMultiWeekRulesEnabled() throws BPException; 

}
