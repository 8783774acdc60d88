/*
 * A list of ValidationResultEntity, rooted as "validationResults", built by copying the elements
 * of the given list.
 */
package com.calbeno.web.rm.rest.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "validationResults")
public class ValidationResultsEntity extends ArrayList<ValidationResultEntity>
{
	public ValidationResultsEntity(List<ValidationResultEntity> wrapped)
	{
		super(wrapped);
	}
}
