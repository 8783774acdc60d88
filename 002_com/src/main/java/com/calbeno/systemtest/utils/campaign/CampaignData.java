/*
 * Holds a campaign's name, description and time zone ID, plus a second set of new values, and
 * builds a Campaign from the first set.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;

public class CampaignData {
    private String name;
    private String description;
    private String timeZoneId;
    private String newName;
    private String newDescription;
    private String newTimeZoneId;

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getTimeZoneId() { return timeZoneId; }
    public String getNewName() { return newName; }
    public String getNewDescription() { return newDescription; }
    public String getNewTimeZoneId() { return newTimeZoneId; }

    /**
     * Only name, description and time zone reach the Campaign; the new* values are not read here.
     * timeZoneId is passed as is to ID.fromString.
     */
    public Campaign createCampaign() {
        Campaign campaign = new Campaign();
        campaign.setName(name);
        campaign.setDescription(description);
        campaign.setTimeZoneID(ID.fromString(timeZoneId));
        return campaign;
    }
}
