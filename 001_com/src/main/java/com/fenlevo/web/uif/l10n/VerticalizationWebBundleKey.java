/*
 * Declares string keys for entries in the resource bundle named by BUNDLE_NAME, and also exposes
 * every constant inherited from CommonWebBundleKey. Most keys form families of one base word plus
 * a variant suffix: CALLCENTER, OPERATIONS or TRADING. Many families repeat those three with SMALL
 * joined to the base word, which gives six keys for one label. Each value declared here equals its
 * field name exactly. Because interface fields are compile-time constants, their values are copied
 * into referring classes, which must be recompiled after a value changes.
 */
package com.fenlevo.web.uif.l10n;

/**
* This interface provides constant references to keys defined in the
* VerticalizationWebBundle.
*/
public interface VerticalizationWebBundleKey extends CommonWebBundleKey
{
    /** Bundle name */
    public static final String BUNDLE_NAME = "com.fenlevo.web.uif.l10n.VerticalizationWebBundle";
    
   /************Base Constants*****************************/
   
   public static final String WORKER_CALLCENTER = "WORKER_CALLCENTER";
   public static final String WORKER_OPERATIONS = "WORKER_OPERATIONS";
   public static final String WORKER_TRADING = "WORKER_TRADING";
   /**
    * SMALL is joined directly to the base word before the variant suffix, as in
    * WORKERSMALL_TRADING, not placed after it. A key assembled from base, SMALL and suffix must
    * follow that order to match.
    */
   public static final String WORKERSMALL_CALLCENTER = "WORKERSMALL_CALLCENTER";
   public static final String WORKERSMALL_OPERATIONS = "WORKERSMALL_OPERATIONS";
   public static final String WORKERSMALL_TRADING = "WORKERSMALL_TRADING";
   /**
    * WORKERS_ is a separate family from WORKER_, so singular and plural labels each need their own
    * entries. In the SMALL form both S letters are kept, giving WORKERSSMALL_.
    */
   public static final String WORKERS_CALLCENTER = "WORKERS_CALLCENTER";
   public static final String WORKERS_OPERATIONS = "WORKERS_OPERATIONS";
   public static final String WORKERS_TRADING = "WORKERS_TRADING";
   public static final String WORKERSSMALL_CALLCENTER = "WORKERSSMALL_CALLCENTER";
   public static final String WORKERSSMALL_OPERATIONS = "WORKERSSMALL_OPERATIONS";
   public static final String WORKERSSMALL_TRADING = "WORKERSSMALL_TRADING";
   

