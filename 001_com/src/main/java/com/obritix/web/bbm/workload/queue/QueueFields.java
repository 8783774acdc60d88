/*
 * Holds the request field names shared by the queue form, so the inputs, hidden fields and
 * validator the page model builds all use one matching set of names.
 */
package com.obritix.web.bbm.workload.queue;

public class QueueFields {
    public static final String NAME_FN = "queueName";
    public static final String DESCRIPTION_FN = "queueDescription";
    public static final String OWNER_ORG_FN = "organizationId";
    public static final String MEDIA_FN = "mediaId";
    public static final String COMBINED_FN = "combined";
    public static final String PRIORITYAGGREGATIONTYPE_FN = "priorityAggType";
    public static final String SKILLREQUIREMENTTYPE_FN = "skillReqType";
    public static final String SKILLS_FN = "skills";
    public static final String TYPE_FN = "queueType";
    public static final String PARENT_FN = "parentID";
}
