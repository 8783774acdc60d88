package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionType;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

/**
 * Matches a stored QueueAttributeDefintion against expected values, with the drop-downs given as
 * one string.
 */
public class QueueAttributeDefinitionMatcher
    extends BaseMatcher<QueueAttributeDefintion> {
  private final String name;
  private final String description;
  private final String organization;
  private final QueueAttributeDefinitionType type;
  private final String dropDownValues;


  QueueAttributeDefinitionMatcher(String name, String description, String organization, QueueAttributeDefinitionType type,
      String dropDownValues) {
    this.name = name;
    this.description = description;
    this.organization = organization;
    this.type = type;
    this.dropDownValues = dropDownValues;
  }

  @Override
  public boolean matches(Object item) {
    QueueAttributeDefintion other = (QueueAttributeDefintion) item;

    return name.equals(other.getName())
        && description.equals(other.getDescription())
        && organization.equals(other.getOrganizationName())
        && type.getTypeID().equals(other.getType())
        && dropDownValuesAreEqual(dropDownValues, other.getQueueAttributeDropDown());

  }

  // Every actual drop-down value must occur somewhere in the expected values string.
  private boolean dropDownValuesAreEqual(String dropDownValues,
      ArrayList<QueueAttributeDropDown> queueAttributeDropDown) {
    // An empty drop-down list matches any expected string.
    boolean areEqual = true;

    for (QueueAttributeDropDown dropDown : queueAttributeDropDown) {
      // Uses substring containment: "A" is found in "AB,C", so a partial value matches, and
      // expected values missing from the actual list are never detected.
      if (!dropDownValues.contains(dropDown.getValue())) {
        areEqual = false;
        break;
      }
    }
    return areEqual;
  }


  @Override
  public void describeTo(Description description) {
    description
        .appendText(formatDescription(name, this.description, organization, type, dropDownValues));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    // Prints the expected values again, not the actual item, so the mismatch text does not show
    // what was received.
    description
        .appendText(formatDescription(name, this.description, organization, type, dropDownValues));
  }

  private String formatDescription(String name, String description, String organization,
      QueueAttributeDefinitionType type,
      String dropDownValues) {
    return MessageFormat.format(
        "Queue Attribute Definition [Name={0}, "
            + "Description={1}, "
            + "Organization={2}, "
            + "QueueAttributeDefinitionType={3}, "
            + "dropDownValues={4}]",
        name, description, organization, type, dropDownValues);
  }
}