   /**
    * QUEUE_ here and QUEUES_ further down are separate families with separate keys, just as
    * WORKER_ and WORKERS_ are.
    */
   public static final String QUEUE_CALLCENTER = "QUEUE_CALLCENTER";
   public static final String QUEUE_OPERATIONS = "QUEUE_OPERATIONS";
   public static final String QUEUE_TRADING = "QUEUE_TRADING";
   public static final String QUEUESMALL_CALLCENTER = "QUEUESMALL_CALLCENTER";
   public static final String QUEUESMALL_OPERATIONS = "QUEUESMALL_OPERATIONS";
   public static final String QUEUESMALL_TRADING = "QUEUESMALL_TRADING";
   
  
   public static final String AVERAGEHANDLETIME_CALLCENTER = "AVERAGEHANDLETIME_CALLCENTER";
   public static final String AVERAGEHANDLETIME_OPERATIONS = "AVERAGEHANDLETIME_OPERATIONS";
   public static final String AVERAGEHANDLETIME_TRADING = "AVERAGEHANDLETIME_TRADING";
   public static final String AVERAGEHANDLETIMESMALL_CALLCENTER = "AVERAGEHANDLETIMESMALL_CALLCENTER";
   public static final String AVERAGEHANDLETIMESMALL_OPERATIONS = "AVERAGEHANDLETIMESMALL_OPERATIONS";
   public static final String AVERAGEHANDLETIMESMALL_TRADING = "AVERAGEHANDLETIMESMALL_TRADING";
   
   
   /**
    * AHT_ has only the three full-size variants and no SMALL forms, unlike the AVERAGEHANDLETIME_
    * family above it.
    */
   public static final String AHT_CALLCENTER = "AHT_CALLCENTER";
   public static final String AHT_OPERATIONS = "AHT_OPERATIONS";
   public static final String AHT_TRADING = "AHT_TRADING";
   
  
   public static final String PHONE_CALLCENTER = "PHONE_CALLCENTER";
   public static final String PHONE_OPERATIONS = "PHONE_OPERATIONS";
   public static final String PHONE_TRADING = "PHONE_TRADING";
   public static final String PHONESMALL_CALLCENTER = "PHONESMALL_CALLCENTER";
   public static final String PHONESMALL_OPERATIONS = "PHONESMALL_OPERATIONS";
   public static final String PHONESMALL_TRADING = "PHONESMALL_TRADING";
   
  
   public static final String CALL_CALLCENTER = "CALL_CALLCENTER";
   public static final String CALL_OPERATIONS = "CALL_OPERATIONS";
   public static final String CALL_TRADING = "CALL_TRADING";
   public static final String CALLSMALL_CALLCENTER = "CALLSMALL_CALLCENTER";
   public static final String CALLSMALL_OPERATIONS = "CALLSMALL_OPERATIONS";
   public static final String CALLSMALL_TRADING = "CALLSMALL_TRADING";
   
   
   public static final String CONTACTVOLUME_CALLCENTER = "CONTACTVOLUME_CALLCENTER";
   public static final String CONTACTVOLUME_OPERATIONS = "CONTACTVOLUME_OPERATIONS";
   public static final String CONTACTVOLUME_TRADING = "CONTACTVOLUME_TRADING";
   public static final String CONTACTVOLUMESMALL_CALLCENTER = "CONTACTVOLUMESMALL_CALLCENTER";
   public static final String CONTACTVOLUMESMALL_OPERATIONS = "CONTACTVOLUMESMALL_OPERATIONS";
   public static final String CONTACTVOLUMESMALL_TRADING = "CONTACTVOLUMESMALL_TRADING";
   
   
   /**
    * CV_ likewise declares only the three full-size variants, while CONTACTVOLUME_ above also has
    * SMALL forms.
    */
   public static final String CV_CALLCENTER = "CV_CALLCENTER";
   public static final String CV_OPERATIONS = "CV_OPERATIONS";
   public static final String CV_TRADING = "CV_TRADING";
   
 
   public static final String EMAIL_CALLCENTER = "EMAIL_CALLCENTER";
   public static final String EMAIL_OPERATIONS = "EMAIL_OPERATIONS";
   public static final String EMAIL_TRADING = "EMAIL_TRADING";
   public static final String EMAILSMALL_CALLCENTER = "EMAILSMALL_CALLCENTER";
   public static final String EMAILSMALL_OPERATIONS = "EMAILSMALL_OPERATIONS";
   public static final String EMAILSMALL_TRADING = "EMAILSMALL_TRADING";
   
  
   public static final String QUEUES_CALLCENTER = "QUEUES_CALLCENTER";
   public static final String QUEUES_OPERATIONS = "QUEUES_OPERATIONS";
   public static final String QUEUES_TRADING = "QUEUES_TRADING";
   public static final String QUEUESSMALL_CALLCENTER = "QUEUESSMALL_CALLCENTER";
   public static final String QUEUESSMALL_OPERATIONS = "QUEUESSMALL_OPERATIONS";
   public static final String QUEUESSMALL_TRADING = "QUEUESSMALL_TRADING";
   
   
   
   
   /**
    * The BBM_ORG_WORKLOADS_ keys have no SMALL forms. QUEUEGROUP and QUEUEQUEUE are distinct keys
    * that differ only in the middle word, so each needs its own entry.
    */
   public static final String BBM_ORG_WORKLOADS_QUEUEGROUP_MAPPING_CALLCENTER= "BBM_ORG_WORKLOADS_QUEUEGROUP_MAPPING_CALLCENTER";
   public static final String BBM_ORG_WORKLOADS_QUEUEGROUP_MAPPING_OPERATIONS= "BBM_ORG_WORKLOADS_QUEUEGROUP_MAPPING_OPERATIONS";
   public static final String BBM_ORG_WORKLOADS_QUEUEGROUP_MAPPING_TRADING= "BBM_ORG_WORKLOADS_QUEUEGROUP_MAPPING_TRADING";
   public static final String BBM_ORG_WORKLOADS_QUEUEQUEUE_MAPPING_CALLCENTER = "BBM_ORG_WORKLOADS_QUEUEQUEUE_MAPPING_CALLCENTER";
   public static final String BBM_ORG_WORKLOADS_QUEUEQUEUE_MAPPING_OPERATIONS = "BBM_ORG_WORKLOADS_QUEUEQUEUE_MAPPING_OPERATIONS";
   public static final String BBM_ORG_WORKLOADS_QUEUEQUEUE_MAPPING_TRADING = "BBM_ORG_WORKLOADS_QUEUEQUEUE_MAPPING_TRADING";
   public static final String BBM_ORG_WORKLOADS_QUEUES_CALLCENTER = "BBM_ORG_WORKLOADS_QUEUES_CALLCENTER";
   public static final String BBM_ORG_WORKLOADS_QUEUES_OPERATIONS = "BBM_ORG_WORKLOADS_QUEUES_OPERATIONS";
   public static final String BBM_ORG_WORKLOADS_QUEUES_TRADING = "BBM_ORG_WORKLOADS_QUEUES_TRADING";
   
   
   
