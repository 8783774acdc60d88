/*
 * Imports queue trace values from a delimited text file into a PulseDataCache. importTraceFromFile
 * opens the file, and importTrace reads an optional date-format header, drops the lines to skip
 * and loads the rest into memory. convertToCube then splits each line into columns, parses its
 * date and trace values, and either writes each value straight into the cache or gathers it into
 * ImportTraceChunk objects keyed by queue name and date. processAlienData checks those gathered
 * chunks, and scaleTraceChunks splits them into 15-minute cells before the cache receives them.
 * Messages are kept per line in m_problemLines, and an out-of-memory flag halts further work;
 * callers read results through the getters.
 */
package com.obritix.web.fs.swing.pulse.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.pulse.model.ImportTraceDescriptor;
import com.obritix.ejb.bbm.timeseries.model.ImportTraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseDataManager;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * This utility is in charge of importing data from text file into the
 * PulseDataCache.
 */

public class TrackingImportUtil implements Serializable {

    /** PulseDataCache being subjected to updates */
    protected PulseDataCache m_cache = null;

    /** Localizer used for messages and number input */
    protected Localizer m_localizer = null;

    /** ResourceBundle */
    protected ResourceBundle m_bundle = null;

    /** PulseDataManager */
    protected PulseDataManager m_requester = null;

    /** number of data lines imported so far */
    protected int m_importedLinesCounter = 0;

    /** number of data lines to be processed */
    protected int m_totalLineCount = 0;

    /** tab delimiter */
    protected static final char[] tab = { '\t' };

    /** Initial capacity of the per-line collections */
    protected static final int MAXLINES = 2688;

    private Date m_StartDate;
    private Date m_EndDate;
    
    /** Time display object **/
    protected DateTimeDisplay timeDisplay;

    /** Date display object **/
    protected DateTimeDisplay dayDisplay;

    /**
     * Parser for the joined "date time" text of each line. importTrace builds it from the file
     * header or the descriptor, and gives it the descriptor's time zone; convertToCube relies on
     * it being set before the first line is parsed.
     */
    protected SimpleDateFormat df;
    protected static final String dateTimeFmt="MM/dd/yy HH:mm";
    protected static final String timeFmt="HH:mm";
    
    /**
     * Line Pointer -- keeps reference to current line number, the line
     * number of the source file. Used to identify the position of error when
     * occurred.
     */    
    protected int m_linePointer = 0;
    /**
     * While this is null, convertToCube requires a date column as well as a time column before it
     * tries to parse a line.
     */
    protected Calendar cubeBaseDate = null;
    
    protected boolean firstTime = true;
    
    protected int prevTime = 0;    

    /** line separator characters */
    protected static final char[] eol = System.getProperty( "line.separator" ).toCharArray();

    /** maximum number of 15 minute cells per interval */
    protected static final int MAX_CELLS_PER_INTERVAL = 4;

    /**
     * Only the five-argument constructor sets this. convertToCube reaches it through
     * getEditableQueues on its first call and through the header-row check, so imports need that
     * constructor.
     */
    protected PulseMainController m_controller = null;
    
    /**
     * Line number mapped to the list of messages for that line; being a TreeMap, it iterates in
     * ascending line order.
     */
    protected TreeMap m_problemLines;    
    
    /**
     * Set to true by the out-of-memory handlers; only the constructors set it to false. Once true,
     * it stops the line loop in convertToCube and the loop and hand-off in processAlienData.
     */
    protected boolean m_isOutOfMemory=false;
    
    
    /**
     * The two constructors treat these three collections differently, but convertToCube replaces
     * all of them with fresh ones on every call.
     */
    private Set m_alienQueueNames = new HashSet(30);
    private Set m_alienDates = new HashSet(2688);
    private HashMap m_alienChunkMap = new HashMap(2688);
    /**
     * Queue name to queue ID for the normal queues the user may edit. It is filled once per
     * instance by getEditableQueues and decides which rows may really be imported.
     */
    private HashMap m_queueNameIDMap = null;
    /**
     * Queue name to media ID for the same editable normal queues; the alien path reads the media
     * from here, not from the cache.
     */
    private HashMap m_queueNameMediaMap = null;
    
    
    /**
     * Keeps the alien collections created at their declarations. No controller or requester is
     * stored.
     */
    public TrackingImportUtil( PulseDataCache cache, Localizer localizer, ResourceBundle bundle) {
        this.m_cache = cache;
        this.m_localizer = localizer;
        this.m_bundle = bundle;
        this.m_isOutOfMemory=false;
    }
    

    /**
     * The alien collections start out null, because convertToCube creates them itself.
     */
    public TrackingImportUtil( PulseMainController controller, PulseDataCache cache,
                               PulseDataManager requester, Localizer localizer, ResourceBundle bundle) {
        this.m_controller = controller;
        this.m_cache = cache;
        this.m_localizer = localizer;
        this.m_requester = requester;
        this.m_bundle = bundle;
        this.m_isOutOfMemory=false;

        m_alienQueueNames = null;
        m_alienDates = null;
        m_alienChunkMap = null;
    }

    /**
     * Failures do not reach the caller, except from closing the file. Any Exception is printed and
     * recorded as UNKNOWN_ERROR_MF against the line reached so far, and an OutOfMemoryError goes
     * to handleOutOfMemoryError. Callers should check getProblemLines and isOutOfMemery
     * afterwards.
     */
    public void importTraceFromFile(ImportTraceDescriptor itd) throws Exception {

        FileReader fr = null;
        try {

            fr = new FileReader(itd.getTargetFileLocation());
            BufferedReader br = new BufferedReader(fr);
            importTrace(itd, br);
        }
        catch (Exception e) { 
            
            // General Exception          
            e.printStackTrace();
            // When an out-of-memory handler has already recorded OUT_OF_MEMORY_MF, no generic
            // message is added on top of it.
            if( !m_isOutOfMemory ) {
                Object[] param={new Integer(m_linePointer)};
                addErrorString(m_linePointer, m_localizer.i18n(m_bundle, "UNKNOWN_ERROR_MF", param));
            }
        }
        catch( OutOfMemoryError err) {

            handleOutOfMemoryError();
        }
        finally {

            if (fr != null) {
                // Closing the FileReader also releases the BufferedReader that wraps it.
                fr.close();
            }
        }
    }


