package com.calbeno.web.wfm;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.ejb.CoreCampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.datasourcegroup.model.GroupType;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.rmi.RemoteException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Static facade over the WFM managers for what the BBM pages share with the WFM pages:
 * campaigns the user may see, media, queue attribute definitions and scheduling period
 * assignments. The what-if flag of the request picks the managers.
 */
public class WfmModelHandler extends ModelHandler {

	/**
	 * The what-if flag of the request picks the manager. What-if requests always reach the what-if
	 * managers, and other requests never do.
	 */
	public static CoreCampaignManager getCoreCampaignManager(RequestContext context) throws BbmException {
		return WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
	}

	private static WorkloadManager getWorkloadManager(RequestContext context) throws BbmException {
		return WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
	}

	// campaigns

	/**
	 * The IDs of the campaigns linked to the organizations in the user's scope.
	 */
	public static Collection<ID> getCampaignIDsForUser(RequestContext context, User user) throws RemoteException,
			BbmException {
		// An empty scope returns early, without calling the campaign manager.
		Collection<ID> orgIDs = OrganizationModelHandler.getAllOrgIdsInUserScope(context, user);
		if (orgIDs.isEmpty()) {
			return new ArrayList<ID>();
		}
		Collection<ID> campaignIDs = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode())
				.getAllCampaignIDsLinkedToOrgs(new ArrayList<ID>(orgIDs));
		// A null answer from the manager becomes an empty list. The result is always a new
		// ArrayList, so the caller may change it.
		return (campaignIDs == null) ? new ArrayList<ID>() : new ArrayList<ID>(campaignIDs);
	}

	/**
	 * The campaigns linked to the organizations in the user's scope, in a collection the caller
	 * may change.
	 */
	public static Collection<Campaign> getCampaignsForUser(RequestContext context, User user) throws RemoteException,
			BbmException {
		Collection<ID> campaignIDs = getCampaignIDsForUser(context, user);
		// When there are no campaign IDs, the campaign manager is never asked.
		if (campaignIDs.isEmpty()) {
			return new ArrayList<Campaign>();
		}
		Collection<Campaign> campaigns = getCoreCampaignManager(context).getCampaignsByIDs(campaignIDs);
		// As above, the result is a new, changeable list and never null.
		return (campaigns == null) ? new ArrayList<Campaign>() : new ArrayList<Campaign>(campaigns);
	}

	/**
	 * Unlinks the work resources from the scheduling period (given by its ID and its DE ID).
	 */
	public static void removeEmployeesFromSP(RequestContext context, ID spID, ID spDEID, Collection<ID> empIDs)
			throws RemoteException, BbmException {
		// The IDs are passed on as given; nothing here checks for an empty or null collection.
		CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
		campaignManager.unlinkWorkResourcesToSchedulingPeriod(spID, spDEID, empIDs);
	}

	// media

	/**
	 * All media, sorted by name in the localizer's order.
	 */
	public static Collection getAllMediaSorted(RequestContext context, Localizer localizer) throws RemoteException,
			BbmException {
		Collection<Media> allMedia = getWorkloadManager(context).getAllMedia();
		// The empty answer is Collections.emptyList(), which cannot be changed, unlike the lists
		// the campaign methods return. Callers must not add to it.
		if (allMedia == null || allMedia.isEmpty()) {
			return Collections.emptyList();
		}
		// The sort is handed a copy, not the manager's own collection.
		return SortUtil.sortBasicVO(new ArrayList<Media>(allMedia), localizer);
	}

	// group types

	/**
	 * The types a data source group can have, sorted by name in the localizer's order.
	 */
	public static Collection getSupportedGroupTypeSorted(RequestContext context, Localizer localizer)
			throws RemoteException, BbmException {
		// The context is not used here: group types come from the BBM group manager whatever the
		// what-if mode.
		Collection<GroupType> types = BbmManagerFactory.getGroupManager().getSupportedGroupTypes();
		if (types == null || types.isEmpty()) {
			return Collections.emptyList();
		}
		final Collator collator = localizer.getCollator();
		List<GroupType> sorted = new ArrayList<GroupType>(types);
		// Collections.sort is stable, so types with equal names keep the order the manager gave
		// them.
		Collections.sort(sorted, new Comparator<GroupType>() {
			public int compare(GroupType a, GroupType b) {
				return SortUtil.compare(a.getName(), b.getName(), collator);
			}
		});
		return sorted;
	}

	/**
	 * All media as (media ID, media name) pairs, sorted by name.
	 */
	public static List getMediaAsStringsPairList(RequestContext context, Localizer localizer) throws RemoteException,
			BbmException {
		List<StringsPair> pairs = new ArrayList<StringsPair>();
		// Each element is cast to Media. getID() must not be null, or toString() throws.
		for (Iterator it = getAllMediaSorted(context, localizer).iterator(); it.hasNext();) {
			Media media = (Media) it.next();
			pairs.add(new StringsPair(media.getID().toString(), media.getName()));
		}
		return pairs;
	}

	/**
	 * All media as (media string ID, media name) pairs, sorted by name; the string IDs come without
	 * their padding (e.g. "ID_PHONE").
	 */
	public static Collection<StringsPair> getMediaWithStrIDStringsPairList(RequestContext context, Localizer localizer)
			throws RemoteException, BbmException {
		Collection<StringsPair> pairs = new ArrayList<StringsPair>();
		for (Iterator it = getAllMediaSorted(context, localizer).iterator(); it.hasNext();) {
			Media media = (Media) it.next();
			String strID = media.getStrID();
			// Only the padding is trimmed, so "ID_PHONE   " becomes "ID_PHONE". A null string ID
			// stays null.
			pairs.add(new StringsPair((strID == null) ? null : strID.trim(), media.getName()));
		}
		return pairs;
	}

	// queue attributes

	/**
	 * The queue attribute definitions of the module that the organization sees: its own and
	 * those of its parent organizations.
	 */
	public static Collection<QueueAttributeDefintion> getQueueAttributeDefinitions(RequestContext context,
			ID organizationID, ID moduleID) throws RemoteException, BbmException {
		WorkloadManager workloadManager = getWorkloadManager(context);
		// The constant is the receiver of equals, so a null moduleID takes the queue attribute
		// path.
		if (QueueAttributeDefintion.EMP_USER_DEFFINED_FIELD_MODULE.equals(moduleID)) {
			return workloadManager.getUserDefinedFieldDefinition(organizationID);
		}
		return workloadManager.getQueueAttributeDefinitionsForOrgAndAllParentOrgs(organizationID);
	}

	/**
	 * The queue attribute definitions of the module that the organizations see: their own and
	 * those of their parent organizations.
	 */
	public static Collection<QueueAttributeDefintion> getQueueAttributeDefinitions(RequestContext context,
			Collection<ID> organizationIDs, ID moduleID) throws RemoteException, BbmException {
		WorkloadManager workloadManager = getWorkloadManager(context);
		if (QueueAttributeDefintion.EMP_USER_DEFFINED_FIELD_MODULE.equals(moduleID)) {
			// The organizations go on as given; no parent organizations are added on this path.
			return workloadManager.getUserDefinedFieldDefinitions(organizationIDs);
		}
		// The set drops duplicate IDs and parent IDs already present. For an empty input the
		// parent lookup is skipped, and the manager gets an empty set.
		Collection<ID> orgIDs = new HashSet<ID>(organizationIDs);
		if (!orgIDs.isEmpty()) {
			orgIDs.addAll(OrganizationModelHandler.getWorkResourceManager(context).getOrganizationsParentsByIDs(
					new ArrayList<ID>(organizationIDs)));
		}
		return workloadManager.getQueueAttributeDefintionsByOrgID(orgIDs);
	}
}
