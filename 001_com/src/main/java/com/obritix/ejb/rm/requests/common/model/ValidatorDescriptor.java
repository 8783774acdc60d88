package com.obritix.ejb.rm.requests.common.model;

/**
 * This encapsulates the class which implements the Validator interface, and the
 * list of request method types (insert/update/delete) for which this validator
 * wil be invoked, and lastly the list of request "sub-types" for which this
 * validator will be invoked.
 * <p>
 * For example, if this encapsulated validator should only be invoked for timeoff
 * requests of type ("time-off", "sched-change", or "sched-change-cancel") for
 * inserts and updates and never for deletes, then the request methodType value
 * should be "RM_INSERT | RM_UPDATE", and the methodSubTypes array should contain
 * the following elements: "time-off", "sched-change", "sched-change-cancel".
 * </p>
 * <p>
 * Note: If 0 is passed in as the validation method type, then the validator will
 * never be invoked.
 * </p>
 */
public class ValidatorDescriptor {

    // The name (FQCN) of the class implementing the Validator interface...
    private String m_name;

    // the request method type (insert/update/delete) for which this validator
    // wil be invoked
    private int m_methodType;

    /**
     * the list of request "sub-types" for which this validator will be invoked.
     */
    private String[] m_methodSubTypes;

    // The detail level which this validator needs in order to work properly
    private long m_requiredDetailLevel;

    public String[] getMethodSubTypes() {
        return m_methodSubTypes;
    }

    public String getName() {
        return m_name;
    }

    public ValidatorDescriptor(String name, int methodType,
            String[] methodSubTypes, long requiredDetailLevel) {

        m_name = name;

        m_methodType = methodType;

        m_methodSubTypes = methodSubTypes;

        m_requiredDetailLevel = requiredDetailLevel;

    }

    public long getRequiredDetailLevel() {

        return m_requiredDetailLevel;
    }

    public int getMethodType() {

        return m_methodType;
    }

    /**
     * Check whether this validator is enabled for the set of method-types that
     * are OR'd together (i.e. bit-wise OR'd).
     * 
     * @param methodType--
     *            A bit-wise OR'd set of method types (i.e. values from
     *            constants' "interface")
     * 
     * @param methodSubType
     *            a request sub type
     * 
     */
    public boolean isEnabledForMethodType(int methodType, String methodSubType) {
        // Both values are bit masks, so one shared bit is enough to match. A descriptor made with
        // method type 0 never matches anything.
        boolean methodTypesMatch = (getMethodType() & methodType) != 0;

        if (!methodTypesMatch) {
            return false;
        }

        String[] valMethodSubTypes = getMethodSubTypes();

        // A null sub-type list means the validator runs for every sub-type of a matching method
        // type.
        if (valMethodSubTypes == null) {
            return true;
        } else {

            // The null check on valMethodSubTypes is always false here; the loop runs only when a
            // sub-type is given, so a null sub-type returns false.
            if ((valMethodSubTypes == null) || (methodSubType != null)) {

                for (int j = 0; j < valMethodSubTypes.length; j++) {
                    // The comparison is exact and case-sensitive against each listed sub-type.
                    if (valMethodSubTypes[j].equals(methodSubType)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * @param detailLevel--
     *            A bit-wise OR'd set of detailLevels (i.e. values from
     *            constants' "interface")
     */
    public boolean isEnabledForDetailLevel(long detailLevel) {
        // This returns true only when every required bit is present in detailLevel. Example:
        // required 3 with given 1 gives 1 != 3, so false; given 3 gives 3 == 3, so true.
        return (getRequiredDetailLevel() & detailLevel) == getRequiredDetailLevel();
    }

}
