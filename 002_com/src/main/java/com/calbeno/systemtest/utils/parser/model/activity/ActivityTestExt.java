/*
 * Carries an activity read from the activities list. The inherited activity fields hold the
 * columns that have a matching field, and these setters take the rest. All eight added fields
 * start null and stay null until their setter runs.
 */
package com.calbeno.systemtest.utils.parser.model.activity;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.systemtest.constants.db.Media;

import java.util.List;

/**
 * An activity as read from the activities list, with the raw texts of the columns that have no
 * matching activity field.
 */
public class ActivityTestExt extends Activity {

    private String activityCategoryStr;
    private String ownerOrg;
    /**
     * A list because one activity can show several media; the list is stored as given, not copied.
     */
    private List<Media> media;
    private String workQueuesStr;
    private String accrualSchedule;
    private String accrualPolicy;
    private String state;
    private String scoreCard;

    public void setActivityCategoryStr(String activityCategoryStr) {
        this.activityCategoryStr = activityCategoryStr;
    }

    public void setOwnerOrg(String ownerOrg) {
        this.ownerOrg = ownerOrg;
    }

    public void setMedia(List<Media> media) {
        this.media = media;
    }

    public void setWorkQueuesStr(String workQueuesStr) {
        this.workQueuesStr = workQueuesStr;
    }

    public void setAccrualSchedule(String accrualSchedule) {
        this.accrualSchedule = accrualSchedule;
    }

    public void setAccrualPolicy(String accrualPolicy) {
        this.accrualPolicy = accrualPolicy;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setScoreCard(String scoreCard) {
        this.scoreCard = scoreCard;
    }
}
