/*
 * Field-level failure codes set by validators; ChainValidator maps each through the value object
 * into a value-object-specific code.
 */
package com.obritix.ejb.bbm.vo.validators.error;

public enum ErrorCode
{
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
	/**
	 * Set by NullValidator for a null field value.
	 */
	NilValue, 
	InvalidCharFirstName,
	InvalidCharLastName, 
	InvalidCharMiddleInitial, 
	InvalidCharOrgName, 
	InvalidCharSuffix,
	TooLongLastName, 
	TooLongFirstName
}
