package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColTreePC;
import com.fenlevo.web.uif.system.RequestContext;

import org.apache.commons.lang.StringUtils;

/**
 * This class creates either MultiColListPC or MultiColTreePC with added Html attributes
 * for accessibility if applicable
 * 
 */
public class MultiColPCFactory {
	
	/** The default size of first column in list cell only for accessibility in compliance mode */
	public static final String ACCESSIBILITY_FIRST_COLUMN_SIZE = "1";

	/**
	 * Main factory method for list to populate user parameters for list
	 * 
	 * @param context
	 * @param ariaLabel
	 * @param firstColContainsLink
	 * @param isKeyboardAccessible
	 * @return the list page component
	 */
	private static MultiColListPC getMultiColListPCInstance(RequestContext context, String ariaLabel, boolean firstColContainsLink,
			boolean isKeyboardAccessible) {
		// Outside compliance mode the aria label and flags are ignored and a plain list is
		// returned.
		if (isAccessibilityComplianceMode(context)) {
			if (firstColContainsLink) {
				return new AccesibilityMultiColListWithFirstColLinkPC(context, ariaLabel, isKeyboardAccessible);
			} else {
				return new AccesibilityMultiColListPC(context, ariaLabel, isKeyboardAccessible);
			}
		}
		
		return new MultiColListPC(context);
		
	}
	
	/**
	 * Creates a regular MultiColListPC when non-accessibility mode
	 * 
	 * @param context
	 * @return the list page component
	 */
	public static MultiColListPC getMultiColListPC(RequestContext context) {
		return getMultiColListPCInstance(context, "", false, false);
	}
	
	/**
	 * 
	 * Creates a regular MultiColListPC when non-accessibility mode
	 * 
	 * @param context
	 * @param ariaLabel
	 * @param firstColContainsLink
	 * @param isKeyboardAccesible
	 * @return the list page component
	 */
	public static MultiColListPC getMultiColListPC(RequestContext context, String ariaLabel, boolean firstColContainsLink,
			boolean isKeyboardAccesible) {
		return getMultiColListPCInstance(context, ariaLabel, firstColContainsLink, isKeyboardAccesible);
	}
	
	/**
	 * Checks the user property setting for accessibility compliance mode
	 * 
	 * @param context
	 * 
	 * @return boolean true for compliant mode, false for non-compliant (default)
	 */
	private static boolean isAccessibilityComplianceMode(RequestContext context) {
		// Only a property whose value is "true", in any case, enables the mode; a missing property
		// means non-compliant.
		return "true".equalsIgnoreCase(context.getUserProperty("UserAccessibilityComplianceMode"));
	}
	
	/**
	 * Creates a new MultiColListPC with accessibility settings applied when in compliance mode
	 * 
	 * @param context
	 * @param ariaLabel (Label to accompany list)
	 * @return the list page component
	 */
	public static MultiColListPC getMultiColListPC(RequestContext context, String ariaLabel) {
		MultiColListPC listPC = getMultiColListPCInstance(context, ariaLabel, false, false);
		// Applies the defaults wrapper region, use wrapper, arrow navigation, readable row info
		// and render-when-JS-disabled, all true, with no effect outside compliance mode.
		return addAriaToMultiColListPC(listPC, context , true,true,true,true,true);
	}
	
	/**
	 * Creates a new MultiColListPC with accessibility settings applied when in compliance mode
	 * 
	 * @param context
	 * @param isWrapperRegion
	 * @param useWrapper
	 * @param ariaLabel (Label to accompany list)
	 * @return the list page component
	 */
	public static MultiColListPC getMultiColListPC(RequestContext context, boolean isWrapperRegion, boolean useWrapper, String ariaLabel) {
		MultiColListPC listPC = getMultiColListPCInstance(context, ariaLabel, false, false);
		return addAriaToMultiColListPC(listPC, context , isWrapperRegion,useWrapper,true,true,true);
	}
	
