/*
 * Holds one forecast time-series record as a flat row of 200 indexed slots kept by
 * ValueObjectBase, with typed getters and setters that turn each property name into a fixed slot
 * number. Slots 0 to 3 carry the record id, the SpQueue id, the date-time and the
 * forecast-instance id, and slots 6 to 9 carry the created and modified audit values. The other
 * 192 slots hold 96 Aht/CallVolume float pairs: pair 1 sits at 4 and 5, and each later pair n sits
 * at 2n+6 and 2n+7. All instances share one ForecastTimeSeriesFieldInfo, handed to the base class
 * through getFieldInfo. No accessor checks or converts its argument; each one only passes a
 * constant index and the value to the base class.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Declares only static fields, so every per-record value lives in the storage inherited from
 * ValueObjectBase and is reached only through the index-based accessors below.
 */
public class ForecastTimeSeries extends ValueObjectBase
{
	//==============================================================================================================
	// Constants
	//==============================================================================================================
	static private final long serialVersionUID = 1L;
	/**
	 * Built once when the class is initialized and shared by every instance, so any state kept
	 * inside it is common to all records; it is private and nothing in this class reassigns it.
	 */
	static private FieldInfo m_fieldInfo = new ForecastTimeSeriesFieldInfo();

	//==============================================================================================================
	// Method
	//==============================================================================================================
	@Override
	protected FieldInfo getFieldInfo()
	{
		// Overrides the base-class hook so ValueObjectBase works from the forecast field
		// description; every call on every instance returns the same shared object.
		return m_fieldInfo;
	}

	public ID getId()
	{
		// Slot 0 is read through the ID-typed accessor; the slot numbers in this class must stay
		// in step with the field description returned by getFieldInfo, otherwise a getter would
		// read another property's slot.
		return this.getFieldValueID(0);
	}

	public void setId(ID val)
	{
		// Hands the value straight to the base class with no null check of its own, so whatever
		// the base class does with a null ID applies here too.
		this.setFieldValue(0,val);
	}

	public ID getSpQueueId()
	{
		// Slot 1 holds the SpQueue id, read with the same ID-typed accessor as getId.
		return this.getFieldValueID(1);
	}

	public void setSpQueueId(ID val)
	{
		// Writes slot 1 only; this does not check that the id matches anything else on the record.
		this.setFieldValue(1,val);
	}

	public Date getDateTime()
	{
		// Slot 2 is read through the Date-typed accessor and is the only time value here apart
		// from the audit stamps in slots 6 and 8.
		return this.getFieldValueDate(2);
	}

	public void setDateTime(Date val)
	{
		// Stores the Date object as given; this class makes no copy of it, so the caller should
		// treat the value as handed over.
		this.setFieldValue(2,val);
	}

	public ID getForecastInstanceId()
	{
		// Slot 3 is the last of the four leading identity slots; the float data starts at slot 4.
		return this.getFieldValueID(3);
	}

	public void setForecastInstanceId(ID val)
	{
		// Writes slot 3 with the same ID overload used by setId and setSpQueueId.
		this.setFieldValue(3,val);
	}

	public float getAht1()
	{
		// Pair 1 does not follow the formula used for the other pairs: 2*1+6 gives 8, which is
		// getModified's slot, whereas Aht1 really sits at 4, immediately after the identity slots
		// and before the audit fields at 6 to 9.
		return this.getFieldValueFloat(4);
	}

	public void setAht1(float val)
	{
		// The float overload of setFieldValue is used for every Aht and CallVolume setter; when
		// adding a pair, pick this overload and the matching getFieldValueFloat read.
		this.setFieldValue(4,val);
	}

	public float getCallVolume1()
	{
		// CallVolume1 takes slot 5, right after Aht1, so the Aht value always sits at the even
		// index and the CallVolume at the following odd one for every pair.
		return this.getFieldValueFloat(5);
	}

	public void setCallVolume1(float val)
	{
		this.setFieldValue(5,val);
	}

	public Date getCreated()
	{
		// Slot 6 is the created stamp, read through the same Date accessor as getDateTime.
		return this.getFieldValueDate(6);
	}

	public void setCreated(Date val)
	{
		// The audit setters are plain slot writes; nothing in this class fills them in
		// automatically when a record is created or changed.
		this.setFieldValue(6,val);
	}

	public String getCreatedBy()
	{
		// Unlike the ID, Date and float getters, which call typed reads, the two audit user
		// getters return the base class's formatted text for the slot (7 here), while their
		// setters store a String.
		return this.getFormattedFieldValue(7);
	}

	public void setCreatedBy(String val)
	{
		// Writes slot 7 with the String overload; getCreatedBy later reads it back through
		// getFormattedFieldValue rather than a raw read.
		this.setFieldValue(7,val);
	}

	public Date getModified()
	{
		// Slot 8 is the modified stamp; it is the index that the 2n+6 formula would wrongly give
		// for Aht1.
		return this.getFieldValueDate(8);
	}

	public void setModified(Date val)
	{
		this.setFieldValue(8,val);
	}

