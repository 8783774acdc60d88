/*
 * Adds five text fields to Rotation: rotationSrt, organizationSrt, alignmentDateSrt, weeksSrt and
 * workPaterSrt. Each has a plain getter and setter pair that stores the string as given, null
 * included, with no parsing and no link to the inherited fields.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.Rotation;

public class RotationTestExt extends Rotation {

    private String rotationSrt;
    private String organizationSrt;
    private String alignmentDateSrt;
    private String weeksSrt;
    private String workPaterSrt;

    public String getRotationSrt() {
        return rotationSrt;
    }

    public void setRotationSrt(String rotationSrt) {
        this.rotationSrt = rotationSrt;
    }

    public String getOrganizationSrt() {
        return organizationSrt;
    }

    public void setOrganizationSrt(String organizationSrt) {
        this.organizationSrt = organizationSrt;
    }

    public String getAlignmentDateSrt() {
        return this.alignmentDateSrt;
    }

    /**
     * The parameter aligmentDateSrt is stored in alignmentDateSrt, which getAlignmentDateSrt
     * returns.
     */
    public void setAlignmentDateSrt(String aligmentDateSrt) {
        this.alignmentDateSrt = aligmentDateSrt;
    }

    public String getWeeksSrt() {
        return weeksSrt;
    }

    public void setWeeksSrt(String weeksSrt) {
        this.weeksSrt = weeksSrt;
    }

    public String getWorkPaterSrt() {
        return workPaterSrt;
    }

    public void setWorkPaterSrt(String workPaterSrt) {
        this.workPaterSrt = workPaterSrt;
    }
}
