/*
 * Hamcrest matcher that accepts a WorkResourceWorkPattern whose work pattern ID is one of a given
 * collection and whose preference equals a given value; describeTo prints both expected values
 * when an assertion fails.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;

import java.text.MessageFormat;
import java.util.Collection;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class WorkResourceWorkPatternMatcher extends BaseMatcher<WorkResourceWorkPattern> {

	private static final String DESCRIPTION = "WorkResourceWorkPattern [workPatterns: \"{0}\", preference: \"{1}\"]";

	private final Collection<ID> workPatterns;
	private final int preference;

	WorkResourceWorkPatternMatcher(Collection<ID> workPatterns, int preference) {
		this.workPatterns = workPatterns;
		this.preference = preference;
	}

    @Override
    public boolean matches(Object item) {
        // The cast assumes the matched item is a WorkResourceWorkPattern, and any other type fails
        // with ClassCastException.
        WorkResourceWorkPattern workResourceWorkPattern = (WorkResourceWorkPattern)item;

        return workPatterns.contains(workResourceWorkPattern.getWorkPatternSID()) &&
        		preference == workResourceWorkPattern.getPreference();
    }

    @Override
    public void describeTo(Description description) {
        // MessageFormat formats the preference with locale grouping, so 1000 prints as 1,000 under
        // an English locale.
        description.appendText(MessageFormat.format(DESCRIPTION, workPatterns, preference));
    }

}
