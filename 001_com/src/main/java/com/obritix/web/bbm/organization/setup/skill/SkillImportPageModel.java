/*
 * Popup dialog model that imports skills from an uploaded delimited text file. getInstance reuses
 * or creates the model and builds the form, mapping list and toolbar once. The form has a file
 * input, a delimiter choice and a count of leading lines to skip. The mapping list pairs each
 * skill field with a checkbox and a 1-based column number. On submit, processUpload copies the
 * request parameters, then prepareMaps pre-scans the file to resolve organization names and load
 * media types. Each remaining line is then parsed, validated and turned into a Skill. If any line
 * fails, per-line messages are posted and nothing is saved; otherwise all skills are created in
 * one call and the SUCCESS page action makes the init script refresh the opener.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.core.pagemodel.PopupDialogPageModel;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupModelHandler;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupPageModel;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.mediatypes.model.MediaType;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.IOUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

/**
 * Page model for the Skill Import page.
 */
public class SkillImportPageModel extends PopupDialogPageModel
{
  // constants
  public static final String SUCCESS   = "UPLOAD_SUCCESS";
  /**
   * Suffix appended to a mapping label when its FieldData has the default property; no entry in
   * fieldData sets it.
   */
  private static final String DEFAULT_PROP            = "*";
  /**
   * Name of the hidden input that getRequiredHTML writes with the current organization ID.
   */
  public static final String SELECTED_ORG_ID_FN = "selectedOrgID";
  private static final String DELIMITER_FN = "delimiter";
  private static final String NUM_LINES_FN = "numLines";
  private static final String SKILL_NAME_FN = "skillName";
  private static final String MEDIA_TYPE_FN = "mediaType"; 
  private static final String DESCRIPTION= "description";
  private static final String ORGANIZATION_FN = "organization";
  /**
   * Mapping rows in display order; each entry's position plus one is its default column, so
   * name=1, media type=2, description=3, organization=4. Disabled entries (name, media type)
   * cannot be unchecked and are always imported.
   */
  private static final FieldData [] fieldData = {
      new FieldData(SKILL_NAME_FN, "ORG_SKILL_NAME",true,false),
      new FieldData(MEDIA_TYPE_FN, "ORG_SKILL_MEDIA_TYPE_LABEL",true,false),
      new FieldData(DESCRIPTION, "ORG_SKILL_DESC_LABEL",false,false),
      new FieldData(ORGANIZATION_FN, "organization",false,false)
  };

  /**
   * Minimum column count parseData pads each line to; it matches the four default column numbers
   * in fieldData.
   */
  private static final int NUM_COLUMNS = 4;
  protected ResourceBundle m_bbmBundle;
  
  // static
  private static Category log = Log.initCategory (SkillImportPageModel.class.
                                                  getName());
  // state
  private boolean m_isInitiated = false;
  /**
   * Tested before setting the submit string, but nothing in this class sets it to true.
   */
  private boolean m_initFailure = false;
  private boolean m_hasInvalidChars = false;
  private String m_invalidChars = "";
  private boolean m_showDoneButton = false;
  /**
   * Organization used for a line whose organization column is unchecked or empty; setSelectedOrgID
   * keeps it unchanged for a null or empty ID.
   */
  private ID m_selectedOrgID = Organization.YOUR_COMPANY_ID_OBJ;

  // page components
  private FormTwoColumnPC m_formPC;
  private FormTwoColumnPC m_formPC1;
  private MultiColListPC m_list;
  /**
   * One input component reused for every number field, so its HTML must be captured right after
   * each reset before it is reconfigured.
   */
  private FormInputPC m_inputPC;
  /**
   * Organization name to ID map filled by prepareMaps; before any lookup it is empty, so any named
   * organization resolves to null.
   */
  private Map m_orgMap = Collections.emptyMap();
  
  /**
   * Last submitted parameter map, used to redisplay the user's column numbers and checkboxes
   * instead of the defaults.
   */
  private HashMap m_UserIndicesMap = null;
  /**
   * Per-line failure messages gathered during one upload; cleared at the start of each
   * processUpload.
   */
  private ArrayList m_msgsList = new ArrayList(); 
  
  /**
   * Media type name to SID, loaded in prepareMaps; used forward for line lookup and in reverse to
   * name the media type in duplicate-key errors.
   */
  private HashMap allMediaMap = new HashMap(9); 

  /**
   * Creates the page model for the skill import dialog.
   *
   * @param context the RequestContext.
   */
  public SkillImportPageModel(RequestContext context)
  {
    // Child components are added in the order form, second form, mapping list, number input,
    // toolbar.
    super(context, true);
    m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
    m_formPC = new FormTwoColumnPC(context);
    addChildComponent(m_formPC);
    m_formPC1 = new FormTwoColumnPC(context);
    addChildComponent(m_formPC1);
    m_list = new MultiColListPC(context);
    m_list.setFirstColumnWidth("30%");
    addChildComponent(m_list);
    m_inputPC = new FormInputPC(context);
    addChildComponent(m_inputPC);
    m_toolbar = new ToolbarPC(context);
    addChildComponent(m_toolbar);
    
    // Characters forbidden in imported description and organization values, checked by
    // checkForInvalidChars.
    m_invalidChars = getInvalidEntryChars();
  } 

