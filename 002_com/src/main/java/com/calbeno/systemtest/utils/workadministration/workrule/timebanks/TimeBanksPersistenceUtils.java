/*
 * Thin static wrappers that send TimeBank create, read, update and delete calls to the remote work
 * rule manager, passing any exception straight to the caller. The create-and-retrieve path saves a
 * bank and then reads it back by the returned ID, so callers get the stored state rather than the
 * local object. The organization overloads build a bank over the current GMT year with the factory
 * and save it this way.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

public class TimeBanksPersistenceUtils {

    public static ID createTimeBank(TimeBank timeBank) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().createTimeBank(timeBank);
    }

    public static TimeBank createAndRetrieveTimeBank(TimeBank timeBank) throws Exception {
        return getTimeBank(createTimeBank(timeBank));
    }

    public static TimeBank getTimeBank(ID id) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().getTimeBank(id);
    }

    public static void deleteTimeBank(ID id) throws Exception {
        WfmRemoteEjbFactory.getWorkRuleManager().deleteTimeBank(id);
    }

    public static void updateTimeBank(TimeBank timeBank) throws Exception {
        WfmRemoteEjbFactory.getWorkRuleManager().updateTimeBank(timeBank);
    }


    public static TimeBank createTimeBank(Organization org, String name) throws Exception {

        // Defaults to 30000 target minutes, spread over weekly periods by TimeBanksFactory.
        TimeBank timeBank = TimeBanksFactory.createTimeBank(name, org, 30000);
        timeBank = createAndRetrieveTimeBank(timeBank);

        return timeBank;
    }

    public static TimeBank createTimeBank(Organization org, String name, int totalTargetMin) throws Exception {

        TimeBank timeBank = TimeBanksFactory.createTimeBank(name, org, totalTargetMin);
        timeBank = createAndRetrieveTimeBank(timeBank);

        return timeBank;
    }
}
