/*
 * Builds and saves a form that edits attribute values for one or more selected queues at once.
 * loadData fetches the organization's attribute definitions and the selected queues' date,
 * numeric, drop-down and text values into lookup tables. initForm then emits one table row per
 * definition, pre-filled with the shared value or a "*" placeholder when the queues disagree, plus
 * hidden inputs for the attribute ID, type and agreement flag. saveAttributePairValues reads these
 * back, builds value pairs for every selected queue, deletes old values except those kept by "*",
 * and creates the new ones.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.InRangeFieldValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Implements ContainersInRowsPM by exposing m_containerList, whose only entry is the attribute
 * table, through getContainers.
 */
public class QueueAttributeFormPageModel extends WorkpaneFormPageModel

    implements ContainersInRowsPM 
{
	/**
	 * Prefix of each attribute's hidden input carrying the checkForSameAttribValue result; saving
	 * reads it back as the sameValue flag.
	 */
	private static final String MULTIVALUE_ID = "MULTIVALUE_ID_";
	/**
	 * Prefix of each attribute's hidden input carrying its type, read back at save to choose which
	 * value class to build.
	 */
	private static final String ATTRIB_TYPE_ID = "ATTRIB_TYPE_ID_";

	// Constants
	private static final String ATTRIB_ID = "ATTRIB_ID";
	/**
	 * Separator in the "queueID_attributeID" keys of lookupValues and the "attributeID_optionID"
	 * keys of dropDownValuesLookup.
	 */
	private static final String UNDERSCORE = "_";	
    /**
     * Prefix of each attribute's visible input name; the attribute ID follows, so attribute 12
     * posts as QUEUE_ATTRIB_VALUE_12.
     */
    private static final String QUEUE_ATTRIB_VALUE_FUNCTION = "QUEUE_ATTRIB_VALUE_";
    /**
     * Name of the hidden input getRequiredHTML writes with queueAttribute's ID.
     */
    private static final String QUEUE_ATTRIB_ID = "QueueAttribID";
    
    private static final String DATE_SAVING_PATTERN = "yyyy-MMM-dd";
    public static final String ATTRIBUTES_EDITOR_TABLE = "ATTRIBUTES_EDITOR_TABLE";
    /**
     * Command name of the validating save button that initToolbar adds.
     */
    public static final String QUEUE_ATTRIBUTE_SAVE = "QUEUE_ATTRIBUTE_SAVE";
    
    // Logging
    private final static Category log = Log.initCategory(QueueAttributeFormPageModel.class.getName());

    // bundle reference
    protected ResourceBundle                    m_bbmBundle; 

    // Components
    private QueueAttributeDefintion queueAttribute;

    /**
     * Holds the most recently built picker; initForm creates a new one for each date attribute.
     */
    private DatePickerPC m_datePicker;
    
    /**
     * Loads value pairs in loadData and deletes and creates them in saveAttributePairValues.
     */
    private QueueAttributeDefinitionModelHandler modelHandler;
    
    private DynamicMultiColListPC attributesHolder = null;
    private ContainerList m_containerList;

    /**
     * One numeric input shared by every numeric attribute: initForm resets it with each field name
     * and captures its HTML before moving to the next row.
     */
    private FormInputPC m_inputPCOne = null;
    
    /**
     * Starts empty, so initForm emits no rows unless loadData has replaced it with the
     * organization's definitions.
     */
    private Collection<QueueAttributeDefintion> attribCollection = Collections.<QueueAttributeDefintion>emptyList();
    
    /**
     * Every loaded value as a string, keyed "queueID_attributeID"; checkForSameAttribValue
     * compares these entries across queues.
     */
    private Hashtable<String, String> lookupValues = new Hashtable<String, String>();
    /**
     * Per-type lookups are keyed only by attribute ID, so with several queues a later queue's
     * value overwrites an earlier one; initForm reads them only when sameValues is true, so every
     * queue's stored string is equal.
     */
    private Hashtable<ID, QueueAttributePairDateValue> dateLookup = new Hashtable<ID, QueueAttributePairDateValue>();
    private Hashtable<ID, QueueAttributePairTextValue> textLookup = new Hashtable<ID, QueueAttributePairTextValue>();
    private Hashtable<ID, QueueAttributePairDropDownValue> dropDownLookup = new Hashtable<ID, QueueAttributePairDropDownValue>();
    private Hashtable<ID, QueueAttributePairNumericValue> numericLookup = new Hashtable<ID, QueueAttributePairNumericValue>();
    /**
     * Display text of each drop-down option, keyed "attributeID_optionID", filled while initForm
     * builds the selects.
     */
    private Hashtable<String, String> dropDownValuesLookup = new Hashtable<String, String>();
    
    // Constructor
    public QueueAttributeFormPageModel (RequestContext context)
    {
        super(context, 1);
        // Bundle used for every localized header, title and validator message on this page.
        m_bbmBundle = m_localizer.getBundle ("com.obritix.web.bbm.l10n.BbmWebBundle");
        m_containerList = new ContainerList(this, 4);
        
        // Empty definition whose ID goes into the QueueAttribID hidden input in getRequiredHTML.
        queueAttribute = new QueueAttributeDefintion();
        
        m_inputPCOne = new FormInputPC (context);
        this.addChildComponent (m_inputPCOne);

        modelHandler = new QueueAttributeDefinitionModelHandler();
        
        // The attribute table is both a child component and the single container that
        // getContainers returns.
        attributesHolder = initializeAttributeEditorTable(context);
        addChildComponent(attributesHolder);
        m_containerList.add(attributesHolder);
    }
    
    /**
     * Creates the attribute table with a localized attribute-name column and a value column.
     */
    private DynamicMultiColListPC initializeAttributeEditorTable(RequestContext context) 
    {
        DynamicMultiColListPC table = new DynamicMultiColListPC (context);
        table.setName (ATTRIBUTES_EDITOR_TABLE);
        TableHeaderPC header = table.getHeader();

        // Both localized headers take the verticalized term for "QUEUE" as their format argument.
        Object[] args = new Object[] {m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE")};
        header.addColumnHeaderData ("col1", m_localizer.i18n (m_bbmBundle, "QUEUE_ATTRIBUTE_ATTRIBUTES", args));
        header.addColumnHeaderData ("col2", m_localizer.i18n (m_bbmBundle, "QUEUE_ATTRIBUTE_ATTRIBUTE_VALUES", args));
        // Blank headers cover the trailing cells each row appends after the name and value, such
        // as the hidden inputs.
        header.addColumnHeaderData ("", "");
        header.addColumnHeaderData ("", "");
        header.addColumnHeaderData ("", "");
        header.addColumnHeaderData ("", "");

        return table;
    }
    
    public Collection getContainers() {
        return m_containerList;
    }
    

    /**
     *  Get instance of the page model for this page
     */
    public static PageModel getInstance(RequestContext context)
    {
        // Delegates to the base class with this class so the base class supplies the instance.
        return WorkpaneFormPageModel.getInstance (context,
                                                  QueueAttributeFormPageModel.class);
    }

    
    // Load Data
    protected void loadData ()
        throws Exception
    {
    	try 
    	{
    		// get selected org ID and queue IDs
    		ID selectedOrganizationID = new ID (OrganizationUtil.getSelectedOrganizationID(m_context));
    		// The action IDs are the selected queues; every later load step works on this set.
    		ID[] selectedIDs = this.getPerformActionOnIDs();
    		ArrayList<ID> queueIDs = new ArrayList<ID>();
    		queueIDs.addAll(Arrays.asList(selectedIDs));
    			
    		attribCollection = new QueueAttributeDefinitionModelHandler().getQueueAttributeDefinitions (m_context, selectedOrganizationID);
    		StringBuilder currentQueueName = new StringBuilder();
        
    		// Build a comma separated list of the selected queue names
    		Collection<Queue> queues = WorkloadModelHandler.getQueuesByIDs(m_context, queueIDs);        
    		// Queue names are joined with ", " for the title, so queues named Sales and Support
    		// give "Sales, Support".
    		for (Queue queue : queues)
    		{
    			if (!StringUtil.isEmpty(currentQueueName.toString()))
    			{
    				currentQueueName.append(", ");
    			}
    			currentQueueName.append(queue.getName());            
    		}
    	
    		// Build the lookup table for date values
    		Collection<QueueAttributePairDateValue> dateValues = modelHandler.getDateValues(m_context, queueIDs);
    		// Each value is stored twice: by attribute ID for pre-filling inputs, and as a string
    		// under "queueID_attributeID" for the sameness check.
    		Iterator<QueueAttributePairDateValue> dateIter = dateValues.iterator();
    		while (dateIter.hasNext())
    		{
    			QueueAttributePairDateValue v = dateIter.next();
    			dateLookup.put(v.getQueueAttributeID(), v);
    			// Queue 5 with attribute 12 is stored under "5_12".
    			lookupValues.put(v.getQueueID() + UNDERSCORE + v.getQueueAttributeID(), v.getValue().toString());
    		}
    		
    		// Build the lookup table for numeric values
    		Collection<QueueAttributePairNumericValue> numericValues = modelHandler.getNumericValues(m_context, queueIDs);
    		Iterator<QueueAttributePairNumericValue> numericIter = numericValues.iterator();
    		while (numericIter.hasNext())
    		{
    			QueueAttributePairNumericValue v = numericIter.next();
    			numericLookup.put(v.getQueueAttributeID(), v);
    			lookupValues.put(v.getQueueID() + UNDERSCORE + v.getQueueAttributeID(), v.getValue() + "");
    		}
    		
    		// Build the lookup table for drop-down values
    		Collection<QueueAttributePairDropDownValue> ddValues = modelHandler.getDropDownValues(m_context, queueIDs);
    		Iterator<QueueAttributePairDropDownValue> ddIter = ddValues.iterator();
    		while (ddIter.hasNext())
    		{
    			QueueAttributePairDropDownValue v = ddIter.next();
    			dropDownLookup.put(v.getQueueAttributeID(), v);
    			lookupValues.put(v.getQueueID() + UNDERSCORE + v.getQueueAttributeID(), v.getValue().toString());
    		}
    		
    		// Build the lookup table for text values
    		Collection<QueueAttributePairTextValue> textValues = modelHandler.getTextValues(m_context, queueIDs);
    		Iterator<QueueAttributePairTextValue> textIter = textValues.iterator();
    		while (textIter.hasNext())
    		{
    			QueueAttributePairTextValue v = textIter.next();
    			textLookup.put(v.getQueueAttributeID(), v);
    			lookupValues.put(v.getQueueID() + UNDERSCORE + v.getQueueAttributeID(), v.getValue());
    		}
    		    		
    		// Now we can use "title" by localizing and filling in the entities
    		String title = m_localizer.i18n (m_bbmBundle, "QUEUE_ATTRIBUTE_ATTRIBUTES",
    				new Object[] { m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE") });
    		// Set the title
    		getContentTitle().setProperties (title, currentQueueName.toString());    			
    	}
    	catch(Exception ex)
    	{
    		// Load failures are reported through handleUnableToLoadDataError and then rethrown to
    		// the caller.
    		ex.printStackTrace();
    		handleUnableToLoadDataError (log, ex);
    		throw ex;
    	}
    }
    
    /**
     * Returns true if the user is viewing a single org. Used in most of Queue
     * Management to make sure user can do certain things that may not be
     * possible at Global Mode.
     * 
     * Here we always return true since we are allowed to select a list of queues
     * from a single organization or from multiple organization
     */
    protected boolean isValidSelectedOrg ()
    {
        return true;
    }

    /**
     * Builds one row per definition loaded by loadData, so it must run after loadData to show
     * anything.
     */
    protected void initForm ()
    {        
        // Create and init the holder table
    	List<DefaultMultiColumnNodeData> tableRows = new ArrayList<DefaultMultiColumnNodeData>();
    	for (QueueAttributeDefintion obj : attribCollection)
        {
            DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(obj.getID());
            
            node.add(obj.getName());
            // True when all selected queues hold the same value, or none, for this attribute; it
            // decides between a pre-filled value and "*".
            boolean sameValues = checkForSameAttribValue(obj.getID());
            
            if (obj.getType().equals(QueueAttributeType.TYPE_TEXT))
            {
            	// Textbox
            	if (!sameValues)
            		node.add(HtmlUtil.makeTextInput(QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), 50, 50, "*", "onFormChange(this);"));
            	else
            	{
            		// Agreement without an entry means no selected queue has a text value, so the
            		// box starts empty.
            		if (textLookup.containsKey(obj.getID()))
            			node.add(HtmlUtil.makeTextInput(QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), 50, 50, textLookup.get(obj.getID()).getValue(), "onFormChange(this);"));
            		else
            			node.add(HtmlUtil.makeTextInput(QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), 50, 50, "", "onFormChange(this);"));
            	}
			}
			else if (obj.getType().equals(QueueAttributeType.TYPE_NUMERIC))
			{
				int type = 0;				
				if (sameValues && numericLookup.containsKey(obj.getID()))
				{
					m_inputPCOne.reset (QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), FormInputPC.localizeRealNumber(numericLookup.get(obj.getID()).getValue() + "", m_context.getLocalizer()) + "", type, false);
				}
				else if(!sameValues)
				{
					m_inputPCOne.reset (QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), "*", type, false);
				}
				else
				{
					// Agreement without a numeric entry means no queue has a value, so the field
					// shows a localized 0.0.
					m_inputPCOne.reset (QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), FormInputPC.localizeRealNumber("0.0", m_context.getLocalizer()), type, false);
				}
				m_inputPCOne.setAllowedChars("*");
				m_inputPCOne.setIsRequired(false);
				
				if (!sameValues)
				{
					// Differing numeric values switch the page into multi-object editing.
					setIsMultiObjEditEnabled(true);
				}
		         
				// add numeric checking
				m_inputPCOne.addValidator (                                  	
						new InRangeFieldValidator (this, QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(),
		                                			m_localizer.i18n (m_bbmBundle, "QUEUE_ATTRIBUTE_NUMERIC", 
		                                			new Object[] 
		                                              {
		                                                   m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE")
		                                               }),
		                                			   "com.obritix.web.bbm.l10n.BbmWebBundle",
		                             			-1E06, 1E06) );					
				
				// HTML is captured now, before the next numeric row resets the shared input.
				node.add(m_inputPCOne.getHtmlDisplay());
			}
			else if (obj.getType().equals(QueueAttributeType.TYPE_DATE))
			{
				String fn = QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID();
				// A fresh picker per date attribute, named after the field and added as a child of
				// the page.
				m_datePicker = new DatePickerPC (m_context, fn);
				this.addChildComponent(m_datePicker);

				// The picker works in the server's zone, the zone the saved value is parsed in.
				m_datePicker.setTimeZone (TimeZone.getDefault());
				
				m_datePicker.setIsTimeEnabled(false);
				
				setLowerAndUpperLimit (m_datePicker); 
				m_datePicker.initForDisplay();
				SimpleDateFormat format = new SimpleDateFormat( );
				m_datePicker.setIsDateValueOptional(true);
				
				format.applyPattern(DATE_SAVING_PATTERN);
				// The shared date is shown only when queues agree; otherwise the picker is
				// switched to multi-value mode below.
				if (sameValues && dateLookup.containsKey(obj.getID()))
					m_datePicker.setDate(dateLookup.get(obj.getID()).getValue());
				if (!sameValues)
				{
					m_datePicker.setIsMultiValueSupported(true);
					m_datePicker.setIsMultiValue(true);
				}
				node.add (m_datePicker.getHtmlDisplay());
				
			}
			else if (obj.getType().equals(QueueAttributeType.TYPE_DROPDOWN))
			{
				// Reload the definition so that its drop-down values are available
				try {
					// On success the reloaded definition replaces the loop variable for this row;
					// on failure the error is reported and the row uses the list entry.
					obj = QueueAttributeDefinitionModelHandler.getQueueAttributeByID(m_context, obj.getID());
				} catch (Exception e) {
					e.printStackTrace();
					handleUnableToLoadDataError (log, e);					
				}
				
				Collection<QueueAttributeDropDown> colDD = obj.getQueueAttributeDropDown();
				Collection<StringsPair> pairedValue = new ArrayList();
				// The "-1" option is the blank choice; saving skips an attribute posted as "-1".
				pairedValue.add(new StringsPair("-1","")); // adding a blank
				Iterator<QueueAttributeDropDown> ddIter = colDD.iterator();
				while (ddIter.hasNext())
				{
					QueueAttributeDropDown ddVal = ddIter.next();
					
					pairedValue.add(new StringsPair(ddVal.getID().toString(), ddVal.getValue()));
					dropDownValuesLookup.put(obj.getID() + UNDERSCORE + ddVal.getID(), ddVal.getValue());					
				}

				if (!sameValues)
				{
					// A "*" option is added and preselected for differing values; saving keeps the
					// queues' values when it comes back.
					pairedValue.add(new StringsPair("*","*"));
					node.add(HtmlUtil.makeSelectInput(QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), "*", pairedValue));
				}
				else if(dropDownLookup.containsKey(obj.getID()))
				{					
					node.add(HtmlUtil.makeSelectInput(QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), dropDownLookup.get(obj.getID()).getValue().toString(), pairedValue));
				}
				else
					node.add(HtmlUtil.makeSelectInput(QUEUE_ATTRIB_VALUE_FUNCTION + obj.getID(), "", pairedValue));
			}	
			
			// Every row writes the same ATTRIB_ID name, so the request returns all attribute IDs
			// in row order.
			node.add(HtmlUtil.makeHiddenInput(ATTRIB_ID, obj.getID().toString()));
			node.add(HtmlUtil.makeHiddenInput(ATTRIB_TYPE_ID + obj.getID(), obj.getType().toString()));
			// True when the queues agree; saving honours a "*" value only when this is false.
			node.add(HtmlUtil.makeHiddenInput(MULTIVALUE_ID + obj.getID(),Boolean.toString(sameValues)));
            
            tableRows.add (node);

        }
        // Rows only display inputs, so clicking and selecting rows are turned off before the rows
        // are set.
        attributesHolder.setColumnOneClickable (false);
        attributesHolder.setRowSelectable (false);
        attributesHolder.setListModel (tableRows);
    }
    
    /**
     * Compares each queue's stored string for the attribute with the first queue's. With queues A
     * and B both "7", it returns true; with A "7" and B missing, false. Requires at least one
     * selected queue, since it reads index 0.
     */
    private boolean checkForSameAttribValue(ID attributeID)
    {
    	ID[] queueIDs = this.getPerformActionOnIDs();
    	// Sentinel meaning the first queue has no value for this attribute.
    	String value = "*(*(*_INVALID_VALUE_*(*(*";
    	if (lookupValues.containsKey(queueIDs[0] + UNDERSCORE + attributeID))
    		value = lookupValues.get(queueIDs[0] + UNDERSCORE + attributeID);
    	
    	for (int x = 1; x < queueIDs.length; x++)
    	{
    		// Queues lacking a value match a first queue that also lacks one.
    		if (value.equals("*(*(*_INVALID_VALUE_*(*(*") && !lookupValues.containsKey(queueIDs[x] + UNDERSCORE + attributeID))
    				continue;
    		
    		// A missing entry yields null, which equals no string, so one queue with a value and
    		// one without count as different.
    		if (!value.equals(lookupValues.get(queueIDs[x] + UNDERSCORE + attributeID)))
    			return false;
    	}
    	return true;
    }
    

    protected void initToolbar ()
    {
        // The save button validates the form before submitting under QUEUE_ATTRIBUTE_SAVE.
        m_toolbar.addValidateSubmitTextButton (QUEUE_ATTRIBUTE_SAVE,
                                               i18n (m_common_bundle, "TOOLBAR_SAVE"), true);
        ToolbarUtil.addConfirmDoneBtn (m_toolbar, true);
    }

    public String getFormTitle ()
    {
        if (isNew ())
        {
            return i18n (m_bbmBundle, "Create Queue Attribute Definition - Non Localized" );
        }
        
        return "Edit Queue Attribute Definition - Non Localized";
    }

    protected String getTitleEntityType ()
    {
        return i18n (m_bbmBundle, "ORG_EMPLOYEETYPE_CONTENT_TITLE");
    }

    protected String getEntityName ()
    {
    	return "Jordan - Entity Name";
    }

    // Use this method to insert any hidden requirements into the page that
    // your pagecompoent(s) need
    @Override
    public String getRequiredHTML ()
    {
        // Appends the QueueAttribID hidden input after whatever the base class requires.
        StringBuilder reqHtml = new StringBuilder ("");
        reqHtml.append (super.getRequiredHTML());

        reqHtml.append (HtmlUtil.makeHiddenInput (QUEUE_ATTRIB_ID,
                    queueAttribute.getID()));

        return reqHtml.toString ();
    }

    public String getFormAction ()
    {
        return "queue_attribute";
    }
    
    /**
     * Turns the posted form into value pairs for every selected queue, then replaces the queues'
     * stored values through the model handler.
     */
    void saveAttributePairValues (HttpServletRequest request)
    throws Exception
    {
        try {
        	// One ID per table row, from the repeated ATTRIB_ID hidden input.
        	String[] idValues = request.getParameterValues(ATTRIB_ID);
        	request.getParameterValues(ATTRIB_TYPE_ID);
        	request.getParameterValues("QUEUE_LIST_VALUES");
        	ID[]  queueIDs = this.getPerformActionOnIDs();
        	SimpleDateFormat format = null;
        	
        	// Dates are parsed with the user's localized input pattern and regional locale; a
        	// ParseException reaches the generic catch below.
        	String pattern = m_context.getLocalizer().getDateInputFormat();
        	format = new SimpleDateFormat(pattern, m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale());
        	
        	ArrayList<QueueAttributePairDateValue> dateValues = new ArrayList<QueueAttributePairDateValue>();
        	ArrayList<QueueAttributePairNumericValue> numericValues = new ArrayList<QueueAttributePairNumericValue>();
        	ArrayList<QueueAttributePairDropDownValue> ddValues = new ArrayList<QueueAttributePairDropDownValue>();
        	ArrayList<QueueAttributePairTextValue> textValues = new ArrayList<QueueAttributePairTextValue>();
        	// ID copies of the action IDs, iterated per attribute and passed whole to the delete
        	// call.
        	Collection<ID> queueIDS = new ArrayList<ID>();
        	
        	for (int x = 0; x < queueIDs.length; x++)
        	{
        		queueIDS.add(new ID(queueIDs[x]));
        	}
        	        	
        	// IDs of attributes left as "*" whose existing per-queue values the delete step is
        	// told to retain.
        	Collection<ID> retainAttributeValues = new ArrayList<ID>();        	    	
        
        	for (int x = 0; x < idValues.length; x++)
        	{   		
        		
        		Iterator<ID> iter = queueIDS.iterator();        		
        		while (iter.hasNext())        			     			    
        		{
        			ID queueID = iter.next();
        			// The posted value, type and flag depend only on the attribute, so they are
        			// the same for every queue in the inner loop.
        			String userValue = request.getParameter(QUEUE_ATTRIB_VALUE_FUNCTION + idValues[x]);
        			ID typeID = new ID (request.getParameter(ATTRIB_TYPE_ID + idValues[x]));
        			boolean sameValue = Boolean.parseBoolean(request.getParameter(MULTIVALUE_ID + idValues[x]));        		
 		
        			// Each break leaves the queue loop, so the attribute is skipped for all
        			// queues; a blank attribute is neither retained nor recreated.
        			if (StringUtil.isEmptyOrWhiteSpace(userValue)) // Blank or empty value was entered
        				break;
            
        			// A "*" counts as "keep" only for attributes whose queues differed; it is
        			// recorded once, then the queue loop ends.
        			if (!sameValue && "*".equals(userValue)) // Ignore stars when saved
        			{
        				retainAttributeValues.add(new ID(idValues[x]));
        				break;
        			}            
        			if(typeID.equals(QueueAttributeType.TYPE_DROPDOWN) && userValue.equals("-1"))
        				break;
        			if (typeID.equals(QueueAttributeType.TYPE_DATE))
        			{
        				QueueAttributePairDateValue value = new QueueAttributePairDateValue();
        				value.setQueueAttributeID(new ID(idValues[x]));
        				value.setQueueID(queueID);

        				// The same parsed date is stored for each selected queue.
        				value.setValue(format.parse(userValue));        	
        				dateValues.add(value);
        			}
        			else if (typeID.equals(QueueAttributeType.TYPE_DROPDOWN))
        			{
        				QueueAttributePairDropDownValue value = new QueueAttributePairDropDownValue();
        				value.setQueueAttributeID(new ID(idValues[x]));
        				value.setQueueID(queueID);
        				// The posted option ID, such as "34", becomes the stored value.
        				value.setValue(new ID(userValue));
        				ddValues.add(value);        
        				}        				
        			else if (typeID.equals(QueueAttributeType.TYPE_NUMERIC))
        			{
        				QueueAttributePairNumericValue value = new QueueAttributePairNumericValue();
        				value.setQueueAttributeID(new ID(idValues[x]));
        				value.setQueueID(queueID);
        				// convert the localized real number and check its range
        				value.setValue(FormInputPC.convertLocalizedRealNumber(userValue, m_context.getLocalizer()));
        				// Same ±1E06 range as the form validator; this NumberFormatException is
        				// rethrown by its own catch without handleUnableToUpdateInfo.
        				if (value.getValue() < -1E06 || value.getValue() > 1E06)
        					throw new NumberFormatException();
        				numericValues.add(value);
                
        			} else {
        				// Any type other than date, drop-down and numeric is saved as text.
        				QueueAttributePairTextValue value = new QueueAttributePairTextValue();
        				value.setQueueAttributeID(new ID(idValues[x]));
        				value.setQueueID(queueID);
        				value.setValue(userValue);
        				textValues.add(value);
        			}
        		}
        	}

        	// Deletion runs first with the retained attribute IDs; each create call runs only when
        	// its list has entries.
        	modelHandler.deleteQueueAttributePairValues(m_context, queueIDS, retainAttributeValues);
        	if (ddValues.size() > 0)
        		modelHandler.createDropDownValuePair(m_context, ddValues);
        	if (textValues.size() > 0)
        		modelHandler.createTextValuePair(m_context, textValues);
        	if (dateValues.size() > 0)
        		modelHandler.createDateValuePair(m_context, dateValues);
        	if (numericValues.size() > 0)
        		modelHandler.createNumericValuePair(m_context, numericValues);
        } catch (NumberFormatException  e) {
        	e.printStackTrace();
        	throw e;
        } catch (Exception  e) {
        	// Other failures, including date parse errors, are reported through
        	// handleUnableToUpdateInfo and rethrown.
        	handleUnableToUpdateInfo(log, e);
        	e.printStackTrace();
        	throw e;
        }
    }
    

    /** 
      * Set the upper range limit for the date
      * @param dateRangePicker  the date picker being initialized
      */
     private void setLowerAndUpperLimit (DatePickerPC dateRangePicker)
     {
         //Set the upper range bound
         Calendar calendar = Calendar.getInstance();
         calendar.set(1970, 0, 1, 0, 0, 0);
         
         // Month is zero-based, so 11 gives 31 December 2078, which becomes the picker's upper
         // limit.
         calendar.set(2078, 11, 31, 0, 0, 0);
         Date dateUpper = calendar.getTime();
         dateRangePicker.setUpperLimit (dateUpper); 
     }

}
