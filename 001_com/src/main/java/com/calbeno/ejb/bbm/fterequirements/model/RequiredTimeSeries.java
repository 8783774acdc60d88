/*
 * Holds one row of values as an indexed value object: a queue ID, a date, four audit columns and
 * 96 numeric slots, FTE1 through FTE96, each read and written by column index through the
 * ValueObjectBase accessors. The series constructor takes an int array and copies element i-1 into
 * slot i by calling the public setFTE setters through reflection. getSeriesValues walks the same
 * slots back out, looking up each index by its field name and truncating to int. The named
 * accessors take column positions from RequiredTimeSeriesColumn, while the name lookup goes
 * through the shared FIELD_INFO, so both must describe the same layout.
 */
package com.calbeno.ejb.bbm.fterequirements.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeriesFieldInfo.RequiredTimeSeriesColumn;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Keeps no per-instance fields of its own; every value it reads or writes goes through the base
 * class's index-based getFieldValue* and setFieldValue calls.
 */
public class RequiredTimeSeries extends ValueObjectBase
{
	/**
	 * Fixed at 1L. It only matters if the base class is serializable; in that case, changing it
	 * stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Created once and shared by all instances. getFieldInfo returns it, and getSeriesValues
	 * resolves each FTE name to an index through it, so a change to its layout affects every
	 * object at once.
	 */
	private static final RequiredTimeSeriesFieldInfo FIELD_INFO = new RequiredTimeSeriesFieldInfo();

	/*
	 * Constructor (empty)
	 */
	public RequiredTimeSeries()
	{

	}
	
	/*
	 * Constructor (with params, time series)
	 */
	public RequiredTimeSeries(SPQueue spQueue, Date date, int[] seriesValues) throws BbmCreateException
	{

		// A null spQueue fails here with NullPointerException before any field is set. The queue's
		// getDEID value becomes the SPQueueID column, which getSPQueueID later returns.
		setSPQueueID(spQueue.getDEID());
		// Only the queue, the date and the 96 FTE slots are filled by this constructor; Created,
		// CreatedBy, Modified and ModifiedBy stay unset until their setters are called.
		setDate(date);

		// Each of the three reflection failures below aborts construction part-way, after the
		// queue, the date and any earlier FTE slots were already written, so the caller never
		// receives the object.
		try
		{
			// getClass returns the runtime class, so for a subclass getMethod also finds a public
			// override of a setFTE setter, and that override is the one invoked.
			Class<? extends RequiredTimeSeries> clazz = getClass();

			// Fill FTE1..FTE96 through their setters, looked up by name
			for (int i = 1; i < 97; i ++)
			{
				// getMethod finds only public methods whose parameter type is exactly Float, so
				// this lookup relies on setFTE1 through setFTE96 all keeping that public Float
				// signature. A missing or changed setter raises NoSuchMethodException, which is
				// wrapped below.
				Method setFTEMethod = clazz.getMethod("setFTE" + i, Float.class);
				// seriesValues must hold at least 96 entries. A shorter array throws
				// ArrayIndexOutOfBoundsException while the argument is built; that is not one of
				// the caught types, so it escapes unwrapped. Entries past index 95 are ignored.
				// Each int passes through its decimal string to a float, e.g. 12 becomes "12" and
				// then 12.0f. Ints beyond 16777216 may not survive exactly: 16777217 becomes
				// 16777216.0f.
				setFTEMethod.invoke(this, Float.parseFloat(Integer.toString(seriesValues[i - 1])));
			}			
		}
		catch (NoSuchMethodException ex)
		{
			// Raised when a name built in the loop, such as setFTE7, has no public setter taking
			// Float.
			throw new BbmCreateException(ex);
		}
		catch (InvocationTargetException ex)
		{
			// Wraps whatever the invoked setter itself threw, for example a failure inside
			// setFieldValue for that column.
			throw new BbmCreateException(ex);
		}
		catch (IllegalAccessException ex)
		{
			// Arises only if the reflective call is refused access to the method; each setFTE
			// setter here is declared public.
			throw new BbmCreateException(ex);
		}
		
	}

	/**
	 * Returns the column that the series constructor fills from spQueue.getDEID().
	 */
	public ID getSPQueueID()
	{
		return getFieldValueID(RequiredTimeSeriesColumn.SPQueueID.getIndex());
	}

