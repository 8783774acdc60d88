package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

/**
 * For capturing user's description before loading time series file 
 * based on the description.
 */
public abstract class TraceDescriptor implements Serializable
{
  private static final long serialVersionUID = 1L;
    
  //interval choices (in minutes)
  public static final short FIFTEEN = 0;
  public static final short THIRTY = 1;
  public static final short SIXTY = 2;
  /**
   * Indexed by itvChoice: FIFTEEN selects 15, THIRTY selects 30, SIXTY selects 60 minutes.
   */
  public static final short[] INTERVALS = new short[]{15, 30, 60};

  //predefined aht time unit
  public static final short SECOND = 0;
  public static final short MINUTE = 1;
  public static final short HOUR = 2;//currently, ignore the DAY unit
  /**
   * Indexed by ahtUnit; SECOND, MINUTE and HOUR are positions in this array, not Calendar field
   * values.
   */
  public static final int[] AHTUNITS = new int[]{Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR};

  public static final short TAB_SEPARATED = 0;
  public static final short COMMA_SEPARATED = 1;
  /**
   * Indexed by delimiterChoice; TAB_SEPARATED selects "\t" and COMMA_SEPARATED selects ",".
   */
  public static final String[] DELIMITERS = new String[]{"\t", ","};

  //user defined data types and corresponding position.
  //placed above Trace.MAX_TYPE so they don't collide with trace types
  public final static Short QUEUENAME = NumberFactory.newShort((short)(Trace.MAX_TYPE+1));
  public final static Short DATE = NumberFactory.newShort((short)(Trace.MAX_TYPE+2));
  public final static Short TIME = NumberFactory.newShort((short)(Trace.MAX_TYPE+3));
  public final static Short INTERVAL = NumberFactory.newShort((short)(Trace.MAX_TYPE+4));

  //actual
  public final static Short AHT = NumberFactory.newShort((short)1);
  public final static Short ABANDONMENT = NumberFactory.newShort((short)4);
  public final static Short ASA = NumberFactory.newShort((short)3);
  public final static Short BACKLOG = NumberFactory.newShort((short)5);
  public final static Short CV = NumberFactory.newShort((short)0);
  public final static Short OCCUPANCY = NumberFactory.newShort((short)7);
  public final static Short PCA = NumberFactory.newShort((short)2);
  public final static Short STAFFING = NumberFactory.newShort((short)6);
  public final static Short FTE = NumberFactory.newShort((short)8);
  public final static Short DIALS = NumberFactory.newShort((short)9);
  public final static Short CONNECTS = NumberFactory.newShort((short)10);
  public final static Short CRATE = NumberFactory.newShort((short)11);

  //require
  public final static Short RPC = NumberFactory.newShort((short)12);
  public final static Short RPCRATE = NumberFactory.newShort((short)13);
  public final static Short RPCAHT = NumberFactory.newShort((short)14);
  public final static Short VH = NumberFactory.newShort((short)15);

  //forecast
  public final static Short ASTAFFING = NumberFactory.newShort((short)27);
  public final static Short AFTE =  NumberFactory.newShort((short)28);
  public final static Short NETSTAFFING =  NumberFactory.newShort((short)29);

  private String targetFileLoc;

  private TimeZone timeZone;

  private String dayFormat;   //user defined day string format
  private String timeFormat;  //user defined time string format

  /**
   * Keys are column types, values are positions. Entries stay here after removeColumn, so
   * pickedCol decides which keys are still live.
   */
  protected HashMap traceMap; //type -> pos
  private HashSet pickedCol;  //picked column types (set of Short)
  /**
   * Short equality is by value, so a position picked twice is caught by the set add.
   */
  private HashSet pickedPos;  //picked columns (set of Short), Checked via Equality
  private short itvChoice;    //interval choice (FIFETEEN, THIRTY or SIXTY)
  private short delimiterChoice;    //tab separated value file
  private short ahtUnit;      //index of AHTUNITS, -1 if unset
  private ID queueID;
  private String queueName;

  public TraceDescriptor(String targetFile, TimeZone tz, ID id, String name)
  {
    //create the trace map
    traceMap = new HashMap(10);
    pickedCol = new HashSet(10);
    pickedPos = new HashSet(10);
    itvChoice = 0;  //default is 15 minutes
    ahtUnit = -1;   //as a flag value
    delimiterChoice = 0;// default as tab separated value
    dayFormat = "MM/dd/yyyy";
    timeFormat = "HH:mm";
    targetFileLoc = targetFile;
    timeZone = tz;
    queueID = id;
    queueName = name;
  }

  public String getTargetFileLocation()
  {
    return targetFileLoc;
  }

  public TimeZone getTimeZone()
  {
    return timeZone;
  }

  public ID getQueueID()
  {
    return queueID;
  }

  public String getQueueName() { return queueName;}

  public void setQueueName(String name)
  {
    this.queueName = name;
  }

  /**
   * use the index of INTERVALS
   */
  public short getIntervalChoice()
  {
    return itvChoice;
  }

