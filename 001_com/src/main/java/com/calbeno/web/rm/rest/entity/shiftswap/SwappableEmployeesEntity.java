/*
 * Response listing the employees a shift can be swapped with, along with the organization-level
 * partial swap and pickup settings.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "swappableEmployees")
public class SwappableEmployeesEntity extends AbstractWFOEntity {

    /**
     * Both lists are final, start empty and have no setters, so they are filled by adding to the
     * returned lists.
     */
    private final List<SwappableEmployeeEntity> employees = new ArrayList<>();
	private final List<SwappableEmployeeOrganizationSettingEntity> orgSettings = new ArrayList<>();

    public List<SwappableEmployeeEntity> getEmployees() {
        return employees;
    }

    public List<SwappableEmployeeOrganizationSettingEntity> getOrgSettings() {
        return orgSettings;
    }

}
