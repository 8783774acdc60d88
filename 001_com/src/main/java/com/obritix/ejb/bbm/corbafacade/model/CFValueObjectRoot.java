/*
 * Copies the version number and update user between a value object root and its serializable form.
 * Each direction fills an existing target, so callers create the target first and pass it in.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.vo.ValueObjectRoot;

import java.io.Serializable;

public class CFValueObjectRoot implements Serializable
{
	private static final long serialVersionUID = 1L;

	 public String objectVersionNumber;          
	 public String updateUser;

 	public static void convert(ValueObjectRoot from, CFValueObjectRoot to)
 	{
         to.objectVersionNumber = from.getObjectVersionNumber();
         to.updateUser = from.getUpdateUser();
    }
	
	public static void convert(CFValueObjectRoot from, ValueObjectRoot to)
 	{
         to.setObjectVersionNumber(from.objectVersionNumber);
         to.setUpdateUser(from.updateUser);
    }
}
