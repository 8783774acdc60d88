/*
 * Lets the user move queues between an unassigned tree and an assigned tree for one note, then
 * hands back the resulting assignment. initQueues splits the cache's scoped queues into unassigned
 * ones and ones already on the note, and sets aside assigned queues outside that scope so they
 * never appear in either tree. initComponentsForPage builds both trees over the full set of scoped
 * parents. The add and remove listeners edit the two shared maps and rebuild both table models
 * after every move. The static factory shows the dialog and, unless it was cancelled, packs the
 * assigned maps, minus disabled parents, into a return object.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormAssignmentTreeTablesFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.table.TreeTableModelAdapter;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.data.QueueNode;
import com.obritix.web.fs.swing.pulse.data.QueueTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

public class ViewNotesQueueAssignmentDialog extends BaseDialog
{
/** Form field name for all queues */
    private final static String ALL_QUEUES_FLD      = "allQueues";
/** Form field name for assigned queues */
	private final static String ASSIGNED_QUEUES_FLD = "assignedQueues";
	/**
	 * Field name of the assignment tree-table element; InfoFormModel.getObject does not serve it
	 * and returns null for it.
	 */
	private final static String ASSIGNED_LISTS_FLD  = "assignedLists";
	
    private final static int DIALOG_WIDTH	= 500;
    private final static int DIALOG_HEIGHT	= 320;
    
	private Localizer		              m_localizer;
    private int			                  m_command;
    private PulseDataCache                m_cache;
    private FormGroupFE                   m_formGroup;
    /**
     * Every queue in the cache's scope; the full parent tree is built from it.
     */
    private Collection                    m_scopedQueues;
    /**
     * Scoped queues not on the note, keyed by ID; this map feeds the left tree and gains or loses
     * entries on each move.
     */
    private HashMap                       m_unassignedQueuesMap;
    /**
     * Queue name mapped to ID, used only to test whether an assigned ID is in scope.
     */
    private HashMap                       m_scopedQueuesMapByName;
    /**
     * Starts as the note's queues; after initQueues it holds only the scoped ones and feeds the
     * right tree.
     */
    private Map<ID, Queue>                m_assignedQueuesMap;
    /**
     * Assigned queues outside the scope, kept out of both trees and returned unchanged.
     */
    private HashMap                       m_unscopedAssignedQueuesMap;
    /**
     * Disabled IDs of the current right model, refreshed after each move and stripped from the
     * returned assigned map.
     */
    private HashSet                       m_disabledAssignedQueues;
    private PulseNoteBO                   m_note;
    private FormAssignmentTreeTablesFE   m_assignment;
    /**
     * Localized tree headers, set when the page is built and reused each time the models are
     * rebuilt.
     */
    String                          m_unassignedString = "";
    String                          m_assignedString = "";
    
    /**
     * Builds, sizes and shows the dialog, then reads its state after setVisible returns; a cancel
     * yields an empty return object with no maps.
     */
    public static ViewNotesQueueAssignmentDialogReturn getViewNotesQueueAssignmentDialog(FormManager mgr, PulseDataCache cache, PulseNoteBO note, int row)
	{
		ViewNotesQueueAssignmentDialog dialog = new ViewNotesQueueAssignmentDialog(mgr, cache, note);

		dialog.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
		dialog.setVisible(true);

		if (dialog.m_wasCanceled)
		{
			return new ViewNotesQueueAssignmentDialogReturn();
		}
	    PulseApplet.debug("command=" + dialog.m_command);
		return new ViewNotesQueueAssignmentDialogReturn(dialog.m_command,
        		dialog.getAssignedQueuesMap(),
        		dialog.getUnscopedAssignedQueuesMap());
	}

    public ViewNotesQueueAssignmentDialog(FormManager mgr, PulseDataCache cache, PulseNoteBO note)
    {
		super(mgr);

		m_localizer = mgr.getLocalizer();
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.PulseBundle");
		m_coreBundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
		m_cache = cache;
		m_note = note;
		setSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    }

    public Map<ID, Queue> getAllQueuesMap()
    {
    	return m_unassignedQueuesMap;
    }

    /**
     * Queues that stay on the right only as disabled parents, plus the default queue, are still
     * keys in the map, so they are removed here before it is returned; this mutates the map
     * itself.
     */
    public Map<ID, Queue> getAssignedQueuesMap()
    {
    	if (m_disabledAssignedQueues == null || m_disabledAssignedQueues.size() == 0)
    	{
    		return m_assignedQueuesMap;
    	}
		Iterator disIt = m_disabledAssignedQueues.iterator();
    	while (disIt.hasNext())
    	{
    		ID qID = (ID)disIt.next();
    		m_assignedQueuesMap.remove(qID);
    	}
    	return m_assignedQueuesMap;
    }

    public HashMap getUnscopedAssignedQueuesMap()
    {
    	return m_unscopedAssignedQueuesMap;
    }
    
    /**
     * Example: with scoped {Q1,Q2} and note queues {Q2,Q9}, the unassigned map becomes {Q1}, the
     * assigned map {Q2} and the unscoped map {Q9}.
     */
    private void initQueues()
    {
        m_assignedQueuesMap = m_note.getQueues();
        m_scopedQueues = m_cache.getScopedQueues();
		m_unassignedQueuesMap = new HashMap();
		m_scopedQueuesMapByName = new HashMap();
        Iterator scopedQIt = m_scopedQueues.iterator();
        while (scopedQIt.hasNext())
        {
        	Queue scopedQueue = (Queue)scopedQIt.next();
        	if (!m_assignedQueuesMap.containsKey(scopedQueue.getID()))
        	{
        		m_unassignedQueuesMap.put(scopedQueue.getID(),scopedQueue);
        	}
        	m_scopedQueuesMapByName.put(scopedQueue.getName(), scopedQueue.getID());
        }
        // move assigned queues that are not scoped into the unscoped map; they will not show
        m_unscopedAssignedQueuesMap = new HashMap();
        Iterator assQIt = m_assignedQueuesMap.keySet().iterator();
        while (assQIt.hasNext())
        {
        	ID qID = (ID)assQIt.next();
        	// containsValue scans every entry, so a scope check costs time in proportion to the
        	// number of scoped queues.
        	if (!m_scopedQueuesMapByName.containsValue(qID))
        	{
        		m_unscopedAssignedQueuesMap.put(qID, m_assignedQueuesMap.get(qID));
        		// Removing through the iterator drops the entry from the assigned map without the
        		// ConcurrentModificationException that a direct map.remove during the loop would
        		// cause.
        		assQIt.remove();
        	}
        }
    }

	protected FormGroupModel createFormGroupModel ()
	{
		return new InfoFormModel ();
	}

    private void initModelValues()
	{
		initQueues();
	}

    protected void initMemberVariables()
    {
		// Queue maps are filled before the base class initialisation runs.
		initModelValues();
		super.initMemberVariables();
    }

	protected void setTitle(PageComponent page)
	{
        String title = m_cache.getVerticalizedString("NOTES_ASSIGN_QUEUES_TITLE");
        page.setTitle(title);
        setTitle(title);
	}

	protected void resetValues()
	{
		// There are no form values to reset.
		return;
	}

	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
        String instructionString = m_cache.getVerticalizedString("QUEUES_INSTRUCTIONS");
		m_formGroup = FormElementFactory.createFormGroup(
		instructionString,m_formManager, fieldModel, new int[]{1});

        ArrayList allQueuesList = new ArrayList(m_scopedQueues);
        // A tree over every scoped queue; only its parents are used, so each side tree can show
        // ancestors of queues it does not itself contain.
        QueueTree parentsList = new QueueTree(allQueuesList, 0);
        ArrayList unscopedQueuesList = new ArrayList(m_unassignedQueuesMap.values());
        QueueTree leftList = new QueueTree(unscopedQueuesList, parentsList.getParents(), 0);
        ArrayList assQueuesList = new ArrayList(m_assignedQueuesMap.values());
        QueueTree rightList = new QueueTree(assQueuesList, parentsList.getParents(), 0);
        m_unassignedString = m_cache.getVerticalizedString("UNASSIGNED");
        m_assignedString = m_cache.getVerticalizedString("NOTES_ASSIGNED_QUEUES");
        QueuesTreeModel leftListModel = new QueuesTreeModel(leftList, getLocalizer(), m_unassignedString);
        QueuesTreeModel rightListModel =  new QueuesTreeModel(rightList, getLocalizer(), m_assignedString);
        // the default queue node is disabled in both lists
        leftListModel.addDisabledParents(QueueNode.DEF_QUEUE_ID);
        rightListModel.addDisabledParents(QueueNode.DEF_QUEUE_ID);
        // Keeps the right model's disabled set so getAssignedQueuesMap can strip those IDs.
        m_disabledAssignedQueues = rightListModel.getDisabledParents();
		m_assignment
		    = FormElementFactory.createAssignmentTreeTables(ASSIGNED_LISTS_FLD,
		    		leftListModel, rightListModel);
		// add tooltips for right and left move buttons
		m_assignment.setRightToolTip(m_localizer.i18n(m_bundle, "MOVE_RIGHT"));
		m_assignment.setLeftToolTip(m_localizer.i18n(m_bundle, "MOVE_LEFT"));
		
       	// add our own listeners
       	m_assignment.addAddButtonActionListener(
       	    	new ActionListener()
        	{
        		 public void actionPerformed(ActionEvent e)
        		 {
        		    	// Moves the selected left rows to the right: a queue leaves the left tree
        		    	// only if no child is still unassigned or disabled there; otherwise it
        		    	// stays on the left as a disabled parent.
        		    	int[] selectedRows = m_assignment.getLeftSelectedRows();
        		    	if (selectedRows != null && selectedRows.length > 0)
        		    	{
			        		ArrayList queuesToAdd = new ArrayList();
			        		ArrayList queuesToRemove = new ArrayList();
			        		ArrayList queuesToDisable = new ArrayList();
				        	for (int i = 0; i < selectedRows.length; i++)
				        	{
				        		int selectedRow = selectedRows[i];
				        		// The row index is resolved through whatever model the left table
				        		// holds now, because each move installs a new one.
				        		QueueNode qNode = (QueueNode)((TreeTableModelAdapter)m_assignment.getLeftTable().getModel()).nodeForRow(selectedRow);
				                Queue q = qNode.getQueue();
				                Object[] qChilds = qNode.getChildren();
				                boolean remove = true;
				                if (q.getID().equals(QueueNode.DEF_QUEUE_ID)) // do not remove def Queue node
				                {
				                	remove = false;
				                }
				                else
				                {
				    		        // Removals are applied only after the loop, so children picked
				    		        // in the same move still count as unassigned. Example: with
				    		        // parent P over A and B, moving P and A keeps P disabled on
				    		        // the left with B, and puts P and A on the right.
				    		        if (qChilds != null && qChilds.length > 0)
				    		        {
				    		        	for (int j = 0; j < qChilds.length; j++)
							        	{
							        		QueueNode qn = (QueueNode)qChilds[j];
							                Queue cq = qn.getQueue();
							                if (m_unassignedQueuesMap.containsKey(cq.getID()) || leftListModel.getDisabledParents().contains(cq.getID()))
							                {
							                	remove = false;
							                	break;
							                }
							        	}				
				    		        }
				                }
				                if (remove)
				                {
				    		        queuesToRemove.add(q);
				                }
				                else
				                {
				                	queuesToDisable.add(q);
				                }
				                // Every selected queue except the default one becomes assigned,
				                // including parents kept on the left.
				                if (!q.getID().equals(QueueNode.DEF_QUEUE_ID)) // do not add def Queue node
				                {
				                	queuesToAdd.add(q);
				                }
				        	}
				        	int numToRemove = queuesToRemove.size();
				        	for (int r = 0; r < numToRemove; r++)
				        	{
				        		Queue q = (Queue)queuesToRemove.get(r);
				        		m_unassignedQueuesMap.remove(q.getID());
				        	}
				        	int numToAdd = queuesToAdd.size();
				        	for (int r = 0; r < numToAdd; r++)
				        	{
				        		Queue q = (Queue)queuesToAdd.get(r);
				        		m_assignedQueuesMap.put(q.getID(), q);
				        		// A queue just assigned must not stay disabled on the right, or
				        		// getAssignedQueuesMap would strip it.
				        		rightListModel.removeDisabledParents(q.getID());
				        	}
				    		// These disabled sets come from the models captured when the page was
				    		// built, and they are carried into the rebuilt models.
				    		HashSet leftDisabled = leftListModel.getDisabledParents();
							HashSet rightDisabled = rightListModel.getDisabledParents();				    		
							// Both trees are rebuilt from the edited maps over the same scoped
							// parents.
							QueueTree leftList = new QueueTree(new ArrayList(m_unassignedQueuesMap.values()), parentsList.getParents(), 0);
							QueueTree rightList = new QueueTree(new ArrayList(m_assignedQueuesMap.values()), parentsList.getParents(), 0);
							QueuesTreeModel leftListModel = new QueuesTreeModel(leftList, getLocalizer(), m_unassignedString);
							leftListModel.setDisabledParents(leftDisabled);
				        	int numToDisable = queuesToDisable.size();
				        	for (int r = 0; r < numToDisable; r++)
				        	{
				        		Queue q = (Queue)queuesToDisable.get(r);
				        		leftListModel.addDisabledParents(q.getID());
				        	}			        	
				        	// The default queue is disabled again in each new model.
				        	leftListModel.addDisabledParents(QueueNode.DEF_QUEUE_ID);
							QueuesTreeModel rightListModel =  new QueuesTreeModel(rightList, getLocalizer(), m_assignedString);
							rightListModel.setDisabledParents(rightDisabled);
				        	rightListModel.addDisabledParents(QueueNode.DEF_QUEUE_ID);
				        	
				    		m_assignment.setLeftTableModel(leftListModel);
				    		m_assignment.setRightTableModel(rightListModel);
				    		m_disabledAssignedQueues = rightListModel.getDisabledParents();
        		    	}
        		 }
        	}
		);
       	
       	m_assignment.addRemoveButtonActionListener(
       	    	new ActionListener()
        	{
        		 public void actionPerformed(ActionEvent e)
        		 {
        		    	// Mirror of the add listener: moves selected right rows to the left, and
        		    	// keeps a parent on the right as disabled while any child is still
        		    	// assigned or disabled there.
        		    	int[] selectedRows = m_assignment.getRightSelectedRows();
        		    	if (selectedRows != null && selectedRows.length > 0)
        		    	{
			        		ArrayList queuesToAdd = new ArrayList();
			        		ArrayList queuesToRemove = new ArrayList();
			        		ArrayList queuesToDisable = new ArrayList();
				        	for (int i = 0; i < selectedRows.length; i++)
				        	{
				        		int selectedRow = selectedRows[i];
				        		QueueNode qNode = (QueueNode)((TreeTableModelAdapter)m_assignment.getRightTable().getModel()).nodeForRow(selectedRow);
				                Queue q = qNode.getQueue();
				                Object[] qChilds = qNode.getChildren();
				                boolean remove = true;
				                if (q.getID().equals(QueueNode.DEF_QUEUE_ID)) // do not remove def Queue node
				                {
				                	remove = false;
				                }
				                else
				                {
				    		        if (qChilds != null && qChilds.length > 0)
				    		        {
				    		        	for (int j = 0; j < qChilds.length; j++)
							        	{
							        		QueueNode qn = (QueueNode)qChilds[j];
							                Queue cq = qn.getQueue();
							                if (m_assignedQueuesMap.containsKey(cq.getID()) || rightListModel.getDisabledParents().contains(cq.getID()))
							                {
							                	remove = false;
							                	break;
							                }
							        	}				
				    		        }
				                }
				                if (remove)
				                {
				    		        queuesToRemove.add(q);
				                }
				                else
				                {
				                	queuesToDisable.add(q);
				                }
				                if (!q.getID().equals(QueueNode.DEF_QUEUE_ID)) // do not add def Queue node
				                {
				                	queuesToAdd.add(q);
				                }
				        	}
				        	int numToRemove = queuesToRemove.size();
				        	for (int r = 0; r < numToRemove; r++)
				        	{
				        		Queue q = (Queue)queuesToRemove.get(r);
				        		// Only queues with no remaining assigned or disabled child leave
				        		// the assigned map; kept parents stay in it until
				        		// getAssignedQueuesMap strips them.
				        		m_assignedQueuesMap.remove(q.getID());
				        	}
				        	int numToAdd = queuesToAdd.size();
				        	for (int r = 0; r < numToAdd; r++)
				        	{
				        		Queue q = (Queue)queuesToAdd.get(r);
				        		m_unassignedQueuesMap.put(q.getID(), q);
				        		leftListModel.removeDisabledParents(q.getID());
				        	}
				    		HashSet leftDisabled = leftListModel.getDisabledParents();				    		
				    		HashSet rightDisabled = rightListModel.getDisabledParents();				    		
				    		
				    		QueueTree leftList = new QueueTree(new ArrayList(m_unassignedQueuesMap.values()), parentsList.getParents(), 0);
				    		QueueTree rightList = new QueueTree(new ArrayList(m_assignedQueuesMap.values()), parentsList.getParents(), 0);
							QueuesTreeModel leftListModel = new QueuesTreeModel(leftList, getLocalizer(), m_unassignedString);
							QueuesTreeModel rightListModel =  new QueuesTreeModel(rightList, getLocalizer(), m_assignedString);
							
				    		leftListModel.setDisabledParents(leftDisabled);	
				    		rightListModel.setDisabledParents(rightDisabled);	
				        	int numToDisable = queuesToDisable.size();
				        	for (int r = 0; r < numToDisable; r++)
				        	{
				        		Queue q = (Queue)queuesToDisable.get(r);
				        		// Parents kept on the right are disabled, which excludes them from
				        		// the returned assigned map.
				        		rightListModel.addDisabledParents(q.getID());
				        	}				        	
				        	leftListModel.addDisabledParents(QueueNode.DEF_QUEUE_ID);
				        	rightListModel.addDisabledParents(QueueNode.DEF_QUEUE_ID);

				    		m_assignment.setLeftTableModel(leftListModel);
				    		m_assignment.setRightTableModel(rightListModel);
				    		
				    		m_disabledAssignedQueues = rightListModel.getDisabledParents();
        		    	}
        		 }
        	}
		);
		// Fixes the assignment element at one size so the layout neither grows nor shrinks it.
		setAbsoluteSize(m_assignment, new Dimension(480,290));
		m_formGroup.addElement(m_assignment, null);
	}
	
	/**
	 * Setting preferred, minimum and maximum to the same value pins the component's size under
	 * layout managers that honour these hints.
	 */
	private void setAbsoluteSize(JComponent component, Dimension size)
	{
		component.setPreferredSize(size);
		component.setMinimumSize(size);
		component.setMaximumSize(size);
	}
	
	protected Component[] getComponentsForPage()
	{
		return new Component[]{m_formGroup};
	}

	protected void initToolbar(PageComponent page)
	{
		// Add the toolbar buttons
		page.addToolbarCommand("ok", getLocalizer().i18n(m_bundle, "APPLY"),
			1);
		page.addToolbarCommand("cancel", getLocalizer().i18n(m_bundle, "TOOLBAR_CANCEL"),
			1);
	}
	
	/**
	 * Toolbar commands "ok" and "cancel" map to save and cancel; any other command goes to the
	 * base class.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		
		if("cancel".equals(command))
		{
			doCancelButton();
		}
		else if("ok".equals(command))
		{
			doSaveButton();
		}
		else
		{
			super.actionPerformed(e);
		     
		}
	}

	/**
	 * Both checks return constants, so a save always sets the apply command before the base class
	 * completes it.
	 */
	public void doSaveButton()
	{
		if (chkBadInput())
			return;

		if (!setupOutputParameters())
		{
			 showError(m_localizer.i18n(m_bundle, "SERVER_EXCEPTION"));
			 return;
		}
		m_command = ViewNotesQueueAssignmentDialogReturn.COMMAND_APPLY;
		super.doSaveButton();
	}

	protected void showError(String error)
	{
		m_formManager.showError(error, m_localizer.i18n(m_coreBundle, "MESSAGE_BOX_TITLE_ALERT"));
	}

	private boolean chkBadInput()
	{
		return false;
	}

	private boolean setupOutputParameters()
	{

		return true;
	}

	/**
	 * Exposes the two queue maps to the form by field name; setObject replaces the dialog's fields
	 * and ignores unknown names while still returning true.
	 */
	class InfoFormModel extends FormGroupModel
	{
		public Object getObject(String name)
		{       
			if (ALL_QUEUES_FLD.equals(name))
			{
				return m_unassignedQueuesMap;
			}
			else if (ASSIGNED_QUEUES_FLD.equals(name))
			{
				return m_assignedQueuesMap;
			}
			return null;
		}

		public boolean setObject(String name, Object value)
		{
			if (ALL_QUEUES_FLD.equals(name))
			{
				// A value that is not a HashMap throws ClassCastException here.
				m_unassignedQueuesMap = (HashMap)value;
			}
			else if (ASSIGNED_QUEUES_FLD.equals(name))
			{
				m_assignedQueuesMap = (HashMap)value;
			}
			return true;
		}
	}
	
}
