/*
 * Thin access layer for queue attribute definitions, their types and their per-queue values. Each
 * workload call gets a WorkloadManager from WfmManagerFactory, chosen by whether the request
 * context is in what-if mode, and forwards to it. Definition lookups by organization and module go
 * to WfmModelHandler instead. The class declares no instance fields, so the per-call instances the
 * list page creates act the same as static use.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.wfm.WfmModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;

public class QueueAttributeDefinitionModelHandler extends
		WorkResourceModelHandler {

    /**
     * Holds IDs 0 through 10; the list page matches them against queue.getID().toInt() through
     * autoboxing to mark reserved user-defined fields.
     */
    public static final HashSet<Integer> SPECIAL_UDF_IDS = new HashSet();
    static {
        SPECIAL_UDF_IDS.add(0);
        SPECIAL_UDF_IDS.add(1);
        SPECIAL_UDF_IDS.add(2);
        SPECIAL_UDF_IDS.add(3);
        SPECIAL_UDF_IDS.add(4);
        SPECIAL_UDF_IDS.add(5);
        SPECIAL_UDF_IDS.add(6);
        SPECIAL_UDF_IDS.add(7);
        SPECIAL_UDF_IDS.add(8);
        SPECIAL_UDF_IDS.add(9);
        SPECIAL_UDF_IDS.add(10);

    }

	public Collection<QueueAttributeDefintion> getQueueAttributeDefinitions(RequestContext context, ID organizationID)
			 throws BbmException, RemoteException {
        // Wraps the default module ID so callers without a module see the standard queue
        // attributes.
        return getQueueAttributeDefinitions(context, organizationID, new ID( QueueAttributeDefintion.DEFAULT_MODULE_ID ) );
	}

    /**
     * Static overload that the list page uses in UDF mode with the employee user-defined-field
     * module ID.
     */
    public static Collection<QueueAttributeDefintion> getQueueAttributeDefinitions(RequestContext context, ID organizationID, ID moduleID)
             throws BbmException, RemoteException {
        return WfmModelHandler.getQueueAttributeDefinitions(context, organizationID, moduleID);
    }

	/**
	 * Same lookup across several organizations at once for one module.
	 */
	public Collection<QueueAttributeDefintion> getQueueAttributeDefinitions(RequestContext context,
			Collection<ID> organizationIDs, ID moduleID) throws BbmException, RemoteException {
		return WfmModelHandler.getQueueAttributeDefinitions(context, organizationIDs, moduleID);
	}

	
	/**
	 * A null ID means a new definition, so it is created; otherwise the existing one is updated.
	 */
	public void createQueueAttributes(RequestContext context, QueueAttributeDefintion attribute)
			throws BbmException, RemoteException {
		
		if (attribute == null)
			throw new BbmCreateException("Null object saved");
		try {
			if (attribute.getID() == null)
				getWorkloadManager(context).createQueueAttributeDefinition(attribute);
			else
				getWorkloadManager(context).updateQueueAttributeDefinition(attribute);
		} catch (MultiUserException e) {
			// Only MultiUserException is wrapped; RemoteException and BbmException pass through
			// unchanged.
			throw new BbmException(e);
		}
	}

	public static Collection<QueueAttributeType> getQueueAttributeTypes(RequestContext context)
			throws BbmException, RemoteException {
		return getWorkloadManager(context).getQueueAttributeTypes();
	}

	/**
	 * Called afresh by every method, so a change in the context's what-if flag takes effect on the
	 * next call.
	 */
	public static WorkloadManager getWorkloadManager(RequestContext context) throws BbmException {
		return WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
	}
	
	
	public static QueueAttributeDefintion getQueueAttributeByID(RequestContext context,
			ID attributeID) throws BbmException, RemoteException {
		return getWorkloadManager(context).getQueueAttributeByID(attributeID);
	}
	
	
	
	public static void deleteDropDownValues(RequestContext context,
			Collection<ID> ids) throws BbmException, RemoteException {
			getWorkloadManager(context).deleteDropDownValues(ids);
		}

	/**
	 * Each getter takes a collection of queue IDs and returns the value pairs of one data type.
	 */
	public Collection<QueueAttributePairDateValue> getDateValues(RequestContext context,
			Collection<ID> queueID) throws BbmException, RemoteException {
		return getWorkloadManager(context).getQueueAttributePairDateValues(queueID);
	}
	
	public Collection<QueueAttributePairDropDownValue> getDropDownValues(RequestContext context,
			Collection<ID> queueID) throws BbmException, RemoteException {
		return getWorkloadManager(context).getQueueAttributePairDropDownValues(queueID);
	}
	
	public Collection<QueueAttributePairTextValue> getTextValues(RequestContext context,
			Collection<ID> queueID) throws BbmException, RemoteException {
		return getWorkloadManager(context).getQueueAttributePairTextValues(queueID);
	}
	
	public Collection<QueueAttributePairNumericValue> getNumericValues(RequestContext context,
			Collection<ID> queueID) throws BbmException, RemoteException {
		return getWorkloadManager(context).getQueueAttributePairNumericValues(queueID);
	}
	public void createTextValuePair(RequestContext context,
			Collection<QueueAttributePairTextValue> values) throws BbmException, RemoteException {
		getWorkloadManager(context).createQueueAttributePairTextValues(values);
	}
	public void createNumericValuePair(RequestContext context,
			Collection<QueueAttributePairNumericValue> values) throws BbmException, RemoteException {
		getWorkloadManager(context).createQueueAttributePairNumericValues(values);
	}
	/**
	 * The drop-down variant calls createQueueAttributeDropDownTextValues, unlike the pair naming
	 * of the other creators.
	 */
	public void createDropDownValuePair(RequestContext context,
			Collection<QueueAttributePairDropDownValue> values) throws BbmException, RemoteException {
		getWorkloadManager(context).createQueueAttributeDropDownTextValues(values);
	}
	
	public void createDateValuePair(RequestContext context,
			Collection<QueueAttributePairDateValue> values) throws BbmException, RemoteException {
		getWorkloadManager(context).createQueueAttributePairDateValues(values);
	}
	/**
	 * Both ID collections go to deleteAllValuePair in one call.
	 */
	public void deleteQueueAttributePairValues(RequestContext context,
			Collection<ID> queueID,Collection<ID> attributesToBeRetained ) throws BbmException, RemoteException {
		getWorkloadManager(context).deleteAllValuePair( queueID, attributesToBeRetained );
	}
	

	/**
	 * The list page calls this and turns any exception into a page message rather than rethrowing.
	 */
	public void deleteQueueAttributeDefinition(RequestContext context, ID id)
			throws BbmException, RemoteException {
		getWorkloadManager(context).deleteQueueAttributeDefinition(id);
	}

}