	public String getModifiedBy()
	{
		// Slot 9 is read the same way as slot 7, through getFormattedFieldValue, and is the last
		// non-float slot in the row.
		return this.getFormattedFieldValue(9);
	}

	public void setModifiedBy(String val)
	{
		this.setFieldValue(9,val);
	}

	public float getAht2()
	{
		// From here on the layout is regular: pair n uses slot 2n+6 for Aht and 2n+7 for
		// CallVolume, so pair 2 gives 2*2+6 = 10 and 2*2+7 = 11, just after the audit slots end at
		// 9.
		return this.getFieldValueFloat(10);
	}

	public void setAht2(float val)
	{
		this.setFieldValue(10,val);
	}

	public float getCallVolume2()
	{
		// CallVolume2 at 11 confirms the odd-slot rule: 2*2+7 = 11.
		return this.getFieldValueFloat(11);
	}

	public void setCallVolume2(float val)
	{
		this.setFieldValue(11,val);
	}

	public float getAht3()
	{
		return this.getFieldValueFloat(12);
	}

	public void setAht3(float val)
	{
		this.setFieldValue(12,val);
	}

	public float getCallVolume3()
	{
		return this.getFieldValueFloat(13);
	}

	public void setCallVolume3(float val)
	{
		this.setFieldValue(13,val);
	}

	public float getAht4()
	{
		return this.getFieldValueFloat(14);
	}

	public void setAht4(float val)
	{
		this.setFieldValue(14,val);
	}

	public float getCallVolume4()
	{
		return this.getFieldValueFloat(15);
	}

	public void setCallVolume4(float val)
	{
		this.setFieldValue(15,val);
	}

	public float getAht5()
	{
		// Worked check of the formula for pair 5: 2*5+6 = 16 for Aht5, and the paired CallVolume5
		// getter below reads 2*5+7 = 17.
		return this.getFieldValueFloat(16);
	}

	public void setAht5(float val)
	{
		this.setFieldValue(16,val);
	}

	public float getCallVolume5()
	{
		return this.getFieldValueFloat(17);
	}

	public void setCallVolume5(float val)
	{
		this.setFieldValue(17,val);
	}

	public float getAht6()
	{
		return this.getFieldValueFloat(18);
	}

	public void setAht6(float val)
	{
		this.setFieldValue(18,val);
	}

	public float getCallVolume6()
	{
		return this.getFieldValueFloat(19);
	}

	public void setCallVolume6(float val)
	{
		this.setFieldValue(19,val);
	}

	public float getAht7()
	{
		return this.getFieldValueFloat(20);
	}

	public void setAht7(float val)
	{
		this.setFieldValue(20,val);
	}

	public float getCallVolume7()
	{
		return this.getFieldValueFloat(21);
	}

	public void setCallVolume7(float val)
	{
		this.setFieldValue(21,val);
	}

	public float getAht8()
	{
		return this.getFieldValueFloat(22);
	}

	public void setAht8(float val)
	{
		this.setFieldValue(22,val);
	}

	public float getCallVolume8()
	{
		return this.getFieldValueFloat(23);
	}

	public void setCallVolume8(float val)
	{
		this.setFieldValue(23,val);
	}

	public float getAht9()
	{
		return this.getFieldValueFloat(24);
	}

	public void setAht9(float val)
	{
		this.setFieldValue(24,val);
	}

	public float getCallVolume9()
	{
		return this.getFieldValueFloat(25);
	}

	public void setCallVolume9(float val)
	{
		this.setFieldValue(25,val);
	}

	public float getAht10()
	{
		// For pair 10 the formula gives 2*10+6 = 26 here and 27 for CallVolume10; an off-by-one
		// index when editing these lines would silently swap Aht and CallVolume data between
		// neighbouring pairs.
		return this.getFieldValueFloat(26);
	}

	public void setAht10(float val)
	{
		this.setFieldValue(26,val);
	}

	public float getCallVolume10()
	{
		return this.getFieldValueFloat(27);
	}

	public void setCallVolume10(float val)
	{
		// Every CallVolume setter writes the odd slot that follows its Aht partner, here 27 after
		// 26.
		this.setFieldValue(27,val);
	}

	public float getAht11()
	{
		return this.getFieldValueFloat(28);
	}

	public void setAht11(float val)
	{
		this.setFieldValue(28,val);
	}

	public float getCallVolume11()
	{
		return this.getFieldValueFloat(29);
	}

	public void setCallVolume11(float val)
	{
		this.setFieldValue(29,val);
	}

	public float getAht12()
	{
		return this.getFieldValueFloat(30);
	}

	public void setAht12(float val)
	{
		this.setFieldValue(30,val);
	}

	public float getCallVolume12()
	{
		return this.getFieldValueFloat(31);
	}

	public void setCallVolume12(float val)
	{
		this.setFieldValue(31,val);
	}

	public float getAht13()
	{
		return this.getFieldValueFloat(32);
	}

	public void setAht13(float val)
	{
		this.setFieldValue(32,val);
	}

	public float getCallVolume13()
	{
		return this.getFieldValueFloat(33);
	}