    /**
     * Replaces the problem map with an empty one, so earlier messages are lost. It drops the alien
     * collections so they can be reclaimed and sets the flag that stops the loops in convertToCube
     * and processAlienData. It then asks the controller to collect garbage and records the single
     * OUT_OF_MEMORY_MF message at the current line.
     */
    private void handleOutOfMemoryError() {

        // try to free up some resources...
        m_problemLines = new TreeMap();

        m_alienQueueNames = null;
        m_alienDates = null;
        m_alienChunkMap = null;
        m_isOutOfMemory=true;
		
        m_controller.garbageCollect();

        Object[] param={new Integer(m_linePointer)};
        addErrorString(m_linePointer, m_localizer.i18n(m_bundle, "OUT_OF_MEMORY_MF", param));
    }

    
    /**
     * Reads all lines from the reader, sets up the date format and passes
     * the data lines on to convertToCube().
     *
     * @param   itd	descriptor of the import.
     * @param   br	reader to parse.
     */
    protected void importTrace(ImportTraceDescriptor itd, BufferedReader br) throws Exception {

        // Counts the lines to drop before the data. When the file has no format header, the first
        // line, already read, counts as one of them.
        int linesToSkip = itd.getLinesToIgnore();
        ArrayList lines = new ArrayList();
        // A fresh problem map for each import; addErrorString needs it to exist.
        m_problemLines = new TreeMap();
	
        String line = br.readLine();

        // convertToCube raises this once per stored line before handling that line. The first data
        // line is therefore 1, or 3 after the two-line format header, and lines dropped by
        // linesToSkip are not counted.
        this.m_linePointer = 0;
	
        try {
            // A first line of exactly DATE_TIME_FORMAT, after trimming, means the second line
            // holds the SimpleDateFormat pattern. That pattern must match the date and time
            // columns joined by one space.
            if ((line != null) && (line.trim().equals("DATE_TIME_FORMAT"))) {
                //date time format already set on file
		
                String dateTimeFormat = br.readLine().trim();	
                this.m_linePointer = 2;
                df = new SimpleDateFormat(dateTimeFormat);
            }
            else {
                //date not set on file, the format comes from the descriptor
		
                //if we don't need to skip lines, store first line into list
                if (linesToSkip == 0) {
                    // The first line has already been read, so it must either be kept as data or
                    // be counted against the lines to skip.
                    lines.add(line);
                }
                else {
                    linesToSkip--;
                }   
                if ( itd.getDayFormat() != null && itd.getTimeFormat() != null) {
                    // The day and time formats are joined by a space, which matches how
                    // convertToCube joins dateStr and timeStr before parsing.
                    df = new SimpleDateFormat(itd.getDayFormat() + " " + itd.getTimeFormat());
                }
            }

            // Now set the TimeZone on the SimpleDateFormat instance we just set above
            df.setTimeZone(itd.getTimeZone());
		
            //skip the remaining lines to ignore
            for (int i = 0; i < linesToSkip; i++) {
                br.readLine();
            }
            // The whole remainder of the file is held in memory before any parsing. An
            // OutOfMemoryError here goes to the handler below.
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            // With no data lines, nothing is converted and the counters are left unchanged.
            if (!lines.isEmpty()) {
                convertToCube(itd, lines, false);
            }
        }
        catch(OutOfMemoryError err) {
            handleOutOfMemoryError();
        }
    }//end importTrace()

