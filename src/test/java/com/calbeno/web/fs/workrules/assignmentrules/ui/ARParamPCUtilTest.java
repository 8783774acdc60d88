/*
 * getPageComponent builds the input for a response parameter, and getParameterValue reads the
 * request value stored under that input's field name. A count is trimmed before reading, and a
 * value out of range or not a number reads as null. getLocalizedParameterValue shows a day by its
 * localized name and gives an empty string for a null value.
 */
package com.calbeno.web.fs.workrules.assignmentrules.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.DayOfWeek;
import com.calbeno.web.fs.workrules.assignmentrules.Response;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParam;
import com.calbeno.web.fs.workrules.assignmentrules.ResponseParamType;
import com.calbeno.web.fs.workrules.assignmentrules.question.CountQuestion;
import com.calbeno.web.fs.workrules.assignmentrules.question.Question;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.system.WebTestSupport;

import java.util.Collections;

import org.junit.Test;

/**
 * The wizard's parameter inputs are read back from the request under the name they were written
 * with, within the parameter's constraints.
 */
public class ARParamPCUtilTest {

    /**
     * JUnit makes a new instance for each test, so parameters put in one test do not reach
     * another.
     */
    private final WebTestSupport web = new WebTestSupport("/x");

    @Test
    public void countIsReadBackOnlyWithinItsRange() throws Exception {
        Question count = new CountQuestion(null);
        Response atLeast = count.getResponses().get(0);
        ResponseParam param = atLeast.getResponseParameters().get(0);
        // The field name is taken from the built input, so the test writes exactly where
        // getParameterValue reads.
        FormInputPC input = (FormInputPC) ARParamPCUtil.getPageComponent(web.context(), null, count, atLeast, param);

        web.params.put(input.getInputFN(), " 42 ");
        // Surrounding blanks are trimmed: " 42 " reads back as 42.
        assertEquals(Integer.valueOf(42), ARParamPCUtil.getParameterValue(web.context(), null, count, atLeast, param));
        web.params.put(input.getInputFN(), "10000");
        // 10000 lies outside the count parameter's range, so nothing is read back.
        assertNull(ARParamPCUtil.getParameterValue(web.context(), null, count, atLeast, param));
        web.params.put(input.getInputFN(), "many");
        // Text that is not a number is also read back as null, not as an error.
        assertNull(ARParamPCUtil.getParameterValue(web.context(), null, count, atLeast, param));
    }

    @Test
    public void dayOfWeekIsShownByItsLocalizedName() throws Exception {
        ResponseParam param = new ResponseParam(ResponseParamType.DayOfWeek, Collections.emptyList(), DayOfWeek.Tuesday);
        assertEquals("Tuesday", ARParamPCUtil.getLocalizedParameterValue(web.context().getLocalizer(), param));
        param.setValue(null);
        // A cleared day shows as an empty string, not as null.
        assertEquals("", ARParamPCUtil.getLocalizedParameterValue(web.context().getLocalizer(), param));
    }
}