	public void setCallVolume13(float val)
	{
		this.setFieldValue(33,val);
	}

	public float getAht14()
	{
		return this.getFieldValueFloat(34);
	}

	public void setAht14(float val)
	{
		this.setFieldValue(34,val);
	}

	public float getCallVolume14()
	{
		return this.getFieldValueFloat(35);
	}

	public void setCallVolume14(float val)
	{
		this.setFieldValue(35,val);
	}

	public float getAht15()
	{
		return this.getFieldValueFloat(36);
	}

	public void setAht15(float val)
	{
		this.setFieldValue(36,val);
	}

	public float getCallVolume15()
	{
		return this.getFieldValueFloat(37);
	}

	public void setCallVolume15(float val)
	{
		this.setFieldValue(37,val);
	}

	public float getAht16()
	{
		return this.getFieldValueFloat(38);
	}

	public void setAht16(float val)
	{
		this.setFieldValue(38,val);
	}

	public float getCallVolume16()
	{
		return this.getFieldValueFloat(39);
	}

	public void setCallVolume16(float val)
	{
		this.setFieldValue(39,val);
	}

	public float getAht17()
	{
		return this.getFieldValueFloat(40);
	}

	public void setAht17(float val)
	{
		this.setFieldValue(40,val);
	}

	public float getCallVolume17()
	{
		return this.getFieldValueFloat(41);
	}

	public void setCallVolume17(float val)
	{
		this.setFieldValue(41,val);
	}

	public float getAht18()
	{
		return this.getFieldValueFloat(42);
	}

	public void setAht18(float val)
	{
		this.setFieldValue(42,val);
	}

	public float getCallVolume18()
	{
		return this.getFieldValueFloat(43);
	}

	public void setCallVolume18(float val)
	{
		this.setFieldValue(43,val);
	}

	public float getAht19()
	{
		return this.getFieldValueFloat(44);
	}

	public void setAht19(float val)
	{
		this.setFieldValue(44,val);
	}

	public float getCallVolume19()
	{
		return this.getFieldValueFloat(45);
	}

	public void setCallVolume19(float val)
	{
		this.setFieldValue(45,val);
	}

	public float getAht20()
	{
		// Pair 20 trace: 2*20+6 = 46 for Aht20 and 2*20+7 = 47 for CallVolume20, matching the
		// constants in this getter and the one below.
		return this.getFieldValueFloat(46);
	}

	public void setAht20(float val)
	{
		this.setFieldValue(46,val);
	}

	public float getCallVolume20()
	{
		return this.getFieldValueFloat(47);
	}

	public void setCallVolume20(float val)
	{
		this.setFieldValue(47,val);
	}

	public float getAht21()
	{
		return this.getFieldValueFloat(48);
	}

	public void setAht21(float val)
	{
		this.setFieldValue(48,val);
	}

	public float getCallVolume21()
	{
		return this.getFieldValueFloat(49);
	}

	public void setCallVolume21(float val)
	{
		this.setFieldValue(49,val);
	}

	public float getAht22()
	{
		return this.getFieldValueFloat(50);
	}

	public void setAht22(float val)
	{
		this.setFieldValue(50,val);
	}

	public float getCallVolume22()
	{
		return this.getFieldValueFloat(51);
	}

	public void setCallVolume22(float val)
	{
		this.setFieldValue(51,val);
	}

	public float getAht23()
	{
		return this.getFieldValueFloat(52);
	}

	public void setAht23(float val)
	{
		this.setFieldValue(52,val);
	}

	public float getCallVolume23()
	{
		return this.getFieldValueFloat(53);
	}

	public void setCallVolume23(float val)
	{
		this.setFieldValue(53,val);
	}

	public float getAht24()
	{
		return this.getFieldValueFloat(54);
	}

	public void setAht24(float val)
	{
		this.setFieldValue(54,val);
	}

	public float getCallVolume24()
	{
		return this.getFieldValueFloat(55);
	}

	public void setCallVolume24(float val)
	{
		this.setFieldValue(55,val);
	}

	public float getAht25()
	{
		// Pair 25 trace: 2*25+6 = 56 for Aht25, then 57 for CallVolume25; the gap between
		// consecutive pairs is always two slots.
		return this.getFieldValueFloat(56);
	}

	public void setAht25(float val)
	{
		this.setFieldValue(56,val);
	}

	public float getCallVolume25()
	{
		return this.getFieldValueFloat(57);
	}

	public void setCallVolume25(float val)
	{
		this.setFieldValue(57,val);
	}

	public float getAht26()
	{
		return this.getFieldValueFloat(58);
	}

	public void setAht26(float val)
	{
		this.setFieldValue(58,val);
	}

	public float getCallVolume26()
	{
		return this.getFieldValueFloat(59);
	}

	public void setCallVolume26(float val)
	{
		this.setFieldValue(59,val);
	}

	public float getAht27()
	{
		return this.getFieldValueFloat(60);
	}

	public void setAht27(float val)
	{
		this.setFieldValue(60,val);
	}

	public float getCallVolume27()
	{
		return this.getFieldValueFloat(61);
	}

