/*
 * Copies an age bucket's start time, end time and proportion into a serializable transfer object,
 * either for one bucket or for a whole collection.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.am.lsg.model.LSGAgeBucket;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class CFLsgAgeBucket implements Serializable 
{
    private static final long serialVersionUID = -3545890591568898895L;// Version ID
    
    public float proportion; //from AgeBucketProportion
    public Date startTime;
    public Date endTime;    
    
    public CFLsgAgeBucket()
    {
	
    }

    //Convert LSG Age Bucket object to CF Age Bucket object
    public static CFLsgAgeBucket convertToCFLSGAgeBucket(LSGAgeBucket lsgAgeBucket)
    {
	if(lsgAgeBucket == null)
	{
	    return null;
	}
	
	CFLsgAgeBucket cfLsgAgeBucket = new CFLsgAgeBucket();

	cfLsgAgeBucket.endTime = lsgAgeBucket.getEndTime();
	cfLsgAgeBucket.startTime = lsgAgeBucket.getStartTime();
	// The proportion is read from the bucket's nested proportion object without a check, so that
	// object must be non-null.
	cfLsgAgeBucket.proportion = lsgAgeBucket.getLsgAgeBucketProportion().getProportion();

	return cfLsgAgeBucket;
    }
    
    public static CFLsgAgeBucket[] convertToCFLSGAgeBucket(Collection<LSGAgeBucket> lsgAgeBuckets)
    {
	// A null collection yields null, not an empty array.
	if(lsgAgeBuckets == null)
	{
	    return null;
	}
	
	CFLsgAgeBucket[] cfLsgAgeBuckets = new CFLsgAgeBucket[lsgAgeBuckets.size()];
	int index = 0;
	
	for(LSGAgeBucket lsgAgeBucket : lsgAgeBuckets)
	{
	    // A null element becomes a null slot at the same position, because the single-item
	    // overload returns null for it.
	    cfLsgAgeBuckets[index] = convertToCFLSGAgeBucket(lsgAgeBucket);
	    index++;
	}
	return cfLsgAgeBuckets;
    }
}