  /**
   * Returns the page model from the context, creating it if necessary.
   * @return the SkillImportPageModel
   */
  public static SkillImportPageModel getInstance(RequestContext context)
  {
    // The model is kept on the request context, so a resubmitted dialog reuses the same instance
    // and its state.
    SkillImportPageModel model =
      (SkillImportPageModel) context.getPageModel();
    if (model == null)
    {
      model = new SkillImportPageModel(context);
      context.setPageModel(model);
    }
    // Runs on every call, but populateModel returns at once after its first run.
    model.populateModel();
    return model;
  } 
  
  /**
   * Perform JIT initialization for display.
   */
  @Override
  public void initForDisplay()
  {
    // Guard so the base setup and the script file are added only once per model.
    if (m_isInitializedForDisplay)
    {
      return;
    }

    super.initForDisplay();
    addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
  } 
  
  /**
   * Renders the file setup form, a header row with the localized CheckFields text, and the field
   * mapping list.
   */
  @Override
  public String getHtmlDisplay()
  {
    StringBuffer sb = new StringBuffer ();
    sb.append (m_formPC);   
    //add for any checkbox
    sb.append("<table width=\"100%\"><tr><td class=\"inputText\" style=\"height:22px\" colspan=\"2\" bgcolor=\"#A5BAE7\">");
    sb.append( i18n(m_bbmBundle,"CheckFields"));
    sb.append("</td></tr>");
    sb.append("</table>");
    sb.append (m_list.getHtmlDisplay ());
    return sb.toString();
  } 

  /**
   * Perform any data population/initialization that needs to occur when this model 
   * is first used.
   */
  private void populateModel()
  {
    // Form, title and toolbar are built only once per model, so later changes to inputs such as
    // the done-button flag do not rebuild them.
    if (m_isInitiated)
    {
      return;
    }
    m_isInitiated = true; 
    // Multipart encoding is required so the file input's content reaches
    // ParameterUtil.getExtractedFileMap in processUpload.
    setFormEncType("multipart/form-data");  
    initTitle();
    initForm();
    initToolbar();
  } // end populateModel() 
  
  /**
   * Initialize the page title.
   */
  private void initTitle()
  {
    m_contentTitlePC.setPageTitle(i18n(m_bbmBundle,"IMPORT_SKILLS")); 
  }  

  /**
   * Initialize the form for the page.
   */
  protected void initForm()
  {
    try
    {
      // Must run before setUserIndices: both reuse m_inputPC, and the lines-to-ignore HTML is
      // captured here first.
      populateSelection();

      m_list.setRowSelectable(false);

      // On first display m_UserIndicesMap is null, so the default column numbers are shown.
      setUserIndices(m_UserIndicesMap);         
    }
    catch (Exception ex)
    {
      handleUnableToLoadDataError(log, ex);
    }
    
    if (!m_initFailure)
    { setSubmitString(i18n(m_bbmBundle,"SHIFT_SET")); }
  } // end initForm() 

  private void populateSelection()
  { 
    m_formPC.setTitle(i18n(m_bbmBundle,"FileSetup"));
    m_formPC.setCssClasses("formRowDark40", "formRowLight60");
    m_formPC.addRow(i18n(m_bbmBundle,"FileToImport"), "<INPUT name=\"file\" type=\"file\" value=\"" + i18n
      (m_bbmBundle,"Browse") +
      "\" size=\"25\">");

    m_formPC.addRow(i18n(m_bbmBundle,"Delimiter"),
                      getDelimiterDropDown());

    //reset the text field for number of lines to ignore
    m_inputPC.reset (NUM_LINES_FN, "0", 2, true);
    // Zero is allowed here because skipping no lines is valid; column numbers below use a lower
    // limit of 1.
    m_inputPC.setLowerLimit(0);
    m_inputPC.setSize(3);
    m_inputPC.setMaxLength(5);

    m_formPC.addRow(i18n(m_bbmBundle,"LinesToIgnore"),
                  m_inputPC.getHtmlDisplay());
  }

  /** Builds one row of the field mapping list */
  private DefaultMultiColumnNodeData getNodeData (FieldData lData, int lIndex, FieldData rData, int rIndex,
                                                  Map map)
  {
    // two columns per field with a spacer column in between
    DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();
    // Produces five cells per row: checkbox+label, column input, spacer, and the two cells of the
    // right-hand data.
    getColData(row_data, lData, lIndex, map);
    row_data.add ("&nbsp;");
    getColData(row_data, rData, rIndex, map);
    return row_data;
  } 
  
