/*
 * A multi-column list of bid options that adjusts the text read out for assistive technology. The
 * wrapper div gets a localized aria-label. Columns whose display name is not in the
 * constant-header set are handled as date columns: a date cell contributes its own aria-label, or
 * the localized INPUT word when it holds an input field, instead of the header plus cell text.
 * Other columns keep the parent behaviour.
 */
package com.obritix.web.rm.auction;

import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.List;
import java.util.Set;

public class BidOptionsMultiColListPC extends MultiColListPC {

	/**
	 * Holds the display names of columns handled normally; every other column counts as a date
	 * column. The set given to the constructor is stored by reference.
	 */
	private final Set<String> headersToIncludeInAdditionalRowInfo;
	
	public BidOptionsMultiColListPC(RequestContext context, Set<String> constantHeaders) {
		super(context);
		this.headersToIncludeInAdditionalRowInfo = constantHeaders;
		setUseWrapper(true);
		setWrapperRegion(true);
		setReadableRowInfoEnabled(true);
		setRenderJavaScriptIfDisabled(true);
	}
	
	@Override
	protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
		return !isKeyboardAccessible() || !nodeData.isSelectable();
	}

	@Override
	protected HtmlDiv getNewHtmlDiv() {
		HtmlDiv wrapper = super.getNewHtmlDiv();
		wrapper.setAttribute("aria-label", getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "RM_SA_BID_OPTIONS"));
		return wrapper;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected String addColHeaderAndCellText(GenericHeaderData col, String cell) {
		if (cell.isEmpty() || "-".equals(cell))
			return "";
	
		if (isDateHeader(col)) {
			return addCellText(cell) + ' ';
		} else {
			return super.addColHeaderAndCellText(col, cell);
		}	
	}
	
	@Override
	protected String addCellText(String cell){
		return getInnerTextFromLink(cell);
	}

	@Override
	protected String getInnerTextFromLink(String cell){
		// The date check uses the header at the row-header column index, whatever column the cell
		// belongs to.
		GenericHeaderData header = (GenericHeaderData) ((List) m_headerPC.getHeaders()).get(getRowHeaderColNum());

		if(isDateHeader(header)){
			if(cell.contains("<input"))
				return i18n(m_common_bundle, "INPUT");
			else {
				String dateAriaLabelWithHeaderDescription = HtmlUtil.getTagAttributeValue(cell, "aria-label");
				// When the cell has no aria-label, the empty value falls back to the parent's link
				// text.
				return dateAriaLabelWithHeaderDescription.isEmpty() ? super.getInnerTextFromLink(cell) : dateAriaLabelWithHeaderDescription; 
			}
		} else
			return super.getInnerTextFromLink(cell);	
	}
	
	private boolean isDateHeader(GenericHeaderData header) {
		return !this.headersToIncludeInAdditionalRowInfo.contains(header.getDisplayName());
	}
	
}