	public void setCallVolume27(float val)
	{
		this.setFieldValue(61,val);
	}

	public float getAht28()
	{
		return this.getFieldValueFloat(62);
	}

	public void setAht28(float val)
	{
		this.setFieldValue(62,val);
	}

	public float getCallVolume28()
	{
		return this.getFieldValueFloat(63);
	}

	public void setCallVolume28(float val)
	{
		this.setFieldValue(63,val);
	}

	public float getAht29()
	{
		return this.getFieldValueFloat(64);
	}

	public void setAht29(float val)
	{
		this.setFieldValue(64,val);
	}

	public float getCallVolume29()
	{
		return this.getFieldValueFloat(65);
	}

	public void setCallVolume29(float val)
	{
		this.setFieldValue(65,val);
	}

	public float getAht30()
	{
		// Pair 30 sits at 2*30+6 = 66 and 67; to find the pair for any slot s of 10 or more, use
		// (s-6)/2 with integer division, for example (67-6)/2 = 30.
		return this.getFieldValueFloat(66);
	}

	public void setAht30(float val)
	{
		this.setFieldValue(66,val);
	}

	public float getCallVolume30()
	{
		return this.getFieldValueFloat(67);
	}

	public void setCallVolume30(float val)
	{
		this.setFieldValue(67,val);
	}

	public float getAht31()
	{
		return this.getFieldValueFloat(68);
	}

	public void setAht31(float val)
	{
		this.setFieldValue(68,val);
	}

	public float getCallVolume31()
	{
		return this.getFieldValueFloat(69);
	}

	public void setCallVolume31(float val)
	{
		this.setFieldValue(69,val);
	}

	public float getAht32()
	{
		return this.getFieldValueFloat(70);
	}

	public void setAht32(float val)
	{
		this.setFieldValue(70,val);
	}

	public float getCallVolume32()
	{
		return this.getFieldValueFloat(71);
	}

	public void setCallVolume32(float val)
	{
		this.setFieldValue(71,val);
	}

	public float getAht33()
	{
		return this.getFieldValueFloat(72);
	}

	public void setAht33(float val)
	{
		this.setFieldValue(72,val);
	}

	public float getCallVolume33()
	{
		return this.getFieldValueFloat(73);
	}

	public void setCallVolume33(float val)
	{
		this.setFieldValue(73,val);
	}

	public float getAht34()
	{
		return this.getFieldValueFloat(74);
	}

	public void setAht34(float val)
	{
		this.setFieldValue(74,val);
	}

	public float getCallVolume34()
	{
		return this.getFieldValueFloat(75);
	}

	public void setCallVolume34(float val)
	{
		this.setFieldValue(75,val);
	}

	public float getAht35()
	{
		return this.getFieldValueFloat(76);
	}

	public void setAht35(float val)
	{
		this.setFieldValue(76,val);
	}

	public float getCallVolume35()
	{
		return this.getFieldValueFloat(77);
	}

	public void setCallVolume35(float val)
	{
		this.setFieldValue(77,val);
	}

	public float getAht36()
	{
		return this.getFieldValueFloat(78);
	}

	public void setAht36(float val)
	{
		this.setFieldValue(78,val);
	}

	public float getCallVolume36()
	{
		return this.getFieldValueFloat(79);
	}

	public void setCallVolume36(float val)
	{
		this.setFieldValue(79,val);
	}

	public float getAht37()
	{
		return this.getFieldValueFloat(80);
	}

	public void setAht37(float val)
	{
		this.setFieldValue(80,val);
	}

	public float getCallVolume37()
	{
		return this.getFieldValueFloat(81);
	}

	public void setCallVolume37(float val)
	{
		this.setFieldValue(81,val);
	}

	public float getAht38()
	{
		return this.getFieldValueFloat(82);
	}

	public void setAht38(float val)
	{
		this.setFieldValue(82,val);
	}

	public float getCallVolume38()
	{
		return this.getFieldValueFloat(83);
	}

	public void setCallVolume38(float val)
	{
		this.setFieldValue(83,val);
	}

	public float getAht39()
	{
		return this.getFieldValueFloat(84);
	}

	public void setAht39(float val)
	{
		this.setFieldValue(84,val);
	}

	public float getCallVolume39()
	{
		return this.getFieldValueFloat(85);
	}

	public void setCallVolume39(float val)
	{
		this.setFieldValue(85,val);
	}

	public float getAht40()
	{
		// Pair 40 trace: 2*40+6 = 86 for Aht40 and 87 for CallVolume40; reversing the formula,
		// (86-6)/2 = 40 gives the pair number back.
		return this.getFieldValueFloat(86);
	}

	public void setAht40(float val)
	{
		this.setFieldValue(86,val);
	}

	public float getCallVolume40()
	{
		return this.getFieldValueFloat(87);
	}

	public void setCallVolume40(float val)
	{
		this.setFieldValue(87,val);
	}

	public float getAht41()
	{
		return this.getFieldValueFloat(88);
	}

	public void setAht41(float val)
	{
		this.setFieldValue(88,val);
	}