   /**
    * RM_AGENTS_REQUESTS_ has just the three variants and no SMALL forms.
    */
   public static final String RM_AGENTS_REQUESTS_CALLCENTER= "RM_AGENTS_REQUESTS_CALLCENTER";
   public static final String RM_AGENTS_REQUESTS_OPERATIONS = "RM_AGENTS_REQUESTS_OPERATIONS";
   public static final String RM_AGENTS_REQUESTS_TRADING = "RM_AGENTS_REQUESTS_TRADING";
   
   /**
    * These three keys carry no variant suffix; each is a single key rather than a family.
    */
   public static final String CAMPAIGN = "CAMPAIGN";
   public static final String FULL_TIME_EQUIVALENTS = "FULL_TIME_EQUIVALENTS";
   public static final String AFTE = "AFTE";
   
   
   
   
   /**
    * The add, edit and delete agent mapping keys each come in the three variants, with no SMALL
    * forms. Adding a new variant means declaring one key per operation.
    */
   public static final String ADD_AGENT_MAPPING_CALLCENTER = "ADD_AGENT_MAPPING_CALLCENTER";   
   public static final String ADD_AGENT_MAPPING_OPERATIONS = "ADD_AGENT_MAPPING_OPERATIONS";   
   public static final String ADD_AGENT_MAPPING_TRADING = "ADD_AGENT_MAPPING_TRADING";  

   public static final String EDIT_AGENT_MAPPING_CALLCENTER = "EDIT_AGENT_MAPPING_CALLCENTER";   
   public static final String EDIT_AGENT_MAPPING_OPERATIONS = "EDIT_AGENT_MAPPING_OPERATIONS";   
   public static final String EDIT_AGENT_MAPPING_TRADING = "EDIT_AGENT_MAPPING_TRADING";  
   
   public static final String DELETE_AGENT_MAPPING_CALLCENTER = "DELETE_AGENT_MAPPING_CALLCENTER";   
   public static final String DELETE_AGENT_MAPPING_OPERATIONS = "DELETE_AGENT_MAPPING_OPERATIONS";   
   public static final String DELETE_AGENT_MAPPING_TRADING = "DELETE_AGENT_MAPPING_TRADING";   
   
   /**
    * From here on, each key is declared here only in its OPERATIONS variant, with no CALLCENTER or
    * TRADING counterpart in this interface.
    */
   public static final String QUEUE_ATTRIBUTE_HEADER_OPERATIONS = "QUEUE_ATTRIBUTE_HEADER_OPERATIONS";

   public static final String QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER_OPERATIONS = "QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER_OPERATIONS";
   
   public static final String UDF_DEFINITION_TAB_HEADER_OPERATIONS = "UDF_DEFINITION_TAB_HEADER_OPERATIONS";
   
   public static final String PROJECT_RULES_TITLE_OPERATIONS = "PROJECT_RULES_TITLE_OPERATIONS";
   
   /**
    * Like the keys above it, this value equals its field name, so the bundle entry is keyed
    * USER_MANAGEMENT_OPERATIONS.
    */
   public static final String USER_MANAGEMENT_OPERATIONS = "USER_MANAGEMENT_OPERATIONS";
}