    /**
     * Converts a value in seconds into the given unit of measurement
     * @param val Value in seconds
     * @param units Unit of measurement being used
     * @return String Value converted to requested unit of measurement rounded up
     */
    protected String convAHT(int val, int units) {

        // Divides seconds and rounds up. For example, unit 10 turns 3601 into ceil(1.0003) = 2 and
        // unit 12 turns 90 into ceil(1.5) = 2. Any other unit returns the seconds unchanged.
        switch (units) {

            case 10: // hours
                return String.valueOf((int)Math.ceil(val/3600D));

            case 12: // minutes
                return String.valueOf((int)Math.ceil(val/60D));

            default:
                return String.valueOf(val);
        }
    }

    
    /**
     * Parses the given lines and updates PulseDataCache with their values.
     * Rows that cannot be set directly into the cache are collected and
     * handed to processAlienData().
     *
     * @param   itd    descriptor of the import
     * @param   lines  data lines to import
     * @param   gmtDay unused
     */
    protected void convertToCube(ImportTraceDescriptor itd, Collection lines, boolean gmtDay)
        throws Exception
    {

        try {

            boolean hasChangedSomeValuesInCache=false;

            // Interval minutes become constant 0, 1 or 2. Any length other than 30 or 60 is
            // treated as 15 minutes.
            short interval =  getIntervalConstant(itd.getInterval());
	    
            PulseApplet.debug("in TrackingImportUtil.convertToCube()..."); 
	    
            // cache some of these frequently used values
            ArrayList colList = itd.getSortedColumn();
            short[] types = itd.getTraceTypes();
            // The trace types are boxed into Shorts so they can look up colMap, whose keys are the
            // column Shorts.
            ArrayList traceTypes = new ArrayList(types.length);
            for (int i = 0; i < types.length; i++) {
                traceTypes.add(NumberFactory.newShort(types[i]));
            }
	    
            // colList and posList run in parallel: the i-th column ID is read from the i-th
            // 1-based field position. The field walk below only moves forward, so the positions
            // must be in ascending order.
            int colNum = colList.size();
            ArrayList posList = itd.getSortedPos();
            PulseApplet.debug("colList="+colList);
            PulseApplet.debug("types="+types);
            PulseApplet.debug("traceTypes="+traceTypes);
            PulseApplet.debug("colNum="+colNum);
            PulseApplet.debug("posList="+posList);

            HashMap colMap = new HashMap(colNum);
            // Fresh alien collections for this call, replacing any that a constructor or an
            // out-of-memory handler left null.
            m_alienQueueNames=new HashSet(30);
            m_alienDates=new HashSet(MAXLINES);
            m_alienChunkMap = new HashMap(MAXLINES);

            // Starts as the number of stored lines and is lowered for empty lines and for a
            // recognised header row.
            m_totalLineCount = lines.size();

            // Loaded once per instance; later calls reuse the same queue maps.
            if( m_queueNameIDMap == null) {
                // Only do this once!
                getEditableQueues(); // fills up m_queueNameIDMap
            }
    	    
            Iterator linesIterator = lines.iterator();
            // An out-of-memory flag set while handling a line ends the loop before the next line.
            while (linesIterator.hasNext() && !m_isOutOfMemory) {
                m_linePointer++;
                String lineStr = (String)linesIterator.next();
                PulseApplet.debug("\nlineStr="+lineStr);
                
                if( lineStr != null && lineStr.length() != 0) {

                    // Delimiters come back as tokens, so two delimiters in a row can be recognised
                    // as an empty field.
                    StringTokenizer st = new StringTokenizer(lineStr, itd.getDelimiter(), true);
                    String s = "";
                    // Starting as a delimiter lets a line that begins with a delimiter yield an
                    // empty first field.
                    String previousToken = itd.getDelimiter();
                    int count = 0;
                    boolean getNextCol = true;
                    String queueName;
                    String dateStr;
                    String timeStr;
                    
                    colMap.clear();
                    Short col = null;
                    short pos = 0;
                    Iterator posIT = posList.iterator();        
                    Iterator colIT = colList.iterator();
                    // Walks the fields once and stops at each wanted position. count holds the
                    // number of fields passed so far, and pos is the wanted 1-based position. For
                    // "Q1<tab><tab>7" with positions 1 and 3, "Q1" is stored (count 1). The first
                    // tab only ends field 1; the second tab follows a tab and passes the empty
                    // field 2 (count 2). "7" is then stored for position 3.
                    outer: while (posIT.hasNext()) {
                        if (getNextCol) {
                            col = (Short) colIT.next();
                            pos = ((Short) posIT.next()).shortValue();
                            getNextCol = false;
                        }
                        try {
                            while (true) {
                                // The next token starts the wanted field. A delimiter right after
                                // a delimiter means that field is empty, and "" is stored for it.
                                if (count == pos - 1) {
                                    s = st.nextToken();
                                    if (s.equals(itd.getDelimiter())
                                            && (previousToken.equals(itd.getDelimiter()))) {
                                        s = "";
                                    } else {
                                        previousToken = s;
                                    }
                                    if (!s.equals(itd.getDelimiter())) {
                                        // Queue names keep their surrounding spaces, so they must
                                        // match the queue names exactly; all other values are
                                        // trimmed.
                                        colMap.put(col, 
                                                col.equals(ImportTraceDescriptor.QUEUENAME) ? s : s.trim());
                                        count++;
                                        getNextCol = true;
                                        continue outer;
                                    }
                                    // A lone delimiter here only ends the previous field, so the
                                    // loop reads again at the same position.
                                    if (s.equals(itd.getDelimiter())) {
                                        continue;
                                    }
                                }
                                s = st.nextToken();
                                // A value token, or a delimiter that follows a delimiter, passes
                                // one field. A delimiter that follows a value only ends that
                                // value.
                                if (!s.equals(itd.getDelimiter())
                                        || (s.equals(itd.getDelimiter()) && previousToken
                                                .equals(itd.getDelimiter()))) {
                                    count++;
                                }
                                previousToken = s;
                            }
                        } catch (NoSuchElementException e) {
                            break;
                        }
                    }
                    queueName = (String) colMap.get(ImportTraceDescriptor.QUEUENAME); 
                    dateStr = (String) colMap.get(ImportTraceDescriptor.DATE);
                    timeStr = (String) colMap.get(ImportTraceDescriptor.TIME);
                    // A line without a queue name or time gets MISSING_DATA_MF and is skipped, but
                    // it still counts in m_totalLineCount.
                    if( queueName == null  || timeStr == null) {
                        
                        Object[] param = { new Integer(m_linePointer) };
                        addErrorString( m_linePointer, m_localizer.i18n(m_bundle, "MISSING_DATA_MF",param) );
                    }
                    else {
                        
                        String dateTimeStr;
                        if( ( cubeBaseDate == null && dateStr != null && timeStr != null)
                            || (cubeBaseDate != null && timeStr != null) 
                            ) {
                            
                            dateTimeStr = dateStr +" "+timeStr; 
                            Date date = null;
                            boolean dateIsUnparsable = false;
                            try {					
                                date = df.parse(dateTimeStr);
                            }
                            catch (ParseException e) {
                                dateIsUnparsable = true;
                                // A failed parse counts as the column-header row when the queue
                                // column equals the cache's QUEUE_NAME text and the date column
                                // equals the localized DATE text. That row is removed from the
                                // total without any message.
                                String headerRowQueueName = this.m_controller.getPulseDataCache().getVerticalizedString("QUEUE_NAME");
                                String headerRowDate = this.m_localizer.i18n(this.m_bundle, "DATE"); 
                                if (queueName.equals(headerRowQueueName) && dateStr.equals(headerRowDate)) { // this is the header row...we will not do anything with it!
                                    m_totalLineCount--;
                                } else { // this is a bad date ... inform the user!	
                                    Object[] param = {
                                        new Integer(this.m_linePointer),
                                        dateTimeStr
                                    };
                                    this.addErrorString(this.m_linePointer, this.m_localizer.i18n(this.m_bundle, "INCORRECT_DATE_TIME_FORMAT_MF", param));
                                }
                            }                          
                            
                            if (!dateIsUnparsable) {
				
                                // skipLine records its own message when the time does not fall on
                                // the interval boundary.
                                if (!skipLine(interval, date, timeStr)) {
				    
                                    int traceIntValue;
                                    Iterator traceIT = traceTypes.iterator();
                                    while(traceIT.hasNext()) {
					
                                        Short traceType = (Short) traceIT.next();
                                        // An absent or empty trace column leaves traceIntValue at
                                        // 0, and that 0 is still written or collected below.
                                        String traceVal = (String) colMap.get( traceType );
                                        String traceName = TraceChartController.getTraceName(traceType.shortValue(), m_localizer, m_bundle, m_cache.getVerticalizedStringMap()  );
                                        traceIntValue=0;
										
                                        if( traceVal != null && !traceVal.equals("")  ){
					
                                            double traceDblVal = 0D;
						
                                            if ((traceVal != null) && !traceVal.equals("")) {
                                                // parse out the real number using the localized decimal separator
                                                String decimalNumberSeparator = m_localizer.getDecimalNumberInputSeparator();
                                                // Only the first occurrence of the localized
                                                // separator is replaced. For example, "12,5" with
                                                // separator "," becomes "12.5" and parses as 12.5.
                                                if (traceVal.indexOf(decimalNumberSeparator) != -1) {
                                                    traceVal = traceVal.substring(0, traceVal.indexOf(decimalNumberSeparator)) + "." + traceVal.substring(traceVal.indexOf(decimalNumberSeparator) + 1);
                                                }
                                                try {
                                                    traceDblVal = Double.parseDouble(traceVal);
                                                }
                                                catch( java.lang.NumberFormatException nfe ) {
                                                    Object[] param = { new Integer(m_linePointer), traceVal, traceName };
                                                    addErrorString( m_linePointer, m_localizer.i18n(m_bundle, "INVALID_VALUE_MF", param) );
                                                    // Leaving the trace loop drops the remaining trace
                                                    // values of this line as well.
                                                    break; // no more traceVals to harvest as this one's not working...
                                                }
                                            }
					
                                            // AHT values are converted to seconds unless they are already in seconds
                                            if( traceType.shortValue() == 1 && itd.getAHTTimeUnit() != 13 ) {
                                                switch(itd.getAHTTimeUnit()){
                                                case 10: // hours
                                                    traceDblVal *= 3600D;
                                                    traceDblVal = TraceUtil.roundDouble(traceDblVal);
                                                    break;
                                                case 12: // minutes
                                                    traceDblVal *= 60D;
                                                    break;
                                                default:
                                                    traceDblVal = TraceUtil.roundDouble(traceDblVal);
                                                    break;
                                                }
                                            }
                                            traceIntValue = TraceUtil.roundDouble(traceDblVal);

                                            // Negative results are stored as 0, and the original
                                            // text is quoted in the message.
                                            if( traceIntValue < 0 ) {
                                                traceIntValue = 0; // Defaults to 0 with an ErrorMessage.
                                                Object[] param = { new Integer(m_linePointer), traceVal, traceName };
                                                addErrorString( m_linePointer, m_localizer.i18n(m_bundle, "NEGATIVE_VALUE_CHANGED_MF", param) );
                                            }
						
                                            // Trace types 2 and 7 are capped at 100 and reported
                                            // with PERCENTAGE_VALUE_CHANGED_MF. For example, 130
                                            // is stored as 100.
                                            if( traceIntValue > 100 &&
                                                (traceType.shortValue() == 2 ||
                                                 traceType.shortValue() == 7 ) ) {
                                                traceIntValue = 100; // Defaults to 100 with an ErrorMessage.
                                                Object[] param = { new Integer(m_linePointer), traceVal, traceName };
                                                addErrorString( m_linePointer, m_localizer.i18n(m_bundle, "PERCENTAGE_VALUE_CHANGED_MF", param) );
                                            }
						
                                        }
					
                                        // A row goes straight into the cache only when the queue
                                        // is known to the cache and counts as normal, the trace
                                        // type is in view, and the date lies in
                                        // `[serverStartDate, serverEndDate)` and before the
                                        // current time. Everything else is collected as alien data.
                                        if(m_cache.getQueueID( queueName ) != null && isNormalQueue(m_cache.getQueueID( queueName )) &&
                                             m_cache.isTraceTypeInView(traceType) &&
                                             (m_cache.getServerStartDate().equals(date) || m_cache.getServerStartDate().before(date))  &&
                                             m_cache.getServerEndDate().after(date) && m_cache.getCurrentTime().after(date)) {
					    
                                            // Queue and media are read from the cache for this
                                            // direct write. The alien path takes the media from
                                            // m_queueNameMediaMap instead.
                                            ID queueID = m_cache.getQueueID( queueName );
                                            ID mediaID = m_cache.getQueue(queueID).getMediaID();
					    
                                            // only normal queues are set directly into the cache
                                            if( isNormalQueue(queueID) ) {
						
                                                // A trace type that the queue's media does not
                                                // support is skipped without a message.
                                                if( isTraceTypeSupportedForMedia(traceType.intValue(), mediaID) ) {
                                                    // we are allowed to import this trace type for this media type ...
                                                    if( m_queueNameIDMap.containsKey(queueName) ){ // only normal queues go here..
                                                        // directly sets into cache
                                                        m_cache.setTraceCubeValue(queueID, traceType.shortValue(), traceIntValue, date, interval, false);
                                                        hasChangedSomeValuesInCache=true;
                                                    }
                                                }
					    
                                                // A line is counted as imported here only when its
                                                // last trace type takes this direct path. Lines that
                                                // end on the alien path are counted in
                                                // processAlienData.
                                                if (!traceIT.hasNext()) { //reach end of line
                                                    m_importedLinesCounter++;
                                                }
                                            }
                                        }
                                        else {

                                            ID mediaID=null;
					    
                                            // The media is null for queues outside the editable
                                            // map. isTraceTypeSupportedForMedia then returns
                                            // false, so their chunk carries no values.
                                            if (m_queueNameMediaMap!=null) {
                                                mediaID=(ID)m_queueNameMediaMap.get(queueName);
                                            }

                                            // alienQueueNames and alienDates feed only the checks
                                            // and debug output in processAlienData; the chunks
                                            // themselves live in m_alienChunkMap.
                                            m_alienQueueNames.add(queueName);
                                            m_alienDates.add(date);

                                            // Values of one queue and date are collected into a single ImportTraceChunk,
                                            // which is processed later by processAlienData().
                                            PulseTrace curTrace = new PulseTrace( queueName, date, dateTimeStr, interval, (!traceIT.hasNext()), m_linePointer );
                                            PulseApplet.debug("curTrace= "+curTrace.toString());

                                            // getAlienKey returns the stored key itself, because
                                            // the old line number is needed and map.get only
                                            // returns the value.
                                            PulseTrace oldKey = getAlienKey(curTrace);
                                            if( oldKey != null ) {
                                                // Looking up with curTrace works because PulseTrace
                                                // equality uses only the queue name and the date.
                                                ImportTraceChunk traceChunk = (ImportTraceChunk) m_alienChunkMap.get(curTrace);
                                                if( isTraceTypeSupportedForMedia(traceType.intValue(), mediaID) ) {
                                                    // we are allowed to import this trace type for this media type
                                                    traceChunk.setTraceValue(traceType, traceIntValue);
                                                }
						
                                                // The same queue and date on two lines merge into
                                                // one chunk, and the later line's values win. This
                                                // gets only a console note, not a problem-line
                                                // entry.
                                                if (oldKey.getLineNumber() != m_linePointer) {
                                                    System.out.println("Duplicate rows: '"+curTrace.getQueueName()+"' "+curTrace.getStartDateString()+" found on lines # "+oldKey.getLineNumber()+", "+m_linePointer);
                                                }
                                                
                                                // Removing and re-putting replaces the stored key
                                                // with curTrace. The key then carries the latest
                                                // line number and end-of-line flag, and
                                                // processAlienData counts the line only from a key
                                                // whose flag is true.
                                                m_alienChunkMap.remove(curTrace);
                                                m_alienChunkMap.put(curTrace, traceChunk);
                                                // Moves on to the next trace type of the same line.
                                                continue;
                                            }
                                            else{
                                                // The queue ID stays null until processAlienData
                                                // confirms the queue is editable and sets it.
                                                ImportTraceChunk traceChunk = new ImportTraceChunk(null, date);
                                                if( isTraceTypeSupportedForMedia(traceType.intValue(), mediaID) ) {
                                                    // we are allowed to import this trace type for this media type
                                                    traceChunk.setTraceValue(traceType, traceIntValue);
                                                }
                                                m_alienChunkMap.put(curTrace, traceChunk);           
                                            }
                                        }				
                                    }
                                }
                            }//end if !dateIsUnparsable...
                        }
                    }
                }
                else{
                    // empty line found...
                    m_totalLineCount--; // don't include these lines in the count!
                }
            }

            PulseApplet.debug("Ready to call processAlienData(), if needed...");

            // Handle all the records that could not be set directly into the cache
            if( !m_alienChunkMap.isEmpty() && !m_isOutOfMemory ) {

                processAlienData(m_alienChunkMap, m_alienQueueNames, m_alienDates);
            }
    	    
            // Editing mode and history invalidation happen only after at least one direct write
            // into the cache.
            if (hasChangedSomeValuesInCache) {
                m_cache.setEditingMode(true); // label import in progress
                m_cache.invalidateHistoryTraceCubes();
            }
        }
        catch(OutOfMemoryError err) {
            handleOutOfMemoryError();
        }
    }//end convertToCube()

