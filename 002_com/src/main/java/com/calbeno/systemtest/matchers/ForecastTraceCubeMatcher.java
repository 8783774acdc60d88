/*
 * Hamcrest matcher that checks four values read from a ForecastTraceCube. Trace 0 at the cube's
 * start and end offsets is compared with the expected call volume values, and trace 1 at the same
 * offsets with the expected handling time values. describeMismatch reads the same four cells from
 * the actual cube, and both describe methods print through formatDescription.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

/**
 * Declared for TraceCube, but matches and describeMismatch cast to ForecastTraceCube, so any other
 * item throws ClassCastException.
 */
public class ForecastTraceCubeMatcher extends BaseMatcher<TraceCube> {

  private final int callVolumeStartValue;
  private final int callVolumeEndValue;
  private final int handlingTimeStartValue;
  private final int handlingTimeEndValue;

  public ForecastTraceCubeMatcher(int callVolumeStartValue, int callVolumeEndValue,
      int handlingTimeStartValue, int handlingTimeEndValue) {
    this.callVolumeStartValue = callVolumeStartValue;
    this.callVolumeEndValue = callVolumeEndValue;
    this.handlingTimeStartValue = handlingTimeStartValue;
    this.handlingTimeEndValue = handlingTimeEndValue;
  }

  @Override
  public boolean matches(Object item) {
    ForecastTraceCube other = (ForecastTraceCube) item;

    // Each trace is read only at the cube's own start and end offsets, and no other offset is
    // checked. A short-circuit stops at the first of the four values that differs.
    return this.callVolumeStartValue == other
        .getTraceValue((short) 0, other.getStartOffSet())
        && this.callVolumeEndValue == other.getTraceValue((short) 0, other.getEndOffSet())
        && this.handlingTimeStartValue == other.getTraceValue((short) 1, other.getStartOffSet())
        && this.handlingTimeEndValue == other.getTraceValue((short) 1, other.getEndOffSet());
  }

  @Override
  public void describeTo(Description description) {
    description.appendText(formatDescription(callVolumeStartValue, callVolumeEndValue,
        this.handlingTimeStartValue, this.handlingTimeEndValue));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    ForecastTraceCube other = (ForecastTraceCube) item;

    description.appendText("was ").appendText(
        formatDescription(
            other.getTraceValue((short) 0, other.getStartOffSet()),
            other.getTraceValue((short) 0, other.getEndOffSet()),
            other.getTraceValue((short) 1, other.getStartOffSet()),
            other.getTraceValue((short) 1, other.getEndOffSet())));
  }

  private String formatDescription(int callVolumeStartValue, int callVolumeEndValue,
      int handlingTimeStartValue, int handlingTimeEndValue) {
    // One four-slot pattern serves both expected and actual values, so a mismatch message lists
    // fields in the same order as the expectation.
    return MessageFormat.format(
        "Queue [callVolumeStartValue={0}, callVolumeEndValue={1}, handlingTimeStartValue={2}, "
            + "handlingTimeEndValue={3}]",
        callVolumeStartValue, callVolumeEndValue, handlingTimeStartValue, handlingTimeEndValue);
  }
}
