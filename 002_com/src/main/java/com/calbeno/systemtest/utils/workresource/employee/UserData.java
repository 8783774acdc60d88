/*
 * Holds a test user's username, first and last names and organization name. password() returns the
 * username, so users created from this data sign in with their username as password.
 */
package com.calbeno.systemtest.utils.workresource.employee;

import com.obritix.ejb.bbm.workresource.model.Employee;

public class UserData {
    private String firstName;
    private String lastName;
    private String username;
    private Employee employee;
    private String privilege;
    private String organization;
    private String fullName;

    public UserData(String username, String privilege, String organization, String firstName, String lastName) {
        this.username = username;
        this.privilege = privilege;
        this.organization = organization;
        // Joins the names with one space. A null part appears as the text "null".
        this.fullName = firstName + " " + lastName;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getOrganizationName(){
        return organization;
    }
    public String username() {
        return username;
    }

    public String password() {
        return username;
    }

    public String firstName() {
        return firstName;
    }

    public String lastName() {
        return lastName;
    }

}
