/*
 * Contract for managing timebank planner data by name: checking whether it exists, deleting it,
 * and saving a batch of entries.
 */
package com.calbeno.web.rest.planner.facade;

import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.TimebankEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.List;

public interface ITimebankFacade {

	public boolean checkIfTimebankExists(RequestContext context, String tbName) throws WFOException;

	public void deleteTimebank(RequestContext context, String tbName) throws WFOException;

	/**
	 * TimebankFacadeImpl rejects a null or empty list.
	 */
	public void saveTimebankData(RequestContext context, List<TimebankEntity> timebankEntity) throws WFOException;

}
