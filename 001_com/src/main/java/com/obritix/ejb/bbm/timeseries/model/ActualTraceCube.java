/*
 * Derives the computed trace types of actual queue history from raw types stored alongside them:
 * rates per dial for 11 and 13, and VH, CV and ABN choices for 16, 17 and 32. Three entry points
 * apply these rules to different shapes of data. calcComputedTraceValues(ID) works on whole arrays
 * held by the cube. The short[]/float[] overload writes into one parallel row in place.
 * calcComputedTraceValuesForTraceChunk updates a TraceChunk. The rules read only non-computed
 * types (0, 4, 9, 10, 12, 15), so no computed value depends on another, but the array variants
 * differ from the row and chunk variants in their fallbacks.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.workload.model.Media;

import java.util.Date;
import java.util.TimeZone;

/**
 * Subclass of TraceCube which wraps actual queue history.
 * 
 * Computed trace types:
 * 11, 13 <= outbound rates (connects or RPCs per dial) <br>
 * 17 <= VH when volume handled is enabled and valid, else CV <br>
 * 16 <= VH + ABN for immediate media when enabled, else VH/CV <br>
 * 32 <= VH, else CV - ABN, else CV <br>
 */
public class ActualTraceCube extends TraceCube {


    private static final long serialVersionUID = 1L;
    

    /**
     * Every trace type this cube accepts: the raw types 0 to 17 plus 32, which include all five
     * computed types listed below.
     */
    public static final short[] TYPES = new short[]{
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
        10, 11, 12, 13, 14, 15, 16, 17,
        32
    };

    // list of computed types.
    private static final short[] COMPUTED_TYPES = new short[] {
    		11,
    		13, 
    		16, 
    		17,
    		32};
                                    

    public ActualTraceCube() {
        super();
    }
    
    public ActualTraceCube(short traceTypes[]) {
        super(traceTypes);
    }
    
    /**
     * Construct around the given trace types. Assumes GMT time zone.
     * @param qID
     * @param fullTS
     * @param fullTS3
     * @param traceTypes
     * @throws BbmTimeSeriesException
     */
    public ActualTraceCube(ID qID, Date fullTS, Date fullTS3, short traceTypes[])
        throws BbmTimeSeriesException {
        // Delegates with the GMT zone, so this path also runs the trace type check.
        this(qID, fullTS, fullTS3, traceTypes, TimeZoneUtil.GMT_TIMEZONE);
    }    

    /**
     * Construct around the given trace types, which must all be supported.
     * The time zone is not used.
     */
    public ActualTraceCube(ID qID, Date fullTS, Date fullTS3, short traceTypes[], TimeZone tz)
        throws BbmTimeSeriesException {
            // checkTraceTypeSupport runs only after the superclass has been set up with the same
            // types.
            super(qID, fullTS, fullTS3, traceTypes);
            checkTraceTypeSupport(traceTypes);
    }


    @Override
    protected short[] getSupportedTraceType() {
        // Returns the shared static array itself, not a copy.
        return TYPES;
    }

    @Override
    public short[] getComputedTraceTypes() {
        return COMPUTED_TYPES;
    }

    @Override
    protected String getCubeName() {
        return "QUEUEHISTORYTIMESERIES";
    }

    /**
     * Create an ActualTraceCube around qID. Constructed around inputed trace types. 
     */
    @Override
    public TraceCube newInstance(ID qID, Date fullTS, Date fullTS3, short traceTypes[])
            throws BbmTimeSeriesException {
        // Goes through the four-argument constructor, so new instances also get the GMT default
        // and the type check.
        return new ActualTraceCube(qID, fullTS, fullTS3, traceTypes);
    }