	/**
	 * Writes by enum index rather than by name, unlike the lookup in getSeriesValues.
	 */
	public void setSPQueueID(ID spQueueID)
	{
		setFieldValue(RequiredTimeSeriesColumn.SPQueueID.getIndex(), spQueueID);
	}

	public Date getDate()
	{
		return getFieldValueDate(RequiredTimeSeriesColumn.Date.getIndex());
	}

	/**
	 * Also called by the series constructor, right after the queue ID and before any FTE slot.
	 */
	public void setDate(Date date)
	{
		setFieldValue(RequiredTimeSeriesColumn.Date.getIndex(), date);
	}

	/**
	 * Neither constructor writes Created or Modified, so these read back whatever the setters last
	 * stored.
	 */
	public Date getCreated()
	{
		return getFieldValueDate(RequiredTimeSeriesColumn.Created.getIndex());
	}

	public void setCreated(Date created)
	{
		setFieldValue(RequiredTimeSeriesColumn.Created.getIndex(), created);
	}

	/**
	 * Calls toString on the stored value. If getFieldValue yields null for an unset column, this
	 * throws NullPointerException instead of returning null.
	 */
	public String getCreatedBy()
	{
		return getFieldValue(RequiredTimeSeriesColumn.CreatedBy.getIndex()).toString();
	}

	public void setCreatedBy(String createdBy)
	{
		setFieldValue(RequiredTimeSeriesColumn.CreatedBy.getIndex(), createdBy);
	}

	public Date getModified()
	{
		return getFieldValueDate(RequiredTimeSeriesColumn.Modified.getIndex());
	}

	public void setModified(Date modified)
	{
		setFieldValue(RequiredTimeSeriesColumn.Modified.getIndex(), modified);
	}

	/**
	 * Has the same rule as getCreatedBy: the column must be set before it is read, or the toString
	 * call has nothing to act on.
	 */
	public String getModifiedBy()
	{
		return getFieldValue(RequiredTimeSeriesColumn.ModifiedBy.getIndex()).toString();
	}

	public void setModifiedBy(String modifiedBy)
	{
		setFieldValue(RequiredTimeSeriesColumn.ModifiedBy.getIndex(), modifiedBy);
	}

