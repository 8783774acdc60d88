/*
 * Hamcrest matcher that accepts a Queue whose name, description and media ID equal the expected
 * ones and whose queue type equals the expected QueueType's value. The describe methods print only
 * name, description and media ID.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.systemtest.utils.workadministration.queue.QueueType;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class QueueMatcher extends BaseMatcher<Queue> {

  private final String name;
  private final String description;
  private final ID mediaID;
  private QueueType type;

  /**
   * Package-private, so instances can be created only within this package.
   */
  QueueMatcher(String name, String description, ID mediaID, QueueType type) {
    this.name = name;
    this.description = description;
    this.mediaID = mediaID;
    this.type = type;
  }

  @Override
  public boolean matches(Object item) {
    Queue other = (Queue) item;

    // equals is called on the expected fields, which must be non-null, and the expected enum is
    // reduced to its value before being compared with the queue's stored type.
    return this.name.equals(other.getName())
        && this.description.equals(other.getDescription())
        && this.mediaID.equals(other.getMediaID())
        && this.type.getValue() == other.getQueueType();
  }

  @Override
  public void describeTo(Description description) {
    description.appendText(formatDescription(name, this.description, mediaID));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    Queue other = (Queue) item;

    description.appendText("was ").appendText(
        formatDescription(other.getName(), other.getDescription(), other.getMediaID()));
  }

  private String formatDescription(String name, String description, ID mediaID) {
    return MessageFormat.format("Queue [Name={0}, Description={1}, MediaID={2}]", name, description,
        mediaID);
  }
}