    @Override
    public void calcComputedTraceValues(ID mediaID) {
        // Only types that are both in this cube and computed are filled; a computed type missing
        // from getTraceTypes() is left alone, and each branch stores its own type in the cube.
        short[] cubeService = getTraceTypes();
        
        for (int o=0; o<cubeService.length; o++) {
            if (isTraceTypeComputed(cubeService[o])) {
                if ((cubeService[o] == 11) || (cubeService[o] == 13)) {
                    // outbound rates
                    calcComputedTraceValuesForOutbound(cubeService[o]);
                } else if (cubeService[o] == 17) {
                	calcComputedTraceValuesFoCVAndVH(cubeService[o]);
                } else if (cubeService[o] == 16) {
                	// For immediate media with the Trace.isComputeActualImmediateSLOnVHAndAbandons
                	// switch on, type 16 uses VH plus ABN; every other case goes to the VH-or-CV
                	// rule, which checks media and settings again.
                	if (Media.isMediaImmediate(mediaID) && Trace.isComputeActualImmediateSLOnVHAndAbandons()) {
                		calcComputedTraceValuesForVARWithVHAndABN(mediaID, cubeService[o]);
                	}
                	else {
                		calcComputedTraceValuesForVARWithCVOrVH(mediaID, cubeService[o]);
                	}
                } else if (cubeService[o] == 32) {
                    calcComputedTraceValuesForASAWEIGHT(cubeService[o], mediaID);              
                }
            }                        
        }
        
    }
    
    /**
     * Picks a whole-array source for type 32: a VH copy only for immediate media whose VH has
     * valid values, otherwise a CV copy when ABN has no valid values, otherwise CV minus ABN
     * element by element.
     */
    private void calcComputedTraceValuesForASAWEIGHT(short traceType, ID mediaID) {
    	double[] vh = getTraceValueD((short) 15);
    	double[] cv = getTraceValueD((short) 0);
    	double[] abns = getTraceValueD((short) 4);
        
        double[] asaWeight;
        
        if (Media.isMediaImmediate(mediaID) && doesArrayHaveValidValues(vh)) {
        	asaWeight = copyOf(vh);
    	}
		else if (!doesArrayHaveValidValues(abns)) {
			asaWeight = copyOf(cv);
		}
		else {
			asaWeight = zipDifferenceBetween(cv, abns);
		}
    	
    	setTraceValue(traceType, asaWeight);
    }

	/**
	 * Returns a fresh array, so the computed trace does not share storage with the array it was
	 * read from; a null input throws NullPointerException.
	 */
	private double[] copyOf(double[] a) {
		double[] aCopy = new double[a.length];
    	System.arraycopy(a, 0, aCopy, 0, a.length);
		return aCopy;
	}
	
    private double[] zipDifferenceBetween(double[] cv, double[] abns) {
         
        // Works over the shorter of the two arrays, so trailing entries of the longer one are
        // dropped.
        int maxLen = Math.min(cv.length, abns.length);
        
        double[] truncated = new double[maxLen];
        // Positions where either input is negative keep whatever initIntArray wrote: CV 50 and ABN
        // 5 give 45, while CV 50 and ABN -1 leave the initial value.
        initIntArray(truncated);

        for (int i=0; i<maxLen; i++) {
            if (cv[i] >= 0 && abns[i] >= 0) {
                truncated[i] = cv[i] - abns[i];
            } 
        }                    
        return truncated;        
    }

	/**
     * Compute VH + ABN.
     * Falls back to calcComputedTraceValuesForVARWithCVOrVH when there are no valid abandons,
     * and to CV when there is no valid VH.
     * 
     @param mediaID <br>
     @param traceType   <br>
     */
    protected void calcComputedTraceValuesForVARWithVHAndABN(ID mediaID, short traceType) {
    	
    	double[] abns = getTraceValueD((short) 4);
    	
        // With no valid ABN values, the whole trace goes to the VH-or-CV rule, which may still
        // pick VH under its own settings.
        if (!doesArrayHaveValidValues(abns)) {
            calcComputedTraceValuesForVARWithCVOrVH(mediaID, traceType);
        }
        else  {
            double[] useVal = null;
            
            double[] vh = getTraceValueD((short) 15);
            
            // A valid ABN with no valid VH falls back to a plain CV copy, not to the
            // settings-based rule used above.
            if (!doesArrayHaveValidValues(vh)) {
                double[] cv = getTraceValueD((short) 0);
                useVal = copyOf(cv);
            } else {
            	useVal = zipSumsOf(vh, abns);
            }

            setTraceValue(traceType, useVal);
        }
            
    }

