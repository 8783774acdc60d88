/*
 * Serializable description of a payroll provider type: its ID, name and description, the locations
 * of its configuration and format files, and a flag telling whether it has been configured. The
 * five-argument constructor fills every field except the flag. The three-argument constructor
 * leaves the ID and the format file location null, so the ID is set with setID after the row is
 * read.
 */
package com.obritix.ejb.am.payrollmanager.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * Holds information for payroll provider type
 **/
public class PayrollProvider implements Serializable {
    private ID m_PayrollProviderID;
    private String m_Name;
    private String m_ConfigFileLocation;
    private String m_FormatFileLocation;
    private String m_Description;
    /**
     * Starts false under every constructor and changes only through setIsConfigured.
     */
    private boolean m_IsConfigured = false;

    public PayrollProvider() {
    }

    public PayrollProvider(ID id,
                           String name,
                           String configFileLocation,
                           String formatFileLocation,
                           String desc) {
        m_PayrollProviderID = id;
        m_Name = name ;
        m_ConfigFileLocation = configFileLocation;
        m_FormatFileLocation = formatFileLocation;
        m_Description = desc;
    }

    /**
     * PayrollProvider
     * This contructor does not set the ID; set it after reading.
     */
    public PayrollProvider(String name,
                           String configFileLocation,
                           String desc) {

        // The format file location has no setter, so an object built here always returns null from
        // getFormatFileLocation.
        m_Name = name ;
        m_ConfigFileLocation = configFileLocation;
        m_Description = desc;
    }

    public java.lang.String getConfigFileLocation(){
        return m_ConfigFileLocation;
    }

    public java.lang.String getFormatFileLocation(){
        return m_FormatFileLocation;
    }

    public java.lang.String getProviderName(){
        return m_Name ;
    }

    public ID getID(){
        return m_PayrollProviderID;
    }

    public void setID(ID id){
        m_PayrollProviderID = id;
    }


    public java.lang.String getDescription() {
        return m_Description;
    }

    public void setDescription(java.lang.String desc){
        m_Description = desc;
    }

    public boolean isConfigured(){
        return m_IsConfigured;
    }

    public void setIsConfigured(boolean value){
        m_IsConfigured = value;
    }
}
