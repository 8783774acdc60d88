/*
 * Groups one master row with its detail rows so a list can hold them as a single entry. Row-data
 * calls go to the master row, so the ID, column data, attributes and selection state are the
 * master's, while the icon calls report no icon and setIcon does nothing.
 * MultiColMasterDetailListPC recognises this type and renders the detail rows right after the
 * master.
 */
package com.calbeno.web.fs.widgets;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MasterDetailRow implements MultiColumnNodeData {

	/**
	 * Receives every delegated call, so it must not be null when any of them is used.
	 */
	private MultiColumnNodeData masterRow;

	// should be able to handle one or more details rows.
	private ArrayList<MultiColumnNodeData> detailRows ;
	
	public MasterDetailRow (MultiColumnNodeData masterRow , ArrayList<MultiColumnNodeData> detailRows ){
		this.masterRow = masterRow;
		// The caller's list is stored itself, not copied, so later changes to it appear when the
		// rows are rendered.
		this.detailRows = detailRows;
	}

	public MasterDetailRow (MultiColumnNodeData masterRow , MultiColumnNodeData detailRow ){
		this.masterRow = masterRow;
		// Wraps the single detail row in a fresh one-element list.
		this.detailRows = new ArrayList<MultiColumnNodeData>();
		this.detailRows.add( detailRow );
	}

	/**
	 * @return the masterRow
	 */
	public MultiColumnNodeData getMasterRow() {
		return masterRow;
	}

	/**
	 * @return the detailRows
	 */
	public ArrayList<MultiColumnNodeData> getDetailRows() {
		return detailRows;
	}

	@Override
	public int columnSize() {
		return masterRow.columnSize();
	}

	@Override
	public Object getAttachedObject() {
		return masterRow.getAttachedObject();
	}

	@Override
	public Collection getColumnData() {
		return masterRow.getColumnData();
	}

	@Override
	public Object getColumnData(int columnIndex) {
		return masterRow.getColumnData(columnIndex);
	}

	@Override
	public String getColumnStyle(int columnIndex) {
		return masterRow.getColumnStyle(columnIndex);
	}

	@Override
	public int getHtmlColumnCount() {
		return masterRow.getHtmlColumnCount();
	}

	@Override
	public String getID() {
		return masterRow.getID();
	}

	@Override
	public HashMap getNodeAttributes() {
		// Returns the master's map, so attributes the list puts on this row, such as the
		// multi-select group, land on the master row.
		return masterRow.getNodeAttributes();
	}

	@Override
	public String getOnDblSelectJS() {
		return masterRow.getOnDblSelectJS();
	}

	@Override
	public String getOnSelectJS() {
		return masterRow.getOnSelectJS();
	}

//	We can ignore these since we are just wrapping the Master Row object. 
	public String getIcon() {

		return null;
	}

	public boolean hasIcon() {
		return false;
	}

	@Override
	public boolean isSelectable() {
		return masterRow.isSelectable();
	}

	@Override
	public void setAttachedObject(Object object) {
		masterRow.setAttachedObject(object);
		
	}

	public void setIcon(String iconImageFile) {
		
		
	}

	@Override
	public void setID(String id) {
		masterRow.setID(id);
	}

	@Override
	public void setNodeAttributes(HashMap nodeAttributes) {
		masterRow.setNodeAttributes(nodeAttributes);
		
	}

	@Override
	public void setSelectable(boolean selectable) {
		masterRow.setSelectable(selectable);
	}

	
	
	
	

}