  private void getColData (DefaultMultiColumnNodeData row_data, FieldData data, int dataIndex, Map map)
  {
    String fieldName = data.getFName();
    String label = i18n(m_bbmBundle, data.getRbKey());
    // Marks the label with the default-property suffix.
    if (data.hasDefaultProp())
    {
      label = label + DEFAULT_PROP;
    }
    
    boolean colDisabled = data.isDisabled();
    // A column number the user submitted earlier wins; if it is blank, the default position is
    // used, e.g. dataIndex 2 gives "3".
    String index = (String) map.get(fieldName);
    if (StringUtil.isEmptyOrWhiteSpace(index))
    {
      index = String.valueOf(dataIndex + 1);
    }
    if (fieldName != null)
    {     
      // Checkbox and its field are named fieldName+"Cb", the key getDataToSave looks for to decide
      // whether a column is imported.
      row_data.add (HtmlUtil.makeChkBoxInput(fieldName + "Cb", fieldName + "Cb", null, colDisabled, colDisabled) + "&nbsp;" + label);
      if (colDisabled){
        // Browsers do not submit disabled controls, so a hidden input with the same name sends the
        // checkbox parameter for the disabled name and media type fields.
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput(fieldName + "Cb", fieldName + "Cb"));
      }
      // Reset and then immediately render, so each mapping row gets its own input named after the
      // field.
      m_inputPC.reset(fieldName, index, 2, true);
      m_inputPC.setLowerLimit(1);
      m_inputPC.setSize(3);
      m_inputPC.setMaxLength(5);
      row_data.add (m_inputPC.getHtmlDisplay ());
    }
    else
    { 
      row_data.add ("&nbsp;");
      row_data.add ("&nbsp;");
      
    }     
  }
  
  protected void initToolbar()
  {
    // Done mode shows a single submit button; otherwise an Import button calls the handleUpload
    // script and a submit button labelled Cancel is added.
    m_toolbar.setAlignment(3); 
    if(showDoneButton())
    {
      m_toolbar.addSubmitTextButton (
      "DONE_ACTION",
      i18n(m_bbmBundle,"PEOPLE_ROLE_EDIT_DONE_ACTION"),
      true);
    }
    else
    {
      ToolbarTextButton button = new ToolbarTextButton (m_toolbar, "POPUP_JSFUNCTION", i18n(m_bbmBundle,"Import"), true);    
      button.getButtonTable().
        setAttribute("jsFunction", "handleUpload();");       
      m_toolbar.addToolbarElement(button);
      m_toolbar.addSubmitTextButton (
      "DONE_ACTION",
      i18n(m_bbmBundle,"CANCEL"),
      true);
    }
  } // end initToolbar ()
  
  /**
   * @return JS code necessary to initialize this PageModel
   */
  @Override
  public String getJavaScriptInitCode()
  {
    // build up buffer of init code
    StringBuffer jsInitCode = new StringBuffer (512);
    // The base init code comes first; the refresh lines below are appended only after a successful
    // import.
    jsInitCode.append (super.getJavaScriptInitCode()).append ("\n");
    // if we have a pageAction
    if (getPageAction() != null)
    {
      // if we just finished an import
      if (getPageAction().equals(SUCCESS))
      {
        // set the refreshOpener property of the opener to true,
        // so when this dialog closes, the background select screen will
        // refresh and display the new skills
        jsInitCode.append ("// set values\n").
          append ("window.refreshOpener = true;\n").
          append ("top.popupMediator.setValue(\"refreshSelection\", \"true\");\n");
      }
    }
    return jsInitCode.toString();
  } // end getJavaScriptInitCode

  /**
   * Checks given String for any invalid characters. If one is found, an exception
   * is thrown.
   */
  private void checkForInvalidChars(String str) throws Exception
  {
    // Null or empty values skip the check.
    if (StringUtil.isEmpty(str))
    {
      return;
    }

    // Stops at the first forbidden character found: it posts an error message, sets
    // m_hasInvalidChars so processUpload can tell this failure apart, and throws.
    for (int i=0; i<m_invalidChars.length(); i++)
    {
      if (str.indexOf (m_invalidChars.charAt(i)) != -1)
      {
        String msg =  m_context.getLocalizer().i18n
          ("com.fenlevo.web.uif.l10n.UIFWebBundle", "INVALID_ENTRY_CHARS_MF", m_invalidChars);

        addPageMessage (3, msg);

        m_hasInvalidChars = true;
        throw new Exception (msg);
      }
    }            
  }

  /**
   * Process the uploaded file.
   */
  public void processUpload (RequestContext context) throws Exception
  {
    String pageAction = "IMPORT_ACTION";
    // Clear the flag and row messages left from an earlier submit on this same model.
    m_hasInvalidChars = false;
    // Must be reset before parsing, because later checks of the flag decide whether a failure
    // aborts the whole upload.
    m_msgsList.clear();

    try
    {
      // get the uploaded file
      HttpServletRequest request = context.getRequest();
      Map paramMap = ParameterUtil.getParameterMap (request);
      Map fileMap = ParameterUtil.getExtractedFileMap (request);
      
     
      FileItem file = (FileItem) fileMap.get("file");
      // "file" matches the name of the file input in populateSelection; 1024*1024*10 = 10,485,760
      // is passed to the reader as its size bound.
      String fileContent = IOUtil.readStringFromTextFile(file, 1024*1024*10, context);
    
      HashMap map = new HashMap();
      // Flattens the request parameters into name to single value pairs; this map also holds each
      // field's column number and checkbox.
      for (Iterator it = paramMap.keySet().iterator(); it.hasNext();) 
      {
        String key = (String) it.next();
        map.put(key, ParameterUtil.getParameter (paramMap, key));
      }
      // The import only runs when at least one parameter was submitted.
      if(map != null && map.size() > 0){
        m_UserIndicesMap = map;
        setUserIndices(m_UserIndicesMap);
        
          // Stored in the local so the catch block can test it.
          pageAction = (String)map.get("pageAction");
          String delimiter = (String) map.get(DELIMITER_FN);
          // A missing or non-numeric count falls back to 0, so no lines are skipped.
          int ignoreNumLines = 0;
          try
          {
            ignoreNumLines = Integer.parseInt ((String)map.get(NUM_LINES_FN));
          }
          catch (Exception ex)
          { /* continue */ }
          // The dropdown submits the word "tab"; it is turned into the real tab character before
          // prepareMaps and line parsing use it.
          if(delimiter.equals("tab"))
          {
            delimiter = "\t";
          }
          String value = null;
  
          int count = 0;
          int importFailNum = 0;
  
          ArrayList skillColl = new ArrayList ();
          
          // Must run before the loop: it fills m_orgMap and allMediaMap, which the per-line checks
          // read.
          prepareMaps(fileContent,map,delimiter);
          // Splitting on CR and LF drops blank lines, so they are neither counted nor skipped. For
          // example, with 1 line to ignore, the third non-blank line is reported as row 2 (count
          // minus ignoreNumLines).
          StringTokenizer tokenizer = new StringTokenizer (fileContent, "\r\n");
          while (tokenizer.hasMoreTokens())
          {
            count++;
            String data = tokenizer.nextToken();
            // Lines up to the ignore count are skipped but still counted, so later row numbers
            // start at 1.
            if (count <= ignoreNumLines)
            { continue; }
            
            // Yields at least four entries, with "-1" for every empty or missing column.
            ArrayList dataList = parseData(data,delimiter);
              
            //first get org id
            ID curOrgID = getSelectedOrgID();     
            // Read outside any try, so an invalid character or a bad column number here ends the
            // whole upload.
            String parsedID = getDataToSave(map, ORGANIZATION_FN, dataList);
            // Invalid characters abort the import at once rather than being reported as a single
            // failed line.
            if(m_hasInvalidChars)
            {
              throw(new Exception());
            }
              
            // "-1" (column unchecked or empty) keeps the selected organization; any other name
            // must resolve through m_orgMap or the line fails below.
            if(!parsedID.equals("-1"))
            { curOrgID = (ID) m_orgMap.get(parsedID); }
            
            String skillName = getDataToSave(map, SKILL_NAME_FN, dataList);
            skillName = skillName.trim();
              
            // Failed lines record a message and continue, so every bad line is reported before the
            // upload is rejected.
            if (curOrgID == null) 
              {
                String pageMessage = context.getLocalizer().i18n
                ("com.obritix.web.bbm.l10n.BbmWebBundle", "ImportEmployeeFailureNonExistentOrg", parsedID);
                Message msg = new Message(3, "SkillImportMessageFormat", "com.obritix.web.bbm.l10n.BbmWebBundle", 
                                          new String[]
                                          {String.valueOf (count-ignoreNumLines),skillName,pageMessage});
                    
                m_msgsList.add(msg); 
                importFailNum++;
                continue;        
              }
  
            // The permission check uses the organization's scope; the message shows the file's
            // name for the organization, or looks it up when the default was used.
            if(!isAuthorizedToConfigure(curOrgID)) 
              {
                String orgName = "";
                if (!parsedID.equals("-1"))
                { 
                  orgName = parsedID;
                }
                else
                { 
                  orgName = OrganizationModelHandler.getOrganizationName(context, curOrgID);
                }
                String pageMessage = context.getLocalizer().i18n
                ("com.obritix.web.bbm.l10n.BbmWebBundle", "ImportEmployeeFailureNoAccessToOrg", orgName);
                Message msg = new Message (3, "SkillImportMessageFormat","com.obritix.web.bbm.l10n.BbmWebBundle", 
                                           new String []
                                           {String.valueOf (count-ignoreNumLines), skillName, pageMessage});
                    
                m_msgsList.add (msg);  
                importFailNum++;
                continue;
              }  
           
            // create a new skill object from the values of this line
            Skill saveSkill = new Skill();
            // New skills are created active.
            saveSkill.setSkillActive(true);            
            
            // name
            try
            {
              value = getDataToSave(map, SKILL_NAME_FN, dataList);
              // "-1" means the name column was empty or missing on this line.
              if(value.equals("-1"))
                {
                String pageMessage = context.getLocalizer().i18n
                  ("com.obritix.web.bbm.l10n.BbmWebBundle", "SkillImportFailureNoName");
                Message msg = new Message(3, "SkillImportMessageFormat", "com.obritix.web.bbm.l10n.BbmWebBundle", 
                                          new String[]
                                          {String.valueOf (count-ignoreNumLines),skillName,pageMessage});
                    
                m_msgsList.add(msg); 
                importFailNum++;
                  continue;        
                }
                    
              saveSkill.setName(value.trim());
            }
            catch (Exception ex)
            {
              // Other failures while reading the name are ignored, leaving the skill without a
              // name set.
              if(m_hasInvalidChars)
              {
                throw(new Exception());
              }
            }                
            
            // media type
            try
            {
              // Media type is required; any exception in this block other than invalid characters
              // is reported as a missing media type.
              value = getDataToSave(map, MEDIA_TYPE_FN, dataList);
              if(value.equals("-1"))
                {
                String pageMessage = context.getLocalizer().i18n
                ("com.obritix.web.bbm.l10n.BbmWebBundle", "SkillImportFailureNoMediaType");
                Message msg = new Message(3, "SkillImportMessageFormat", "com.obritix.web.bbm.l10n.BbmWebBundle", 
                                          new String[]
                                          {String.valueOf (count-ignoreNumLines),skillName,pageMessage});
                    
                m_msgsList.add(msg); 
                importFailNum++;
                continue;        
                }
              value = value.trim();
              
              // Exact, case-sensitive match of the trimmed name against the loaded media type
              // names.
              ID mediaID = getMediaIDFromMediaName(value);
              
              
              LicenseManager licManager = CoreManagerFactory.getLicenseManager();
              // An unknown name and an unlicensed media type both give the same not-found message.
              if (mediaID==null || !MediaTypesSetupPageModel.isLicensedForMedia(licManager,mediaID))
              {   
                String pageMessage = context.getLocalizer().i18n
                ("com.obritix.web.bbm.l10n.BbmWebBundle", "SkillImportFailureMediaTypeNameNotFound");
                Message msg = new Message(3, "SkillImportMessageFormat", "com.obritix.web.bbm.l10n.BbmWebBundle", 
                                          new String[]
                                          {String.valueOf (count-ignoreNumLines),skillName,pageMessage});
                    
                m_msgsList.add(msg); 
                importFailNum++;
                continue;        
              }
                saveSkill.setMediaID(mediaID);
            }
            catch (Exception ex)
            {
              if(m_hasInvalidChars)
              {
                throw(new Exception());
              }              
              // For example, a column number beyond the parsed columns ends up here and is
              // reported as a missing media type.
              String pageMessage = context.getLocalizer().i18n
              ("com.obritix.web.bbm.l10n.BbmWebBundle", "SkillImportFailureNoMediaType");
              Message msg = new Message(3, "SkillImportMessageFormat", "com.obritix.web.bbm.l10n.BbmWebBundle", 
                                        new String[]
                                        {String.valueOf (count-ignoreNumLines),skillName,pageMessage});
              m_msgsList.add(msg); 
              importFailNum++;
              continue;
            } 
            
            // Description.
            try
            {
              // Optional: only set when the column is checked and non-empty on this line; an
              // invalid character aborts the upload.
              value = getDataToSave(map, DESCRIPTION, dataList);
              if(!value.equals("-1"))
              {
                  saveSkill.setDescription(value.trim());
              }
            }
            catch (Exception ex)
            {
              if(m_hasInvalidChars)
              {
                throw(new Exception());
              }              
            } 
                 
             // The resolved organization, or the selected default, becomes the skill's owner.
             try
            {
                saveSkill.setOrganizationID(curOrgID);
            }
            catch (Exception ex)
            {
                if(m_hasInvalidChars)
                {
                  throw(new Exception());
                }                
            }
          
              // Only lines that passed every check are collected; they are saved after the loop in
              // a single call.
              skillColl.add(saveSkill);
          
          } // end while ()
          
          //check if there are any errors
          if (importFailNum > 0)
          {
              // One summary warning, then each line message. Any failed line rejects the whole
              // file and nothing is saved.
              addPageMessage(new Message (2, "SkillImportFailureMessage", "com.obritix.web.bbm.l10n.BbmWebBundle"));
              for (Iterator messageIt = m_msgsList.iterator(); messageIt.hasNext(); )
              {
                addPageMessage( (Message) messageIt.next());
              }       
              // This plain Exception is not a BPException, so the outer handler logs it and
              // rethrows it to the caller.
              throw new Exception();
          }
  
          //try saving all the skills
          Collection IDs = SkillModelHandler.createSkills(skillColl);
          // A null result is treated as a failed save.
          if(IDs==null)
              {
            throw new Exception();
              }
  
          // actions
          setPageAction(SUCCESS);
  
          // messages
          if ((count - ignoreNumLines-importFailNum) > 0)
          {
            // Because any failure has already thrown, importFailNum is 0 here and the count equals
            // the imported lines; it is 0 or less when every line was skipped, so no success
            // message appears.
            addPageMessage(1,
              context.getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
              "SkillImportSuccessMessage", 
              new Integer (count - ignoreNumLines - importFailNum)));
          }
          // Clears nothing but repeats any collected line messages; on this path the list holds
          // none, since failures throw earlier.
          for (Iterator messageIt = m_msgsList.iterator(); messageIt.hasNext(); )
            {
              addPageMessage( (Message) messageIt.next());
            }       
      }
    }
    catch (Exception ex)
    { 
      // Errors are handled here unless the submitted page action equals SUCCESS; exceptions that
      // are not BPException are rethrown after logging.
      if (!pageAction.equals(SUCCESS))
      {
        log.l7dError ("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
        // Only BPException is turned into page messages; getFirstException is checked for a
        // duplicate key along with the top-level exception.
        if(ex instanceof BPException)
        {
        BPException fEx = (BPException) ex;
        fEx = fEx.getFirstException();
        // Duplicate key errors are reported with the skill name and media type name, taken from
        // the exception's first parameter.
        if (fEx instanceof BbmCreateDuplicateKeyException || ex instanceof BbmCreateDuplicateKeyException)
        {
          fEx = (fEx instanceof BbmCreateDuplicateKeyException) ? fEx : (BbmCreateDuplicateKeyException) ex;
          String skillName = "";
          String mediaName = "";
          // Without parameters, the bare duplicate-key message key and bundle are posted instead.
          Object []  params = ((BbmCreateDuplicateKeyException)fEx).getParamObject();
          if(params != null && params.length > 0){
          String message = (String)params[0];
          // The parameter is split on ":" into skill name and media SID; with fewer than two parts
          // both names stay empty in the message.
          String [] skillAndMedia = message.split(":");  
          if(skillAndMedia.length > 1){
            skillName = skillAndMedia[0];
            mediaName = skillAndMedia[1];
            // The SID is mapped back to a display name through allMediaMap; an unknown SID becomes
            // "".
            mediaName = getMediaNameFromID(mediaName);
            fEx =  new BbmCreateDuplicateKeyException(skillName + ":"+ mediaName);
          }
          String localizedMessage = context.getLocalizer().i18n ("com.obritix.web.bbm.l10n.BbmWebBundle", 
              "ORG_SKILL_ERROR_IMPORT_DUPLICATED_KEY", skillName, mediaName); 
          // Posted as an error-level page message.
          addPageMessage(3,localizedMessage);
          }
          else
          addPageMessage(3,"ORG_SKILL_ERROR_IMPORT_DUPLICATED_KEY",
              "com.obritix.web.bbm.l10n.BbmWebBundle");
        }
          else
          {
            // generic error handler action   
            Object[] params = fEx.getParamObject ();
            // Generic case: the exception's own message ID and bundle, with its parameters as
            // strings.
            String [] args = null;
            if (params == null)
            {
              args = new String[0];
            }
            else
            {
              args = new String[params.length];
              for (int i=0; i<params.length; i++)
              {
                // Non-string parameters become empty strings so they fit the String[] the message
                // expects.
                if (params[i] instanceof String)
                {
                  args[i] = (String) params[i];
                }
                else
                {
                  args[i] = "";
                }
              }
            }
            addPageMessage (3, fEx.getMsgID(),
                            fEx.getBundleName(), args); 
          }
        }
        else
        { throw ex; }
      }
    }
  }
  /**
   * Reverse lookup of allMediaMap, comparing each SID's string form; the first matching name is
   * returned, or "" if none matches.
   */
  private String getMediaNameFromID(String sid){
    String mediaName = "";
    for(Iterator iterator = allMediaMap.keySet().iterator(); iterator.hasNext();)
    {
      String key=iterator.next().toString();
      String value = allMediaMap.get(key).toString();
      if(value.equals(sid))
      {
        return key;
      }
    }    
    return mediaName;
  }
  // set user indices when page submitted back.
  private void setUserIndices(Map map)
  {
    // Null means nothing has been submitted yet, so every row uses its default column.
    if(map == null)
    {
      map = Collections.emptyMap();
    }
    ArrayList listModel = new ArrayList(fieldData.length);
    int loopTotal = fieldData.length;
    for (int i = 0; i < loopTotal; i++)
    {
      // The right-hand FieldData has no field name, so getColData renders two empty cells and this
      // offset only feeds its unused default.
      int offSet = loopTotal + i;
      FieldData lData = fieldData[i];
      // Blank right-hand half; each row shows one field on the left.
      FieldData rData = new FieldData(null, null, false, false);
      listModel.add(getNodeData(lData,i, rData, offSet,map));
    }
    m_list.setListModel(listModel); 
  }
  
  /**
   * Get the data that is to be saved in the field.
   */
  private String getDataToSave(HashMap map, String fieldName, ArrayList dataList) throws Exception
  {  
    // Returns "-1" when the field is not imported or the cell is empty, otherwise the raw cell
    // text.
    int colIndex = 0;
    String dataStr = "-1";
    String strCb = fieldName + "Cb";
    String str = null;
    // Callers pass the field name constants themselves, so the identity comparisons match. The
    // column is read when its checkbox was submitted, and for name and media type even without it.
    if(((String)map.get(strCb) != null && (fieldName != SKILL_NAME_FN || fieldName != MEDIA_TYPE_FN))
        || ((String)map.get(strCb) == null && (fieldName  == SKILL_NAME_FN || fieldName == MEDIA_TYPE_FN)))
    {
      // Column numbers are 1-based. A non-numeric value or a column past the parsed entries throws
      // here, e.g. column 6 on a line with four entries.
      colIndex = Integer.parseInt((String)map.get(fieldName));
      str = (String) dataList.get(colIndex - 1);
      if(!(str.equals("-1")))
        { 
        dataStr = str; 
        }   
     }           
    // Only description and organization values are checked for forbidden characters.
    if(fieldName != SKILL_NAME_FN  && fieldName != MEDIA_TYPE_FN)
    {
    checkForInvalidChars(dataStr);
    }
    return dataStr;
  }
  private void prepareMaps(String fileContent,HashMap paramMap,String delimiter) throws Exception 
  {
    //check if the orgNames match or not

    HashSet orgName = new HashSet();
      // Skips the same leading lines as processUpload: with numLines 2, count reaches 3 after two
      // lines and the third line is the first one read.
      int count = 1;   
      int numLines = 0;      
      try
      {
        // A missing or non-numeric count skips no lines.
        numLines = Integer.parseInt((String)paramMap.get(NUM_LINES_FN));
      } 
      catch(Exception e)
      { /* just continue */ }
      
      // Reads the organization column even when its checkbox is unchecked; a missing or
      // non-numeric number throws here and stops the upload.
      int orgNameIndex = Integer.parseInt((String) paramMap.get(ORGANIZATION_FN)) - 1;
      
      StringTokenizer tokenizer = new StringTokenizer(fileContent,"\r\n");
      while(tokenizer.hasMoreTokens())
      {
        String data = tokenizer.nextToken();
        
        // Only lines after the ignored ones are scanned for organization names.
        if(count > numLines)
        {

          ArrayList dataList = parseData(data,delimiter);
          
          // Collects each distinct organization name once, ignoring empty cells and the "-1"
          // placeholder.
          if(!StringUtil.isEmpty((String) dataList.get(orgNameIndex))){
            if(!orgName.contains(dataList.get(orgNameIndex))){
              if(!dataList.get(orgNameIndex).equals("-1")){
                orgName.add(dataList.get(orgNameIndex));
              }
            }
        }
        }
      else{
        count++;
         }    
      }
   // Localized NotViewable label. If it appears as a name in the file, the lookup is skipped and
   // m_orgMap keeps its previous contents.
   String secureLabel = m_localizer.i18n(m_bbmBundle,"NotViewable");
   // All names are resolved in one call; organizations not found have no entry, which
   // processUpload reports per line.
   if(!orgName.isEmpty() && orgName.size() > 0 && (!orgName.contains(secureLabel))){
      try{  
        m_orgMap = OrganizationModelHandler.getOrganizationIDsByNames(m_context, orgName);               
      } catch(Exception ex){
        throw ex;
      }
    }
  // All media types are loaded whether or not they are licensed; the licence check happens per
  // line in processUpload.
  Collection allMediaTypes = MediaTypesSetupModelHandler.getAllMediaTypes();
  if(allMediaTypes != null && allMediaTypes.size() > 0)
    {              
        Iterator it = allMediaTypes.iterator();    
        while(it.hasNext())
        {
          MediaType media = (MediaType) it.next();  
          // Entries are added by name and never cleared, so a name seen again keeps the latest
          // SID.
          allMediaMap.put(media.getName(),media.getSID());       
        }
    }
  }

  /**
   * Returns drop down for delimeters
   * @return a String containing HTML
   */
  private String getDelimiterDropDown()
  {
    // Option values are "tab", "," and ";"; processUpload turns "tab" into a tab character.
    Collection delimiterStringsPair = new ArrayList();
    delimiterStringsPair.add(new StringsPair("tab", i18n(m_bbmBundle,"ImportTab")));
    delimiterStringsPair.add(new StringsPair(",", i18n(m_bbmBundle,"ImportComma")));
    delimiterStringsPair.add(new StringsPair(";", i18n(m_bbmBundle,"ImportSemiColon")));
    return (HtmlUtil.makeSelectInput (DELIMITER_FN, "", "", delimiterStringsPair));
  } 
  
  // Parses the raw data to gather data from between delimeters
  private ArrayList parseData(String rawStr, String delimeter)
  {
    ArrayList arrList = new ArrayList();
    // Delimiters are returned as tokens, so empty fields can be found as adjacent delimiters.
    StringTokenizer strTok = new StringTokenizer(rawStr, delimeter, true);
    while(strTok.hasMoreTokens())
    {
      String currentToken = strTok.nextToken();
      arrList.add(currentToken);
    }
    
    
    // A leading delimiter means an empty first field, e.g. ",a" becomes "-1", ",", "a".
    if (arrList.get(0).equals(delimeter))
    {
      arrList.add(0, "-1");
    }
    if (arrList.get(arrList.size()-1).equals(delimeter))
    {
      arrList.add("-1");
    }
    // Fills each gap between adjacent delimiters. For "a,,b": a , , b becomes a , -1 , b, then
    // delimiter removal gives a, -1, b, and padding gives a, -1, b, -1.
    for (int index = 0; index < arrList.size()-1; index++)
    {
      if (arrList.get(index).equals(delimeter) && 
        (arrList.get(index + 1).equals(delimeter)))
      {
        arrList.add(index+1, "-1");
      }
    }
    // Removing shifts the next item into this index, which the increment skips. That is harmless
    // because the loop above has separated every pair of delimiters with "-1".
    for (int index = 0; index < arrList.size(); index++)
    {
      if (arrList.get(index).equals(delimeter))
      {
        arrList.remove(index);
      }
    }
    // Pads short lines to NUM_COLUMNS so column lookups up to 4 stay in range.
    if (arrList.size() < NUM_COLUMNS)
    {
      int lessCols = NUM_COLUMNS - arrList.size();
      for(int i = 0; i < lessCols; i++)
      {
        arrList.add("-1");
      }
    }

    return (arrList);
  }

  public String getFormAction()
  {
    // Form action used when the dialog submits.
    return "skills_import";
  }
    /** inner class for storing/utilizing field mapping info */
  private static class FieldData
  {    
    /**
     * Field name for the checkbox (with "Cb") and column input; null makes getColData render empty
     * cells.
     */
    private String fName;
    private String rbKey;
    private boolean isDisabled;
    private boolean hasDefaultProp;   

    public FieldData(String fName, String rbKey,boolean isDisabled,boolean hasDefaultProp)
    {
      this.fName = fName;
      this.rbKey = rbKey;
      this.isDisabled = isDisabled;
      this.hasDefaultProp = hasDefaultProp;      
    }
    
    public String getFName()
    {
      return (fName);
    }
    
    public String getRbKey()
    {
      return (rbKey);
    } 

    public boolean isDisabled()
    {
      return (isDisabled);
    }
    
    public boolean hasDefaultProp()
    { 
      return(hasDefaultProp);      
    }
    
  } 
  /**
   * Lines for organizations outside the user's skill-configuration scope are rejected in
   * processUpload.
   */
  protected boolean isAuthorizedToConfigure(ID orgID)
  {
    return (m_context.getUser().isAuthorized("CORE.CONFIGURESKILLS", 
      OrganizationScopeManagerProxy.getScopeID(orgID)));
  }
  public String getCustomJavaScript()
  {
    StringBuffer sb = new StringBuffer();
    // Localized alert text shown when no file is chosen.
    String sNeedFilename = i18n(m_bbmBundle,"SelectFileToImport");
    sb.append("function handleUpload() \n{");
    sb.append("\n    if (!validateForm(document.oFormMain))");
    sb.append("\n        return false;");
    sb.append("\n    if (document.oFormMain.file.value == null || document.oFormMain.file.value==''){");
    sb.append("\n        alert(\"" + sNeedFilename + "\");");
    sb.append("\n        return false;");
    sb.append("\n    }");
    // The page action is set only after form validation passes and a file has been chosen;
    // processUpload reads it back into its local pageAction.
    sb.append("\n    document.oFormMain.pageAction.value = \"UPLOAD_ACTION\";");
    sb.append("\n    notifyOpener = false;");
    sb.append("\n    document.oFormMain.submit();");
    sb.append("\n}");

    return(sb.toString());
  }
  @Override
  public String getRequiredHTML ()
  {
    // Adds the selected organization ID as a hidden field so it is posted back with the form.
    return (super.getRequiredHTML()
            + HtmlUtil.makeHiddenInput (SELECTED_ORG_ID_FN,
                                        getSelectedOrgID()));
  }
  
  public ID getSelectedOrgID ()
  {
    return (m_selectedOrgID);
  }
  
  public void setSelectedOrgID (String id) 
  {
    // Null or empty IDs are ignored, leaving the current selection.
    if (id == null || id.length() == 0)
    { return; }
    m_selectedOrgID = new ID(id);
  }
    
    public boolean showDoneButton()
    {
      // Read only when the toolbar is built in populateModel, so it must be set before the model's
      // first population to take effect.
      return m_showDoneButton;
    }
    
    public void setShowDoneButton(boolean doneButton)
    {
      m_showDoneButton = doneButton;
    } 
    /**
     * Returns null for a name not loaded by prepareMaps; processUpload treats that as media type
     * not found.
     */
    private ID getMediaIDFromMediaName (String mediaName)
    {
      return ((ID) allMediaMap.get(mediaName));
    }

}
