/*
 * Holds one PROFILETIMESERIES row as a value object. Each accessor turns a Column constant of
 * ProfileTimeSeriesFieldInfo into a slot index with getIndex and reads or writes that slot of the
 * base class's field store. A row is tied to a forecast profile through the ForecastProfileID
 * column and carries a sequence number, a queue ID, float measures for volume, AHT and connect
 * rates, and created and modified audit fields.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ProfileTimeSeries extends ValueObjectBase {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and final, so every row shares one layout, and the Column indexes it relies on are
	 * fixed by declaration order in that class.
	 */
	private static final ProfileTimeSeriesFieldInfo fieldInfo = new ProfileTimeSeriesFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo() {
		return fieldInfo;
	}
	
	/**
	 * Uses the slot that the field-info class also reports as the parent ID, so setting it links
	 * the row to its parent record.
	 */
	public ID getForecastProfileID() {
		return this.getFieldValueID(ProfileTimeSeriesFieldInfo.Column.ForecastProfileID.getIndex());
	}
	
	public void setForecastProfileID(ID forecastProfileID) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.ForecastProfileID.getIndex(), forecastProfileID);
	}

	public int getSequenceNumber() {
		return this.getFieldValueInt(ProfileTimeSeriesFieldInfo.Column.SequenceNumber.getIndex());
	}
	
	public void setSequenceNumber(int sequenceNumber) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.SequenceNumber.getIndex(), sequenceNumber);
	}

	public ID getQueueID() {
		return this.getFieldValueID(ProfileTimeSeriesFieldInfo.Column.QueueID.getIndex());
	}
	
	public void setQueueID(ID queueID) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.QueueID.getIndex(), queueID);
	}

	/**
	 * Measures use boxed Float in both directions, unlike the primitive int used for the sequence
	 * number.
	 */
	public Float getAverageHandlingTime() {
		return this.getFieldValueFloat(ProfileTimeSeriesFieldInfo.Column.AverageHandlingTime.getIndex());
	}
	
	public void setAverageHandlingTime(Float averageHandlingTime) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.AverageHandlingTime.getIndex(), averageHandlingTime);
	}
	
	public Float getVolume() {
		return this.getFieldValueFloat(ProfileTimeSeriesFieldInfo.Column.Volume.getIndex());
	}
	
	public void setVolume(Float volume) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.Volume.getIndex(), volume);
	}

	public Float getConnectRate() {
		return this.getFieldValueFloat(ProfileTimeSeriesFieldInfo.Column.ConnectRate.getIndex());
	}
	
	public void setConnectRate(Float connectRate) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.ConnectRate.getIndex(), connectRate);
	}
	
	public Float getRightPartyConnectRate() {
		return this.getFieldValueFloat(ProfileTimeSeriesFieldInfo.Column.RightPartyConnectRate.getIndex());
	}
	
	public void setRightPartyConnectRate(Float rightPartyConnectRate) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.RightPartyConnectRate.getIndex(), rightPartyConnectRate);
	}
			
	public Float getRightPartyConnectAverageHandlingTime() {
		return this.getFieldValueFloat(ProfileTimeSeriesFieldInfo.Column.RightPartyConnectAverageHandlingTime.getIndex());
	}
	
	public void setRightPartyConnectAverageHandlingTime(Float rightPartyConnectAverageHandlingTime) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.RightPartyConnectAverageHandlingTime.getIndex(), rightPartyConnectAverageHandlingTime);
	}
	
	public Date getCreated() {
		return this.getFieldValueDate(ProfileTimeSeriesFieldInfo.Column.Created.getIndex());
	}
	
	public void setCreated(Date created) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.Created.getIndex(), created);
	}

	/**
	 * Reads the raw stored object and returns its toString result, not the formatted value that
	 * ProfileComponent uses for the same kind of column.
	 */
	public String getCreatedBy() {
		return this.getFieldValue(ProfileTimeSeriesFieldInfo.Column.CreatedBy.getIndex()).toString();
	}
	
	public void setCreatedBy(String createdBy) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.CreatedBy.getIndex(), createdBy);
	}
	
	public Date getModified() {
		return this.getFieldValueDate(ProfileTimeSeriesFieldInfo.Column.Modified.getIndex());
	}
	
	public void setModified(Date modified) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.Modified.getIndex(), modified);
	}

	/**
	 * Uses the same raw toString conversion as getCreatedBy.
	 */
	public String getModifiedBy() {
		return this.getFieldValue(ProfileTimeSeriesFieldInfo.Column.ModifiedBy.getIndex()).toString();
	}
	
	public void setModifiedBy(String modifiedBy) {
		this.setFieldValue(ProfileTimeSeriesFieldInfo.Column.ModifiedBy.getIndex(), modifiedBy);
	}
}