	public float getCallVolume41()
	{
		return this.getFieldValueFloat(89);
	}

	public void setCallVolume41(float val)
	{
		this.setFieldValue(89,val);
	}

	public float getAht42()
	{
		return this.getFieldValueFloat(90);
	}

	public void setAht42(float val)
	{
		this.setFieldValue(90,val);
	}

	public float getCallVolume42()
	{
		return this.getFieldValueFloat(91);
	}

	public void setCallVolume42(float val)
	{
		this.setFieldValue(91,val);
	}

	public float getAht43()
	{
		return this.getFieldValueFloat(92);
	}

	public void setAht43(float val)
	{
		this.setFieldValue(92,val);
	}

	public float getCallVolume43()
	{
		return this.getFieldValueFloat(93);
	}

	public void setCallVolume43(float val)
	{
		this.setFieldValue(93,val);
	}

	public float getAht44()
	{
		return this.getFieldValueFloat(94);
	}

	public void setAht44(float val)
	{
		this.setFieldValue(94,val);
	}

	public float getCallVolume44()
	{
		return this.getFieldValueFloat(95);
	}

	public void setCallVolume44(float val)
	{
		this.setFieldValue(95,val);
	}

	public float getAht45()
	{
		return this.getFieldValueFloat(96);
	}

	public void setAht45(float val)
	{
		this.setFieldValue(96,val);
	}

	public float getCallVolume45()
	{
		return this.getFieldValueFloat(97);
	}

	public void setCallVolume45(float val)
	{
		this.setFieldValue(97,val);
	}

	public float getAht46()
	{
		return this.getFieldValueFloat(98);
	}

	public void setAht46(float val)
	{
		this.setFieldValue(98,val);
	}

	public float getCallVolume46()
	{
		return this.getFieldValueFloat(99);
	}

	public void setCallVolume46(float val)
	{
		this.setFieldValue(99,val);
	}

	public float getAht47()
	{
		return this.getFieldValueFloat(100);
	}

	public void setAht47(float val)
	{
		this.setFieldValue(100,val);
	}

	public float getCallVolume47()
	{
		return this.getFieldValueFloat(101);
	}

	public void setCallVolume47(float val)
	{
		this.setFieldValue(101,val);
	}

	public float getAht48()
	{
		return this.getFieldValueFloat(102);
	}

	public void setAht48(float val)
	{
		this.setFieldValue(102,val);
	}

	public float getCallVolume48()
	{
		return this.getFieldValueFloat(103);
	}

	public void setCallVolume48(float val)
	{
		this.setFieldValue(103,val);
	}

	public float getAht49()
	{
		return this.getFieldValueFloat(104);
	}

	public void setAht49(float val)
	{
		this.setFieldValue(104,val);
	}

	public float getCallVolume49()
	{
		return this.getFieldValueFloat(105);
	}

	public void setCallVolume49(float val)
	{
		this.setFieldValue(105,val);
	}

	public float getAht50()
	{
		// Midpoint of the series: pair 50 uses 2*50+6 = 106 and 107, leaving 46 more pairs after
		// it.
		return this.getFieldValueFloat(106);
	}

	public void setAht50(float val)
	{
		this.setFieldValue(106,val);
	}

	public float getCallVolume50()
	{
		return this.getFieldValueFloat(107);
	}

	public void setCallVolume50(float val)
	{
		// Writes slot 107, the CallVolume partner of slot 106; like every setter here it accepts
		// any float, including negative values and NaN, without checking.
		this.setFieldValue(107,val);
	}

	public float getAht51()
	{
		return this.getFieldValueFloat(108);
	}

	public void setAht51(float val)
	{
		this.setFieldValue(108,val);
	}

	public float getCallVolume51()
	{
		return this.getFieldValueFloat(109);
	}

	public void setCallVolume51(float val)
	{
		this.setFieldValue(109,val);
	}

	public float getAht52()
	{
		return this.getFieldValueFloat(110);
	}

	public void setAht52(float val)
	{
		this.setFieldValue(110,val);
	}

	public float getCallVolume52()
	{
		return this.getFieldValueFloat(111);
	}

	public void setCallVolume52(float val)
	{
		this.setFieldValue(111,val);
	}

	public float getAht53()
	{
		return this.getFieldValueFloat(112);
	}

	public void setAht53(float val)
	{
		this.setFieldValue(112,val);
	}

	public float getCallVolume53()
	{
		return this.getFieldValueFloat(113);
	}

	public void setCallVolume53(float val)
	{
		this.setFieldValue(113,val);
	}

	public float getAht54()
	{
		return this.getFieldValueFloat(114);
	}

	public void setAht54(float val)
	{
		this.setFieldValue(114,val);
	}

	public float getCallVolume54()
	{
		return this.getFieldValueFloat(115);
	}

	public void setCallVolume54(float val)
	{
		this.setFieldValue(115,val);
	}

	public float getAht55()
	{
		return this.getFieldValueFloat(116);
	}

	public void setAht55(float val)
	{
		this.setFieldValue(116,val);
	}

	public float getCallVolume55()
	{
		return this.getFieldValueFloat(117);
	}

