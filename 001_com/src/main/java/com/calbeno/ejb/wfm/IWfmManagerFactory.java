/*
 * Declares getters for the core views of eight workforce management managers, each of which may
 * throw BbmEJBCreateException. Every getter but the time record one takes the flag isWhatIf; what
 * that flag picks is left to the implementing class.
 */
package com.calbeno.ejb.wfm;

import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.CoreActivityManager;
import com.obritix.ejb.bbm.campaign.ejb.CoreCampaignManager;
import com.obritix.ejb.bbm.schedule.ejb.CoreScheduleAccessManager;
import com.obritix.ejb.bbm.skill.ejb.CoreSkillManager;
import com.obritix.ejb.bbm.timerecord.ejb.CoreTimeRecordManager;
import com.obritix.ejb.bbm.timeseries.ejb.CoreTimeSeriesManager;
import com.obritix.ejb.bbm.workload.ejb.CoreWorkloadManager;
import com.obritix.ejb.bbm.workrules.ejb.CoreWorkRuleManager;

/**
 * Hands out the core views of the workforce management managers.
 */
public interface IWfmManagerFactory {

    CoreActivityManager getCoreActivityManager(boolean isWhatIf) throws BbmEJBCreateException;

    CoreCampaignManager getCoreCampaignManager(boolean isWhatIf) throws BbmEJBCreateException;

    CoreScheduleAccessManager getCoreScheduleAccessManager(boolean isWhatIf) throws BbmEJBCreateException;

    CoreSkillManager getCoreSkillManager(boolean isWhatIf) throws BbmEJBCreateException;

    /**
     * This getter takes no isWhatIf flag, so callers can not choose a manager by that flag here.
     */
    CoreTimeRecordManager getCoreTimeRecordManager() throws BbmEJBCreateException;

    CoreTimeSeriesManager getCoreTimeSeriesManager(boolean isWhatIf) throws BbmEJBCreateException;

    CoreWorkloadManager getCoreWorkloadManager(boolean isWhatIf) throws BbmEJBCreateException;

    CoreWorkRuleManager getCoreWorkRuleManager(boolean isWhatIf) throws BbmEJBCreateException;
}
