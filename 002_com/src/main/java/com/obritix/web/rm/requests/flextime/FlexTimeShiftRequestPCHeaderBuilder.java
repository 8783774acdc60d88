/*
 * Builds the two-level column header of the flex time shift table, with texts from the RM web
 * bundle. The lower level lists the individual shift and extension columns. The upper level groups
 * them under the date, shift and request headings. The shift group's span follows the view-only
 * flag, so the two levels stay aligned.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.localization.Localizer;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class FlexTimeShiftRequestPCHeaderBuilder
{


	public void createHeaderRow(TableHeaderPC header, boolean isViewOnlyMode, Localizer localizer)
	{
        ResourceBundle bundle = localizer.getBundle ("com.obritix.web.rm.l10n.RmWebBundle");
        List<DefaultHeaderData> hdrList1 = new ArrayList<DefaultHeaderData> ();
        List<DefaultHeaderData> hdrList2 = new ArrayList<DefaultHeaderData> ();
        // The date heading spans both header rows, so it has no entry in the lower list.
        DefaultHeaderData col = new DefaultHeaderData ("col1", localizer.i18n (bundle, "FLEX_SHIFT_REQUEST_DATE"));
        col.setRowSpan (2);
        hdrList1.add (col);
        col = new DefaultHeaderData ("col2", localizer.i18n (bundle, "FLEX_SHIFT_REQUEST_SHIFT"));
        // Edit mode shows four shift sub-columns (name, start, activity, duration) and view-only
        // mode shows two (start, duration), hence a span of 4 or 2; the extension group always
        // spans its four sub-columns, giving 8 or 6 lower cells next to the date column.
        if(!isViewOnlyMode){
        	col.setColSpan (4);
        }else{
        	col.setColSpan (2);
        }

        hdrList1.add (col);
        col = new DefaultHeaderData ("col3", localizer.i18n (bundle, "FLEX_SHIFT_REQUEST"));
        col.setColSpan (4);
        hdrList1.add (col);
        if(!isViewOnlyMode){
	        col = new DefaultHeaderData ("col5", localizer.i18n (bundle, "FLEX_SHIFT_REQUEST_SHIFT_NAME"));
	        hdrList2.add (col);
        }
        col = new DefaultHeaderData ("col6", localizer.i18n (bundle, "FLEX_SHIFT_REQUEST_SHIFT_START"));
        hdrList2.add (col);
        if(!isViewOnlyMode){
	        col = new DefaultHeaderData ("col7", localizer.i18n (bundle, "FLEX_SHIFT_REQUEST_SHIFT_ACTIVITY"));
	        hdrList2.add (col);
        }
        col = new DefaultHeaderData ("col8", localizer.i18n (bundle, "FLEX_SHIFT_REQUEST_SHIFT_DURATION"));
        hdrList2.add (col);
        col = new DefaultHeaderData ("col9", localizer.i18n (bundle, "FLEX_EXTENSION_TYPE"));
        hdrList2.add (col);
        col = new DefaultHeaderData ("col10", localizer.i18n (bundle, "FLEX_EXTENSION_ACTIVITY"));
        hdrList2.add (col);
        col = new DefaultHeaderData ("col11", localizer.i18n (bundle, "FLEX_EXTENSION_DURATION"));
        hdrList2.add (col);
        col = new DefaultHeaderData ("col12", localizer.i18n (bundle, "FLEX_EXTENSION_GAP"));
        hdrList2.add (col);
        // The lower row is set first, then the active header level is incremented before the
        // grouping row is set.
        header.setHeaders (hdrList2);
        header.incActiveHeaderLevel ();
        header.setHeaders (hdrList1);
	}
}