	/**
	 * 
	 * Creates a new MultiColListPC with accessibility settings applied when in compliance mode
	 * 
     * @param context
     * @param isWrapperRegion
     * @param useWrapper
     * @param ariaLabel (Label to accompany list)
     * @param addTableArrowNavigation
     * @param readableRowInfoEnabled
     * @param renderJavaScriptIfDisabled
     * @return the list page component
     */
    public static MultiColListPC getMultiColListPC(RequestContext context, boolean isWrapperRegion, boolean useWrapper,
			String ariaLabel,boolean addTableArrowNavigation,boolean readableRowInfoEnabled,boolean renderJavaScriptIfDisabled) {
    	// The compliance check is repeated inside addAriaToMultiColListPC, so the outer branch
    	// only avoids the instance factory; both paths give a plain list when the mode is off.
    	if (isAccessibilityComplianceMode(context)) {
			MultiColListPC listPC = getMultiColListPCInstance(context, ariaLabel, false,false);
			return addAriaToMultiColListPC(listPC, context , isWrapperRegion,useWrapper,addTableArrowNavigation,readableRowInfoEnabled,renderJavaScriptIfDisabled);
    	} else {
    	    return new MultiColListPC(context);
        }
	}


	/**
	 * Adds accessibility settings to an existing MultiColListPC object when in compliance mode.
	 * 
	 * @param listPC
	 * @param context
	 * @param isWrapperRegion
	 * @param useWrapper
	 * @param addTableArrowNavigation
	 * @param readableRowInfoEnabled
	 * @param renderJavaScriptIfDisabled
	 * @return the given list page component
	 */
    public static MultiColListPC addAriaToMultiColListPC(MultiColListPC listPC, RequestContext context, boolean isWrapperRegion, boolean useWrapper, boolean addTableArrowNavigation, boolean readableRowInfoEnabled, boolean renderJavaScriptIfDisabled) {
    	if (isAccessibilityComplianceMode(context)) {
	        listPC.setWrapperRegion(isWrapperRegion);
	        listPC.setUseWrapper(useWrapper);
	        if (addTableArrowNavigation){
                // Arrow navigation is only added, never removed, so a false value leaves what the
                // component already has.
                listPC.addTableArrowNavigation();
            }
	        listPC.setReadableRowInfoEnabled(readableRowInfoEnabled);
	        listPC.setRenderJavaScriptIfDisabled(renderJavaScriptIfDisabled);
    	}
    	return listPC;
    }
	
	