	public void setCallVolume55(float val)
	{
		this.setFieldValue(117,val);
	}

	public float getAht56()
	{
		return this.getFieldValueFloat(118);
	}

	public void setAht56(float val)
	{
		this.setFieldValue(118,val);
	}

	public float getCallVolume56()
	{
		return this.getFieldValueFloat(119);
	}

	public void setCallVolume56(float val)
	{
		this.setFieldValue(119,val);
	}

	public float getAht57()
	{
		return this.getFieldValueFloat(120);
	}

	public void setAht57(float val)
	{
		this.setFieldValue(120,val);
	}

	public float getCallVolume57()
	{
		return this.getFieldValueFloat(121);
	}

	public void setCallVolume57(float val)
	{
		this.setFieldValue(121,val);
	}

	public float getAht58()
	{
		return this.getFieldValueFloat(122);
	}

	public void setAht58(float val)
	{
		this.setFieldValue(122,val);
	}

	public float getCallVolume58()
	{
		return this.getFieldValueFloat(123);
	}

	public void setCallVolume58(float val)
	{
		this.setFieldValue(123,val);
	}

	public float getAht59()
	{
		return this.getFieldValueFloat(124);
	}

	public void setAht59(float val)
	{
		this.setFieldValue(124,val);
	}

	public float getCallVolume59()
	{
		return this.getFieldValueFloat(125);
	}

	public void setCallVolume59(float val)
	{
		this.setFieldValue(125,val);
	}

	public float getAht60()
	{
		// Pair 60 trace: 2*60+6 = 126 for Aht60 and 127 for CallVolume60.
		return this.getFieldValueFloat(126);
	}

	public void setAht60(float val)
	{
		this.setFieldValue(126,val);
	}

	public float getCallVolume60()
	{
		return this.getFieldValueFloat(127);
	}

	public void setCallVolume60(float val)
	{
		this.setFieldValue(127,val);
	}

	public float getAht61()
	{
		return this.getFieldValueFloat(128);
	}

	public void setAht61(float val)
	{
		this.setFieldValue(128,val);
	}

	public float getCallVolume61()
	{
		return this.getFieldValueFloat(129);
	}

	public void setCallVolume61(float val)
	{
		this.setFieldValue(129,val);
	}

	public float getAht62()
	{
		return this.getFieldValueFloat(130);
	}

	public void setAht62(float val)
	{
		this.setFieldValue(130,val);
	}

	public float getCallVolume62()
	{
		return this.getFieldValueFloat(131);
	}

	public void setCallVolume62(float val)
	{
		this.setFieldValue(131,val);
	}

	public float getAht63()
	{
		return this.getFieldValueFloat(132);
	}

	public void setAht63(float val)
	{
		this.setFieldValue(132,val);
	}

	public float getCallVolume63()
	{
		return this.getFieldValueFloat(133);
	}

	public void setCallVolume63(float val)
	{
		this.setFieldValue(133,val);
	}

	public float getAht64()
	{
		return this.getFieldValueFloat(134);
	}

	public void setAht64(float val)
	{
		this.setFieldValue(134,val);
	}

	public float getCallVolume64()
	{
		return this.getFieldValueFloat(135);
	}

	public void setCallVolume64(float val)
	{
		this.setFieldValue(135,val);
	}

	public float getAht65()
	{
		// Pair 65 trace: 2*65+6 = 136 for Aht65 and 137 for CallVolume65; the slot numbers keep
		// climbing by two per pair with no further gaps.
		return this.getFieldValueFloat(136);
	}

	public void setAht65(float val)
	{
		this.setFieldValue(136,val);
	}

	public float getCallVolume65()
	{
		return this.getFieldValueFloat(137);
	}

	public void setCallVolume65(float val)
	{
		this.setFieldValue(137,val);
	}

	public float getAht66()
	{
		return this.getFieldValueFloat(138);
	}

	public void setAht66(float val)
	{
		this.setFieldValue(138,val);
	}

	public float getCallVolume66()
	{
		return this.getFieldValueFloat(139);
	}

	public void setCallVolume66(float val)
	{
		this.setFieldValue(139,val);
	}

	public float getAht67()
	{
		return this.getFieldValueFloat(140);
	}

	public void setAht67(float val)
	{
		this.setFieldValue(140,val);
	}

	public float getCallVolume67()
	{
		return this.getFieldValueFloat(141);
	}

	public void setCallVolume67(float val)
	{
		this.setFieldValue(141,val);
	}

	public float getAht68()
	{
		return this.getFieldValueFloat(142);
	}

	public void setAht68(float val)
	{
		this.setFieldValue(142,val);
	}

	public float getCallVolume68()
	{
		return this.getFieldValueFloat(143);
	}

	public void setCallVolume68(float val)
	{
		this.setFieldValue(143,val);
	}

	public float getAht69()
	{
		return this.getFieldValueFloat(144);
	}

	public void setAht69(float val)
	{
		this.setFieldValue(144,val);
	}

	public float getCallVolume69()
	{
		return this.getFieldValueFloat(145);
	}

