/*
 * Names the message keys of the adherence applet's localization bundle, adding them to the keys
 * inherited from CoreAppletBundleKey, with BUNDLE_NAME naming the bundle they are read from. Every
 * field is implicitly public, static and final with a literal value, so each is a compile-time
 * constant that the compiler copies into code that uses it, and a changed value takes effect there
 * only after that code is recompiled. The comment headings only group the fields and have no
 * effect on lookup.
 */
package com.obritix.web.am.l10n;

import com.obritix.web.core.l10n.CoreAppletBundleKey;

/**
 * Keys used for the Adherence applet bundle
 *
 */
public interface AdherenceBundleKey extends CoreAppletBundleKey {
    /**
     * Adherence bundle name
     */
     public static final String BUNDLE_NAME = "com.obritix.web.am.l10n.AdherenceBundle";

     // Titles
     public static final String TITLE = "TITLE";
     /**
      * The string value, not the constant's name, is what gets looked up, so renaming a constant
      * keeps its bundle entry, while changing a value means the bundle needs an entry under the
      * new text.
      */
     public static final String NONE = "NONE";
     public static final String NAME = "NAME";
     public static final String START_TIME = "START_TIME";
     public static final String END_TIME = "END_TIME";
     public static final String SORT_PLANNED_START = "SORT_PLANNED_START";
     public static final String SORT_PLANNED_END = "SORT_PLANNED_END";
     public static final String SORT_ADHERENCE_STATUS = "SORT_ADHERENCE_STATUS";
     public static final String SORT_APPROVED_STATUS = "SORT_APPROVED_STATUS";
     public static final String TITLE_SORT_BY = "TITLE_SORT_BY";
     public static final String TITLE_SELECT_DATE = "TITLE_SELECT_DATE";
     public static final String TITLE_REFRESH = "TITLE_REFRESH";
     public static final String TITLE_DATEPICKER = "TITLE_DATEPICKER";
     public static final String TOOLBAR_EXCEPTION_DETAIL = "TOOLBAR_EXCEPTION_DETAIL";
     public static final String TOOLBAR_VIEW_DAY = "TOOLBAR_VIEW_DAY";
     public static final String TOOLBAR_AUTHORIZE = "TOOLBAR_AUTHORIZE";
     public static final String TOOLBAR_UNAUTHORIZE = "TOOLBAR_UNAUTHORIZE";
     public static final String TOOLBAR_GROUP_EXCEPTIONS = "TOOLBAR_GROUP_EXCEPTION";
     public static final String TOOLBAR_LEGEND = "TOOLBAR_LEGEND";
     
     public static final String CLICK_TO_AUTHORIZE = "CLICK_TO_AUTHORIZE";
     