    private double[] zipSumsOf(double[] vh, double[] abns) {

        // Same shape as zipDifferenceBetween: the shorter length wins, negative inputs keep the
        // initIntArray value, and VH 20 with ABN 3 gives 23.
        int maxLen = Math.min(vh.length, abns.length);

        double[] sums = new double[maxLen];
        initIntArray(sums);

        for (int i=0; i<maxLen; i++) {
            if (vh[i] >= 0 && abns[i] >= 0) {
                sums[i] = vh[i] + abns[i];
            }
        }
        return sums;
    }

	/**
     * Uses VH when enabled and either always preferred or the media is not immediate; else CV.
     * 
     @param mediaID <br>
     @param traceType   <br>
     */
    protected void calcComputedTraceValuesForVARWithCVOrVH(ID mediaID, short traceType) {

    	double[] vh = null;
        // Reads as enabled AND (always-use-VH OR (media not null AND media not immediate)); when
        // this is false, vh stays null and the validity check below decides whether CV is loaded.
        if (isVolumeHandledEnabled() && ( isAlwaysUseVHInsteadOfCV() || (mediaID != null) && !Media.isMediaImmediate(mediaID))) {
        	vh = getTraceValueD((short) 15);
        }
        
        if (!doesArrayHaveValidValues(vh)) {
        	vh = getTraceValueD((short) 0);
        }
            
        double[] useVal = copyOf(vh);
        
        setTraceValue(traceType, useVal);            
    }
    
    /**
     * CVOrVH
     * @param traceType
     */
    protected void calcComputedTraceValuesFoCVAndVH(short traceType) {

    	double[] vh = null;
        // Unlike the type 16 rule, media plays no part here: VH is read whenever volume handled is
        // enabled, and CV replaces it when VH has no valid values.
        if (isVolumeHandledEnabled()) {
        	vh = getTraceValueD((short) 15);
        }
        
        if (!doesArrayHaveValidValues(vh)) {
        	vh = getTraceValueD((short) 0);
        }
            
        double[] useVal = copyOf(vh);
        
        setTraceValue(traceType, useVal);            
    }

    /**
     * Compute Connect and RPC rates per dial
     @param traceType <br>
     */
    protected void calcComputedTraceValuesForOutbound(short traceType) {
    	double[] connects = null;
    	
    	// Dials (type 9) are the shared denominator; type 11 divides type 10 by it, and type 13
    	// divides type 12.
    	double[] dials = getTraceValueD((short) 9);
    	
        if (traceType == 11) {
        	connects = getTraceValueD((short) 10);
        }
        else if (traceType == 13) {
        	connects = getTraceValueD((short) 12);
        }
        
        // If either array is missing, nothing is stored for this type.
        if ((dials != null) && (connects != null)) {
            
            int dialsLen = dials.length;
            int rpcsLen = connects.length;
            // The result is as long as the shorter input, matching the loop bounds below.
            int len = dialsLen > rpcsLen ? rpcsLen : dialsLen;
        
            double[] rate = new double[len];
            initIntArray(rate);
            
            for (int v = 0; v < connects.length && v < dials.length; v++) {
                // Stores a percentage per dial: 30 connects over 120 dials store 25.0, zero over
                // zero stores 0, and any other combination keeps the initIntArray value.
                if ((connects[v] >= 0 && dials[v] > 0.0) ){
                    rate[v] = (100.0 * connects[v]) / dials[v];
                }
                else if (connects[v] == 0 && dials[v] == 0) {
                	rate[v] = 0;
                }                
            }
            
            setTraceValue(traceType, rate);
        }
    }
       
