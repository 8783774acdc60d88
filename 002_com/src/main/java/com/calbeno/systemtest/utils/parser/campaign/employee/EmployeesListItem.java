package com.calbeno.systemtest.utils.parser.campaign.employee;

/**
 * One employee of the add-employees popup: first and last name and whether the employee is a
 * pooler.
 */
public class EmployeesListItem {

	private String firstName;
	private String lastName;
	/**
	 * Defaults to false, so an item whose flag was never set counts as no pooler.
	 */
	private boolean pooler;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public boolean isPooler() {
		return pooler;
	}

	public void setPooler(boolean pooler) {
		this.pooler = pooler;
	}
}
