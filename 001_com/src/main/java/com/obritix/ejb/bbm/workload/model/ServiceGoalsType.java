package com.obritix.ejb.bbm.workload.model;

import com.obritix.ejb.bbm.campaign.model.SPQueue;

public enum ServiceGoalsType {
    SERVICE_LEVEL, ASA, DEADLINE, CONNECTS, RIGHT_PARTY_CONNECTS, NONE;
    
    /** get the service goal type corresponding to media type and service level given
     * @param mediaType MediaType
     * @param sp SPQueue
     * @return corresponding service goal type
     */
    public static ServiceGoalsType get(MediaType mediaType, SPQueue sp) {
        switch (mediaType) {
            case IMMEDIATE:
                return get(mediaType, sp.getServiceLevelGoalType());
            case DEFERRED:
                return get(mediaType, sp.getServiceLevelGoalType());
            case OUTBOUND:
                return get(mediaType, sp.getActualOrWorkingHour());    
            default:
                return get(mediaType, sp.getServiceLevelGoalType());
        }    
    }
    
    /** get the service goal type corresponding to media type given.
     * if flag is true then the service type is either ASA or corresponding deadline or right party connects.
     * if flag is false then the service type is either ServiceLevel or connects.
     * @param mediaType MediaType
     * @param flag to indicate deadline or connects
     * @return corresponding service goal type
     */    
    private static  ServiceGoalsType get(MediaType mediaType, boolean flag) {
        switch (mediaType) {
            case IMMEDIATE:
                if(!flag) return SERVICE_LEVEL;
                else return ASA; 
            case DEFERRED:
                if(!flag) return SERVICE_LEVEL;
                else return DEADLINE;
            case OUTBOUND:
                if(!flag) return CONNECTS;
                else return RIGHT_PARTY_CONNECTS; 
            default:
                return NONE;                            
        }             
    }     
    
    
    /** get the service goal type value
     * @return corresponding boolean value
     */
    public boolean value() {
        switch (this) {
            case SERVICE_LEVEL:
                return false;
            case DEADLINE:
                return true;
            case ASA:
                return true;
            case CONNECTS:
                return false;
            case RIGHT_PARTY_CONNECTS:
                return true;
            case NONE:
                return false;
        }
        return false;
    }    
    
    /** get the trace types corresponding to the service goal type
     * @return array of short trace types.
     */
    public short[] getTraceTypesSupported() {
        switch (this) {

            case SERVICE_LEVEL:
                return new short[]{19, 20};
            case DEADLINE:
                return new short[]{22};
            case ASA:
                return new short[]{21};
            case CONNECTS:
                return new short[]{10};
            case RIGHT_PARTY_CONNECTS:
                return new short[]{12};
            case NONE:
                return new short[]{};
        }               
        return new short[]{};
    }      
    
    /** flag to indicate whether time conversion is required for values of this service goal type.
     * @return boolean flag if the time conversion is required or not 
     */
    public boolean isTimeConversionRequired() {
        switch (this) {
            case SERVICE_LEVEL:
                return false;
            case DEADLINE:
                return true;
            case ASA:
                return true;
            case CONNECTS:
                return false;
            case RIGHT_PARTY_CONNECTS:
                return false;
            case NONE:
                return false;
        }
        return false;        
    }
}
