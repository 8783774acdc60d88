package com.calbeno.systemtest.utils.campaign.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;

/**
 * Creates SP Employee Templates for tests.
 * An SP Employee Template holds the minimum and maximum number of agents and the minimum and maximum agent ratio
 * of an employee template within a scheduling period.
 */
public class SPEmpTemplateFactory {

    /**
     * Ratios and counts are stored as given; nothing checks that min is not above max.
     */
    private static SPEmpTemplate createEmployeeTemplate(ID schedulingPeriodId, ID employeeTemplateId, int minRatio, int maxRatio, int minNo, int maxNo) {
        SPEmpTemplate spet = new SPEmpTemplate();
        spet.setSPID(schedulingPeriodId);
        spet.setEmpTemplateID(employeeTemplateId);
        spet.setMinAllocation(minRatio);
        spet.setMaxAllocation(maxRatio);
        spet.setMinNumEmployees(minNo);
        spet.setMaxNumEmployees(maxNo);
        return spet;
    }
    
    /**
     * Default bounds: ratio 0 to 100, agent count 0 to 9999, so the template itself adds no limit
     * in practice.
     */
    public static SPEmpTemplate createEmployeeTemplate(ID schedulingPeriodId, ID employeeTemplateId) {
        return createEmployeeTemplate(schedulingPeriodId, employeeTemplateId, 0, 100, 0, 9999);
    }
}