     public static final String TITLE_EXCEPTION_DETAIL_DIALOG = "TITLE_EXCEPTION_DETAIL_DIALOG";
     public static final String TITLE_LEGEND_DIALOG = "TITLE_LEGEND_DIALOG";
     public static final String SCHEDULED = "SCHEDULED";
     public static final String RECORDED = "RECORDED";
     public static final String EXCEPTION = "EXCEPTION";
     public static final String AUTHORIZED_START = "AUTHORIZED_START"; 
     public static final String AUTHORIZED_END = "AUTHORIZED_END";
     public static final String AUTHORIZED_START_TIME = "AUTHORIZED_START_TIME";
     public static final String AUTHORIZED_END_TIME = "AUTHORIZED_END_TIME";
     public static final String HEADER_GROUP_EXCEPTIONS = "HEADER_GROUP_EXCEPTIONS";
     public static final String THE_DISPLAYED_EMPLOYEES = "THE_DISPLAYED_EMPLOYEES";
     public static final String USING_FILTER = "USING_FILTER";
     public static final String EMPLOYEE_SELECTION = "EMPLOYEE_SELECTION";
     public static final String TIMEZONE = "TIMEZONE";
     public static final String AUTHORIZED = "AUTHORIZED";
     public static final String UNAUTHORIZED = "UNAUTHORIZED";
     public static final String DESCRIPTION = "DESCRIPTION";
     public static final String ACTIVITY = "ACTIVITY";
     public static final String COLOR = "COLOR";
     public static final String TOLERANCE_MINUTES = "TOLERANCE_MINUTES";
     public static final String MAPPING_TO_ACTIVITIES = "MAPPING_TO_ACTIVITIES";

     
     // Errors
     public static final String AUTHORIZE_NEEDS_START_END_TIME= "AUTHORIZE_NEEDS_START_END_TIME";
     /**
      * Keys under this heading behave like any other key here; names must still differ from every
      * other field in this interface, and a name matching a CoreAppletBundleKey field hides that
      * field for code referring to it through this interface.
      */
     public static final String AUTHORIZE_TIME_RANGE_ERROR = "AUTHORIZE_TIME_RANGE_ERROR";
     public static final String SERVER_ERROR = "SERVER_ERROR";
     /**
      * UNKNOWN and ALL sit under the Errors heading but are ordinary keys, and their place in the
      * file says nothing about how callers use them.
      */
     public static final String UNKNOWN = "UNKNOWN";
     public static final String ALL = "ALL";
     public static final String VIEW_PRIVILEGE_ERROR= "VIEW_PRIVILEGE_ERROR";
     public static final String AUTH_PRIVILEGE_ERROR = "AUTH_PRIVILEGE_ERROR";
     
     // Adherence Detail Dialog
     public static final String ACTUAL = "ACTUAL";
     public static final String EXCEPTIONS = "EXCEPTIONS";

     // Authorization History Dialog
     public static final String AUTHORIZER = "AUTHORIZER";
     public static final String AUTHORIZATION_COMMENT = "AUTHORIZATION_COMMENT";
     public static final String AUTHORIZATION_ADD_COMMENT = "AUTHORIZATION_ADD_COMMENT";
     

     /**
      * Adherence Gridview
      */
     // Action Bar
     public static final String EXPAND_OR_COLLAPSE_ALL = "EXPAND_OR_COLLAPSE_ALL";
     
     // Interactions Viewer
     public static final String VIEW_INTERACTION = "VIEW_INTERACTION";
     /**
      * Constants with equal values would read the same bundle entry; each interaction key from
      * here down has its own distinct value, so each reads its own entry.
      */
     public static final String LOAD_INTERACTIONS = "LOAD_INTERACTIONS";
     public static final String INTERACTIONS = "INTERACTIONS";
     public static final String SELECT_INTERACTION = "SELECT_INTERACTION";
     public static final String AVAILABLE_RECORDED_INTERACTIONS = "AVAILABLE_RECORDED_INTERACTIONS";
     public static final String MULTIPLE_RECORDINGS = "MULTIPLE_RECORDINGS";
     public static final String INTERACTION = "INTERACTION";
     public static final String RECORDED_INTERACTION = "RECORDED_INTERACTION";
     public static final String UNRECORDED_INTERACTIONS = "UNRECORDED_INTERACTIONS";
     public static final String MULTIPLE_INTERACTIONS = "MULTIPLE_INTERACTIONS";
     public static final String MULTIPLE_UNRECORDED_INTERACTIONS = "MULTIPLE_UNRECORDED_INTERACTIONS";
     public static final String SELECT_INTERACTION_TO_VIEW = "SELECT_INTERACTION_TO_VIEW";
     public static final String UNRECORDED = "UNRECORDED";
     public static final String MONITOR = "MONITOR";
     public static final String START_RECORDING = "START_RECORDING";
     public static final String STOP_RECORDING = "STOP_RECORDING";
     
     // Errors
     public static final String VIEW_INTERACTION_ERROR = "VIEW_INTERACTION_ERROR";
}
