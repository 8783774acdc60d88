/*
 * Holds one queue's name, description, organization name, media and type as read from step tables.
 * It turns them into a backend Queue, a Queue matcher or a QueueData matcher. The organization is
 * stored as a name, while createQueue takes an Organization object and uses its ID.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.matchers.WFMMatchers;

import java.util.Arrays;

import org.hamcrest.Matcher;

public class QueueData {
    private String name;
    private String description;
    private String organization;
    private Media media;
    private QueueType type;

    public QueueData(String name, String description, String organization, Media media, QueueType queueType) {
        this.name = name;
        this.description = description;
        this.organization = organization;
        this.media = media;
        type = queueType;
    }

    /**
     * The ID comes from the organization argument, and the stored organization name is not used.
     * Media and type must be non-null, because their ID and value are read.
     */
    public Queue createQueue(Organization organization) {
        return QueuesFactory.createQueue(this.name,
                this.description,
                this.media.getID(),
                organization.getID(),
                ID.fromInt(this.type.getValue()));
    }

    public Matcher<Queue> createQueueMatcher() {
        // Matches on name, description, media ID and type; the organization is not part of this
        // matcher.
        return WFMMatchers.queue(name, description, media.getID(), type);
    }

    /**
     * Searches linearly by display name using exact, case-sensitive equals, and returns the first
     * match or null when no type has that name.
     */
    public static QueueType convertToQueueType(String queueTypeName) {
        return Arrays.stream(QueueType.values())
                .filter(queueType -> queueType.getName().equals(queueTypeName))
                .findFirst().orElse(null);
    }

    public Matcher<QueueData> createQueueDataMatcher() {
        return WFMMatchers.queueData(this);
    }

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getOrganization() {
		return organization;
	}

	public Media getMedia() {
		return media;
	}

	public QueueType getType() {
		return type;
	}

}
