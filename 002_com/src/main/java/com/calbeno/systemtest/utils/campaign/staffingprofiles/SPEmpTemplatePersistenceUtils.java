/*
 * Creates and reads scheduling-period employee templates through the remote campaign manager.
 * saveSPEmpTemplate chains a create with a lookup, and lookups fetch every template of one
 * scheduling period and filter it in memory.
 */
package com.calbeno.systemtest.utils.campaign.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SPEmpTemplatePersistenceUtils {
	
	public static ID createSPEmpTemplate(SPEmpTemplate spEmpTemplate) throws Exception {
		return WfmRemoteEjbFactory.getCampaignManager().createSPEmpTemplate(spEmpTemplate);
	}
	
	/**
	 * Linear search by ID; yields null when nothing matches, and a listed template with a null ID
	 * would throw.
	 */
	public static SPEmpTemplate getSPEmpTemplate(ID spEmpTemplateId, ID schedulingPeriodId) throws Exception {
		return getSPEmpTemplatesBySPId(schedulingPeriodId).stream()
				.filter(spEmpTemplate -> spEmpTemplate.getID().equals(spEmpTemplateId))
				.findFirst()
				.orElse(null);
	}
	
	public static List<SPEmpTemplate> getSPEmpTemplatesBySPId(ID schedulingPeriodId) throws Exception {
		@SuppressWarnings({ "rawtypes" })
		Collection collection =  WfmRemoteEjbFactory.getCampaignManager().getSPEmpTemplatesBySP(schedulingPeriodId);
		
		List<SPEmpTemplate> spEmpTemplates = new LinkedList<SPEmpTemplate>();
		// Elements of the raw collection that are not SPEmpTemplate, nulls included, are silently
		// skipped.
		for (@SuppressWarnings("unchecked")
		Iterator<Object> iterator = collection.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof SPEmpTemplate) {
				spEmpTemplates.add((SPEmpTemplate) obj);
			}
		}
		
		return spEmpTemplates;
	}
	
	/**
	 * The input must carry its SPID, since the lookup searches that period; returns null if the
	 * new ID is not found there.
	 */
	public static SPEmpTemplate saveSPEmpTemplate(SPEmpTemplate spEmpTemplate) throws Exception {
		return getSPEmpTemplate(createSPEmpTemplate(spEmpTemplate), spEmpTemplate.getSPID());
	}
}