    /** Returns the key already stored in the alien chunk map that equals the given one, or null. */
    private PulseTrace getAlienKey(PulseTrace key) {
        
        // Scans the keys one by one, which takes time in proportion to the number of collected
        // chunks.
        if( m_alienChunkMap == null || m_alienChunkMap.isEmpty())
            return null;
        
        Iterator it=m_alienChunkMap.keySet().iterator();
        PulseTrace pt;
        while( it.hasNext()) {
            pt=(PulseTrace) it.next();
            if( pt.equals(key))
                return pt;
        }
        
        return null;
    }

    /**
     * Returns false for a null media, for types that TraceOperator rejects for that media, and for
     * types 11 and 13.
     */
    private boolean isTraceTypeSupportedForMedia(int traceType, ID mediaID) {
        
        if (mediaID == null) {
            return false;
        }
        if (! TraceOperator.isTraceTypeSupportedForMedia(traceType, mediaID) ) {
            return false;
        }
        
        // trace types 11 and 13 are never imported
        if( traceType == 11 || traceType == 13 ) {
            return false; 
        }
        
        // everything is okay for this trace type for this media type...
        return true;
    }
    
    /**
     * While the cache shows combined queues, no queue counts as normal, so every row goes to the
     * alien path. Otherwise the cache's type check with value 0 decides.
     */
    private boolean isNormalQueue(ID queueID) {
        
        // Combined queues are never treated as normal queues
        if( m_cache.isShowingCombineQueues() ) {
            return false;
        }
        
        return m_cache.isQueueofType(queueID, 0);
    }
    