	/**
	 * Create new MultiColTreePC and pass in user parameters
	 * 
	 * @param context
	 * @param ariaLabel
	 * @return the tree page component
	 */
	private static MultiColTreePC getMultiCoTreePCInstance(RequestContext context, String ariaLabel) {
		if (isAccessibilityComplianceMode(context)) {
			return new MultiColTreePC(context) {

				// The tree skips enclosing nodes that are not selectable, or when the component is
				// not keyboard accessible.
				protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
					return !isKeyboardAccessible() || !nodeData.isSelectable();
				};

				protected HtmlDiv getNewHtmlDiv() {
					HtmlDiv wrapper = super.getNewHtmlDiv();
					// The aria label is captured from the factory argument for each wrapper div.
					wrapper.setAttribute("aria-label", ariaLabel);
					return wrapper;
				}

			};
		} else {
			return new MultiColTreePC(context);
		}
	}
	
	/**
	 * Creates a new MultiColTreePC, with accessibility behaviour when in compliance mode
	 * 
	 * @param context
	 * @return the tree page component
	 */
	public static MultiColTreePC getMultiColTreePC(RequestContext context) {
		return getMultiCoTreePCInstance(context,"");
	}
	
	
	/**
	 * 
	 * Creates a new MultiColTreePC with accessibility settings applied when in compliance mode
	 * 
	 * @param context
	 * @param ariaLabel
	 * @return the tree page component
	 */
	public static MultiColTreePC getMultiColTreePC(RequestContext context, String ariaLabel) {
	    MultiColTreePC treePC = getMultiCoTreePCInstance(context,ariaLabel);
		// Tree defaults mirror the list: wrapper region, use wrapper and render-when-JS-disabled
		// are true.
		return addAriaToMultiColTreePC(treePC , context , true,true,true);
	}

	/**
	 * 
	 * Creates a new MultiColTreePC with accessibility settings applied when in compliance mode
	 * 
	 * @param context
	 * @param isWrapperRegion
	 * @param useWrapper
	 * @param ariaLabel
	 * @return the tree page component
	 */
		public static MultiColTreePC getMultiColTreePC(RequestContext context, boolean isWrapperRegion, boolean useWrapper, String ariaLabel) {
		    MultiColTreePC treePC = getMultiCoTreePCInstance(context,ariaLabel);
			return addAriaToMultiColTreePC(treePC , context , isWrapperRegion,useWrapper,true);

	}
	/**
	 * Creates a new MultiColTreePC with accessibility settings applied when in compliance mode
	 * 
	 * @param context
	 * @param isWrapperRegion
	 * @param useWrapper
	 * @param ariaLabel
	 * @param renderJavaScriptIfDisabled
	 * @return the tree page component
	 */
	
	public static MultiColTreePC getMultiColTreePC(RequestContext context, boolean isWrapperRegion, boolean useWrapper, String ariaLabel
			,boolean renderJavaScriptIfDisabled) {
	 
	    MultiColTreePC treePC = getMultiCoTreePCInstance(context,ariaLabel);
	    return addAriaToMultiColTreePC(treePC , context , isWrapperRegion,useWrapper,renderJavaScriptIfDisabled);

	}
		
    public static MultiColTreePC addAriaToMultiColTreePC(MultiColTreePC treePC, RequestContext context, boolean isWrapperRegion, boolean useWrapper, boolean renderJavaScriptIfDisabled) {
    	if (isAccessibilityComplianceMode(context)) {
	        treePC.setWrapperRegion(isWrapperRegion);
	        treePC.setUseWrapper(useWrapper);
	        treePC.setRenderJavaScriptIfDisabled(renderJavaScriptIfDisabled);
    	}
        return treePC;
    }
	
	/**
	 * This list page component will have accessibility compliant attributes added
	 * 
	 *
	 */
	private static class AccesibilityMultiColListPC extends MultiColListPC {

		private String ariaLabel = "";
		private boolean isKeyboardAccesible = false;

		public AccesibilityMultiColListPC(RequestContext context, String ariaLabel, boolean isKeyboardAccesible) {
			super(context);
			this.ariaLabel = ariaLabel;
			this.isKeyboardAccesible = isKeyboardAccesible;
		}

		protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
			// The constructor flag overrides this: when it is true, enclosing is never skipped.
			return (!isKeyboardAccessible() || !nodeData.isSelectable()) && !isKeyboardAccesible;
		};

		
		// add accessibility attribute to the <div> wrapper of the <table>
		protected HtmlDiv getNewHtmlDiv() {
			HtmlDiv wrapper = super.getNewHtmlDiv();
			wrapper.setAttribute("aria-label", ariaLabel);
			return wrapper;
		}

		
	}
	
	/**
	 * This list page component supports links in cells even in the first column
	 * 
	 *
	 */
	private static class AccesibilityMultiColListWithFirstColLinkPC extends AccesibilityMultiColListPC {

		/**
		 * State is kept per instance between getCellData and addAdditionalCellText, so these calls
		 * must happen in that order for each cell, and the component cannot be shared across
		 * concurrent renders.
		 */
		private String originCellData = "";

		/**
		 * Returns the original cell data captured for a first column cell containing a link or image.
		 */
		protected String addAdditionalCellText(HtmlTableCell cell) {
			return originCellData;
		}
		protected String getCellData(HtmlTableCell cell) {
			String cellInnerHtml = cell.getInnerHtml().toString();
			// A cell holding a link or image keeps its original markup for addAdditionalCellText,
			// narrows the first column, and shows only hidden readable text; other cells get a
			// leading non-breaking space.
			if (StringUtils.contains(cellInnerHtml, "<a ") || StringUtils.contains(cellInnerHtml, "<img ")) {
				originCellData = cell.getInnerHtml().toString();
				setFirstColumnWidth(ACCESSIBILITY_FIRST_COLUMN_SIZE);
				return "&nbsp;" + HtmlUtil.makeHiddenReadableText(addCellText(cellInnerHtml));
			} else {
				originCellData = "";
				return "&nbsp;" + super.getCellData(cell);
			}
		}

		public AccesibilityMultiColListWithFirstColLinkPC(RequestContext context, String ariaLabel, boolean isKeyboardAccesible) {
			super(context, ariaLabel, isKeyboardAccesible);
		}

		
	}
	

}
