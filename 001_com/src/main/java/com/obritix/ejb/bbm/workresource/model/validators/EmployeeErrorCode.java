/*
 * Lists, as enum constants, the error codes reported when an employee's fields fail validation;
 * implementing IVOErrorCode lets each constant go wherever that interface is expected.
 */
package com.obritix.ejb.bbm.workresource.model.validators;

import com.obritix.ejb.bbm.vo.validators.error.IVOErrorCode;

/**
 * The Employee-specific error codes that Employee maps its field validation errors
 * (com.obritix.ejb.bbm.vo.validators.error.ErrorCode, by field) to.
 */
public enum EmployeeErrorCode implements IVOErrorCode
{
	/**
	 * Append new constants at the end: inserting or reordering shifts the ordinals of later ones,
	 * and renaming changes what name() and valueOf give.
	 */
	InvalidFirstName,
	InvalidMiddleInitial,
	InvalidLastName,
	InvalidSuffix,
	InvalidEmail,
	InvalidOrgName,
	MissingSupervisorName,
	MissingIsSupervisorFlag,
	SupervisorNotInEmployeeOrgHierarchy,
	MissingTeamLeadName,
	MissingIsTeamLeadFlag,
	TeamLeadNotInEmployeeOrgHierarchy,
	InValidDataSource,
	InValidExtension,
	DuplicateEmployeeId,
	DuplicateExtensionId,
	BothEmpAndExt,
	NullOrganization,
	InvalidCharFirstName,
	InvalidCharLastName,
	InvalidCharMiddleInitial,
	InvalidCharOrgName,
	InvalidCharSuffix,
	TooLongLastName,
	TooLongFirstName
}
