/*
 * Hamcrest matcher that checks an ActivityResponse against expected ActivityData by comparing the
 * name and the description with equals. describeTo prints the expected pair and describeMismatch
 * prints the actual pair, both through one shared MessageFormat pattern, with the mismatch text
 * prefixed by "was ".
 */
package com.calbeno.systemtest.matchers;

import com.calbeno.systemtest.utils.workadministration.activities.ActivityData;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityResponse;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class ActivityResponseMatcher extends BaseMatcher<ActivityResponse> {

  private final ActivityData expectedActivityData;
  /**
   * Pattern shared by describeTo and describeMismatch; {0} takes the name and {1} the description.
   */
  private final String ACTIVITY_RESPONSE_MESSAGE_FORMAT =
      "ActivityResponse: name [{0}] description [{1}]";

  public ActivityResponseMatcher(ActivityData expectedActivityData) {
    this.expectedActivityData = expectedActivityData;
  }

  @Override
  public boolean matches(Object item) {
    ActivityResponse actualActivityResponse = (ActivityResponse) item;

    // equals is called on the actual response's values, so they must be non-null, and the
    // description is compared only after the names agree.
    return actualActivityResponse.getName().equals(expectedActivityData.getName())
        && actualActivityResponse.getDescription().equals(expectedActivityData.getDescription());
  }

  @Override
  public void describeTo(Description description) {
    description.appendText(MessageFormat.format(ACTIVITY_RESPONSE_MESSAGE_FORMAT,
        expectedActivityData.getName(), expectedActivityData.getDescription()));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    ActivityResponse actualActivityResponse = (ActivityResponse) item;
    description.appendText(MessageFormat.format("was " + ACTIVITY_RESPONSE_MESSAGE_FORMAT,
        actualActivityResponse.getName(), actualActivityResponse.getDescription()));
  }
}
