/*
 * Holds one row of the data table for the step that links named queues, each with a skill, to
 * scheduling periods.
 */
package com.calbeno.systemtest.utils.spqueue;

import com.calbeno.systemtest.constants.db.Media;

public class SPQueueData {

    private String name;
    private String skillName;
    private Media media;

    public String getName() {
        return name;
    }

    public String getSkillName() {
        return skillName;
    }

    public Media getMedia() {
        return media;
    }

}