	/**
	 * Slot 1 of 96. It holds seriesValues[0] from the series constructor and becomes element 0 of
	 * getSeriesValues. The getters return the stored Float without the int truncation that
	 * getSeriesValues applies.
	 */
	public Float getFTE1()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE1.getIndex());
	}

	public Float getFTE2()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE2.getIndex());
	}

	public Float getFTE3()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE3.getIndex());
	}

	public Float getFTE4()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE4.getIndex());
	}

	public Float getFTE5()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE5.getIndex());
	}

	public Float getFTE6()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE6.getIndex());
	}

	public Float getFTE7()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE7.getIndex());
	}

	public Float getFTE8()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE8.getIndex());
	}
	
	public Float getFTE9()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE9.getIndex());
	}

	public Float getFTE10()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE10.getIndex());
	}

	public Float getFTE11()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE11.getIndex());
	}

	public Float getFTE12()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE12.getIndex());
	}

	public Float getFTE13()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE13.getIndex());
	}

	public Float getFTE14()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE14.getIndex());
	}

	public Float getFTE15()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE15.getIndex());
	}

	public Float getFTE16()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE16.getIndex());
	}

	public Float getFTE17()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE17.getIndex());
	}

	public Float getFTE18()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE18.getIndex());
	}

	public Float getFTE19()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE19.getIndex());
	}

	public Float getFTE20()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE20.getIndex());
	}

	public Float getFTE21()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE21.getIndex());
	}

	public Float getFTE22()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE22.getIndex());
	}

	public Float getFTE23()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE23.getIndex());
	}

	public Float getFTE24()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE24.getIndex());
	}
	
	public Float getFTE25()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE25.getIndex());
	}

	public Float getFTE26()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE26.getIndex());
	}

	public Float getFTE27()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE27.getIndex());
	}

	public Float getFTE28()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE28.getIndex());
	}

	public Float getFTE29()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE29.getIndex());
	}

	public Float getFTE30()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE30.getIndex());
	}

	public Float getFTE31()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE31.getIndex());
	}

	public Float getFTE32()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE32.getIndex());
	}

	public Float getFTE33()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE33.getIndex());
	}

	public Float getFTE34()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE34.getIndex());
	}

	public Float getFTE35()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE35.getIndex());
	}

	public Float getFTE36()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE36.getIndex());
	}

	public Float getFTE37()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE37.getIndex());
	}

	public Float getFTE38()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE38.getIndex());
	}

	public Float getFTE39()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE39.getIndex());
	}

	public Float getFTE40()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE40.getIndex());
	}

	public Float getFTE41()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE41.getIndex());
	}

	public Float getFTE42()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE42.getIndex());
	}

	public Float getFTE43()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE43.getIndex());
	}

	public Float getFTE44()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE44.getIndex());
	}	

	public Float getFTE45()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE45.getIndex());
	}

	public Float getFTE46()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE46.getIndex());
	}

	public Float getFTE47()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE47.getIndex());
	}

	/**
	 * Slot 48 matches array index 47 in both the constructor and getSeriesValues; for every slot,
	 * the number in the name is the array index plus one.
	 */
	public Float getFTE48()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE48.getIndex());
	}

	public Float getFTE49()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE49.getIndex());
	}

	public Float getFTE50()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE50.getIndex());
	}

	public Float getFTE51()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE51.getIndex());
	}

	public Float getFTE52()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE52.getIndex());
	}

	public Float getFTE53()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE53.getIndex());
	}

	public Float getFTE54()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE54.getIndex());
	}

	public Float getFTE55()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE55.getIndex());
	}

	public Float getFTE56()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE56.getIndex());
	}

	public Float getFTE57()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE57.getIndex());
	}

	public Float getFTE58()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE58.getIndex());
	}

	public Float getFTE59()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE59.getIndex());
	}	

	public Float getFTE60()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE60.getIndex());
	}

	public Float getFTE61()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE61.getIndex());
	}

	public Float getFTE62()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE62.getIndex());
	}

	public Float getFTE63()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE63.getIndex());
	}

	public Float getFTE64()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE64.getIndex());
	}	

	public Float getFTE65()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE65.getIndex());
	}

	public Float getFTE66()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE66.getIndex());
	}

	public Float getFTE67()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE67.getIndex());
	}

	public Float getFTE68()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE68.getIndex());
	}

	public Float getFTE69()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE69.getIndex());
	}	

	public Float getFTE70()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE70.getIndex());
	}

	public Float getFTE71()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE71.getIndex());
	}

	public Float getFTE72()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE72.getIndex());
	}

	public Float getFTE73()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE73.getIndex());
	}

	public Float getFTE74()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE74.getIndex());
	}

	public Float getFTE75()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE75.getIndex());
	}

	public Float getFTE76()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE76.getIndex());
	}

	public Float getFTE77()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE77.getIndex());
	}

	public Float getFTE78()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE78.getIndex());
	}

	public Float getFTE79()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE79.getIndex());
	}

	public Float getFTE80()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE80.getIndex());
	}

	public Float getFTE81()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE81.getIndex());
	}

	public Float getFTE82()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE82.getIndex());
	}	

	public Float getFTE83()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE83.getIndex());
	}

	public Float getFTE84()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE84.getIndex());
	}

	public Float getFTE85()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE85.getIndex());
	}

	public Float getFTE86()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE86.getIndex());
	}

	public Float getFTE87()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE87.getIndex());
	}

	public Float getFTE88()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE88.getIndex());
	}

	public Float getFTE89()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE89.getIndex());
	}

	public Float getFTE90()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE90.getIndex());
	}

	public Float getFTE91()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE91.getIndex());
	}

	public Float getFTE92()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE92.getIndex());
	}

	public Float getFTE93()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE93.getIndex());
	}
	public Float getFTE94()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE94.getIndex());
	}
	
	public Float getFTE95()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE95.getIndex());
	}
	
	/**
	 * The last slot, tied to array index 95: it is the final element the constructor reads and
	 * getSeriesValues writes, so the series length of 96 follows from these accessors.
	 */
	public Float getFTE96()
	{
		return getFieldValueFloat(RequiredTimeSeriesColumn.FTE96.getIndex());
	}	

	/**
	 * Must stay public with a Float parameter, because the series constructor locates it with
	 * getMethod("setFTE1", Float.class) on its first loop pass, i = 1.
	 */
	public void setFTE1(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE1.getIndex(),fteVal);
	}
	
	public void setFTE2(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE2.getIndex(),fteVal);
	}

	public void setFTE3(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE3.getIndex(),fteVal);
	}

	public void setFTE4(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE4.getIndex(),fteVal);
	}

	public void setFTE5(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE5.getIndex(),fteVal);
	}

	public void setFTE6(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE6.getIndex(),fteVal);
	}

	public void setFTE7(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE7.getIndex(),fteVal);
	}

	public void setFTE8(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE8.getIndex(),fteVal);
	}

	public void setFTE9(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE9.getIndex(),fteVal);
	}

	public void setFTE10(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE10.getIndex(),fteVal);
	}

	public void setFTE11(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE11.getIndex(),fteVal);
	}

	public void setFTE12(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE12.getIndex(),fteVal);
	}

	public void setFTE13(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE13.getIndex(),fteVal);
	}

	public void setFTE14(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE14.getIndex(),fteVal);
	}

	public void setFTE15(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE15.getIndex(),fteVal);
	}

	public void setFTE16(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE16.getIndex(),fteVal);
	}

	public void setFTE17(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE17.getIndex(),fteVal);
	}

	public void setFTE18(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE18.getIndex(),fteVal);
	}

	public void setFTE19(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE19.getIndex(),fteVal);
	}

	public void setFTE20(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE20.getIndex(),fteVal);
	}

	public void setFTE21(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE21.getIndex(),fteVal);
	}

	public void setFTE22(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE22.getIndex(),fteVal);
	}

	public void setFTE23(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE23.getIndex(),fteVal);
	}

	public void setFTE24(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE24.getIndex(),fteVal);
	}

	public void setFTE25(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE25.getIndex(),fteVal);
	}

	public void setFTE26(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE26.getIndex(),fteVal);
	}

	public void setFTE27(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE27.getIndex(),fteVal);
	}

	public void setFTE28(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE28.getIndex(),fteVal);
	}

	public void setFTE29(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE29.getIndex(),fteVal);
	}

	public void setFTE30(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE30.getIndex(),fteVal);
	}

	public void setFTE31(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE31.getIndex(),fteVal);
	}

	public void setFTE32(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE32.getIndex(),fteVal);
	}

	public void setFTE33(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE33.getIndex(),fteVal);
	}

	public void setFTE34(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE34.getIndex(),fteVal);
	}

	public void setFTE35(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE35.getIndex(),fteVal);
	}

	public void setFTE36(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE36.getIndex(),fteVal);
	}

	public void setFTE37(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE37.getIndex(),fteVal);
	}

	public void setFTE38(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE38.getIndex(),fteVal);
	}

	public void setFTE39(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE39.getIndex(),fteVal);
	}

	public void setFTE40(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE40.getIndex(),fteVal);
	}

	public void setFTE41(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE41.getIndex(),fteVal);
	}

	public void setFTE42(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE42.getIndex(),fteVal);
	}

	public void setFTE43(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE43.getIndex(),fteVal);
	}

	public void setFTE44(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE44.getIndex(),fteVal);
	}

	public void setFTE45(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE45.getIndex(),fteVal);
	}

	public void setFTE46(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE46.getIndex(),fteVal);
	}

	public void setFTE47(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE47.getIndex(),fteVal);
	}

	/**
	 * Receives seriesValues[47] on the constructor's loop pass i = 48.
	 */
	public void setFTE48(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE48.getIndex(),fteVal);
	}

	public void setFTE49(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE49.getIndex(),fteVal);
	}

	public void setFTE50(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE50.getIndex(),fteVal);
	}

	public void setFTE51(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE51.getIndex(),fteVal);
	}

	public void setFTE52(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE52.getIndex(),fteVal);
	}

	public void setFTE53(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE53.getIndex(),fteVal);
	}

	public void setFTE54(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE54.getIndex(),fteVal);
	}

	public void setFTE55(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE55.getIndex(),fteVal);
	}

	public void setFTE56(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE56.getIndex(),fteVal);
	}

	public void setFTE57(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE57.getIndex(),fteVal);
	}

	public void setFTE58(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE58.getIndex(),fteVal);
	}

	public void setFTE59(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE59.getIndex(),fteVal);
	}

	public void setFTE60(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE60.getIndex(),fteVal);
	}

	public void setFTE61(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE61.getIndex(),fteVal);
	}

	public void setFTE62(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE62.getIndex(),fteVal);
	}

	public void setFTE63(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE63.getIndex(),fteVal);
	}

	public void setFTE64(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE64.getIndex(),fteVal);
	}

	public void setFTE65(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE65.getIndex(),fteVal);
	}

	public void setFTE66(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE66.getIndex(),fteVal);
	}

	public void setFTE67(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE67.getIndex(),fteVal);
	}

	public void setFTE68(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE68.getIndex(),fteVal);
	}

	public void setFTE69(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE69.getIndex(),fteVal);
	}

	public void setFTE70(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE70.getIndex(),fteVal);
	}

	public void setFTE71(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE71.getIndex(),fteVal);
	}

	public void setFTE72(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE72.getIndex(),fteVal);
	}

	public void setFTE73(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE73.getIndex(),fteVal);
	}

	public void setFTE74(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE74.getIndex(),fteVal);
	}

	public void setFTE75(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE75.getIndex(),fteVal);
	}

	public void setFTE76(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE76.getIndex(),fteVal);
	}

	public void setFTE77(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE77.getIndex(),fteVal);
	}

	public void setFTE78(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE78.getIndex(),fteVal);
	}

	public void setFTE79(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE79.getIndex(),fteVal);
	}	

	public void setFTE80(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE80.getIndex(),fteVal);
	}

	public void setFTE81(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE81.getIndex(),fteVal);
	}

	public void setFTE82(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE82.getIndex(),fteVal);
	}

	public void setFTE83(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE83.getIndex(),fteVal);
	}

	public void setFTE84(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE84.getIndex(),fteVal);
	}

	public void setFTE85(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE85.getIndex(),fteVal);
	}

	public void setFTE86(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE86.getIndex(),fteVal);
	}

	public void setFTE87(Float fteVal)
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE87.getIndex(),fteVal);
	}

	public void setFTE88(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE88.getIndex(),fteVal);
	}	

	public void setFTE89(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE89.getIndex(),fteVal);
	}

	public void setFTE90(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE90.getIndex(),fteVal);
	}

	public void setFTE91(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE91.getIndex(),fteVal);
	}

	public void setFTE92(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE92.getIndex(),fteVal);
	}	

	public void setFTE93(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE93.getIndex(),fteVal);
	}
	
	public void setFTE94(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE94.getIndex(),fteVal);
	}
	
	public void setFTE95(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE95.getIndex(),fteVal);
	}
	
	/**
	 * Called on the constructor's last pass, i = 96, with seriesValues[95]; the loop bound i < 97
	 * stops right after it.
	 */
	public void setFTE96(Float fteVal) 
	{
		setFieldValue(RequiredTimeSeriesColumn.FTE96.getIndex(),fteVal);
	}
	
	/**
	 * Rebuilds an array in the shape the series constructor takes: always 96 long, with element
	 * i-1 read from slot FTEi, so it can feed a new RequiredTimeSeries for the same queue and
	 * date.
	 */
	public int[] getSeriesValues()
	{		
		int[] retVal = new int[96];

		// Runs from 1 to 96 inclusive to match the field names, shifting by one for the zero-based
		// array.
		for (int i = 1; i <= 96; i++)
		{
			// Unlike the getters, this finds the index by name through getFieldInfo, so it depends
			// on FIELD_INFO knowing the names FTE1 to FTE96. The (int) cast drops any fraction
			// toward zero, so a stored 7.9 comes back as 7 and -2.5 as -2, while a value such as
			// 12.0f returns as 12. A float beyond the int range clamps to Integer.MAX_VALUE or
			// MIN_VALUE.
			retVal[i - 1] = (int)getFieldValueFloat(this.getFieldInfo().getFieldIndexByName("FTE" + i));			
		}
		
		return retVal;		
	}
	
	/**
	 * Overrides the base class hook with the shared static FIELD_INFO, so every instance reports
	 * the same column layout, the one getSeriesValues relies on for its name lookups.
	 */
	@Override
	protected FieldInfo getFieldInfo()
	{
		return(FIELD_INFO);
    }

}