    @Override
    public void calcComputedTraceValues(short traceTypes[], float traceValues[], ID mediaID) {

    	// Dials are looked up once because both outbound rates share them; since every rule reads
    	// only non-computed types, writing results into traceValues during the loop does not
    	// change later results.
    	float dials = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 9, traceTypes, traceValues);

        for (int o=0; o<traceTypes.length; o++) {
            if (isTraceTypeComputed(traceTypes[o])) {
                if ((traceTypes[o] == 11) || (traceTypes[o] == 13)) {
                	calcComputedTraceValuesForOutbound(traceTypes, traceValues, dials, o, traceTypes[o]);
                }
                else if (traceTypes[o] == 17) {
                	calcComputedTraceValuesFoCVAndVH(traceTypes, traceValues, o);
                } else if (traceTypes[o] == 16) {
                	if (Media.isMediaImmediate(mediaID) && Trace.isComputeActualImmediateSLOnVHAndAbandons()) {
                		calcComputedTraceValuesForVARWithVHAndABN(traceTypes, traceValues, o);
                	}
                	else {
                		calcComputedTraceValuesForVARWithCVOrVH(traceTypes, traceValues, mediaID, o);
                	}
                } else if (traceTypes[o] == 32) {
                    calcComputedTraceValuesForASAWEIGHT(traceTypes, traceValues, o);              
                }
            }                        
        }        
    }
    
    /**
     * Row form of the type 32 rule: a valid VH wins regardless of media, else CV when CV or ABN is
     * invalid, else CV minus ABN, so CV 40 and ABN 4 give 36.
     */
    private void calcComputedTraceValuesForASAWEIGHT(short[] traceTypes, float[] traceValues, int o) {
    	float vh = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 15, traceTypes, traceValues);
    	float cv = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0, traceTypes, traceValues);
    	float abns = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 4, traceTypes, traceValues);
        
        float asaWeight;
        
        if (isTraceValueValid(vh)) {
        	asaWeight = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 15, traceTypes, traceValues);
        }
        else if (!isTraceValueValid(cv) || !isTraceValueValid(abns)) {
        	asaWeight = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0, traceTypes, traceValues);
        }
        else {
        	asaWeight = cv - abns;
        }
    	
    	traceValues[o] = asaWeight;         
    }

    /**
     * Compute VH + ABN; falls back to CV when either is not valid.
     * 
     * @param traceTypes <br>
     * @param traceValues <br>
     * @param o <br>
     */
    protected void calcComputedTraceValuesForVARWithVHAndABN(short[] traceTypes, float[] traceValues, int o) {
    	float abns = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 4, traceTypes, traceValues);
    	
        // An invalid ABN goes straight to CV here, without the VH-or-CV settings check that the
        // array form applies.
        if (!isTraceValueValid(abns)) {
            traceValues[o] = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0, traceTypes, traceValues);
        }
        else {
        	float vh = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 15, traceTypes, traceValues);
   
            float useVal;
            
            if (!isTraceValueValid(vh)) {
                float cv = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0, traceTypes, traceValues);
                useVal = cv;
            } else {            
            	// When both are valid, VH 20 and ABN 3 give 23.
            	useVal = abns + vh; 
            }         
            
            traceValues[o] = useVal;
        }            
    }
        
    /**
     * Uses VH when enabled and either always preferred or the media is not immediate; else CV.
     * @param traceTypes <br>
     * @param traceValues <br>
     * @param mediaID <br>
     * @param o <br>
     */
    protected void calcComputedTraceValuesForVARWithCVOrVH(short[] traceTypes, float[] traceValues, ID mediaID, int o) {

        // Starts from a fixed float constant when VH is not read; isTraceValueValid below then
        // decides whether CV replaces it.
        float vh = -2.1474836E9f;
        // Same condition as the array version, so both forms choose VH in the same cases.
        if (isVolumeHandledEnabled() && ( isAlwaysUseVHInsteadOfCV() || (mediaID != null) && !Media.isMediaImmediate(mediaID))) {
        	vh = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 15, traceTypes, traceValues);
        }
        
        if (!isTraceValueValid(vh)) {
            vh = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0, traceTypes, traceValues);
        }
            
        traceValues[o] = vh;
    }

    /**
     * Uses VH when enabled and valid; else CV.
     * @param traceTypes <br>
     * @param traceValues <br>
     * @param o <br>
     */
    protected void calcComputedTraceValuesFoCVAndVH(short[] traceTypes, float[] traceValues, int o) {

        float vh = -2.1474836E9f;
        if (isVolumeHandledEnabled()) {
        	vh = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 15, traceTypes, traceValues);
        }
        
        if (!isTraceValueValid(vh)) {
            vh = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0, traceTypes, traceValues);
        }
            
        traceValues[o] = vh;        
    }

    /**
     * Compute Connect and RPC rates per dial
     * @param traceTypes <br>
     * @param traceValues <br>
     * @param dials <br>
     * @param od <br>
     * @param traceType <br>
     */
    protected void calcComputedTraceValuesForOutbound(short[] traceTypes, float[] traceValues, float dials, int od, short traceType) {
        // connects keeps the constant start value unless traceType is 11 or 13; the callers above
        // pass only those two.
        float connects = -2.1474836E9f;
        
        if (traceType == 11) {
        	connects = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 10, traceTypes, traceValues);  
        }
        else if (traceType == 13) {
        	connects = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 12, traceTypes, traceValues);  
        }
        
        // The result is a percentage, so 15 connects over 60 dials give 25; both zero give 0, and
        // any other combination leaves traceValues[od] unchanged.
        if ((dials > 0.0) && (connects >= 0)) {
            traceValues[od] = ((100.0f * connects) / dials);
        }
        else if (dials == 0f && connects == 0f) {
        	traceValues[od] = 0;
        }
    }

    @Override
    public void calcComputedTraceValuesForTraceChunk(TraceChunk traceChunk, ID mediaID) {
         // Sets types 11, 13, 16, 17 and 32 on the chunk without checking this cube's type list,
         // in a fixed order in which nothing reads a computed type.
         calcComputedTraceValuesForTraceChunkForOutbound(traceChunk);

         float vh = traceChunk.getTraceValue((short) 15);
         // useVH is decided once from the chunk's own VH value and the volume handled setting, and
         // is shared by the 17 and 16 rules.
         boolean useVH = isVolumeHandledEnabled() && isTraceValueValid(vh);
         
         calcComputedTraceValuesForTraceChunkForCVOrVH(traceChunk, useVH);
         // Type 16 is first set by the VH-or-CV rule; the branch below then writes type 16 again,
         // either as VH plus ABN or by the same rule.
         calcComputedTraceValuesForTraceChunkForVARWithCVOrVH(traceChunk, mediaID, useVH);
         
         if (Media.isMediaImmediate(mediaID) && Trace.isComputeActualImmediateSLOnVHAndAbandons() && useVH) {
        	 calcComputedTraceValuesForTraceChunkForVARWithVHAndABN(traceChunk, mediaID, vh);
    	}
    	else {
    		calcComputedTraceValuesForTraceChunkForVARWithCVOrVH(traceChunk, mediaID, useVH);
    	}
         
         // The raw VH value is passed even when volume handled is disabled, so type 32 can take VH
         // while 16 and 17 use CV.
         calcComputedTraceValuesForTraceChunkForASAWEIGHT(traceChunk, mediaID, vh);
    }
    
    private void calcComputedTraceValuesForTraceChunkForASAWEIGHT(TraceChunk traceChunk, ID mediaID, float vh) {
    	float cv = traceChunk.getTraceValue((short) 0);
    	float abns = traceChunk.getTraceValue((short) 4);
        
        // A valid VH wins; otherwise CV is stored when CV or ABN is invalid, and CV minus ABN when
        // both are valid, so 40 and 4 give 36.
        if (isTraceValueValid(vh)) {
        	traceChunk.setTraceValue((short) 32, vh);
    	}
		else if (!isTraceValueValid(cv) || !isTraceValueValid(abns)) {
			traceChunk.setTraceValue((short) 32, cv);
		}
		else {
			float truncated = (cv - abns);
			traceChunk.setTraceValue((short) 32, truncated);
		}
    }

	/**
     * Can do VH + ABAN
     * 
     * Else calcComputedTraceValuesForTraceChunkForVARWithCVOrVH
     * @param traceChunk
     * @param mediaID
     * @param vh
     */
    protected void calcComputedTraceValuesForTraceChunkForVARWithVHAndABN(TraceChunk traceChunk, ID mediaID, float vh) {
    	float abns = traceChunk.getTraceValue((short) 4);
    	
        // The caller above reaches this only when useVH is true, so ABN 3 and VH 20 store 23 under
        // type 16, and an invalid ABN falls back with useVH forced true.
        if (isTraceValueValid(abns)) {
            float sum = (abns + vh);
            traceChunk.setTraceValue((short) 16, sum);
        }
        else {
    		calcComputedTraceValuesForTraceChunkForVARWithCVOrVH(traceChunk, mediaID, true);            
        }        
    }

	/**
     * @param traceChunk
     * @param mediaID
     * @param useVH
     */
    protected void calcComputedTraceValuesForTraceChunkForVARWithCVOrVH(TraceChunk traceChunk, ID mediaID, boolean useVH) {
    	// VH is used only when useVH holds and either VH is always preferred or the media is known
    	// and not immediate; otherwise type 16 copies CV (type 0).
    	boolean useVHforVAR = useVH && (isAlwaysUseVHInsteadOfCV() || (mediaID != null) && !Media.isMediaImmediate(mediaID));

    	float var = traceChunk.getTraceValue(useVHforVAR ? (short) 15 : (short) 0);
    	traceChunk.setTraceValue((short) 16, var);
    }

    /**
     * @param traceChunk
     * @param useVH
     */
    protected void calcComputedTraceValuesForTraceChunkForCVOrVH(TraceChunk traceChunk, boolean useVH) {
    	// Type 17 takes VH when useVH is true and CV otherwise, with no media check.
    	float var = traceChunk.getTraceValue(useVH ? (short) 15 : (short) 0);
    	traceChunk.setTraceValue((short) 17, var);
    }

	/**
     * @param traceChunk
     */
    protected void calcComputedTraceValuesForTraceChunkForOutbound(TraceChunk traceChunk) {
    	// Dials are read once and shared by both rates; for each rate, positive dials with a
    	// non-negative count store 100 times the count over dials, zero over zero stores 0, and
    	// anything else leaves that type unchanged on the chunk.
    	float dials = traceChunk.getTraceValue((short) 9);    	
    	
    	float cnnct = traceChunk.getTraceValue((short) 10);
        if ((dials > 0.0) && (cnnct >= 0)) {
        	traceChunk.setTraceValue((short) 11, ((100.0f * cnnct) / dials));
        }	
        else if (dials == 0f && cnnct == 0f) {
        	traceChunk.setTraceValue((short) 11, 0f);
        }
        
    	float rpc = traceChunk.getTraceValue((short) 12);
        if ((dials > 0.0) && (rpc >= 0)) {
        	traceChunk.setTraceValue((short) 13, ((100.0f * rpc) / dials));
        }
        else if (dials == 0f && rpc == 0f) {
        	traceChunk.setTraceValue((short) 13, 0f);
        }                
    }
}
