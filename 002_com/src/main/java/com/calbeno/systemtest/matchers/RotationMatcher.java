/*
 * Hamcrest matcher that accepts a Rotation with the expected name whose shift patterns include, by
 * name, every expected shift pattern. getShiftPatternNames extracts the names for the comparison
 * and also for the comma-joined lists in the describe messages.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class RotationMatcher extends BaseMatcher<Rotation> {
  /**
   * {0} takes the rotation name, printed in quotes, and {1} the comma-joined shift pattern names.
   */
  private final static String DESCRIPTION = "Rotation [name: \"{0}\", shifts: [{1}]]";
  private final String name;
  private final List<ShiftPattern> expectedShiftPatterns;

  RotationMatcher(String name, List<ShiftPattern> expectedShiftPatterns) {
    this.name = name;
    this.expectedShiftPatterns = expectedShiftPatterns;
  }

  @Override
  public boolean matches(Object item) {
    Rotation other = (Rotation) item;
    return this.name.equals(other.getName())
        && shiftPatternsMatch(other.getShiftPatterns());
  }

  private boolean shiftPatternsMatch(List<ShiftPattern> shiftPatterns) {
    List<String> expectedShiftPatternNames = getShiftPatternNames(expectedShiftPatterns);
    List<String> otherShiftPatternName = getShiftPatternNames(shiftPatterns);

    // containsAll is a subset test, so extra patterns on the rotation and a different order still
    // match. Duplicates are not counted, so expected [A, A] matches actual [A, B].
    return otherShiftPatternName.containsAll(expectedShiftPatternNames);
  }

  private List<String> getShiftPatternNames(List<ShiftPattern> shiftPatterns) {
    // Keeps the list's order and duplicates.
    return shiftPatterns.stream().map(ShiftPattern::getName).collect(Collectors.toList());
  }

  @Override
  public void describeTo(Description description) {
    description.appendText(formatDescription(name, expectedShiftPatterns));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    Rotation other = (Rotation) item;
    description.appendText("was ")
        .appendText(formatDescription(other.getName(), other.getShiftPatterns()));
  }

  private String formatDescription(String name, List<ShiftPattern> shiftPatterns) {
    // Names are joined without spaces, so two patterns "Early" and "Late" print as "Early,Late".
    String shiftPatternNames = String.join(",", getShiftPatternNames(shiftPatterns));
    return MessageFormat.format(DESCRIPTION, name, shiftPatternNames);
  }
}