    /**
     * Key of the alien chunk map. Identity rests only on the queue name and start date; the
     * interval, end-of-line flag and line number are carried along. convertToCube builds keys only
     * after a queue name is present and the date has parsed, so hashCode never meets null fields
     * there.
     */
    private class PulseTrace {
    
        private String m_QueueName;
        private Date m_StartDate;
        private String m_StartDateString;
        private short m_Interval;
        private boolean m_IsEndOfLine;
        private int m_lineNumber;
        
        public PulseTrace(String name, Date date, String dateString, short interval, boolean isEndOfLine, int lineNumber) {
            
            m_QueueName = name;
            m_StartDate = date;
            m_StartDateString = dateString;
            m_Interval = interval;
            m_IsEndOfLine = isEndOfLine;
            m_lineNumber = lineNumber;
        }
        
        public String getQueueName() {
            
            return m_QueueName;
        }
        
        public Date getStartDate() {
            
            return m_StartDate;
        }
        public String getStartDateString() {
	    
            return m_StartDateString;
        }
        
        public boolean getIsEndOfLine() {
            
            return m_IsEndOfLine;
        }
                
        public short getInterval() {
            
            return m_Interval;
        }
        
        public int getLineNumber() {
            
            return m_lineNumber;
        }
        
        /**
         * A null name or date on either side makes the two keys unequal.
         */
        @Override
        public boolean equals(Object obj) {
	
            boolean ret = false;
        
            if (obj instanceof PulseTrace) {
            
                String name = ((PulseTrace) obj).getQueueName();
                if (m_QueueName != null && name != null && m_QueueName.equals(name)) {
                
                    Date date = ((PulseTrace) obj).getStartDate();
                    if (m_StartDate != null && date != null && m_StartDate.equals(date)) {
                    
                        ret = true;
                    }
                }
            }
        
            return ret;
        }
        
        @Override
        public int hashCode() {
	    
            int ret = m_QueueName.hashCode() + m_StartDate.hashCode();
    
            return ret;
        }
	
        @Override
        public String toString() {
	    
            return "PulseTrace: m_QueueName="+m_QueueName+" m_StartDate="+m_StartDate+" m_Interval="+m_Interval+" m_IsEndOfLine="+m_IsEndOfLine+" m_lineNumber="+m_lineNumber;
        }
    }
    