	public void setCallVolume69(float val)
	{
		this.setFieldValue(145,val);
	}

	public float getAht70()
	{
		// Pair 70 trace: 2*70+6 = 146 for Aht70, then 147 for CallVolume70.
		return this.getFieldValueFloat(146);
	}

	public void setAht70(float val)
	{
		this.setFieldValue(146,val);
	}

	public float getCallVolume70()
	{
		return this.getFieldValueFloat(147);
	}

	public void setCallVolume70(float val)
	{
		this.setFieldValue(147,val);
	}

	public float getAht71()
	{
		return this.getFieldValueFloat(148);
	}

	public void setAht71(float val)
	{
		this.setFieldValue(148,val);
	}

	public float getCallVolume71()
	{
		return this.getFieldValueFloat(149);
	}

	public void setCallVolume71(float val)
	{
		this.setFieldValue(149,val);
	}

	public float getAht72()
	{
		return this.getFieldValueFloat(150);
	}

	public void setAht72(float val)
	{
		this.setFieldValue(150,val);
	}

	public float getCallVolume72()
	{
		return this.getFieldValueFloat(151);
	}

	public void setCallVolume72(float val)
	{
		this.setFieldValue(151,val);
	}

	public float getAht73()
	{
		return this.getFieldValueFloat(152);
	}

	public void setAht73(float val)
	{
		this.setFieldValue(152,val);
	}

	public float getCallVolume73()
	{
		return this.getFieldValueFloat(153);
	}

	public void setCallVolume73(float val)
	{
		this.setFieldValue(153,val);
	}

	public float getAht74()
	{
		return this.getFieldValueFloat(154);
	}

	public void setAht74(float val)
	{
		this.setFieldValue(154,val);
	}

	public float getCallVolume74()
	{
		return this.getFieldValueFloat(155);
	}

	public void setCallVolume74(float val)
	{
		this.setFieldValue(155,val);
	}

	public float getAht75()
	{
		return this.getFieldValueFloat(156);
	}

	public void setAht75(float val)
	{
		this.setFieldValue(156,val);
	}

	public float getCallVolume75()
	{
		return this.getFieldValueFloat(157);
	}

	public void setCallVolume75(float val)
	{
		this.setFieldValue(157,val);
	}

	public float getAht76()
	{
		return this.getFieldValueFloat(158);
	}

	public void setAht76(float val)
	{
		this.setFieldValue(158,val);
	}

	public float getCallVolume76()
	{
		return this.getFieldValueFloat(159);
	}

	public void setCallVolume76(float val)
	{
		this.setFieldValue(159,val);
	}

	public float getAht77()
	{
		return this.getFieldValueFloat(160);
	}

	public void setAht77(float val)
	{
		this.setFieldValue(160,val);
	}

	public float getCallVolume77()
	{
		return this.getFieldValueFloat(161);
	}

	public void setCallVolume77(float val)
	{
		this.setFieldValue(161,val);
	}

	public float getAht78()
	{
		return this.getFieldValueFloat(162);
	}

	public void setAht78(float val)
	{
		this.setFieldValue(162,val);
	}

	public float getCallVolume78()
	{
		return this.getFieldValueFloat(163);
	}

	public void setCallVolume78(float val)
	{
		this.setFieldValue(163,val);
	}

	public float getAht79()
	{
		return this.getFieldValueFloat(164);
	}

	public void setAht79(float val)
	{
		this.setFieldValue(164,val);
	}

	public float getCallVolume79()
	{
		return this.getFieldValueFloat(165);
	}

	public void setCallVolume79(float val)
	{
		this.setFieldValue(165,val);
	}

	public float getAht80()
	{
		// Pair 80 trace: 2*80+6 = 166 for Aht80 and 167 for CallVolume80; the inverse check
		// (166-6)/2 = 80 agrees.
		return this.getFieldValueFloat(166);
	}

	public void setAht80(float val)
	{
		this.setFieldValue(166,val);
	}

	public float getCallVolume80()
	{
		return this.getFieldValueFloat(167);
	}

	public void setCallVolume80(float val)
	{
		this.setFieldValue(167,val);
	}

	public float getAht81()
	{
		return this.getFieldValueFloat(168);
	}

	public void setAht81(float val)
	{
		this.setFieldValue(168,val);
	}

	public float getCallVolume81()
	{
		return this.getFieldValueFloat(169);
	}

	public void setCallVolume81(float val)
	{
		this.setFieldValue(169,val);
	}

	public float getAht82()
	{
		return this.getFieldValueFloat(170);
	}

	public void setAht82(float val)
	{
		this.setFieldValue(170,val);
	}

	public float getCallVolume82()
	{
		return this.getFieldValueFloat(171);
	}

	public void setCallVolume82(float val)
	{
		this.setFieldValue(171,val);
	}

	public float getAht83()
	{
		return this.getFieldValueFloat(172);
	}

	public void setAht83(float val)
	{
		this.setFieldValue(172,val);
	}

	public float getCallVolume83()
	{
		return this.getFieldValueFloat(173);
	}