  public short getInterval()
  {
    // Throws ArrayIndexOutOfBoundsException if itvChoice is negative, because setIntervalChoice
    // clamps only the upper end.
    return INTERVALS[itvChoice];
  }

  public void setIntervalChoice(short itv)
  {
    // Values past the end are clamped to the last choice, so 5 becomes 2 (60 minutes). Negative
    // values are stored unchanged.
    if (itv >= INTERVALS.length){
      itv = (short)(INTERVALS.length-1);
    }
    this.itvChoice = itv;
  }

  /**
   * index of AHTUNITS
   */
  public void setAHTTimeUnitChoice(short unit)
  {
    ahtUnit = unit;
  }

  public short getAHTTimeUnitChoice(){ return ahtUnit; }

  /**
   * While ahtUnit is still -1 (no AHT column picked) this throws ArrayIndexOutOfBoundsException,
   * so check getAHTTimeUnitChoice first.
   */
  public int getAHTTimeUnit(){ return AHTUNITS[ahtUnit]; }

  public void setDelimiterChoice(short delimiter)
  {
    this.delimiterChoice = delimiter;
  }

  public short getDelimiterChoice() {
    return delimiterChoice;
  }

  public String getDelimiter() {
    // The index is not range checked here or in setDelimiterChoice.
    return DELIMITERS[delimiterChoice];
  }

  /**
   * Pick a column and its type. A position can only be picked once.
   * @return true if succeeded, false otherwise
   */
  public boolean pickColumn(Short colType, short colPos)
  {
    Short pos = NumberFactory.newShort(colPos);
    // Only a free position is accepted. Re-picking a type at a new position overwrites its map
    // entry, but the old position stays in pickedPos.
    if (pickedPos.add(pos)){
      this.traceMap.put(colType, pos);

      // The AHT unit defaults to seconds only when it is unset, so an earlier explicit choice is
      // kept.
      if(colType.equals(AHT) && ahtUnit == -1)
      {
        ahtUnit = 0;    //second by default
      }

      pickedCol.add(colType);
      return true;
    }
    return false;
  }

  public void removeColumn(Short colType)
  {
    if(colType.equals(AHT))
    {
      ahtUnit = -1;   //reset
    }
    // The position must be looked up before pickedCol drops the type. The traceMap entry itself is
    // kept, and a type never picked passes null to remove.
    pickedPos.remove(this.getColumnPos(colType));
    pickedCol.remove(colType);
  }

  /**
   * Get the position of given column type
   * @return  position, or null if colType doesn't exist
   */
  public Short getColumnPos(Short colType)
  {
    return (Short)traceMap.get(colType);
  }

  /**
   * return an order position array list.
   */
  public ArrayList getSortedPos()
  {
    ArrayList pos = null;
    if (pickedPos != null){
      pos = new ArrayList(pickedPos);
      // Positions are sorted as Shorts by value, so columns come out in file order.
      Collections.sort(pos);
    }
    return pos;
  }

  /**
   * return an order type array list.
   */
  public ArrayList getSortedColumn()
  {
    ArrayList posList = this.getSortedPos();
    if(posList == null)
      return null;

    ArrayList colList = new ArrayList(posList.size());

    Set colSet = this.traceMap.keySet();

    Iterator it = posList.iterator();
    while(it.hasNext()){
      Short pos = (Short)it.next();
      Iterator colIT = colSet.iterator();
      while(colIT.hasNext()){
        Short colType = (Short)colIT.next();
        // The type's map entry is checked only if the type is still picked, because traceMap keeps
        // removed types.
        if(pickedCol.contains(colType)){//otherwise, it's a type being removed from the set
          // With stale map entries, two picked types can share a position and then both are
          // listed, in key set order.
          if(this.getColumnPos(colType).equals(pos)){
            colList.add(colType);
          }
        }
      }

    }
    return colList;
  }

  public void setDayFormat(String format){
    this.dayFormat = format;
  }

  public String getDayFormat(){
    return this.dayFormat;
  }

  public void setTimeFormat(String format){
    this.timeFormat = format;
  }

  public String getTimeFormat(){
    return this.timeFormat;
  }

  /**
   * Implemented explicitly by subclasses
   */
  public abstract boolean isSupportedTraceType(Short colType);

  /**
   * Get array of supported trace types
   * @return array of trace type, or null if empty.
   */
  public short[] getTraceTypes()
  {
    //get sorted column type, so array is ordered by column position
    ArrayList colList = this.getSortedColumn();

    int num = 0;
    Iterator colIT = colList.iterator();
    while(colIT.hasNext()){
      Short col = (Short) colIT.next();
      if(this.isSupportedTraceType(col)){
        num++;
      }
    }

    // With no supported types the result is null, not an empty array.
    if(num == 0) return null;

    short[] types = new short[num];

    // A second pass fills the array sized by the first pass, so the order by column position is
    // kept.
    num = 0;
    Iterator colIT1 = colList.iterator();
    while(colIT1.hasNext()){
      Short col = (Short) colIT1.next();
      if(this.isSupportedTraceType(col)){
        types[num++] = col.shortValue();
      }
    }
    return types;
  }

  public abstract TraceCube getTraceCube();
}