    /**
     * Checks each collected chunk in turn. Chunks of non-editable queues are removed with
     * QUEUE_INVALID_MF, and chunks whose start is not before the cache's current time are removed
     * with DATE_IN_FUTURE_MF. Surviving chunks get their queue ID, and their lines are counted.
     * The survivors are then cut into 15-minute cells, handed to the cache, and alien editing mode
     * is switched on.
     */
    private void processAlienData(HashMap alienChunkMap, Set alienQueueNames, Set alienDates) {

        PulseTrace pulseTrace = null;
        try {

            Date minAlienDate = null;
            Date maxAlienDate = null;
	    
            PulseApplet.debug("\nin processAlienData()...");
            PulseApplet.debug("alienQueueNames = "+alienQueueNames);
            PulseApplet.debug("alienDates = "+alienDates);
	    
            //first, print out the map from the parsed values
            printChunkMap(alienChunkMap);
	    
            // Only logged here. The caller runs this method only with a non-empty chunk map, and
            // every entry added a date, so alienDates holds at least one date.
            if( alienQueueNames.isEmpty() || alienDates.isEmpty()) {
                PulseApplet.debug("One of these is empty: (alienQueueNames, alienDates).");
            }
	    
            Iterator dateIt = alienDates.iterator();
            // Finds the earliest and latest collected dates. They are used only in the debug
            // output below.
            while (dateIt.hasNext()) {
                
                Date d = (Date) dateIt.next();

                if (minAlienDate == null) {
                    
                    minAlienDate = d;
                    maxAlienDate = d;
                }
                else {
                    
                    if (d.compareTo(minAlienDate) < 0)
                        minAlienDate = d;
                    
                    if (d.compareTo(maxAlienDate) > 0)
                        maxAlienDate = d;
                }
            }
            if (minAlienDate.after(m_cache.getCurrentTime())) {
                PulseApplet.debug("All alien dates are in the future!.");
            }
	    
            // The latest date is clamped to the current time for display only.
            if (maxAlienDate.after(m_cache.getCurrentTime())) {
                maxAlienDate = m_cache.getCurrentTime();
            }
	    
            PulseApplet.debug("minAlienDate = "+minAlienDate);
            PulseApplet.debug("maxAlienDate = "+maxAlienDate);
	    
            Iterator it = alienChunkMap.keySet().iterator();
            // Entries are removed through the iterator, which keeps the map consistent during the
            // loop.
            while (it.hasNext() && !m_isOutOfMemory ) {
                
                pulseTrace = (PulseTrace) it.next();
                ImportTraceChunk traceChunk = (ImportTraceChunk) alienChunkMap.get(pulseTrace);
                PulseApplet.debug("\nGetting ID for queue for the following PulseTrace:");
                PulseApplet.debug(pulseTrace.toString());
                
                // Only editable normal queues have an ID here; any other queue name yields null.
                ID queueID = (ID) m_queueNameIDMap.get(pulseTrace.getQueueName());
                if( queueID==null ) {
                    // the queue is not an editable normal queue, drop its data
                    PulseApplet.debug("queue "+pulseTrace.getQueueName()+" not found in queueNameIDMap...removing, continuing...");
                    it.remove();
				
                    String queueString = m_cache.getVerticalizedString("QUEUE");
                    String queueSmallString = m_cache.getVerticalizedString("QUEUESMALL");
				    
                    Object[] param = { new Integer(pulseTrace.getLineNumber()), queueString, pulseTrace.getQueueName(), queueSmallString };
                    addErrorString( pulseTrace.getLineNumber(),  m_localizer.i18n(m_bundle, "QUEUE_INVALID_MF", param));

                    continue;
                }
		
                // A start equal to the current time also counts as the future.
                if ( !pulseTrace.getStartDate().before(m_cache.getCurrentTime())) {
		    
                    PulseApplet.debug("date "+pulseTrace.getStartDate()+" is futuristic...removing, continuing...");
                    it.remove();
                    Object[] param = { new Integer(pulseTrace.getLineNumber()), pulseTrace.getStartDateString() };
                    addErrorString( pulseTrace.getLineNumber(),  m_localizer.i18n(m_bundle, "DATE_IN_FUTURE_MF", param));
                    continue;
                }
		
                // scaleChunkByInterval copies this queue ID into every cell it creates.
                traceChunk.setQueueID(queueID);
		
                // A line counts once, through the key of its last trace type.
                if( pulseTrace.getIsEndOfLine() ) {
                    m_importedLinesCounter++;
                    PulseApplet.debug("Incrementing line counter to: "+m_importedLinesCounter);
                }
            }
	    
            PulseApplet.debug("Done with alien update loop.");
	    
            if (!alienChunkMap.isEmpty()) {
                if( !m_isOutOfMemory ) {
                    //cut up all the records into 15 minute intervals and add them in...
		    
                    ArrayList traceChunks = scaleTraceChunks(alienChunkMap);
                    // The cache receives the flat list of 15-minute chunks, not the per-interval
                    // map.
                    m_cache.setAlienTraceChunks(traceChunks);
		    
                    printChunkMap(alienChunkMap);
                    printTraceChunks(traceChunks);
		    
                    m_cache.setAlienEditingMode(true); //label import in progress
                }
            }
            else {
                PulseApplet.debug("alienChunkMap is now empty, because of invalid data.");
            }
        }
        catch(OutOfMemoryError err) {
            handleOutOfMemoryError();
        }

        PulseApplet.debug("\nprocessAlienData() is complete.\n");
    }
    
    /**
     * Fills the queue name to ID and queue name to media ID maps with the
     * normal queues the user is allowed to edit.
     */
    private void getEditableQueues() {

        Collection editableQueues = null;
        // Permissions choose the queue list: all queues, only the scoped queues, or none.
        if (m_controller.canEditAllQueueHistory()) {
            editableQueues = m_cache.getAllQueues();
        }
        else if (m_controller.canEditCampaignQueueHistory()) {
            editableQueues = m_cache.getScopedQueues();
        }
        else { // no permission to edit any history data
            PulseApplet.debug("\nYou are not authorized to edit any history data. How did you even make it this far?");
            editableQueues = Collections.emptyList();
        }

        m_queueNameIDMap = new HashMap(editableQueues.size());
        m_queueNameMediaMap = new HashMap(editableQueues.size());

        PulseApplet.debug("Printing list of availableQueues...");
        Iterator availQIt = editableQueues.iterator();
        Queue q;
        while (availQIt.hasNext()) {
            q = (Queue) availQIt.next();

            PulseApplet.debug("q.getName() = " + q.getName() + " q.getID()=" + q.getID());
            // Only normal queues enter the maps. With two queues of the same name, the later one
            // in the collection wins.
            if (q.getQueueType() == Queue.QUEUE_TYPE_NORMAL  ) {
                m_queueNameIDMap.put(q.getName(), q.getID());
                m_queueNameMediaMap.put(q.getName(), q.getMediaID());
                PulseApplet.debug("NORMAL queue added to queueNameIDMap");
            }
        }
        if (m_queueNameIDMap.isEmpty()) {
            PulseApplet.debug("There are no available queues to import into (or at least no normal queues).");
        }
    }

