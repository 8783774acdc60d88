/*
 * Hamcrest matcher for QueueData that copies name, description, organization, media and queue type
 * from an expected QueueData in its constructor and requires each to be equal on the item. Both
 * describe methods render through formatDescription, which prints media and type by their getName
 * values.
 */
package com.calbeno.systemtest.matchers;

import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.workadministration.queue.QueueData;
import com.calbeno.systemtest.utils.workadministration.queue.QueueType;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class QueueDataMatcher extends BaseMatcher<QueueData> {
  private final String name;
  private final String description;
  private final String organization;
  private final Media media;
  private final QueueType type;

  public QueueDataMatcher(QueueData queueData) {
    this.name = queueData.getName();
    this.description = queueData.getDescription();
    this.organization = queueData.getOrganization();
    this.media = queueData.getMedia();
    this.type = queueData.getType();
  }

  @Override
  public boolean matches(Object item) {
    QueueData other = (QueueData) item;

    // Short-circuits in declaration order, so a differing name stops the check before media and
    // type are read; every expected field must be non-null.
    return this.name.equals(other.getName())
        && this.description.equals(other.getDescription())
        && this.organization.equals(other.getOrganization())
        && this.media.equals(other.getMedia())
        && this.type.equals(other.getType());
  }

  @Override
  public void describeTo(Description description) {
    // this.description is needed because the Description parameter shadows the field.
    description.appendText(formatDescription(name, this.description, organization, media, type));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    QueueData other = (QueueData) item;

    description.appendText("was ").appendText(
        formatDescription(other.getName(), other.getDescription(), other.getOrganization(), other.getMedia(), other.getType()));
  }

  private String formatDescription(String name, String description, String organization,
      Media media, QueueType type) {
    // media and type are dereferenced for their names, so whichever QueueData is being described
    // must have both set.
    return MessageFormat.format(
        "QueueData [Name={0}, Description={1}, Organization={2}, Media={3}, Type={4}]",
        name, description, organization, media.getName(), type.getName());
  }
}
