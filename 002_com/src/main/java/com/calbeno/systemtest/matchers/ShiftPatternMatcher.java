/*
 * Matches a shift pattern by name, employee type and the shifts it contains. The actual pattern's
 * employee type ID is turned into an EmployeeTypeConst before comparison, and its shifts are the
 * keys of its shift attribute map. Both the expected and the mismatch text come from
 * formatDescription, with the mismatch prefixed by "was ".
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class ShiftPatternMatcher extends BaseMatcher<ShiftPattern> {
	private static final String DESCRIPTION = "ShiftPattern [name: \"{0}\", employeeType: \"{1}\", shifts: [{2}]]";

	private final String name;
	private final EmployeeTypeConst employeeType;
	private final Collection<Shift> shifts;

	ShiftPatternMatcher(String name, EmployeeTypeConst employeeType, Collection<Shift> shifts) {
		this.name = name;
		this.employeeType = employeeType;
		this.shifts = shifts;
	}

	@Override
	public boolean matches(Object item) {
		ShiftPattern other = (ShiftPattern) item;
		EmployeeTypeConst otherEmployeeType = getEmployeeType(other);
		HashMap<Shift, ShiftPatternShiftAttributes> shiftPatternShiftAttributes = other.getShiftPatternShiftAttributes();

		// containsAll lets the pattern hold more shifts than expected. Membership depends on how
		// Shift defines equality and hash codes.
		return other.getName().equals(name)
				&& otherEmployeeType.equals(employeeType)
				&& shiftPatternShiftAttributes.keySet().containsAll(shifts);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText(formatDescription(name, employeeType.getName(), shifts));
	}

	@Override
	public void describeMismatch(Object item, Description description) {
		ShiftPattern other = (ShiftPattern) item;
		EmployeeTypeConst otherEmployeeType = getEmployeeType(other);

		description
			.appendText("was ")
			.appendText(formatDescription(other.getName(), otherEmployeeType.getName(), other.getShiftPatternShiftAttributes().keySet()));
	}

	private static EmployeeTypeConst getEmployeeType(ShiftPattern shiftPattern) {
		return EmployeeTypeConst.getEmployeeType(shiftPattern.getEmployeeTypeID());
	}

	private static String formatDescription(String name, String employeeType, Collection<Shift> shifts) {
		// Names are joined with a bare comma, so shifts Early and Late render as [Early,Late].
		String shiftNames = String.join(",", shifts.stream().map(Shift::getName).collect(Collectors.toList()));

		return MessageFormat.format(DESCRIPTION, name, employeeType, shiftNames);
	}
}