    /**
     * Prints the contents of the passed in chunkMap to the debug output
     * in an easily readable format
     * @param chunkMap
     */
    public void printChunkMap(HashMap chunkMap) {

        // Logs each key, then its chunk. It expects PulseTrace keys and ImportTraceChunk values.
        PulseApplet.debug("\nPrinting chunkMap...\n");

        Iterator it = chunkMap.keySet().iterator();
        while (it.hasNext()) {

            PulseTrace pulseTrace = (PulseTrace) it.next();
            ImportTraceChunk traceChunk = (ImportTraceChunk) chunkMap.get(pulseTrace);
            PulseApplet.debug(pulseTrace.toString());
            PulseApplet.debug("-->");
            PulseApplet.debug(traceChunk.toString());
        }
    }

    public void printTraceChunks(ArrayList traceChunks) {

        PulseApplet.debug("\nPrinting traceChunks...\n");

        Iterator it = traceChunks.iterator();
        while (it.hasNext()) {
            ImportTraceChunk traceChunk = (ImportTraceChunk) it.next();
            PulseApplet.debug(traceChunk.toString());
        }
    }

    /**
     * Expects ID keys with TraceCube[] values. Any exception prints a trace and ends the dump.
     */
    private void printCubeMap(HashMap cubeMap) {
    
        PulseApplet.debug("printCubeMap()...");
        Iterator qIter=cubeMap.keySet().iterator();
        ID qID;
        while( qIter.hasNext()) {

            qID=(ID)qIter.next();
            PulseApplet.debug("**** qID = "+qID);
            TraceCube[] serverCubes=(TraceCube[])cubeMap.get(qID);

            try {					
                PulseApplet.debug("**** CUBES *****");
                for( int i=0; i<serverCubes.length; ++i){
                    PulseApplet.debug("Cube#"+i+"\n"+serverCubes[i]);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();

                return;
            }
        }
    }

    /**
     * Determines whether the line should be ignored because its time does
     * not fall on the boundary of the given interval.
     */
    private boolean skipLine(int interval, Date date, String timeString) {
    
        // The minute is read in the cache's time zone. For example, 10:15 with constant 1 gives 15
        // % 30 = 15, so TIME_INTERVAL_MF is recorded and the line is skipped. Constant 0 accepts
        // any minute.
        Calendar dateCal = Calendar.getInstance(m_cache.getTimeZone());
        dateCal.setTime(date);
        int minutes = dateCal.get(Calendar.MINUTE);
        switch (interval) {
        
            case 1: // 30 minutes
                if ((minutes % 30) != 0) {
                    Object[] param = { new Integer(m_linePointer), timeString, getIntervalName(interval) };
                    addErrorString( m_linePointer,  m_localizer.i18n(m_bundle, "TIME_INTERVAL_MF", param));
                    return true;
                }
                break;
    
            case 2: // 60 minutes
                if (minutes != 0) {
                    Object[] param = { new Integer(m_linePointer), timeString, getIntervalName(interval) };
                    addErrorString( m_linePointer,  m_localizer.i18n(m_bundle, "TIME_INTERVAL_MF", param));
                    return true;
                 }
                break;
    
            default:
                break;
        }
    
        return false;
    }

    /**
     * Method that returns the string name for the passed int interval
     * @param interval interval constant (0, 1 or 2)
     * @return String representation for the passed interval
     */
    private String getIntervalName(int interval) {

        // Builds labels such as "30 " followed by the localized MINUTES text; unknown constants
        // give "Unknown".
        String minutes = m_localizer.i18n(m_bundle, "MINUTES");

        switch (interval) {

            case 0:
                return "15 " + minutes;

            case 1:
                return "30 " + minutes;

            case 2:
                return "60 " + minutes;

            default:
                return "Unknown";
        }
    }

    /**
     * Maps an interval length in minutes to its interval constant.
     * @param interval interval length in minutes
     * @return short interval constant, 15 minutes when unknown
     */
    private short getIntervalConstant(int interval) {

        // For example, 45 or 0 minutes falls to the default and is treated as the 15-minute
        // constant.
        switch (interval) {

            case 15:
                return 0;

            case 30:
                return 1;

            case 60:
                return 2;
                
            default:
                return 0;
        }
    }

    /**
     * Method that returns the number of cells that are filled per interval
     * @param interval short interval value
     * @return int number of cells per interval
     */
    public static int getNumCellsPerInterval(short interval) {

        // An unknown constant leaves 0 cells, and scaleChunkByInterval then creates no chunks.
        int cellsPerInterval = 0;

        switch (interval) {

            case 0:
                cellsPerInterval = 1;
                break;

            case 1:
                cellsPerInterval = 2;
                break;

            case 2:
                cellsPerInterval = 4;
                break;
        }

        return cellsPerInterval;
    }

    /**
     * Splits one interval chunk into cellsPerInterval chunks that start 15 minutes apart. Each
     * cell gets its share of each value from scaleValue.
     */
    private ArrayList scaleChunkByInterval(ImportTraceChunk oldTraceChunk, short interval) {

        int cellsPerInterval = getNumCellsPerInterval(interval);
        ArrayList newTraceChunks = new ArrayList(cellsPerInterval);
        short[] types = oldTraceChunk.getTraceTypes();
    
        // one new chunk per 15 minute cell of the interval
        for( int chunk = 0; chunk < cellsPerInterval; chunk++) {

            // 900000 ms is 15 minutes, so cell k starts k quarter-hours after the chunk's start.
            Date newDate = new Date(oldTraceChunk.getStartDate().getTime() + (chunk * 900000L));
            // We shouldn't import records for intervals in the future
            // We'll break out of the loop here.
            if( newDate.after(m_cache.getCurrentTime()) ) {
                break;
            }

            // A chunk without trace types produces no cells.
            if( (types != null) && (types.length > 0) ) {
    
                ImportTraceChunk newTraceChunk = new ImportTraceChunk( oldTraceChunk.getQueueID(), newDate);
                for( int i = 0; i < types.length; i++) {
    
                    short type = types[i];
                    int value = (int) oldTraceChunk.getTraceValue(type);
    
                    // Cells are numbered from 1 for scaleValue.
                    value = scaleValue(type, value, chunk + 1, cellsPerInterval);
                    newTraceChunk.setTraceValue(type, value);
                }
                // Newly created chunk can be added to resultant list.
                newTraceChunks.add(newTraceChunk);
            }
        }
    
        return newTraceChunks;
    }

    /**
     * Returns scaled value of the specified type.
     */
    public static int scaleValue(short type, int value, int ChunkNumToGet, int numChunks) {
        
        if (value == 0) {
            return 0;
        }
        // Integer.MIN_VALUE is passed through untouched rather than divided.
        if (value == Integer.MIN_VALUE) {
            return value;
         }
        if (numChunks == 1) {
            return value;
        }

        int newValue = value;
        switch (type) {
    
            case 0:
            case 4:
            case 9:
            case 10:
            case 12:
            case 15:
                // split the value over the chunks with integer division, carrying each remainder into the next chunk
                int carryOver = 0;
                for (int i=0; i<ChunkNumToGet; i++) {
                    int tempValue = value + carryOver; 
                    carryOver = tempValue % numChunks;
                    newValue = tempValue / numChunks;
                }
                break;

            // All other types are copied unchanged into every cell; for example, 40 becomes 40 in
            // each of the four cells.
            default:
                break;
        }// end switch(...)

        return newValue;
    }

    private ArrayList scaleTraceChunks(HashMap chunkMap) {
    
        // Room for up to four cells for every collected chunk.
        ArrayList resultChunks = new ArrayList(chunkMap.size() * MAX_CELLS_PER_INTERVAL);
        Iterator it = chunkMap.keySet().iterator();
        while( it.hasNext() ) {

            PulseTrace pulseTrace = (PulseTrace) it.next();
            ImportTraceChunk traceChunk = (ImportTraceChunk) chunkMap.get(pulseTrace);
            // Each key's interval decides how many cells its chunk is cut into.
            resultChunks.addAll(scaleChunkByInterval(traceChunk, pulseTrace.getInterval()));
        }

        return resultChunks;
    }
    
    /** Timezone and Locale wise display of Date(with Time) **/
    public static class DateTimeDisplay implements Serializable {
    
        private TimeZone defaultTimeZone;
        private DateFormat m_fmt = null;
    
        /**
         * Produces a formatted display for the given LocalDate in the
         * display timezone.
         * @param date LocalDate to display.
         */
        public String getString(LocalDate date) {
    
            if (m_fmt != null) {
                
                if (defaultTimeZone != null) {
                    
                    // A LocalDate is turned into a Date in the display zone, or in the JVM default
                    // zone when none was given.
                    return m_fmt.format(date.getTime(defaultTimeZone));
                } else {

                    return m_fmt.format(date.getTime(TimeZone.getDefault()));
                }
            }
            return null;
        }
    
        /**
         * Produces a formatted display for the given Date.
         * @param date Date to display.
         */
        public String getString(Date date) {
    
            if (m_fmt != null) {
                return m_fmt.format(date);
            }
            return null;
        }
    
        /**
         * Produces a formatted display for the given Calendar.
         * @param cal Calendar to display.
         */
        public String getString(Calendar cal) {
    
            if (m_fmt != null) {
                return m_fmt.format(cal.getTime());
            }
            return null;
        }
    
        public DateTimeDisplay(TimeZone timeZone, Locale locale, String style) {
    
            defaultTimeZone = timeZone;
            try {
                // SimpleDateFormat throws on an invalid or null pattern, which sends construction
                // to the fallback below.
                m_fmt = new SimpleDateFormat(style, locale);
                m_fmt.setTimeZone(timeZone);
            } catch (Exception e) {
                m_fmt=DateFormat.getDateTimeInstance (DateFormat.FULL, DateFormat.FULL,locale );
                m_fmt.setTimeZone(timeZone);
            }        
        }
    }

    /**
     * Returns number of lines of data imported
     * @return int - number that represents the number of lines imported thus far
     */
    public int getImportedLinesCounter() {
        // This counter only grows: no method resets it, so it keeps adding up across imports made
        // with the same instance.
        return m_importedLinesCounter;
    }

    /**
     * Returns the number of lines counted during the current update
     * @return int - number that represents total number of lines for the current upload
     */
    public int getTotalLinesCounter() {
        // Reset by each convertToCube call to its number of lines, minus empty lines and a header
        // row.
        return m_totalLineCount;
    }
    
    /**
     * Gets the line location in the current import file that we are updating iteratively
     * @return current line number
     */
    public int getLinePointer(){
        return m_linePointer;
    }
    
    /**
     * Reports false only when FileReader cannot open the path, for example when the file is
     * missing or is a directory. Any reader that opens is closed again at once.
     */
    public static boolean isSourceFileNameValid(String filePath) {
        
        FileReader file = null;
        boolean isValid = true;
        try {
            file = new FileReader( filePath );
        }
        catch( FileNotFoundException e) {
            isValid = false;
        }
    			
        try {
            if (file != null) {
                file.close();
            }
        }
        catch( IOException e) {}

        return isValid;
    }//end isSourceFileNameValid()

    /**
     * Appends the message to the list for its line, creating the list when the line has none yet,
     * so one line can hold several messages in the order they were added. The map is created by
     * importTrace and replaced by the out-of-memory handlers.
     */
    private void addErrorString( int lineNum, String errorString) {

        try {
            Integer key = new Integer( lineNum );

            ArrayList list = (ArrayList) this.m_problemLines.get( key );
	
            if( list == null ) {
		
                list = new ArrayList(5);
                this.m_problemLines.put(key, list);
            }
	
            list.add(errorString);
        }
        catch(OutOfMemoryError err) {

            // try to free up some resources...
            m_problemLines = new TreeMap();
	    
            // Same clean-up as handleOutOfMemoryError, but without the garbage-collection request.
            // Afterwards only this message remains in the map.
            m_alienQueueNames = null;
            m_alienDates = null;
            m_alienChunkMap = null;
            m_isOutOfMemory=true;

            Object[] param={new Integer(m_linePointer)};
            Integer key = new Integer( lineNum );
            ArrayList list = new ArrayList(5);
		
            this.m_problemLines.put(key, list);
            list.add(errorString);
        }
    }//end addErrorString()


    /**
     * Returns null before the first import. Afterwards it maps line numbers in ascending order to
     * their messages.
     */
    public TreeMap getProblemLines() {	
        return this.m_problemLines;
    }

    /**
     * True after any out-of-memory handler has run; the import results are then incomplete.
     */
    public boolean isOutOfMemery() {
        return m_isOutOfMemory;
    }

}
