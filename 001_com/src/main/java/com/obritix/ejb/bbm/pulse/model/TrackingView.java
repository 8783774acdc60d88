/*
 * Holds one saved tracking view as a value object whose scalar fields live in the base class,
 * keyed by the TrackingViewFieldInfo indices. The chart list is kept separately: saveChartDef
 * flattens it into the view-definition field, and retrieveChart rebuilds it from that field. So
 * retrieveChart must run after the fields are loaded, and saveChartDef must run before they are
 * stored. getMetaTC reads the visible charts and builds up to three meta trace cubes (actual,
 * forecast, required) in one shared array, and getMetaTCForLoad splits those into the five cubes
 * used for loading.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class TrackingView extends ValueObjectBase
{
  static final long serialVersionUID = -7242283145378697020L;
  /**
   * These sentinel ID and name mark the shared default view built by getDefaultView.
   */
  public static final ID INVALID_VIEW_ID = new ID(-10000);
  public static final String INVALID_VIEW_NAME = "-------";

  /**
   * Created lazily on the first getDefaultView call, then returned to every caller as the same
   * mutable instance.
   */
  private static TrackingView DEFAULT_VIEW = null;

  /**
   * One static field map serves every instance, and getFieldInfo hands it to the base class to
   * resolve field indices.
   */
  private static FieldInfo m_fieldInfo = new TrackingViewFieldInfo();

  /**
   * Stays null until setChartDefinition or retrieveChart fills it, and saveChartDef and getMetaTC
   * both skip a null list.
   */
  protected List m_ChartList;//list of TraceChart
  /**
   * Separates the chart strings inside the view-definition field, so a chart's string form must
   * not itself contain this character.
   */
  protected static final String CHARTDELIMIT = "|";
  /**
   * Indexed 0 actual, 1 forecast, 2 required; getMetaTC rebuilds every slot on each call but
   * reuses the array object.
   */
  protected TraceCube[] m_MetaTC;

  public static final short ACTUAL_CAT = 0;
  public static final short FORECASTED_CAT = 0;
  public static final short REQUIRED_CAT = 0;

  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  public static TrackingView getDefaultView() {
    // The class lock stops two threads from each creating a default view on first use.
    synchronized(TrackingView.class){
      if (DEFAULT_VIEW == null){
        DEFAULT_VIEW = new TrackingView();

        DEFAULT_VIEW.setID(INVALID_VIEW_ID);
        DEFAULT_VIEW.setViewName(INVALID_VIEW_NAME);
        DEFAULT_VIEW.setChartDefinition(new ArrayList());
      }
    }
    return DEFAULT_VIEW;
  }

  /**
   * @return com.obritix.common.datatypes.ID
   */
  public ID getID() {
    return this.getFieldValueID(TrackingViewFieldInfo.TRACKINGVIEW_ID);
  }

  public void setID(ID id) {
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_ID, id);
  }

  public void setUserID(ID userID) {
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_USERID, userID);
  }

  public ID getUserID() {
    return this.getFieldValueID(TrackingViewFieldInfo.TRACKINGVIEW_USERID);
  }

  public void setViewName(String name) {
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_VIEWNAME, name);
  }

  /**
   * @return java.lang.String
   */
  public String getViewName() {
    return this.getFormattedFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_VIEWNAME);
  }

  public void setDescription(String desc) {
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_VIEWDESC, desc);
  }

  /**
   * @return java.lang.String
   */
  public String getDescription() {
    return this.getFormattedFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_VIEWDESC);
  }

  /**
   * @return boolean
   */
  public boolean useTrending() {
    return this.getFieldValueBoolean(TrackingViewFieldInfo.TRACKINGVIEW_ENABLETRENDING);
  }

  public void setTrending(boolean enabled) {
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_ENABLETRENDING, enabled);
  }

  /**
   * @return boolean
   */
  public boolean useHOO() {
    return this.getFieldValueBoolean(TrackingViewFieldInfo.TRACKINGVIEW_USEHOO);
  }

  public void setHOO(boolean useHoo) {
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_USEHOO, useHoo);
  }

  /**
   * @return boolean
   */
  public boolean isGlobal() {
    return this.getFieldValueBoolean(TrackingViewFieldInfo.TRACKINGVIEW_GLOBAL);
  }

  public void setGlobalView(boolean global) {
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_GLOBAL, global);
  }

  /**
   * @return java.util.List
   */
  public List getChartDefinition() {
    return m_ChartList;
  }

  public void setChartDefinition(List defList) {
    // Dropping the cached cube array makes the next getMetaTC allocate a fresh one, so arrays
    // returned earlier no longer change.
    m_ChartList = defList;
    m_MetaTC = null;
  }

  /**
   * @return boolean
   */
  public boolean existSameChart(TraceChart tc)
  {
    if(m_ChartList != null && !m_ChartList.isEmpty()){
      Iterator it = m_ChartList.iterator();
      while(it.hasNext()){
        TraceChart eTc = (TraceChart)it.next();

        // Two charts count as the same when their chart type and trace type both match, and other
        // chart settings are ignored; tc must be non-null once the list has entries.
        if(eTc.getChartType() == tc.getChartType() &&
           eTc.getTraceType() == tc.getTraceType()){
          return true;
        }
      }
    }
    return false;
  }

  public void saveChartDef()
  {
    //set the chart definition
    StringBuffer sb = new StringBuffer();
    if(m_ChartList != null){
      Iterator it = m_ChartList.iterator();
      while(it.hasNext()){
        // Each chart's string form is followed by the delimiter, so charts A and B store "A|B|".
        sb.append(it.next()).append(this.CHARTDELIMIT);
      }
      // A null chart list leaves the stored definition untouched, but the last update
      // time is still set.
      this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_VIEWDEF, sb.toString());
    }
    // The last-update time is stamped on every call, whether or not the chart list exists.
    this.setFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_LASTUPDATE, new Date());
  }

  public void retrieveChart() {
    String defString = this.getFormattedFieldValue(TrackingViewFieldInfo.TRACKINGVIEW_VIEWDEF);
    // With no stored definition the current chart list is kept as is; otherwise it is replaced,
    // not merged.
    if (defString != null){
      m_ChartList = new ArrayList();

      // StringTokenizer skips empty tokens, so the trailing delimiter written by saveChartDef adds
      // no empty chart.
      StringTokenizer st = new StringTokenizer(defString, this.CHARTDELIMIT);
      while(st.hasMoreTokens()){
        String chartStr = st.nextToken();

        TraceChart tc = new TraceChart();
        tc.populate(chartStr);
        m_ChartList.add(tc);
      }
    }
  }

  /**
   * @return short[]
   */
  public short[] getPickedCategories()
  {
    return null;
  }

  public void pickCategory(short cat) {

  }

  public void unPickCategory(short cat) {

  }

  /**
   * @return boolean
   */
  public boolean isCategoryPicked(short cat)
  {
    return false;
  }

  /**
   * @return short[]
   */
  public short[] getPickedTypes()
  {
    return null;
  }

  public void pickType(short type) {

  }

  public void unPickType(short type) {

  }

  /**
   * @return boolean
   */
  public boolean isTypePicked(short type)
  {
    return false;
  }

  public void setEmployeeID(ID empID) {

  }

  /**
   * @return com.obritix.common.datatypes.ID
   */
  public ID getEmployeeID()
  {
    return null;
  }

  /**
   * @return boolean
   */
  public boolean isDeviationView()
  {
    return false;
  }

  public void setDeviationView(boolean deviation) {

  }

  public String readViewDefinition()
  {
    return null;
  }

  public String saveViewDefinition()
  {
    return null;
  }

  /**
   * @return com.obritix.ejb.bbm.timeseries.model.TraceCube[]
   */
  public TraceCube[] getMetaTC()throws BbmTimeSeriesException
  {
    // Passes spMode true, so trending, when enabled, also adds actual types to the forecast cube.
    return getMetaTC(true);
  }

  /**
   * Splits the meta cubes of getMetaTC into the five cubes used for loading:
   * actual, forecast, predict, service goal and require.
   * @return TraceCube[]
   * @param spMode boolean
   */
  public TraceCube[] getMetaTCForLoad(boolean spMode)throws BbmTimeSeriesException
  {
      // Slots 1 to 4 stay null when getMetaTC leaves the forecast or required cube null.
      TraceCube cubes[] = new TraceCube [5];
      TraceCube [] uiCubes = getMetaTC(spMode);

      if (uiCubes!=null) {
          // add actual
          cubes[0]= uiCubes[0];

          // add forecast and predict
          if((uiCubes[1]) != null)
          {
              // The cast holds because newMeta always builds an AggrForecastedTraceCube for index
              // 1, and an AggrRequiredTraceCube for index 2.
              cubes[1]=((AggrForecastedTraceCube)uiCubes[1]).getForecastTrace();
              cubes[2]=((AggrForecastedTraceCube)uiCubes[1]).getPredictTrace();
          }

          // add service goal and require
          if((uiCubes[2])!=null)
          {
              cubes[3]=((AggrRequiredTraceCube)uiCubes[2]).getServiceGoalTrace();
              cubes[4]=((AggrRequiredTraceCube)uiCubes[2]).getRequireTrace();
          }
      }
      return cubes;
  }

  /**
   *
   * @param spMode boolean - with trending enabled, the actual types are also added to the forecast cube.
   * @return TraceCube[]
   * @throws BbmTimeSeriesException
   */
  public TraceCube[] getMetaTC(boolean spMode)throws BbmTimeSeriesException
   {
     if (m_MetaTC == null)
       m_MetaTC=new TraceCube[3];

     //post-process the chart definition
     //filter those don't need metaTC
     HashSet [] traceTypeSet = new HashSet[3];//{actual, forecast, required}
     traceTypeSet[0] = new HashSet();
     traceTypeSet[1] = new HashSet();
     traceTypeSet[2] = new HashSet();
     // Hidden charts add nothing, and each visible chart adds its trace type to every category
     // that its needTraceCubes flags mark.
     if(this.m_ChartList != null && !this.m_ChartList.isEmpty())
     {
       Iterator it = m_ChartList.iterator();
       while(it.hasNext())
       {
         TraceChart tc = (TraceChart)it.next();
         if(!tc.isHidden())
         {
           boolean [] traceCubes = tc.needTraceCubes();
           for(int i=0; i<traceCubes.length; i++)
           {
             if(traceCubes[i])
             {
               traceTypeSet[i].add(NumberFactory.newShort(tc.getTraceType()));
             }
           }
         }//hidden
       }//for each chartr
     }//chart list

     // Set while the required category is processed so that forecast types 0 and 16 are queued for
     // the forecast cube built later.
     boolean needFCV = false;
     //required and actual come first, as they may add types to the forecast set
     int [] order = new int[]{2, 0, 1};

     for(int j=0; j<order.length; j++)
     {
       int i = order[j];
       // Each slot is cleared first, so a category that no visible chart needs any more ends up
       // null instead of keeping the cube from an earlier call.
       m_MetaTC[i] = null;
       if (traceTypeSet[i].isEmpty())
         continue;

       short[] types = new short[traceTypeSet[i].size()];
       int k = 0;
       Iterator it = traceTypeSet[i].iterator();
       while (it.hasNext()) {
         short t = ((Short) it.next()).shortValue();
         types[k++] = t;
         //need to also create Forecast Metatc
         if (t == 2 ||
             t == 3) {
           // With required types {2, 5}, t == 2 occurs while i == 2 and sets the flag. Once the
           // required cube is built, forecast types 0 and 16 are added. A type 2 or 3 seen under
           // index 0 or 1 sets it false.
           needFCV = (i == 2) ? true : false;
         }
       }
       // Passing the public isNoPhantoms flag decides whether the forecast cube keeps the view's
       // own types or the filtered back-end types.
       m_MetaTC[i] = newMeta(i, types, this.isNoPhantoms);
       if (needFCV){
         traceTypeSet[1].add(NumberFactory.newShort((short) 0));
         traceTypeSet[1].add(NumberFactory.newShort((short) 16));
         needFCV = false;
       }
       //Use trending --> forecast types needed too.
       if((i==0)&&(useTrending())&&(spMode)){
         // With trending on and spMode true, every actual type that META_AGGR_FORECAST supports is
         // added to the forecast set, and the forecast cube, processed last, picks it up.
         if (!traceTypeSet[0].isEmpty()) {
           Iterator iter = traceTypeSet[0].iterator();
           while (iter.hasNext()) {
             Short typeShort = (Short) iter.next();
             if (TraceUtil.META_AGGR_FORECAST.supportType(typeShort)) {
               traceTypeSet[1].add(typeShort);
             }
           }
         }
       }
     }
     // The same array is returned on later calls and overwritten each time, until
     // setChartDefinition clears it.
     return m_MetaTC;
   }

  /**
   * @return com.obritix.ejb.bbm.timeseries.model.TraceCube
   */
  private static TraceCube newMeta(int idx, short[] types, boolean isNoPhantoms)throws
          BbmTimeSeriesException {
    // Chart-level types pass through getCmbTraceType and then getAggTraceType before any cube is
    // built.
    short[] backEndTypes = TraceUtil.getAggTraceType(TraceUtil.getCmbTraceType(
            types));

    switch (idx) {
      case 0:
        return new ActualTraceCube(backEndTypes);

      case 1:
      {
        // In no-phantoms mode the forecast cube receives the view's types unconverted; otherwise
        // it gets only the back-end types that META_AGGR_FORECAST supports.
        if (isNoPhantoms)
          return new AggrForecastedTraceCube(null, null, null, types, null);
        else {
          ArrayList backEndSupportedTypes = new ArrayList(backEndTypes.length);
          int j = 0;
          for (int i = 0; i < backEndTypes.length; i++) {
            if (TraceUtil.META_AGGR_FORECAST.supportType(backEndTypes[i])) {
              backEndSupportedTypes.add(Short.valueOf(backEndTypes[i]));
            }
          }
          return new
                  AggrForecastedTraceCube(null, null, null, TraceCube.toShortArray(
                  backEndSupportedTypes), null);
        }
      }
      case 2:
      {
        ArrayList backEndSupportedTypes = new ArrayList(backEndTypes.length);
        int j = 0;
        for (int i = 0; i < backEndTypes.length; i++) {
          // The required cube keeps only the back-end types that META_AGGR_REQUIRE supports, and
          // any other index yields a null cube.
          if (TraceUtil.META_AGGR_REQUIRE.supportType(backEndTypes[i])) {
            backEndSupportedTypes.add(Short.valueOf(backEndTypes[i]));
          }
        }

      return new
              AggrRequiredTraceCube(null, null, null, TraceCube.toShortArray(
              backEndSupportedTypes), null);
      } default:
        return null;
    }
  }

  public String toString(){
    // Calling toString also rewrites the view-definition field and stamps the last-update time.
    saveChartDef();
    return super.toString();
  }

  public boolean isNoPhantoms()
  {
    return isNoPhantoms;
  }

  public void setNoPhantoms(boolean isNoPhantoms)
  {
    this.isNoPhantoms = isNoPhantoms;
  }

  /**
   * Defaults to false, and only setNoPhantoms or direct assignment change it.
   */
  public boolean isNoPhantoms = false;
}
