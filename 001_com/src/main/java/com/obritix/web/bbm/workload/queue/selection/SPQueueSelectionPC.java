/*
 * Renders a tree of queues for one campaign and scheduling period, and adds hidden inputs and init
 * script that carry the page-dirty flag and the selection behavior type. A caller sets flags and
 * calls bind, and the tree base class then calls retrieveTreeObjects. That method loads queues
 * either by campaign and period or through a queue attribute filter, narrows them by the media
 * map, and can drop process queues. getTreeNodeHelper reloads the period, picks a selection
 * strategy from the behavior type, and decides whether the root node shows. On the filter path, a
 * queue-to-media map is filled and handed to the node helper.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.obritix.web.bbm.workload.queue.selection.queueattribute.filter.QueueAttributeFilterModelHandler;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SPQueueSelectionPC extends MultiColInputTreePC {
	private static final long serialVersionUID = 3657622399236230430L;

	public static final String CHECKED_ID_FN = "checkedQueueID";
	public static final String FN_IGNORE_PAGE_DIRTY = "ignorePageDirty";
	public static final String FN_SELECTION_BEHAVIOR_TYPE = "selectionBehaviorType";

	private boolean m_isShowSubQueues = false;
	private boolean m_isComplexIDs = false;

	/**
	 * Starts as an empty map so filtering works before bind; bind may set it to null, in which
	 * case media filtering is skipped.
	 */
	private Map<ID, Media> m_mediaFilter = Collections.emptyMap();
	private Collection<ID> m_rootLinkQueues = Collections.emptyList();
	/**
	 * Stays null until the attribute filter path of retrieveTreeObjects fills it, and is passed as
	 * is to the node helper.
	 */
	private Map<ID, ID> m_queueMediaLink = null; // for attributeBased filter
													// need queue's media.
	private ID m_queueAttribFilterID = null; // If queue attribute filter is
												// used.
	private ID m_campaignID = null;
	private ID m_schedulingPeriodID = null;
	private boolean m_ignorePageDirty = false;

	private String m_selectionBehaviorType = null;
	private boolean m_isHideProcessQueues = false;

	public SPQueueSelectionPC(RequestContext context) {
		super(context, CHECKED_ID_FN, "com.obritix.web.bbm.l10n.BbmWebBundle");

		setJSMediator(WfmJavaScriptFileID.SPQUEUESELECTION_PC);
		setJavaScriptFileName(getMediatorName());

		setHeaderTitle(MessageFormat.format(i18n(m_bundle, "QUEUE_NAME"),
				new Object[] { m_context
						.getSystemManagerFactory()
						.getVerticalizationManager()
						.getVerticalizedString(m_context, "QUEUE") }));

		setName("spQueueTree");
	}

	public boolean isIgnorePageDirty() {
		return m_ignorePageDirty;
	}

	public void setSelectionBehaviorType(String behaviorType) {
		m_selectionBehaviorType = behaviorType;
	}

	public String getSelectionBehaviorType() {
		return m_selectionBehaviorType;
	}

	@Override
	public String getHtmlDisplay() {
		String html = super.getHtmlDisplay();

		// The hidden fields send the flag and the behavior type back with the form, so the next
		// request can restore them.
		html += HtmlUtil.makeHiddenInput(FN_IGNORE_PAGE_DIRTY,
				isIgnorePageDirty());

		html += HtmlUtil.makeHiddenInput(FN_SELECTION_BEHAVIOR_TYPE,
				getSelectionBehaviorType());

		return html;
	}

	public void setIgnorePageDirty(boolean pageDirtyCheck) {
		m_ignorePageDirty = pageDirtyCheck;
	}

	@Override
	public String getJavaScriptInitCode() {
		String js = super.getJavaScriptInitCode();

		if (m_ignorePageDirty) {
			// Adds a line that sets isIgnorePageDirty on the script object named by getName(), for
			// example spQueueTree.isIgnorePageDirty = true; nothing is added when the flag is
			// false.
			js += "\n" + this.getName() + ".isIgnorePageDirty = true;\n";
		}

		return js;
	}

	protected void setJavaScriptFileName() {
		super.setJavaScriptFileName(getMediatorName());
	}

	public void setIsShowSubQueues(boolean bValue) {
		m_isShowSubQueues = bValue;
	}

	public boolean getIsShowSubQueues() {
		return m_isShowSubQueues;
	}

	public void setIsHideProcessQueues(boolean bValue) {
		this.m_isHideProcessQueues = bValue;
	}

	public boolean getIsHideProcessQueues() {
		return m_isHideProcessQueues;
	}

	public void setIsComplexIDs(boolean bValue) {
		m_isComplexIDs = bValue;
	}

	public boolean getIsComplexIDs() {
		return m_isComplexIDs;
	}

	/**
	 * Stores the filter ID before delegating because the four-argument bind never touches it;
	 * calling the shorter overload alone keeps any earlier filter ID.
	 */
	public void bind(ID campaignID, ID schedulingPeriodID,
			ID queueAttributeFilterID, Map<ID, Media> mediaFilter,
			Collection<ID> rootLinkQueues) {
		m_queueAttribFilterID = queueAttributeFilterID;
		bind(campaignID, schedulingPeriodID, mediaFilter, rootLinkQueues);
	}

	public void bind(ID campaignID, ID schedulingPeriodID,
			Map<ID, Media> mediaFilter, Collection<ID> rootLinkQueues) {
		m_campaignID = campaignID;
		m_schedulingPeriodID = schedulingPeriodID;
		m_mediaFilter = mediaFilter;
		m_rootLinkQueues = rootLinkQueues;
	}

	/**
	 * Without both a campaign and a period, the empty list is filtered and returned. With no
	 * filter ID or the blank one, it loads the queues assigned to the campaign between the
	 * period's start and end times. Otherwise it asks the filter handler for queues, returns an
	 * empty list when the handler gives none, and records each remaining queue's media.
	 */
	protected Collection retrieveTreeObjects() throws Exception {
		Collection queues = Collections.emptyList();

		if (m_campaignID == null || m_schedulingPeriodID == null) {
			return filterQueueByMediaAndProcessType(queues);
		} else if (null == m_queueAttribFilterID
				|| QueueAttributeFilter.BLANK_ID.equals(m_queueAttribFilterID)) {
			SchedulingPeriod sp = CampaignModelHandler
					.getSchedulingPeriodByID(m_context, m_schedulingPeriodID);
			queues = CampaignModelHandler.getQueuesAssignedToCampaign(
					m_context, m_campaignID, sp.getStartTime(),
					sp.getEndTime(), m_isShowSubQueues);
		} else {
			queues = QueueAttributeFilterModelHandler
					.getQueuesAssociatedToFilter(m_context,
							m_queueAttribFilterID, m_campaignID,
							m_schedulingPeriodID, m_isShowSubQueues, null, null);
			// An empty filter result returns early and leaves the queue-to-media map as it was.
			if (queues == null || queues.size() < 1) {
				return Collections.emptyList();
			}

			// The media map is filled after filtering, so it holds only queues that reach the
			// tree.
			queues = filterQueueByMediaAndProcessType(queues);

			// Passed this point means that attribute-based filter is used.
			populateQueueToMediaIdMap(queues); // Store queue's media id for
												// attribute based filter.
			return queues;
		}

		return filterQueueByMediaAndProcessType(queues);
	}

	/**
	 * Applies the media map first and then, if m_isHideProcessQueues is set, the process-type
	 * filter; each result replaces the local collection.
	 */
	private Collection filterQueueByMediaAndProcessType(Collection queues) {
		if (m_mediaFilter != null) {
			queues = QueueUtil.filterQueuesByMediaMap(queues, m_mediaFilter);
		}

		if (m_isHideProcessQueues) {
			queues = QueueUtil.filterQueuesByProcessType(queues);
		}

		return queues;
	}

	private void populateQueueToMediaIdMap(Collection queues) {
		// Replaces any earlier map, so it reflects only the latest retrieval; each element must be
		// a Queue or the cast fails.
		m_queueMediaLink = new HashMap<ID, ID>();

		for (Object o : queues) {
			Queue q = (Queue) o;
			m_queueMediaLink.put(q.getID(), q.getMediaID());
		}
	}

	public void setCheckedQueueID(ID[] checkedID) {
		setCheckedID(checkedID);
	}

	protected Object getTreeRootData() {
		return QueueUtil.ROOT_OBJ;
	}

	/**
	 * Reloads the tree objects from the backend on every call instead of reading the built tree,
	 * and matches IDs with compareTo. If loading fails, the error is reported through
	 * handleUnableToLoadDataError and false is returned.
	 */
	public boolean containsId(ID queueID) {
		boolean result = false;

		try {
			Collection treeObjects = retrieveTreeObjects();
			Iterator iterator = treeObjects.iterator();
			Queue q;
			Object o;
			while (iterator.hasNext()) {
				o = iterator.next();
				q = (Queue) o;
				if (q.getID().compareTo(queueID) == 0) {
					return true;
				}
			}

		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
		}

		return result;
	}

	@Override
	protected TreeNodeHelper getTreeNodeHelper(Collection treeObjects) {
		// With no period ID, sp stays null and the helper gets a null period; a load failure is
		// reported and building goes on.
		boolean isSpSkillBased = false;
		SchedulingPeriod sp = null;
		try {
			if (m_schedulingPeriodID != null) {
				sp = CampaignModelHandler.getSchedulingPeriodByID(m_context,
						m_schedulingPeriodID);
				isSpSkillBased = sp.getSkillBased();
			}
		} catch (Exception e) {
			handleUnableToLoadDataError(log, e);
		}

		// The factory throws UnsupportedOperationException for null or unknown types, so a known
		// behavior type must be set before the tree is built.
		ISPQueueSelectionStrategy selectionStrategy = SPQueueSelectionStrategyFactory
				.getSPQueueSelectionStrategy(m_selectionBehaviorType);

		SPQueueTreeNodeHelper nodeHelper = new SPQueueTreeNodeHelper(m_context,
				treeObjects, m_mediaFilter, m_campaignID, sp, m_localizer,
				true, false, true, selectionStrategy, m_rootLinkQueues,
				m_queueAttribFilterID, m_queueMediaLink);

		// The root shows only when the strategy allows a combined media root and the helper's root
		// has children.
		setIsTreeRootShown(selectionStrategy
				.isCombinedMediaRootNodeVisible() && !nodeHelper.isEmptyRoot());

		return nodeHelper;
	}
}
