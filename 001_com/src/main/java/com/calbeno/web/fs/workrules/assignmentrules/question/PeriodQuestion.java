/*
 * Builds the calendar-period question of the rule wizard. The constructor reads the rule being
 * edited and the provider's flags. constructResponses then filters the period types into the
 * offered responses, attaches an integer count parameter with a range where the type takes one,
 * and preselects the response matching the rule's saved period. applyAnswer later writes a chosen
 * response back into a rule as a unit and a count. The three static sets at the end drive the
 * filtering; they are filled when the class initializes, so they are ready before any constructor
 * runs.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod.CalendarUnit;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.IntegerConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamConstraint;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PeriodQuestion implements Question {
    /**
     * Each period type pairs a calendar unit with the parameters it takes. A type with an Integer
     * parameter lets the user choose how many units; Week and the fixed-length month types carry
     * none, so their count stays 1 in applyAnswer. Week and WeekX share the Week unit and differ
     * only in that parameter.
     */
    public static enum PeriodResponseType implements ResponseType {
        Day(CalendarUnit.Day, ResponseParamType.Integer),
        Week(CalendarUnit.Week),
        WeekX(CalendarUnit.Week, ResponseParamType.Integer),
        RollingWeek(CalendarUnit.RollingWeek, ResponseParamType.Integer),
        Month(CalendarUnit.Month, ResponseParamType.Integer),
        Month28Day(CalendarUnit.Month28Day),
        Month29Day(CalendarUnit.Month29Day),
        Month30Day(CalendarUnit.Month30Day),
        Month31Day(CalendarUnit.Month31Day),
        Year(CalendarUnit.Year, ResponseParamType.Integer);
        private CalendarUnit calendarPeriodUnit;
        private ResponseParamType[] paramTypes;
        PeriodResponseType(CalendarUnit calendarPeriodUnit, ResponseParamType... paramTypes) {
            this.calendarPeriodUnit = calendarPeriodUnit;
            this.paramTypes = paramTypes;
        }
        public CalendarUnit getCalendarPeriodUnit() {
            return calendarPeriodUnit;
        }
        public List<ResponseParamType> getParamTypes() {
            // Arrays.asList gives a fixed-size list view over the array, so callers cannot add or
            // remove entries through it.
            return Arrays.asList(paramTypes);
        }
    }

    public static class PeriodResponse extends ResponseImpl<PeriodResponseType> {
        public PeriodResponse(PeriodResponseType responseType, List<ResponseParam> params) {
            super(QuestionType.CalendarPeriod, responseType, params);
        }
    }    
    
    private ComplexWorkRule data_assignmentRule;
    private List<PeriodResponse> data_responses = new ArrayList<PeriodResponse>();
    private Response data_initialAnswer;
    private QuestionDataProvider data_provider;
    /**
     * The rule is fetched before constructResponses, which reads it for default counts and the
     * initial answer. The rule may be null; the code then falls back to a count of 1 and no
     * initial answer.
     */
    public PeriodQuestion(QuestionDataProvider dataProvider) throws Exception {
        data_provider = dataProvider;
        data_assignmentRule = dataProvider.getAssignmentRuleBeingEdited();
        constructResponses();
    }

    public QuestionType getQuestionType() {
        return QuestionType.CalendarPeriod;
    }
    public List<PeriodResponse> getResponses() {
        return data_responses;
    }

    /**
     * Null when there is no rule being edited, the rule has no period or unit, or no offered
     * response matches its saved unit.
     */
    public Response getInitialAnswer() {
        return data_initialAnswer;
    }

    /**
     * The answer must be a PeriodResponse, or the casts throw ClassCastException. A missing
     * calendar period is created on the rule first. The unit and a count of 1 are set, and a count
     * parameter, if present, then overrides the 1.
     */
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        if (assignmentRule.getCalendarPeriod() == null){
            assignmentRule.setCalendarPeriod(new CalendarPeriod());
        }
        // initialize to default values
        CalendarPeriod cp = assignmentRule.getCalendarPeriod();
        cp.setCalendarUnit(((PeriodResponse)answer).getResponseType().getCalendarPeriodUnit());
        cp.setUnitCount(1);
        /*We only have a single parameter for this question*/
        if (answer.getResponseParameters().size() > 0) {
            // Only the first parameter is read, and its value must be an Integer; for example,
            // WeekX with value 3 gives unit Week and count 3.
            cp.setUnitCount((Integer)answer.getResponseParameters().iterator().next().getValue());
            cp.setCalendarUnit(((PeriodResponse)answer).getResponseType().getCalendarPeriodUnit());
        }
    }
    
    private void constructResponses() throws Exception {
        boolean monthlyEnabled = data_provider.isMonthlyRulesEnabled();
        boolean multiWeekEnabled = data_provider.isMultiWeekRulesEnabled();
        // A Start rule both narrows the offered types to the start set and caps the Month count at
        // 2.
        boolean isStartRule = RuleTypeQuestion.RuleTypeResponseType.Start.equals(data_provider.getRuleType());
        PeriodResponseType[] responseTypes = PeriodResponseType.values();
        // Month is dropped for non-Start rules unless multi-week rules are on. Start rules keep
        // it, since Month is one of their three allowed types.
        if (!isStartRule && !multiWeekEnabled) {
            List<PeriodResponseType> responseTypeList = new ArrayList<PeriodResponseType>(Arrays.asList(responseTypes));
            responseTypeList.remove(PeriodResponseType.Month);
            responseTypes = responseTypeList.toArray(new PeriodResponseType[responseTypeList.size()]);
        }
        //START can't have complex constraints yet...
        if (isStartRule)
            monthlyEnabled = false;
        for (PeriodResponseType type : responseTypes) {
            // A type is offered only if every gate passes: fixed-length month types need monthly
            // rules, Year and RollingWeek need multi-week rules, and Start rules allow only Week,
            // WeekX and Month. With both flags off, a non-Start rule gets Day, Week and WeekX,
            // while a Start rule gets Week, WeekX and Month whatever the flags.
            if ((monthlyEnabled || ! monthlyResponseTypes.contains(type)) && 
                    (multiWeekEnabled || !multiWeekResponseTypes.contains(type)) &&
                    (!isStartRule || (isStartRule && startRuleResponseTypes.contains(type)))) {
                List<ResponseParam> params = new ArrayList<ResponseParam>();
                if (type.getParamTypes().size() > 0) {
                    List<ResponseParamConstraint> constraints = new ArrayList<ResponseParamConstraint>();
                    // Ranges widen when multi-week rules are on: Day 1 to 7 becomes 1 to 730,
                    // WeekX 1 to 8 becomes 1 to 104, and Month 1 to 2 becomes 1 to 24 except for
                    // Start rules. RollingWeek matches no case, so its parameter gets an empty
                    // constraint list.
                    switch (type) {
                    case Day:
                        if (multiWeekEnabled)
                            constraints.add(new IntegerConstraint(1,730));
                        else
                            constraints.add(new IntegerConstraint(1,7));
                       break;
                    case WeekX:
                        if (multiWeekEnabled)
                            constraints.add(new IntegerConstraint(1,104));
                        else
                            constraints.add(new IntegerConstraint(1,8));
                        break;
                    case Month:
                        if (multiWeekEnabled && !isStartRule)
                            constraints.add(new IntegerConstraint(1,24));
                        else
                            constraints.add(new IntegerConstraint(1,2));
                        break;
                    case Year:
                        constraints.add(new IntegerConstraint(1,2));
                        break;
                    }
                    // Every parameter defaults to the saved rule's unit count whatever its unit,
                    // or to 1 when there is no rule or period; for example, a rule saved as Day
                    // with count 5 also opens WeekX at 5.
                    ResponseParam param = new ResponseParam(ResponseParamType.Integer, constraints, 
                            data_assignmentRule != null && data_assignmentRule.getCalendarPeriod() != null ? data_assignmentRule.getCalendarPeriod().getUnitCount() : 1);
                    params.add(param);
                }
                data_responses.add(new PeriodResponse(type, params));
            }
        }       
        if (data_assignmentRule != null){
            CalendarPeriod cp = data_assignmentRule.getCalendarPeriod();
            if (cp != null){
                CalendarUnit cu = cp.getCalendarUnit();
                if(cu != null){
                    for(PeriodResponse response : data_responses){
                        // Picks the first response, in enum order, whose unit equals the saved
                        // one. For the Week unit the count decides: count 1 selects Week, which
                        // comes before WeekX, and any other count matches only WeekX, so Week with
                        // count 3 selects WeekX. If the matching type was filtered out, the
                        // initial answer stays null.
                        if(cu.equals(response.getResponseType().getCalendarPeriodUnit()) && 
                                (!CalendarUnit.Week.equals(response.getResponseType().getCalendarPeriodUnit()) || 
                                   ( (  cp.getUnitCount() == 1 && (PeriodResponseType.Week.equals(response.getResponseType()) || PeriodResponseType.WeekX.equals(response.getResponseType())))
                                    || (cp.getUnitCount() != 1 && PeriodResponseType.WeekX.equals(response.getResponseType()))))){
                            data_initialAnswer = response;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Types offered only when multi-week rules are enabled.
     */
    private static Set<PeriodResponseType> multiWeekResponseTypes = new HashSet<PeriodResponseType>();
    static {
        multiWeekResponseTypes.add(PeriodResponseType.Year);
        multiWeekResponseTypes.add(PeriodResponseType.RollingWeek);
    }
    /**
     * Fixed-length month types, offered only when monthly rules are enabled and never for Start
     * rules.
     */
    private static Set<PeriodResponseType> monthlyResponseTypes = new HashSet<PeriodResponseType>();
    static {
        monthlyResponseTypes.add(PeriodResponseType.Month28Day);
        monthlyResponseTypes.add(PeriodResponseType.Month29Day);
        monthlyResponseTypes.add(PeriodResponseType.Month30Day);
        monthlyResponseTypes.add(PeriodResponseType.Month31Day);
    }
    /**
     * The only types a Start rule may offer.
     */
    private static Set<PeriodResponseType> startRuleResponseTypes = new HashSet<PeriodResponseType>();
    static {
        startRuleResponseTypes.add(PeriodResponseType.Week);
        startRuleResponseTypes.add(PeriodResponseType.WeekX);
        startRuleResponseTypes.add(PeriodResponseType.Month);
    }
}
