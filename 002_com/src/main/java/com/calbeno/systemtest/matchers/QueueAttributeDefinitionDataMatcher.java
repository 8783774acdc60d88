/*
 * Hamcrest matcher that compares one QueueAttributeDefinitionData with another. The constructor
 * reads name, description, organization, type and drop-down list from the expected object, and
 * matches requires all five to be equal. The list is compared with List.equals, so order and
 * duplicates count. describeTo and describeMismatch print the five fields through one
 * formatDescription.
 */
package com.calbeno.systemtest.matchers;

import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionData;
import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionType;

import java.text.MessageFormat;
import java.util.List;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class QueueAttributeDefinitionDataMatcher
    extends BaseMatcher<QueueAttributeDefinitionData> {

  private final String name;
  private final String description;
  private final String organization;
  private final QueueAttributeDefinitionType type;
  private final List<String> dropDownValues;

  QueueAttributeDefinitionDataMatcher(QueueAttributeDefinitionData queueAttributeDefinitionData) {
    this.name = queueAttributeDefinitionData.getName();
    this.description = queueAttributeDefinitionData.getDescription();
    this.organization = queueAttributeDefinitionData.getOrganization();
    this.type = queueAttributeDefinitionData.getType();
    this.dropDownValues = queueAttributeDefinitionData.getDropDownValues();
  }

  @Override
  public boolean matches(Object item) {
    QueueAttributeDefinitionData other = (QueueAttributeDefinitionData) item;

    // List.equals needs the same elements in the same order, so ["a", "b"] does not match ["b",
    // "a"]. Every expected field must be non-null because equals is called on it.
    return this.name.equals(other.getName())
        && this.description.equals(other.getDescription())
        && this.organization.equals(other.getOrganization())
        && this.type.equals(other.getType())
        && this.dropDownValues.equals(other.getDropDownValues());
  }

  @Override
  public void describeTo(Description description) {
    // this.description is needed because the Description parameter shadows the field.
    description.appendText(formatDescription(name, this.description,organization, type, dropDownValues));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    QueueAttributeDefinitionData other = (QueueAttributeDefinitionData) item;

    description.appendText("was ").appendText(
        formatDescription(other.getName(), other.getDescription(), other.getOrganization(), other.getType(), other.getDropDownValues()));
  }

  private String formatDescription(String name, String description, String organization, QueueAttributeDefinitionType type,
      List<String> dropDownValues) {
    // The type is printed through getValue rather than toString, so the type must be non-null on
    // whichever side is being described.
    return MessageFormat.format(
        "QueueAttributeDefinitionData [Name={0}, "
            + "Description={1}, "
            + "Organization={2}, "
            + "Type={3}, "
            + "DropDownValues={4}]",
        name, description, organization, type.getValue(), dropDownValues);
  }
}
