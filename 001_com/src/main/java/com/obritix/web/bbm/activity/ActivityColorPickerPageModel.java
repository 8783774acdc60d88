package com.obritix.web.bbm.activity;

import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/***************************************************************************
 * Activity color picker popup with required javascript files, toolbar and an instance of the color picker PC.
 **************************************************************************/

public class ActivityColorPickerPageModel extends PopupWindowPM {

	/**
	 * ctor
	 * 
	 * @param context
	 */
	public ActivityColorPickerPageModel(RequestContext context) {
		super(context);
		// Reads the parent field name before the PC is built. The name is stored in a static field
		// shared by every instance and request.
		extractParameters(context.getRequest());
		setJSMediator(WfmJavaScriptFileID.ACTIVITY_COLOR_PICKER);

		addRequiredJavaScriptFile(WfmJavaScriptFileID.ACTIVITY_ON_CHANGE);
		addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_DIALOG);
		addRequiredJavaScriptFile(JavaScriptFileID.MODULE_DIALOGBOX);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);

		// The PC is given the picker's own field name and a white starting color, not the parent
		// field name read from the request.
		m_activityColorPickerPC = new ActivityColorPickerPC(context, COLOR_IN_PICKER_FN, INITIAL_COLOR, m_bbmBundle);

		initToolbar();
	}

	/***************************************************************************
	 * <br>
	 * <b>Function</b>: getInstance <br>
	 * 
	 * @param context
	 * @return ActivityColorPickerPageModel
	 **************************************************************************/
	public static ActivityColorPickerPageModel getInstance(RequestContext context) {
		ActivityColorPickerPageModel model = null;

		if (context.getPageModel() instanceof ActivityColorPickerPageModel) {
			model = (ActivityColorPickerPageModel) context.getPageModel();
		} else {
			model = new ActivityColorPickerPageModel(context);
			// The constructor already calls extractParameters, so this call repeats it on the same
			// request.
			model.extractParameters(context.getRequest());
			// Caching the model in the context makes later calls in the same request reuse this
			// instance and skip rebuilding the HTML.
			context.setPageModel(model);
		}

		return model;
	}

	/**
	 * Adds the close button to the toolbar
	 */
	protected void initToolbar() {
		m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_DONE"), true);
	}

	/***************************************************************************
	 * <br>
	 * <b>Function</b>: getJavaScriptInitCode <br>
	 * 
	 * @return the inherited init code followed by the call that initializes the color
	 **************************************************************************/
	public String getJavaScriptInitCode() {
		// The inherited init code runs first, then initColor on the workpane mediator.
		return super.getJavaScriptInitCode() +
				"top.workpaneMediator.initColor();\n";
	}
	
	/**
	 * @return html of the color picker.
	 */
	public String getRequiredHTML() {
		StringBuffer sb = new StringBuffer(1000);
		sb.append(getColorPicker());

		return sb.toString();
	}

	/**
	 * @return "" as the form action
	 */
	public String getFormAction() {
		return "";
	}

	/**
	 * Get values from request object
	 */
	public boolean extractParameters(HttpServletRequest request) {
		COLOR_IN_PARENT_FN = request.getParameter("name"); // remember the parent data field name that will receive the change of color

		return true;
	}

	/**
	 * Wrapper to <code>HtmlUtil.makeColorPicker()</code> that generates the
	 * necessary DOM elements to support the color picker.
	 */
	public String getColorPicker() {
		return HtmlUtil.makeColorPicker();
	}

	/**
	 * overide default implementation of PopupWindow PM: the color picker PC followed by the toolbar.
	 */
	public String getHtmlDisplay() {
		// The toolbar is appended after the picker so the Done button sits below it.
		return m_activityColorPickerPC.getHtmlDisplay() + m_toolbar.getHtmlDisplay(); // to include toolbar
	}

	// ----------
	// Private data
	// ----------

	// have init code been run or not

	protected boolean m_isInitialed = false;

	// for i18n lookup

	protected ResourceBundle m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

	// reference to a color picker composite PC

	private ActivityColorPickerPC m_activityColorPickerPC;

	// the received data field name that needs to get the color value

	public static String COLOR_IN_PARENT_FN;

	// the form field name of the input field in the color picker page

	public static final String COLOR_IN_PICKER_FN = "color_in_picker";
	
	private static final String INITIAL_COLOR = "#FFFFFF";
}
