/*
 * A list of RequestStatusEntity, rooted as "statusHistory", built by copying the elements of the
 * given list.
 */
package com.calbeno.web.rm.rest.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "statusHistory")
public class StatusHistoryEntity extends ArrayList<RequestStatusEntity>
{
	public StatusHistoryEntity(List<RequestStatusEntity> wrapped)
	{
		super(wrapped);
	}
}
