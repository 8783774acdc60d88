/*
 * Tells validators whether the object is inserted or updated.
 */
package com.obritix.ejb.bbm.vo.validators;

public enum ValidationModeEnum
{
	insert,update;
}
