/*
 * Offers a single fixed choice, SameTime, for the start constraint of an assignment rule. That one
 * response is also the initial answer, and applying it leaves the rule unchanged.
 */
package com.calbeno.web.fs.workrules.assignmentrules.question;

import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseImpl;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseType;

import java.util.Collections;
import java.util.List;

public class StartConstraintQuestion implements Question {
    
    public enum StartConstraintResponseType implements ResponseType {
        
        SameTime;
        
        @Override
        public List<ResponseParamType> getParamTypes() {
            return Collections.emptyList();
        }
    }
    
    //
    // Question interface
    //

    @Override
    public QuestionType getQuestionType() {
        return QuestionType.StartConstraint;
    }

    /**
     * Collections.singletonList is immutable, so the list always holds exactly the one SameTime
     * response created with this instance.
     */
    public List<? extends Response> getResponses() {
        return data_responses;
    }
    
    public Response getInitialAnswer() {
        // Never null and never empty, because the list always has one element.
        return getResponses().iterator().next();
    }
    
    public void applyAnswer(Response answer, ComplexWorkRule assignmentRule) {
        // do nothing
    }
    

    /*=======================================
    * PRIVATE
    =======================================*/
    private List<ResponseImpl<StartConstraintResponseType>> data_responses = Collections.singletonList(new ResponseImpl<StartConstraintResponseType>(QuestionType.StartConstraint, StartConstraintResponseType.SameTime, Collections.emptyList()));
    
}
