/*
 * Holds one TO pool's settings in base-class fields addressed by bare indexes 0 to 10: ID, name,
 * description, organization, two waitlist flags, three priority-order slots at 6 to 8, the
 * last-modified time at 9 and modified-by at 10. Each priority slot stores a Pair as
 * "first:second" text, with "NA" marking an unused slot. The priority getter and setter convert
 * between that text and a three-element Pair array. Pools sort by ID.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;
import java.util.StringTokenizer;

public final class TOPool extends ValueObjectBase implements Comparable {
    
    private static FieldInfo fieldInfo = new TOPoolFieldInfo();

    
    protected FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    /**
     * Returns Modified By 
     * @return Returns the Modified By.
     */
    public String getModifiedBy() {
        return getFormattedFieldValue(10);
    }

    /**
     * Sets the Modified By.
     * @param modifiedBy The Modified By to set.
     */
    public void setModifiedBy(String modifiedBy) {
        setFieldValue(10, modifiedBy);
    }
    
    public ID getId(){
    	return getFieldValueID(0);
    }    
    public void setId(ID id){
    	setFieldValue(0, id);
    }
    
    public String getName(){
    	return getFormattedFieldValue(1);
    }
    public void setName(String name){
    	setFieldValue(1, name);
    }
    
    public String getDescription(){
    	return getFormattedFieldValue(2);
    }
    public void setDescription(String description){
    	setFieldValue(2, description);
    }
    
    public ID getOrganizationId(){
    	return getFieldValueID(3);
    }
    public void setOrganizationId(ID organizationId){
    	setFieldValue(3, organizationId);    	
    }
    
    public boolean isWaitlistEnabled(){
    	return getFieldValueBoolean(4);
    }
    public void setWaitlistEnabled(boolean isWaitlist){
    	setFieldValue(4, isWaitlist);
    }
    
    public boolean isIsWaitlistscan(){
    	return getFieldValueBoolean(5);
    }
    public void setIsWaitlistscan(boolean isWaitlistscan){
    	setFieldValue(5, isWaitlistscan);
    }

    /**
     * Reads slots 6, 7 and 8 in order. It stops at the first slot that is null, empty or "NA", or
     * at a pair whose first token repeats an earlier one, and the slots it does not fill stay null
     * in the three-element result. Example: "A:asc", "A:desc", "B:asc" yields [A:asc, null, null].
     * Each slot read must hold at least two colon-separated tokens, and anything after a second
     * colon is ignored.
     */
    public Pair[] getTOWaitlistPriortyOrderSettings() {
    	Pair[] pairArray = new Pair[3];    	
    	String sortCol0 = null, sortCol1 = null;
    	// The three sort-order settings are stored as "first:second" in consecutive fields.
    	int offset = 6;
    	for (int i = 0; i < 3 ; i ++) {
    		Object value = getFieldValue(offset + i);
    		if(value == null || "".equals(value.toString()) || value.equals("NA")){
    			break;
    		}
    		
    		StringTokenizer st = new StringTokenizer(value.toString(), ":");
    		Pair data = new Pair(st.nextToken(), st.nextToken());    		
    		try{	    		
	    		// sortCol0 keeps the first slot's key and sortCol1 the second's, so slot 1 is
	    		// checked against slot 0 and slot 2 against both.
	    		if(data != null && data.getFirst() != null){
	    			if((sortCol0 != null && data.getFirst().equals(sortCol0)) || 
	    			   (sortCol1 != null && data.getFirst().equals(sortCol1))){
	    				
	    				break;
	    			}else if (i == 0){
	    				sortCol0 = data.getFirst().toString();
	    			}
	    			if(i == 1){
		    			sortCol1 = data.getFirst().toString();	    				
	    			}
	    		}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		pairArray[i] = data;
		}
    	
    	return pairArray;
	}
    
    /**
     * Sets all three slots to "NA" first, so a shorter array clears older entries, then writes
     * each pair as "first:second" starting at slot 6. A null array leaves all three slots as "NA".
     */
    public void setTOWaitlistPriortyOrderSettings(Pair[] pairArray) {
    	int offset = 6;
    	for (int i = 0; i < 3; i++) {
    		setFieldValue(offset + i, "NA");
		}
    	
    	for (int i = 0; pairArray!=null && i < pairArray.length; i++) {
    		Pair valuePair = pairArray[i];
    		setFieldValue(offset + i, valuePair.getFirst()+":"+valuePair.getSecond());
		}
    	
	}

    public Date getLastModifiedAt(){
    	return getFieldValueDate(9);
    }
    public void setLastModifiedAt(Date lastModifiedAt) {
    	setFieldValue(9,lastModifiedAt);
    }

    /**
     * Orders pools by the integer value of their IDs, and equal IDs compare as 0.
     */
    public int compareTo(Object obj) {
    	
    	TOPool copy = (TOPool) obj;
    	if(this.getID().equals(copy.getID()))
        	return 0;
        if(this.getID().toInt() > copy.getID().toInt())
        	return 1;
        else
            return -1;
    			
	}


}