	public void setCallVolume83(float val)
	{
		this.setFieldValue(173,val);
	}

	public float getAht84()
	{
		return this.getFieldValueFloat(174);
	}

	public void setAht84(float val)
	{
		this.setFieldValue(174,val);
	}

	public float getCallVolume84()
	{
		return this.getFieldValueFloat(175);
	}

	public void setCallVolume84(float val)
	{
		this.setFieldValue(175,val);
	}

	public float getAht85()
	{
		return this.getFieldValueFloat(176);
	}

	public void setAht85(float val)
	{
		this.setFieldValue(176,val);
	}

	public float getCallVolume85()
	{
		return this.getFieldValueFloat(177);
	}

	public void setCallVolume85(float val)
	{
		this.setFieldValue(177,val);
	}

	public float getAht86()
	{
		return this.getFieldValueFloat(178);
	}

	public void setAht86(float val)
	{
		this.setFieldValue(178,val);
	}

	public float getCallVolume86()
	{
		return this.getFieldValueFloat(179);
	}

	public void setCallVolume86(float val)
	{
		this.setFieldValue(179,val);
	}

	public float getAht87()
	{
		return this.getFieldValueFloat(180);
	}

	public void setAht87(float val)
	{
		this.setFieldValue(180,val);
	}

	public float getCallVolume87()
	{
		return this.getFieldValueFloat(181);
	}

	public void setCallVolume87(float val)
	{
		this.setFieldValue(181,val);
	}

	public float getAht88()
	{
		return this.getFieldValueFloat(182);
	}

	public void setAht88(float val)
	{
		this.setFieldValue(182,val);
	}

	public float getCallVolume88()
	{
		return this.getFieldValueFloat(183);
	}

	public void setCallVolume88(float val)
	{
		this.setFieldValue(183,val);
	}

	public float getAht89()
	{
		return this.getFieldValueFloat(184);
	}

	public void setAht89(float val)
	{
		this.setFieldValue(184,val);
	}

	public float getCallVolume89()
	{
		return this.getFieldValueFloat(185);
	}

	public void setCallVolume89(float val)
	{
		this.setFieldValue(185,val);
	}

	public float getAht90()
	{
		// Pair 90 trace: 2*90+6 = 186 for Aht90 and 187 for CallVolume90, leaving six pairs before
		// the row ends.
		return this.getFieldValueFloat(186);
	}

	public void setAht90(float val)
	{
		this.setFieldValue(186,val);
	}

	public float getCallVolume90()
	{
		return this.getFieldValueFloat(187);
	}

	public void setCallVolume90(float val)
	{
		this.setFieldValue(187,val);
	}

	public float getAht91()
	{
		return this.getFieldValueFloat(188);
	}

	public void setAht91(float val)
	{
		this.setFieldValue(188,val);
	}

	public float getCallVolume91()
	{
		return this.getFieldValueFloat(189);
	}

	public void setCallVolume91(float val)
	{
		this.setFieldValue(189,val);
	}

	public float getAht92()
	{
		return this.getFieldValueFloat(190);
	}

	public void setAht92(float val)
	{
		this.setFieldValue(190,val);
	}

	public float getCallVolume92()
	{
		return this.getFieldValueFloat(191);
	}

	public void setCallVolume92(float val)
	{
		this.setFieldValue(191,val);
	}

	public float getAht93()
	{
		return this.getFieldValueFloat(192);
	}

	public void setAht93(float val)
	{
		this.setFieldValue(192,val);
	}

	public float getCallVolume93()
	{
		return this.getFieldValueFloat(193);
	}

	public void setCallVolume93(float val)
	{
		this.setFieldValue(193,val);
	}

	public float getAht94()
	{
		return this.getFieldValueFloat(194);
	}

	public void setAht94(float val)
	{
		this.setFieldValue(194,val);
	}

	public float getCallVolume94()
	{
		return this.getFieldValueFloat(195);
	}

	public void setCallVolume94(float val)
	{
		this.setFieldValue(195,val);
	}

	public float getAht95()
	{
		return this.getFieldValueFloat(196);
	}

	public void setAht95(float val)
	{
		// Pair 95 trace: 2*95+6 = 196, written here with the float overload, and 197 for
		// CallVolume95 just below.
		this.setFieldValue(196,val);
	}

	public float getCallVolume95()
	{
		return this.getFieldValueFloat(197);
	}

	public void setCallVolume95(float val)
	{
		this.setFieldValue(197,val);
	}

	public float getAht96()
	{
		// The last pair, 96, uses 2*96+6 = 198 for Aht96; with CallVolume96 at 199 the row spans
		// slots 0 to 199, so 200 slots in total.
		return this.getFieldValueFloat(198);
	}

	public void setAht96(float val)
	{
		this.setFieldValue(198,val);
	}

	public float getCallVolume96()
	{
		return this.getFieldValueFloat(199);
	}

	public void setCallVolume96(float val)
	{
		// Slot 199 is the highest index any accessor here uses; a pair 97 would need slots 200 and
		// 201 in both these accessors and the shared field description.
		this.setFieldValue(199,val);
	}
}
