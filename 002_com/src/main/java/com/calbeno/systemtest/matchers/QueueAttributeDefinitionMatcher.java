/*
 * Hamcrest matcher that checks a QueueAttributeDefintion model against an expected name,
 * description, organization name, type and a comma-separated string of drop-down values. The type
 * is compared through its type ID. The drop-down list goes through dropDownValuesAreEqual, which
 * splits the expected string into trimmed, non-empty entries and removes one entry for each actual
 * drop-down value. Both describe methods print the expected fields.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionType;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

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

    // The organization is compared with the model's organization name, and the expected type is
    // reduced to its type ID before equals.
    return name.equals(other.getName())
        && description.equals(other.getDescription())
        && organization.equals(other.getOrganizationName())
        && type.getTypeID().equals(other.getType())
        && dropDownValuesAreEqual(dropDownValues, other.getQueueAttributeDropDown());

  }

  // The actual drop-down values must be exactly the comma-separated expected values, in any order.
  private boolean dropDownValuesAreEqual(String dropDownValues,
      ArrayList<QueueAttributeDropDown> queueAttributeDropDown) {
    ArrayList<String> expectedValues = new ArrayList<String>();
    // defaultString turns null into "", and splitting "" yields one empty token that the isEmpty
    // check drops. A null or blank string therefore matches only an attribute with no drop-down
    // entries, and "a, b,,c " becomes [a, b, c].
    for (String value : StringUtils.defaultString(dropDownValues).split(",")) {
      if (!value.trim().isEmpty()) {
        expectedValues.add(value.trim());
      }
    }
    // The size check plus one removal per actual value makes this a multiset comparison. For
    // example, expected "x,x" against actual [x, y] passes the size check, removes one x, then
    // fails on y.
    boolean areEqual = expectedValues.size() == queueAttributeDropDown.size();

    for (QueueAttributeDropDown dropDown : queueAttributeDropDown) {
      // Each actual value must match one remaining expected value as a whole.
      if (!expectedValues.remove(dropDown.getValue())) {
        areEqual = false;
        // Breaking leaves areEqual false; when the sizes already differ, the loop can still run
        // but never sets the result back to true.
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
