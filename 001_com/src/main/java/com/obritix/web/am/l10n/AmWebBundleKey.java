/*
 * Declares several hundred String constants that serve as text keys, plus BUNDLE_NAME, a dotted
 * name in this interface's own package. Nearly every constant's value spells out its own field
 * name. Callers use the value, not the field name, so a value has to match its bundle entry
 * character for character. Because AmWebBundleKey extends WFOWebBundleKey, any class that
 * implements this interface, or names it, also sees the keys declared there. Every field is a
 * String literal and so a compile-time constant that the compiler copies into each class reading
 * it; a changed value reaches a caller only after that caller is recompiled.
 */
package com.obritix.web.am.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * Interface containing string keys used in the AM Web project.
 *
 */
public interface AmWebBundleKey extends WFOWebBundleKey
{
	/**
	 * This value is not a key. It joins this interface's package, com.obritix.web.am.l10n, to the
	 * simple name AmWebBundle, so it names something beside this interface in the same package.
	 * Moving or renaming that target means changing this string and recompiling every class that
	 * reads the constant.
	 */
	public static final String BUNDLE_NAME       = "com.obritix.web.am.l10n.AmWebBundle";

	/**
	 * Six keys run from here to AM_GEN_PAYROLL_EXPORTCONFIG, and all but the last begin with
	 * AM_MYTIME. A key is matched as a whole string, so a shared prefix links no entries, and each
	 * key needs its own line in the bundle.
	 */
	public static final String AM_MYTIME = "AM_MYTIME";//NOC18N
	public static final String AM_MYTIME_SCHEDULE = "AM_MYTIME_SCHEDULE";//NOC18N
	public static final String AM_MYTIME_TIMERECORD = "AM_MYTIME_TIMERECORD";//NOC18N
	public static final String AM_MYTIME_LOGHISTORY = "AM_MYTIME_LOGHISTORY";//NOC18N
	public static final String AM_MYTIME_ADHERENCE = "AM_MYTIME_ADHERENCE";//NOC18N
	public static final String AM_GEN_PAYROLL_EXPORTCONFIG       = "AM_GEN_PAYROLL_EXPORTCONFIG";//NOC18N
	
	/**
	 * AM_MYTASKS and AM_MYTASKS_TASKS are two separate keys even though one value begins with the
	 * other. A lookup of "AM_MYTASKS" matches only that exact text and never falls back to or from
	 * the longer key.
	 */
	public static final String AM_MYTASKS = "AM_MYTASKS";//NOC18N
	public static final String AM_MYTASKS_TASKS = "AM_MYTASKS_TASKS";//NOC18N
	
	public static final String AM_MYTASKS_TASKS_PAGETITLE = "MYTASKS_TASKS_PAGETITLE"; //NOC18N
	
	/**
	 * Nothing in the interface groups AM_TIMERECORDS and the AM_TIME_ keys; the blank lines are
	 * there only for reading. Fields in an interface have no order that affects their values, so
	 * declarations can be moved freely.
	 */
	public static final String AM_TIMERECORDS = "AM_TIMERECORDS";//NOC18N
	public static final String AM_TIME_ADHERENCE = "AM_TIME_ADHERENCE";//NOC18N
	public static final String AM_TIME_DAYDETAILS = "AM_TIME_DAYDETAILS";//NOC18N
	
	/**
	 * These two keys extend the AM_TIME_DAYDETAILS value above with suffixes. Matching is by exact
	 * string, so all three need separate entries, and dropping the parent entry leaves the two
	 * longer keys unaffected.
	 */
	public static final String AM_TIME_DAYDETAILS_ENTRY_GRID = "AM_TIME_DAYDETAILS_ENTRY_GRID";//NOC18N
	public static final String AM_TIME_DAYDETAILS_ENTRY_WITH_DESC = "AM_TIME_DAYDETAILS_ENTRY_WITH_DESC";//NOC18N
	
	/**
	 * AM_TIME_QUICKVIEW is the last key with the AM_ prefix in this run; from SAVE on, the names
	 * are plain words. If WFOWebBundleKey declares a field with one of these short names, the
	 * field here hides it for code that reaches the name through AmWebBundleKey.
	 */
	public static final String AM_TIME_QUICKVIEW = "AM_TIME_QUICKVIEW";//NOC18N
	public static final String SAVE = "SAVE";//NOC18N
	/**
	 * The padding between each name and its equals sign is only whitespace. The compiler ignores
	 * it, so realigning the columns never changes a value.
	 */
	public static final String CANCEL                            = "CANCEL";//NOC18N
	public static final String APPROVED                                    = "APPROVED";//NOC18N
	public static final String NOT_APPROVED                    = "NOT_APPROVED";//NOC18N
	/**
	 * TOTAL, SELECT_ALL and SELECT_NONE hold text, not numbers or flags. Equal string literals are
	 * interned into one shared instance, so == against another literal "TOTAL" happens to hold. A
	 * string built at run time or read from input matches only through equals.
	 */
	public static final String TOTAL      			         								= "TOTAL";//NOC18N
	public static final String SELECT_ALL      			         						= "SELECT_ALL";//NOC18N
	public static final String SELECT_NONE      			         					= "SELECT_NONE";//NOC18N

	/**
	 * PERSON and PEOPLE are separate keys for one word and its plural form. Nothing here chooses
	 * between them by count, so each call site fixes which key it uses.
	 */
	public static final String MULTIPLE      			         					= "MULTIPLE";//NOC18N
	public static final String SYSTEM      			         						= "SYSTEM";//NOC18N
	public static final String MANAGER     			         					  	= "MANAGER";//NOC18N
	public static final String PERSON     			         					  	= "PERSON";//NOC18N
	public static final String PEOPLE                                      		= "PEOPLE";//NOC18N
	/**
	 * HOLIDAY and INVALID are single-word keys whose values are the same upper-case words. A
	 * bundle entry written as holiday or Invalid would be a different String and would not match.
	 */
	public static final String HOLIDAY                                   			= "HOLIDAY";//NOC18N
	public static final String INVALID                                   			= "INVALID";//NOC18N
	
	/**
	 * The value is the exact text CONTENTS_MODEL, underscore included. Like every field in an
	 * interface, it is implicitly public, static and final, so the modifiers written on each line
	 * change nothing.
	 */
	public static final String CONTENTS_MODEL                                  		= "CONTENTS_MODEL";//NOC18N
	
	//page titles
	public static final String TIMERECORDS_PAGE_TITLE             = "TIMERECORDS_PAGE_TITLE";//NOC18N
	/**
	 * These page-title keys end in _PAGE_TITLE, with an underscore between PAGE and TITLE. Keys
	 * further down end in _PAGETITLE without one, so the two spellings are different strings and a
	 * caller cannot swap one form for the other.
	 */
	public static final String TIMERECORDS_ADHERENCE_PAGE_TITLE       = "TIMERECORDS_ADHERENCE_PAGE_TITLE";//NOC18N
	public static final String TIMERECORDS_DAYDETAILS_PAGE_TITLE             = "TIMERECORDS_DAYDETAILS_PAGE_TITLE";//NOC18N
	public static final String TIMERECORDS_QUICKVIEW_PAGE_TITLE       	   = "TIMERECORDS_QUICKVIEW_PAGE_TITLE";//NOC18N
	
	/**
	 * VIEWTR_TITLE and the _TITLE keys after it leave out PAGE altogether. Each one is still an
	 * independent exact-match key, with no link to the page-title keys above.
	 */
	public static final String VIEWTR_TITLE 			         			= "VIEWTR_TITLE";//NOC18N
	public static final String TIMERECORD_EDIT_TITLE			         = "TIMERECORD_EDIT_TITLE";//NOC18N
	public static final String TIMERECORD_ADD_TITLE			         = "TIMERECORD_ADD_TITLE";//NOC18N
	public static final String CREATE_TIME_INTERVAL_TITLE			         = "CREATE_TIME_INTERVAL_TITLE";//NOC18N
	/**
	 * From ORGANIZATION through UNPAID the keys are single words or short phrases. EMP_NAME and
	 * EMP_ID keep EMP inside the value itself, so the bundle entries must carry the same letters.
	 */
	public static final String ORGANIZATION			            = "ORGANIZATION";//NOC18N
	public static final String RECORD_NUM			        = "RECORD_NUM";//NOC18N	
	public static final String EMP_NAME      			       	= "EMP_NAME";//NOC18N
	public static final String EMP_ID      			       			= "EMP_ID";//NOC18N
	public static final String RECORD_TYPE      				       = "RECORD_TYPE";//NOC18N
	/**
	 * DATE holds the text DATE, not a date; its type is String like every other field here. Java
	 * names are case-sensitive, so it never clashes with a type named Date in a class that
	 * implements this interface.
	 */
	public static final String DATE      				       = "DATE";//NOC18N
	public static final String CURRENT_DATE_TIME_LABEL            = "CURRENT_DATE_TIME_LABEL";//NOC18N
	public static final String REFRESH      				       = "REFRESH";//NOC18N
	public static final String CLEAR      				       = "CLEAR";//NOC18N
	public static final String EDIT      				       = "EDIT";//NOC18N
	public static final String DELETE      				       = "DELETE";//NOC18N
	/**
	 * RECORD_TOTAL and TOTAL above are distinct strings. One bundle entry cannot answer both
	 * lookups, even if the displayed words would be the same.
	 */
	public static final String RECORD_TOTAL                       = "RECORD_TOTAL";//NOC18N
	public static final String TIME_SOURCE      	       	    = "TIME_SOURCE";//NOC18N
	public static final String START_EVENT      				       = "START_EVENT";//NOC18N
	public static final String ACTIVITY                           = "ACTIVITY";//NOC18N
	/**
	 * The _GRID keys here, and the ones further down such as TIME_ENTRIES_GRID and
	 * LOG_HISTORY_GRID, share only a suffix. Each is looked up on its own, so a new grid key needs
	 * both a constant and a bundle entry.
	 */
	public static final String ACTIVITIES_GRID                           = "ACTIVITIES_GRID";//NOC18N
	public static final String USER_ADHERENCES_GRID                           = "USER_ADHERENCES_GRID";//NOC18N
	/**
	 * This key puts MSG at the end, while most message keys in this interface start with MSG_.
	 * Code that picks keys out by a MSG_ prefix would pass over this one.
	 */
	public static final String IS_TOO_LONG_IN_ACTIVITY_MSG                           = "IS_TOO_LONG_IN_ACTIVITY_MSG";//NOC18N
	public static final String DURATION      				       = "DURATION";//NOC18N
	public static final String UNPAID      			       	= "UNPAID";//NOC18N
	
	/**
	 * APPROVE_TR and UNAPPROVE_TR carry the letters TR inside the value. COMMENTS and APPROVED_BY
	 * after them are plain labels with no such suffix.
	 */
	public static final String APPROVE_TR      			       	= "APPROVE_TR";//NOC18N
	public static final String UNAPPROVE_TR                                    	= "UNAPPROVE_TR";//NOC18N
	public static final String COMMENTS      			       	= "COMMENTS";//NOC18N
	public static final String APPROVED_BY      			       	= "APPROVED_BY";//NOC18N
	
	/**
	 * HOUR and HOURS, and MINUTE and MINUTES, form separate pairs of one form and its plural.
	 * SECONDS has no one-form partner in this interface. PAYABLE closes the run.
	 */
	public static final String HOUR      				       	= "HOUR";//NOC18N
	public static final String MINUTE      				       	= "MINUTE";//NOC18N
	public static final String HOURS      				       	= "HOURS";//NOC18N
	public static final String SECONDS      				       	= "SECONDS";//NOC18N
	public static final String MINUTES      				       	= "MINUTES";//NOC18N
	public static final String PAYABLE      				       	= "PAYABLE";//NOC18N
	
	/**
	 * Each of the three entry operations has its own key. DELETE_TIME_RECORD further down ends in
	 * RECORD and DELETE_TIME_ENTRY ends in ENTRY, so they are two different strings.
	 */
	public static final String DELETE_TIME_ENTRY       		= "DELETE_TIME_ENTRY";//NOC18N
	public static final String INSERT_TIME_ENTRY       		= "INSERT_TIME_ENTRY";//NOC18N	
	public static final String EDIT_TIME_ENTRY       		= "EDIT_TIME_ENTRY";//NOC18N
	/**
	 * These two keys end in COLLAPSEDVIEW and EXTENDEDVIEW. TR_COLLAPSEDVIEW and TR_EXPANDEDVIEW
	 * further down use EXPANDED instead, and the two pairs share no entry.
	 */
	public static final String ALL_TIME_RECORDS_COLLAPSEDVIEW       		= "ALL_TIME_RECORDS_COLLAPSEDVIEW";//NOC18N
	public static final String ALL_TIME_RECORDS_EXTENDEDVIEW       		= "ALL_TIME_RECORDS_EXTENDEDVIEW";//NOC18N
	public static final String CREATE_NEW_RECORD       		= "CREATE_NEW_RECORD";//NOC18N
	public static final String DELETE_TIME_RECORD       		= "DELETE_TIME_RECORD";//NOC18N
	
	/**
	 * The three DELETE_ENTRY_ keys differ only after their common prefix: TEXT, EXTENDPREV and
	 * EXTENDNEXT. Because lookup is by whole value, a typo in any suffix matches nothing rather
	 * than a neighbour.
	 */
	public static final String DELETE_ENTRY_TEXT       		= "DELETE_ENTRY_TEXT";//NOC18N
	public static final String DELETE_ENTRY_EXTENDPREV       		= "DELETE_ENTRY_EXTENDPREV";//NOC18N
	public static final String DELETE_ENTRY_EXTENDNEXT       		= "DELETE_ENTRY_EXTENDNEXT";//NOC18N
	public static final String TIME_ENTRIES_GRID       		= "TIME_ENTRIES_GRID";//NOC18N
	/**
	 * This value is the longest in its run. The length of a key has no effect on lookup; only
	 * equality with the bundle entry counts.
	 */
	public static final String TIME_ENTRIES_GRID_INSTRUCTION_MESSAGE       		= "TIME_ENTRIES_GRID_INSTRUCTION_MESSAGE";//NOC18N	
	public static final String EDIT_COMMENTS       		= "EDIT_COMMENTS";//NOC18N
	public static final String CREATE_END_SHIFT_TEXT       		= "CREATE_END_SHIFT_TEXT";//NOC18N	
	
	/**
	 * SELECT_DATE, DAY_DETAIL, ALERTS and CREATOR are unrelated one- and two-word keys. The
	 * looked-up key is the text between the quotes, so the entries must use these exact spellings.
	 */
	public static final String SELECT_DATE      				       = "SELECT_DATE";//NOC18N
	public static final String DAY_DETAIL                           = "DAY_DETAIL";//NOC18N
	public static final String ALERTS      				       = "ALERTS";//NOC18N
	public static final String CREATOR                        = "CREATOR";//NOC18N
	/**
	 * APPROVE_DAY is a separate key from APPROVE_TR above, although the two share their first
	 * word.
	 */
	public static final String APPROVE_DAY      		           = "APPROVE_DAY";//NOC18N
	
	/**
	 * VIEW_ADHERENCE and VIEW_DAY_DETAIL are independent of DAY_DETAIL and the adherence keys;
	 * prefixing VIEW_ creates a new string rather than a variant of an existing one.
	 */
	public static final String VIEW_ADHERENCE      				       = "VIEW_ADHERENCE";//NOC18N
	public static final String VIEW_DAY_DETAIL                           = "VIEW_DAY_DETAIL";//NOC18N
	public static final String SELECT_EMPLOYEE      				       = "SELECT_EMPLOYEE";//NOC18N	
	/**
	 * CREATE_END_SHIFT and CREATE_TIME_INTERVAL are shorter relatives of CREATE_END_SHIFT_TEXT and
	 * CREATE_TIME_INTERVAL_TITLE above. Each of the four needs its own entry.
	 */
	public static final String CREATE_END_SHIFT                           = "CREATE_END_SHIFT";//NOC18N
	public static final String CREATE_TIME_INTERVAL                           = "CREATE_TIME_INTERVAL";//NOC18N
	public static final String EDIT_TIME_INTERVAL                           = "EDIT_TIME_INTERVAL";//NOC18N
	
	/**
	 * PAID_TOTAL and TOTAL_PAID use the same two words in opposite order. They are different
	 * strings and so different keys, and swapping them at a call site would fetch the other text
	 * without any error.
	 */
	public static final String PAID_TOTAL      			       	= "PAID_TOTAL";//NOC18N
	public static final String TOTAL_PAID      			       	= "TOTAL_PAID";//NOC18N
	/**
	 * The trailing marker comment after the semicolon is only a comment. Where it sits on the line
	 * has no effect on the constant.
	 */
	public static final String PAID_INTERVAL	 = "PAID_INTERVAL";		//NOC18N
	
	/**
	 * CLOSESHIFT_BUTTONLABEL runs its words together, while SYSTEM_AUTOCLOSE and SYSTEM_AUTOMERGE
	 * separate SYSTEM with an underscore. The bundle must match each spelling as written.
	 */
	public static final String CLOSESHIFT_BUTTONLABEL = "CLOSESHIFT_BUTTONLABEL"; //NOC18N	
	public static final String SYSTEM_AUTOCLOSE = "SYSTEM_AUTOCLOSE"; //NOC18N
	public static final String SYSTEM_AUTOMERGE = "SYSTEM_AUTOMERGE"; //NOC18N
	/**
	 * TR_COLLAPSEDVIEW and TR_EXPANDEDVIEW are the pair that uses EXPANDED, set against the
	 * EXTENDEDVIEW key of the ALL_TIME_RECORDS_ pair above.
	 */
	public static final String TR_COLLAPSEDVIEW = "TR_COLLAPSEDVIEW";//NOC18N
	public static final String TR_EXPANDEDVIEW = "TR_EXPANDEDVIEW";//NOC18N	
	public static final String MODIFIED_BY	 = "MODIFIED_BY";	 //NOC18N
	/**
	 * MY_TIME is a separate key from AM_MYTIME at the top. The underscore and the missing AM_
	 * prefix make it a different string.
	 */
	public static final String MY_TIME	 = "MY_TIME";  //NOC18N
	/**
	 * LOCKED is distinct from LOCKED_TIME_RECORDS further down. A lookup of one never returns the
	 * other's text.
	 */
	public static final String LOCKED = "LOCKED"; //NOC18N 
	
	/**
	 * MSG_JS_ marks the start of a long run of keys with this prefix. The prefix is plain text in
	 * the value, so a bundle entry for any of these must keep it.
	 */
	public static final String MSG_JS_CANCELWARNING = "MSG_JS_CANCELWARNING"; //NOC18N 
	public static final String MSG_JS_NOTHINGTOSAVE = "MSG_JS_NOTHINGTOSAVE"; //NOC18N
		
	public static final String MSG_JS_NUMERICAMOUNT = "MSG_JS_NUMERICAMOUNT";	 
	/**
	 * MSG_JS_CONFIRM_DELETETR and MSG_JS_CONFIRM_DELETETE differ only in their final letter, R
	 * against E. A one-letter slip at a call site would quietly fetch the other confirmation text
	 * instead of failing, so check which one is meant.
	 */
	public static final String MSG_JS_CONFIRM_DELETETR = "MSG_JS_CONFIRM_DELETETR";//NOC18N
	public static final String MSG_JS_CONFIRM_DELETETE = "MSG_JS_CONFIRM_DELETETE";//NOC18N
	
	/**
	 * The MSG_JS_ keys from here to MSG_JS_INVALID_ACTIVITY each state one condition in their
	 * name. None of them is built from parts, so adding a condition means adding a whole new
	 * constant.
	 */
	public static final String MSG_JS_DURATION_MORETHANZERO = "MSG_JS_DURATION_MORETHANZERO";//NOC18N
	public static final String MSG_JS_ONEENTRY = "MSG_JS_ONEENTRY";//NOC18N
	public static final String MSG_JS_COMMENTS_LENGTH = "MSG_JS_COMMENTS_LENGTH";//NOC18N
	public static final String MSG_JS_ALLDATES_INPAST = "MSG_JS_ALLDATES_INPAST";//NOC18N
	public static final String MSG_JS_SELECT_DATEINPAST = "MSG_JS_SELECT_DATEINPAST";//NOC18N
	/**
	 * MSG_JS_DATES_NOTINORDER and MSG_JS_DATES_SAME are two separate keys, one for each of two
	 * date cases.
	 */
	public static final String MSG_JS_DATES_NOTINORDER = "MSG_JS_DATES_NOTINORDER";//NOC18N
	public static final String MSG_JS_DATES_SAME = "MSG_JS_DATES_SAME";//NOC18N
	public static final String MSG_JS_INVALID_ACTIVITY = "MSG_JS_INVALID_ACTIVITY";//NOC18N
	
	/**
	 * MSG_JS_MAKE_SELECTION keeps the MSG_JS_ prefix, while MSG_ERROR_MULTIUSER on the next line
	 * starts the MSG_ERROR_ form used further down.
	 */
	public static final String MSG_JS_MAKE_SELECTION = "MSG_JS_MAKE_SELECTION"; //NOC18N
	public static final String MSG_ERROR_MULTIUSER = "MSG_ERROR_MULTIUSER"; //NOC18N
	
	/**
	 * CREATE_NEW_RECORD_FOREMP extends the CREATE_NEW_RECORD value above with a suffix. Both need
	 * entries, because neither lookup falls back to the other.
	 */
	public static final String CREATE_NEW_RECORD_FOREMP       		= "CREATE_NEW_RECORD_FOREMP";//NOC18N
	
	/**
	 * These two lines put no space around the equals sign. Spacing does not affect the value,
	 * which is MSG_JS_DISAPPROVE or MSG_JS_APPROVE exactly.
	 */
	public static final String MSG_JS_DISAPPROVE="MSG_JS_DISAPPROVE"; //NOC18N
	public static final String MSG_JS_APPROVE="MSG_JS_APPROVE"; //NOC18N
	/**
	 * MSG_NORECORD and MSG_NO_RECORDS further down differ by an underscore and a final S, so they
	 * are unrelated keys.
	 */
	public static final String MSG_NORECORD = "MSG_NORECORD";//NOC18N
	public static final String MSG_JS_INVALIDDATE = "MSG_JS_INVALIDDATE";//NOC18N
	
	/**
	 * MSG_RECORDAPPROVED and MSG_RECORDSAPPROVED differ by one S. They are separate keys, and
	 * which one a caller picks is fixed at the call site.
	 */
	public static final String MSG_RECORDAPPROVED    = "MSG_RECORDAPPROVED";//NOC18N
	public static final String MSG_RECORDSAPPROVED    = "MSG_RECORDSAPPROVED";//NOC18N
	public static final String MSG_RECORDSUNAPPROVED    = "MSG_RECORDSUNAPPROVED";//NOC18N
	/**
	 * MSG_RECORDDISAPPROVED finishes the four result keys for approval. Only the plural form has a
	 * matching unapproved key, MSG_RECORDSUNAPPROVED.
	 */
	public static final String MSG_RECORDDISAPPROVED    = "MSG_RECORDDISAPPROVED";//NOC18N
	
	/**
	 * Many MSG_ERROR_ keys from here on come in TR and TE pairs, such as MSG_ERROR_DELETINGTR and
	 * MSG_ERROR_DELETINGTE. As with the confirmation keys above, each pair differs only in its
	 * last letter.
	 */
	public static final String MSG_ERROR_APPROVINGTR    = "MSG_ERROR_APPROVINGTR";//NOC18N
	public static final String MSG_ERROR_UNAPPROVINGTR    = "MSG_ERROR_UNAPPROVINGTR";//NOC18N
	public static final String MSG_ERROR_APPROVINGTR_INVALID = "MSG_ERROR_APPROVINGTR_INVALID";//NOC18N
	public static final String MSG_ERROR_APPROVINGTR_DAY = "MSG_ERROR_APPROVINGTR_DAY";//NOC18N
	
	/**
	 * MSG_ERROR_APPROVINGTRS adds an S to the TR form above, so it is a different key from
	 * MSG_ERROR_APPROVINGTR.
	 */
	public static final String MSG_ERROR_APPROVINGTRS = "MSG_ERROR_APPROVINGTRS";//NOC18N
	public static final String MSG_TRDELETED = "MSG_TRDELETED";//NOC18N
	public static final String MSG_TEDELETED = "MSG_TEDELETED";//NOC18N
	public static final String MSG_ERROR_DELETINGTR = "MSG_ERROR_DELETINGTR";//NOC18N
	public static final String MSG_ERROR_DELETINGTE = "MSG_ERROR_DELETINGTE";//NOC18N
	public static final String MSG_ERROR_INSERTINGTE = "MSG_ERROR_INSERTINGTE";//NOC18N
	public static final String MSG_ERROR_UPDATINGTE = "MSG_ERROR_UPDATINGTE";//NOC18N
	public static final String MSG_ERROR_UPDATINGTR = "MSG_ERROR_UPDATINGTR";//NOC18N
	public static final String MSG_ERROR_FINDINGTR = "MSG_ERROR_FINDINGTR";//NOC18N
	public static final String MSG_ERROR_SAVINGTR = "MSG_ERROR_SAVINGTR";//NOC18N
	/**
	 * MSG_ERROR_OVERLAPSAVINGTR and MSG_ERROR_OVERLAPSAVINGTE form another TR/TE pair and are
	 * distinct from MSG_ERROR_SAVINGTR above.
	 */
	public static final String MSG_ERROR_OVERLAPSAVINGTR = "MSG_ERROR_OVERLAPSAVINGTR";//NOC18N
	public static final String MSG_ERROR_OVERLAPSAVINGTE = "MSG_ERROR_OVERLAPSAVINGTE";//NOC18N
	public static final String MSG_ERROR_FINDINGTE = "MSG_ERROR_FINDINGTE";//NOC18N
	public static final String MSG_SAVEDTR = "MSG_SAVEDTR";//NOC18N
	public static final String MSG_ERROR_CREATINGENDSHIFT = "MSG_ERROR_CREATINGENDSHIFT";//NOC18N
	/**
	 * The two CREATINGENDSHIFT keys add _FORTR and _NOTLASTENDSHIFT to the
	 * MSG_ERROR_CREATINGENDSHIFT value above. Each of the three is a whole key of its own.
	 */
	public static final String MSG_ERROR_CREATINGENDSHIFT_FORTR = "MSG_ERROR_CREATINGENDSHIFT_FORTR";//NOC18N
	public static final String MSG_ERROR_CREATINGENDSHIFT_NOTLASTENDSHIFT = "MSG_ERROR_CREATINGENDSHIFT_NOTLASTENDSHIFT";//NOC18N
	public static final String MSG_ERROR_TEFUTURE = "MSG_ERROR_TEFUTURE";//NOC18N
	public static final String MSG_ERROR_PARSEDISPLAYTIME = "MSG_ERROR_PARSEDISPLAYTIME";//NOC18N
	/**
	 * The three time-interval error keys join verb and object without the ING form used by the TR
	 * and TE keys above: CREATETIMEINTERVAL, FINDTIMEINTERVAL and UPDATETIMEINTERVAL.
	 */
	public static final String MSG_ERROR_CREATETIMEINTERVAL=	"MSG_ERROR_CREATETIMEINTERVAL";//NOC18N
	public static final String MSG_ERROR_FINDTIMEINTERVAL=	"MSG_ERROR_FINDTIMEINTERVAL";//NOC18N
	public static final String MSG_ERROR_UPDATETIMEINTERVAL=	"MSG_ERROR_UPDATETIMEINTERVAL";//NOC18N
	public static final String MSG_ERROR_UNABLETOLOADDATA=	"MSG_ERROR_UNABLETOLOADDATA";//NOC18N
	public static final String MSG_ERROR_WRONGPAYPERIOD=	"MSG_ERROR_WRONGPAYPERIOD";//NOC18N
	public static final String MSG_ERROR_NOPRIVTOVIEWEMP=	"MSG_ERROR_NOPRIVTOVIEWEMP";//NOC18N
	public static final String MSG_ERROR_TIMECHECK = "MSG_ERROR_TIMECHECK";//NOC18N
	/**
	 * MSG_INFO_ORGOVERLAP is the first key with the MSG_INFO_ prefix, set among MSG_ERROR_ keys.
	 * Position carries no meaning; only the value matters.
	 */
	public static final String MSG_INFO_ORGOVERLAP = "MSG_INFO_ORGOVERLAP";//NOC18N
	public static final String MSG_ERROR_OPENSHIFT_MF = "MSG_ERROR_OPENSHIFT_MF";//NOC18N
	
	/**
	 * Five MSG_INFO_NOPRIV_ keys follow, each ending in what cannot be done, for example
	 * VIEWTRFOREMP and VIEWTRFORSELF. These two share their first eleven letters after the prefix
	 * and split only at FOREMP and FORSELF.
	 */
	public static final String MSG_INFO_NOPRIV_VIEWADHERENCE = "MSG_INFO_NOPRIV_VIEWADHERENCE";//NOC18N
	public static final String MSG_INFO_NOPRIV_VIEWTRFOREMP = "MSG_INFO_NOPRIV_VIEWTRFOREMP";//NOC18N
	public static final String MSG_INFO_NOPRIV_VIEWTRFORSELF = "MSG_INFO_NOPRIV_VIEWTRFORSELF";//NOC18N
	public static final String MSG_INFO_NOPRIV_VIEWDAYDETAIL = "MSG_INFO_NOPRIV_VIEWDAYDETAIL";//NOC18N
	public static final String MSG_INFO_NOPRIV_APPROVETR = "MSG_INFO_NOPRIV_APPROVETR";//NOC18N	
	public static final String MSG_ERROR_EMPNOTFOUND = "MSG_ERROR_EMPNOTFOUND";//NOC18N
	/**
	 * MSG_ERROR_TR_REPLACE_PRV and MSG_ERROR_TR_REPLACE_NXT use the shortened forms PRV and NXT
	 * inside the value, so the bundle entries must use them too.
	 */
	public static final String MSG_ERROR_TR_REPLACE_PRV = "MSG_ERROR_TR_REPLACE_PRV";//NOC18N
	public static final String MSG_ERROR_TR_REPLACE_NXT = "MSG_ERROR_TR_REPLACE_NXT";//NOC18N
	public static final String MSG_ERROR_TR_NOTBETWEEN = "MSG_ERROR_TR_NOTBETWEEN";//NOC18N
	public static final String MSG_ERROR_TR_END_BEFORE_START = "MSG_ERROR_TR_END_BEFORE_START";//NOC18N
	public static final String MSG_ERROR_TR_OVERLAP_RECORD = "MSG_ERROR_TR_OVERLAP_RECORD";//NOC18N
	public static final String MSG_ERROR_TR_INVALID = "MSG_ERROR_TR_INVALID";//NOC18N
	public static final String MSG_ERROR_TR_DUPLIC_SORTTIME = "MSG_ERROR_TR_DUPLIC_SORTTIME";//NOC18N
	public static final String MSG_ERROR_TR_REMOVED = "MSG_ERROR_TR_REMOVED";//NOC18N
	public static final String MSG_ERROR_TR_POSTED = "MSG_ERROR_TR_POSTED";//NOC18N
	
	/**
	 * MSG_ERROR_TR_PAYPERIOD_LOCK continues the MSG_ERROR_TR_ run.
	 * MSG_ERROR_FAILED_LOWESTCOMMONORG runs four words together after FAILED_.
	 */
	public static final String MSG_ERROR_TR_PAYPERIOD_LOCK = "MSG_ERROR_TR_PAYPERIOD_LOCK";//NOC18N
	public static final String MSG_ERROR_FAILED_LOWESTCOMMONORG = "MSG_ERROR_FAILED_LOWESTCOMMONORG";  //NOC18N
	/**
	 * MSG_WARNING_DST is a message key with a WARNING prefix among ERROR and INFO keys. Its value
	 * holds the letters DST as written.
	 */
	public static final String MSG_WARNING_DST  = "MSG_WARNING_DST"; //NOC18N
	
	/**
	 * This value has no underscore between ERROR and CREATINGTR, so it does not begin with
	 * MSG_ERROR_ and would be missed by any match on that prefix.
	 */
	public static final String MSG_ERRORCREATINGTR_NOEMPORG = "MSG_ERRORCREATINGTR_NOEMPORG";  //NOC18N
	
	/**
	 * ACTION and ADD are bare one-word keys. Their values equal their names, and the field type is
	 * String, not an enum or a code.
	 */
	public static final String ACTION = "ACTION"; //NOC18N
	public static final String ADD = "ADD"; //NOC18N
	public static final String LOCKED_TIME_RECORDS = "LOCKED_TIME_RECORDS"; //NOC18N
	
    /**
     * Indentation changes here from tabs to spaces. Java treats both as whitespace, so this has no
     * effect on any field.
     */
    public static final String MSG_ERROR_ENDDATE_FUTURE="MSG_ERROR_ENDDATE_FUTURE"; //NOC18N	
    public static final String MSG_ERROR_LASTENTRY_DURATION="MSG_ERROR_LASTENTRY_DURATION"; //NOC18N	
    /**
     * NO_ORG_FOUND has no MSG_ prefix, unlike MSG_NO_USER_ORG further down. The two are separate
     * keys.
     */
    public static final String NO_ORG_FOUND="NO_ORG_FOUND"; //NOC18N	
    /**
     * MSG_ERROR_ENDANDDURATION and MSG_ERROR_LASTENTRY_DURATION above both mention duration in
     * their text but are two different strings.
     */
    public static final String MSG_ERROR_ENDANDDURATION = "MSG_ERROR_ENDANDDURATION";//NOC18N
    
    /**
     * These page-title keys lack the AM_ prefix of the AM_MYTIME_ keys at the top.
     * AM_MYTIME_SCHEDULE and MYTIME_SCHEDULE_PAGETITLE, for example, are separate entries.
     */
    public static final String MYTIME_SCHEDULE_PAGETITLE	 = "MYTIME_SCHEDULE_PAGETITLE";  //NOC18N
    public static final String MYTIME_RECORD_PAGETITLE	 = "MYTIME_RECORD_PAGETITLE";  //NOC18N
    public static final String MYTIME_LOGHISTORY_PAGETITLE	 = "MYTIME_LOGHISTORY_PAGETITLE";  //NOC18N
    public static final String MYTIME_ADHERENCE_PAGETITLE	 = "MYTIME_ADHERENCE_PAGETITLE";  //NOC18N
    
    /**
     * LOG_HISTORY_TITLE and LOG_HISTORY_GRID share a prefix but are looked up separately.
     */
    public static final String LOG_HISTORY_TITLE	 = "LOG_HISTORY_TITLE";  //NOC18N
    public static final String LOG_HISTORY_GRID	 = "LOG_HISTORY_GRID";  //NOC18N
    public static final String SET_ID_TITLE	 = "SET_ID_TITLE";  //NOC18N
    public static final String CALENDAR_TITLE	 = "CALENDAR_TITLE";  //NOC18N
    public static final String ACTIVITY_TYPE	 = "ACTIVITY_TYPE";  //NOC18N
    public static final String MY_NOTES	 = "MY_NOTES";  //NOC18N
    public static final String STATUS	 = "STATUS";  //NOC18N
    public static final String DAILY_TIME_LOG	 = "DAILY_TIME_LOG";  //NOC18N
    /**
     * TIME is a one-word key. It is distinct from the MYVOLUMES_TIME key further down and from
     * every longer key that contains the word.
     */
    public static final String TIME	 = "TIME";  //NOC18N
    public static final String START_DATE	 = "START_DATE";  //NOC18N
    public static final String END_DATE	 = "END_DATE";  //NOC18N
    /**
     * SELECT_DATE_RANGE, DATE_RANGE and VCT_DATE_RANGE further down are three separate keys that
     * share the words DATE_RANGE.
     */
    public static final String SELECT_DATE_RANGE  = "SELECT_DATE_RANGE"; //NOC18N
    
    /**
     * START_SHIFT, START, START_ACTIVITY and STARTED are four distinct values. Matching is exact,
     * so START never stands in for START_SHIFT.
     */
    public static final String START_SHIFT  = "START_SHIFT"; //NOC18N
    public static final String START  = "START"; //NOC18N
    public static final String START_ACTIVITY = "START_ACTIVITY"; //NOC18N
    public static final String SHIFT = "SHIFT"; //NOC18N
    public static final String STARTED = "STARTED"; //NOC18N
    public static final String DEVICE_ID = "DEVICE_ID"; //NOC18N
    /**
     * SHOW_LOG and HIDE_LOG are a pair of keys. Nothing here ties them together; each call site
     * names the one it uses.
     */
    public static final String SHOW_LOG = "SHOW_LOG"; //NOC18N
    public static final String HIDE_LOG = "HIDE_LOG"; //NOC18N
    public static final String RECENT = "RECENT"; //NOC18N

    /**
     * TIME_RECORD is distinct from the AM_TIMERECORDS and TIMERECORD_ keys above, since the
     * underscore and the missing plural S make a different string.
     */
    public static final String TIME_RECORD     = "TIME_RECORD"; //NOC18N
    public static final String TIME_RECORD_GRID = "TIME_RECORD_GRID"; //NOC18N
    public static final String SORT_BY = "SORT_BY"; //NOC18N
    /**
     * SORT_ASCEND and SORT_DESCEND go with SORT_BY. The ADHERENCE_SORT_ keys further down are a
     * separate set.
     */
    public static final String SORT_ASCEND = "SORT_ASCEND"; //NOC18N
    public static final String SORT_DESCEND = "SORT_DESCEND"; //NOC18N

    /**
     * SCHEDULE, SCHEDULE_GRID, CURRENT_ACTIVITY and SCHEDULE_TOTAL are independent keys, and
     * SCHEDULE_TOTAL is not derived from TOTAL.
     */
    public static final String SCHEDULE = "SCHEDULE"; //NOC18N
    public static final String SCHEDULE_GRID = "SCHEDULE_GRID"; //NOC18N
    public static final String CURRENT_ACTIVITY = "CURRENT_ACTIVITY"; //NOC18N
    public static final String SCHEDULE_TOTAL = "SCHEDULE_TOTAL"; //NOC18N

    /**
     * ACTIVITY_SELECTION and CHANGE_ID are separate from ACTIVITY and CHANGE_DEVICE_ID elsewhere
     * in this interface.
     */
    public static final String ACTIVITY_SELECTION = "ACTIVITY_SELECTION"; //NOC18N
    public static final String CHANGE_ID = "CHANGE_ID"; //NOC18N


    /**
     * END_SHIFT pairs in wording with START_SHIFT above but, like every key here, stands on its
     * own.
     */
    public static final String END_SHIFT = "END_SHIFT"; //NOC18N

    

    /**
     * MSG_NORECENTCATEGORIES runs its words together, while MSG_NO_CATEGORIES and
     * MSG_NO_ACTIVITIES below use an underscore after NO. The forms are not interchangeable.
     */
    public static final String MSG_NORECENTCATEGORIES  = "MSG_NORECENTCATEGORIES"; //NOC18N
    public static final String MSG_NEEDEMPID = "MSG_NEEDEMPID"; //NOC18N
    public static final String MSG_NO_CATEGORIES = "MSG_NO_CATEGORIES"; //NOC18N
    public static final String MSG_NO_ACTIVITIES = "MSG_NO_ACTIVITIES"; //NOC18N
    /**
     * ENTER_DEVICE_ID and CHANGE_DEVICE_ID add a verb to the DEVICE_ID value above, which gives
     * three distinct keys.
     */
    public static final String ENTER_DEVICE_ID = "ENTER_DEVICE_ID"; //NOC18N
    public static final String CHANGE_DEVICE_ID = "CHANGE_DEVICE_ID"; //NOC18N
    public static final String MSG_NO_RECORDS = "MSG_NO_RECORDS"; //NOC18N
    /**
     * MSG_SHIFTCHANGED and MSG_SHIFTSTARTED are success keys. MSG_ERRCHANGINGSHIFT and
     * MSG_ERRSTARTINGSHIFT use ERR, not ERROR_, so they fall outside the MSG_ERROR_ run above.
     */
    public static final String MSG_SHIFTCHANGED = "MSG_SHIFTCHANGED"; //NOC18N
    public static final String MSG_SHIFTSTARTED = "MSG_SHIFTSTARTED"; //NOC18N
    public static final String MSG_ERRCHANGINGSHIFT = "MSG_ERRCHANGINGSHIFT"; //NOC18N
    public static final String MSG_ERRSTARTINGSHIFT = "MSG_ERRSTARTINGSHIFT"; //NOC18N
    /**
     * MSG_NO_OPENSHIFT and MSG_NO_ACTIVITY are distinct from MSG_NO_ACTIVITIES above, which ends
     * in the plural.
     */
    public static final String MSG_NO_OPENSHIFT = "MSG_NO_OPENSHIFT"; //NOC18N
    public static final String MSG_NO_ACTIVITY = "MSG_NO_ACTIVITY"; //NOC18N
    
    public static final String MSG_ENDSHIFT = "MSG_ENDSHIFT"; //NOC18N
    public static final String MSG_ENDSHIFTVEDTR = "MSG_ENDSHIFT"; //NOC18N
    /**
     * MSG_ERRENDINGSHIFT keeps the ERR form of the other shift error keys.
     */
    public static final String MSG_ERRENDINGSHIFT = "MSG_ERRENDINGSHIFT"; //NOC18N
    public static final String MSG_DATERANGE = "MSG_DATERANGE"; //NOC18N
    /**
     * MSG_DATERANGE runs DATE and RANGE together, unlike DATE_RANGE elsewhere, and MSG_ENTERID
     * does the same with ENTER and ID.
     */
    public static final String MSG_ENTERID = "MSG_ENTERID"; //NOC18N
    
    /**
     * MSG_CONFIRM_ENDSHIFT has no JS_ part, unlike the MSG_JS_CONFIRM_ keys above.
     */
    public static final String MSG_CONFIRM_ENDSHIFT = "MSG_CONFIRM_ENDSHIFT"; //NOC18N
    
    /**
     * DEBUG_ACTIVITY_CATEGORY_LIST is an ordinary String key like the rest. Its DEBUG_ prefix is
     * text only and changes nothing in how the constant behaves.
     */
    public static final String DEBUG_ACTIVITY_CATEGORY_LIST = "DEBUG_ACTIVITY_CATEGORY_LIST"; //NOC18N
    public static final String MSG_NO_USER_ORG = "MSG_NO_USER_ORG"; //NOC18N

    /**
     * MSG_NEEDS_ACTIVITY, MSG_NO_ACTIVITY and MSG_NO_ACTIVITIES above are three different strings.
     */
    public static final String MSG_NEEDS_ACTIVITY = "MSG_NEEDS_ACTIVITY"; //NOC18N
    
    /**
     * MSG_ERRACTIVITYDELETED keeps the ERR prefix with the rest of the words run together.
     */
    public static final String MSG_ERRACTIVITYDELETED = "MSG_ERRACTIVITYDELETED"; //NOC18N

    public static final String DATE_RANGE = "DATE_RANGE"; //NOC18N

    /**
     * MSG_JS_NOTES_LENGTH is the notes counterpart of MSG_JS_COMMENTS_LENGTH above, as a separate
     * key.
     */
    public static final String MSG_JS_NOTES_LENGTH = "MSG_JS_NOTES_LENGTH"; //NOC18N
    

    //new adherence view

    public static final String ADHERENCE_REFRESH_TITLE = "ADHERENCE_REFRESH_TITLE"; //NOC18N
    
    /**
     * From here the ADHERENCE_ keys begin. Each is a whole key, and none is built by joining
     * ADHERENCE_ to another value.
     */
    public static final String ADHERENCE_SCHEDULED_TITLE = "ADHERENCE_SCHEDULED_TITLE"; //NOC18N

    
    public static final String ADHERENCE_REFRESHRATE_TITLE = "ADHERENCE_REFRESHRATE_TITLE"; //NOC18N

    
    /**
     * ADHERENCE_SORT_NONE, ADHERENCE_SORT_STARTTIME and ADHERENCE_SORT_ENDTIME are three sort
     * keys, separate from SORT_ASCEND and SORT_DESCEND.
     */
    public static final String ADHERENCE_SORT_NONE = "ADHERENCE_SORT_NONE"; //NOC18N
    
       
    public static final String ADHERENCE_SORT_STARTTIME = "ADHERENCE_SORT_STARTTIME"; //NOC18N
    
    public static final String ADHERENCE_SORT_ENDTIME = "ADHERENCE_SORT_ENDTIME"; //NOC18N
    
    /**
     * ADHERENCE_MINUTE and ADHERENCE_MINUTES duplicate the wording of MINUTE and MINUTES above but
     * are different strings. Changing the text for one pair leaves the other as it was.
     */
    public static final String ADHERENCE_MINUTE = "ADHERENCE_MINUTE"; //NOC18N

    public static final String ADHERENCE_MINUTES = "ADHERENCE_MINUTES"; //NOC18N

    /**
     * ADHERENCE_EMP_NO_ORG keeps EMP in the value, like EMP_NAME and EMP_ID above.
     */
    public static final String ADHERENCE_EMP_NO_ORG = "ADHERENCE_EMP_NO_ORG"; //NOC18N

              

    /**
     * ADHERENCE_TIMELINE_PRIMARY and ADHERENCE_TIMELINE_SECONDARY form a pair that differs only in
     * its last word.
     */
    public static final String ADHERENCE_TIMELINE_PRIMARY = "ADHERENCE_TIMELINE_PRIMARY"; //NOC18N
    
    public static final String ADHERENCE_TIMELINE_SECONDARY = "ADHERENCE_TIMELINE_SECONDARY"; //NOC18N

    /**
     * AGENT_NAME and QUICK_VIEW_LABEL_ORGANIZATION are unrelated to EMP_NAME and ORGANIZATION
     * above. QUICK_VIEW here uses an underscore, while AM_TIME_QUICKVIEW does not.
     */
    public static final String AGENT_NAME = "AGENT_NAME"; //NOC18N
    public static final String QUICK_VIEW_LABEL_ORGANIZATION = "QUICK_VIEW_LABEL_ORGANIZATION"; //NOC18N

    public static final String SCHEDULED_ACTIVITY = "SCHEDULED_ACTIVITY"; //NOC18N
    public static final String OUT_OF_ADHERENCE = "OPUT_OF_ADHERENCE"; //NOC18N
    /**
     * ACTUAL_ACTIVITY, TIME_IN_STATE and the summary keys that follow are separate labels. ACTUAL
     * further down is a shorter, independent key.
     */
    public static final String ACTUAL_ACTIVITY = "ACTUAL_ACTIVITY"; //NOC18N
    public static final String TIME_IN_STATE = "TIME_IN_STATE"; //NOC18N
    public static final String ADHERENCE_STATUS_SUMMARY = "ADHERENCE_STATUS_SUMMARY"; //NOC18N
    public static final String ADHERENCE_DAY_SUMMARY = "ADHERENCE_DAY_SUMMARY"; //NOC18N
    public static final String TOTAL_SELECTED = "TOTAL_SELECTED"; //NOC18N
    public static final String TOTAL_IN = "TOTAL_IN"; //NOC18N
    /**
     * TOO_LONG_IN_STATE is distinct from IS_TOO_LONG_IN_ACTIVITY_MSG above.
     */
    public static final String TOO_LONG_IN_STATE = "TOO_LONG_IN_STATE"; //NOC18N
    public static final String ACTIVITY_NAME = "ACTIVITY_NAME"; //NOC18N
    public static final String ACTUAL = "ACTUAL"; //NOC18N
    /**
     * The three keys ending in _NULL hold non-null text that ends in the letters NULL. The fields
     * themselves are literals and are never null, so a caller holding one of them always has a key
     * to look up.
     */
    public static final String ADHERENCE_STATUS_NULL = "ADHERENCE_STATUS_NULL"; //NOC18N
    public static final String EMPLOYEE_ACTIVITY_NULL = "EMPLOYEE_ACTIVITY_NULL"; //NOC18N
    public static final String ADHERENCE_STATUS_ACTIVITY_NULL = "ADHERENCE_STATUS_ACTIVITY_NULL"; //NOC18N
    /**
     * QUICK_VIEW_OVER_THE_LIMIT shares the QUICK_VIEW_ prefix with the label key above, and that
     * is all it shares.
     */
    public static final String QUICK_VIEW_OVER_THE_LIMIT = "QUICK_VIEW_OVER_THE_LIMIT"; //NOC18N
      
    /**
     * Four QUALITY_ keys follow: START_RECORDING, STOP_RECORDING, MONITOR and ACTIONS.
     */
    public static final String QUALITY_START_RECORDING = "QUALITY_START_RECORDING"; //NOC18N
    public static final String QUALITY_STOP_RECORDING = "QUALITY_STOP_RECORDING"; //NOC18N
    public static final String QUALITY_MONITOR = "QUALITY_MONITOR"; //NOC18N
    public static final String QUALITY_ACTIONS = "QUALITY_ACTIONS"; //NOC18N

    /**
     * PUSHPIN_ON_TITLE and PUSHPIN_OFF_TITLE differ only in ON and OFF. The USER_IS_PINNED_ON_TOP
     * and USER_IS_NOT_PINNED_ON_TOP keys below form a second pair on the same pattern.
     */
    public static final String PUSHPIN_ON_TITLE = "PUSHPIN_ON_TITLE"; //NOC18N
    public static final String PUSHPIN_OFF_TITLE = "PUSHPIN_OFF_TITLE"; //NOC18N
    
    public static final String USER_IS_PINNED_ON_TOP = "USER_IS_PINNED_ON_TOP"; //NOC18N
    
    public static final String USER_IS_NOT_PINNED_ON_TOP = "USER_IS_NOT_PINNED_ON_TOP"; //NOC18N
    
    /**
     * ADHERENCE_MAPPING_ keys begin here. Their two LABEL_ keys end in SCHEDULED_ACTIVITY and
     * MAPPING.
     */
    public static final String ADHERENCE_MAPPING_LABEL_SCHEDULED_ACTIVITY = "ADHERENCE_MAPPING_LABEL_SCHEDULED_ACTIVITY"; //NOC18N
    public static final String ADHERENCE_MAPPING_LABEL_MAPPING = "ADHERENCE_MAPPING_LABEL_MAPPING"; //NOC18N

    /**
     * These lines carry no trailing marker comment. That changes nothing: each is still a public
     * static final String constant with the value shown.
     */
    public static final String ADHERENCE_MAPPING_EDIT_ACTION = "ADHERENCE_MAPPING_EDIT_ACTION"; 
    public static final String ADHERENCE_MAPPING_DELETE_ACTION = "ADHERENCE_MAPPING_DELETE_ACTION"; 
    public static final String ADHERENCE_MAPPING_DELETE_CONFIRMATION = "ADHERENCE_MAPPING_DELETE_CONFIRMATION"; 
    public static final String ADHERENCE_MAPPING_LIST_TITLE = "ADHERENCE_MAPPING_LIST_TITLE"; 
    
    /**
     * The two NO_SELECTION keys end in EDIT_FAILURE and DELETE_FAILURE.
     * ADHERENCE_MAPPING_DELETE_FAILURE and ADHERENCE_MAPPING_UPDATE_FAILURE, which follow, have no
     * NO_SELECTION part and are separate keys.
     */
    public static final String ADHERENCE_MAPPING_NO_SELECTION_EDIT_FAILURE = "ADHERENCE_MAPPING_NO_SELECTION_EDIT_FAILURE";
    public static final String ADHERENCE_MAPPING_NO_SELECTION_DELETE_FAILURE = "ADHERENCE_MAPPING_NO_SELECTION_DELETE_FAILURE";
    public static final String ADHERENCE_MAPPING_DELETE_FAILURE = "ADHERENCE_MAPPING_DELETE_FAILURE";
    public static final String ADHERENCE_MAPPING_UPDATE_FAILURE = "ADHERENCE_MAPPING_UPDATE_FAILURE";
    /**
     * ADHERENCE_MAPPING_AVAILABLE_ACTIVITIES and ADHERENCE_MAPPING_OTHER_ADHERING_ACTIVITIES are
     * separate list labels.
     */
    public static final String ADHERENCE_MAPPING_AVAILABLE_ACTIVITIES = "ADHERENCE_MAPPING_AVAILABLE_ACTIVITIES";
    public static final String ADHERENCE_MAPPING_OTHER_ADHERING_ACTIVITIES = "ADHERENCE_MAPPING_OTHER_ADHERING_ACTIVITIES";
    
    
    /**
     * ADHERENCE_MAPPING_LABEL_NON_EDITABLE_ACTIVITIES joins the LABEL_ keys above.
     * ADHERENCE_MAPPING_NO_VIEWPRIV runs VIEW and PRIV together.
     */
    public static final String ADHERENCE_MAPPING_LABEL_NON_EDITABLE_ACTIVITIES = "ADHERENCE_MAPPING_LABEL_NON_EDITABLE_ACTIVITIES";
    public static final String ADHERENCE_MAPPING_NO_VIEWPRIV = "ADHERENCE_MAPPING_NO_VIEWPRIV";
    ////   PATTERN FOR A PERSON OR MULTIPLE
    //// Pattern List 
    public static final String NAMED_PATTERN_LIST_VIEW = "NAMED_PATTERN_LIST_VIEW"; //NOC18N 
    /**
     * PATTERN_HEADER and PATTERN_LIST_PAGE_HEADER are distinct. The second uses PAGE_HEADER, not
     * PAGETITLE or PAGE_TITLE.
     */
    public static final String PATTERN_HEADER = "PATTERN_HEADER"; 
    public static final String PATTERN_LIST_PAGE_HEADER = "PATTERN_LIST_PAGE_HEADER"; 
    //// View
    public static final String PATTERN_ALIGNMENT_DATE = "PATTERN_ALIGNMENT_DATE";
    /**
     * PATTERN_DURATION is distinct from DURATION above and from IMPORT_PATTERN_DURATION_IN_DAYS
     * below.
     */
    public static final String PATTERN_DURATION = "PATTERN_DURATION";
    /**
     * NAMED_PATTERN_EDIT_VIEW and NAMED_PATTERN_CREATE_VIEW pair with NAMED_PATTERN_LIST_VIEW just
     * above.
     */
    public static final String NAMED_PATTERN_EDIT_VIEW = "NAMED_PATTERN_EDIT_VIEW";
    public static final String NAMED_PATTERN_CREATE_VIEW = "NAMED_PATTERN_CREATE_VIEW";
    /**
     * The value of MODIFY_PATTERN_DURATION_AND_ALIGNMENT is the field name exactly. The tab before
     * the equals sign plays no part in it.
     */
    public static final String MODIFY_PATTERN_DURATION_AND_ALIGNMENT	 = "MODIFY_PATTERN_DURATION_AND_ALIGNMENT";
    public static final String MODIFY_NAMED_PATTERN_MESSAGE = "MODIFY_NAMED_PATTERN_MESSAGE";
    
    
    //import pattern keys
    public static final String IMPORT_PATTERN_CAPTION = "IMPORT_PATTERN_CAPTION";
    /**
     * The IMPORT_PATTERN_ keys run from here to IMPORT_PATTERN_DURATION_IN_DAYS. Each one is a
     * separate constant, so no key in the run is built at run time from parts.
     */
    public static final String IMPORT_PATTERN_DELIMITER = "IMPORT_PATTERN_DELIMITER";
    /**
     * The four IMPORT_PATTERN_FIELD_ keys end in NAME, DATE, TIME and WEIGHT, one for each field
     * name used in these keys.
     */
    public static final String IMPORT_PATTERN_FIELD_NAME = "IMPORT_PATTERN_FIELD_NAME";
    public static final String IMPORT_PATTERN_FIELD_DATE = "IMPORT_PATTERN_FIELD_DATE";
    public static final String IMPORT_PATTERN_FIELD_TIME = "IMPORT_PATTERN_FIELD_TIME";
    public static final String IMPORT_PATTERN_FIELD_WEIGHT = "IMPORT_PATTERN_FIELD_WEIGHT";
    public static final String IMPORT_PATTERN_COLUMN_NUMBER = "IMPORT_PATTERN_COLUMN_NUMBER";
    /**
     * IMPORT_PATTERN_DELIMITER_TAB and IMPORT_PATTERN_DELIMITER_COMMA are the only two delimiter
     * option keys declared here.
     */
    public static final String IMPORT_PATTERN_DELIMITER_TAB = "IMPORT_PATTERN_DELIMITER_TAB";
    public static final String IMPORT_PATTERN_DELIMITER_COMMA = "IMPORT_PATTERN_DELIMITER_COMMA";
    public static final String IMPORT_PATTERN_FILE_PICKER = "IMPORT_PATTERN_FILE_PICKER";
    public static final String IMPORT_PATTERN_EMPTY_IMPORT_FILE = "IMPORT_PATTERN_EMPTY_IMPORT_FILE";
    public static final String IMPORT_PATTERN_FILE_SETUP_CAPTION = "IMPORT_PATTERN_FILE_SETUP_CAPTION";
    /**
     * The INVALID_ keys for the delimiter, weight and time stand apart from the general parse
     * error key that follows.
     */
    public static final String IMPORT_PATTERN_INVALID_DELIMITER_ERROR = "IMPORT_PATTERN_INVALID_DELIMITER_ERROR";
    public static final String IMPORT_PATTERN_INVALID_WEIGHT = "IMPORT_PATTERN_INVALID_WEIGHT";
    public static final String IMPORT_PATTERN_INVALID_TIME = "IMPORT_PATTERN_INVALID_TIME";
    public static final String IMPORT_PATTERN_ERROR_WHILE_PARSING = "IMPORT_PATTERN_ERROR_WHILE_PARSING";
    public static final String IMPORT_PATTERN_COLUMN_INDEX_REPEATING = "IMPORT_PATTERN_COLUMN_INDEX_REPEATING";
    /**
     * IMPORT_PATTERN_AND holds the text IMPORT_PATTERN_AND, not the word and. What it shows comes
     * from its bundle entry.
     */
    public static final String IMPORT_PATTERN_AND = "IMPORT_PATTERN_AND";
    public static final String IMPORT_PATTERN_WARNING_CAPTION = "IMPORT_PATTERN_WARNING_CAPTION";
    public static final String IMPORT_PATTERN_BLANK_WEIGHT = "IMPORT_PATTERN_BLANK_WEIGHT";
    /**
     * IMPORT_PATTERN_TIME_ERROR1 and IMPORT_PATTERN_TIME_ERROR2 are numbered, and only 1 and 2
     * exist. A key made by adding any other digit would match no constant declared here.
     */
    public static final String IMPORT_PATTERN_TIME_ERROR1 = "IMPORT_PATTERN_TIME_ERROR1";
    public static final String IMPORT_PATTERN_TIME_ERROR2 = "IMPORT_PATTERN_TIME_ERROR2";
    public static final String IMPORT_PATTERN_DURATION_IN_DAYS = "IMPORT_PATTERN_DURATION_IN_DAYS";
    
    //daily pattern
    public static final String DAILY_PATTERN_LABEL = "DAILY_PATTERN_LABEL";
    
    
    
    // Tracking ///
    public static final String AM_ORGANIZATION_WIT_CONFIG = "AM_ORGANIZATION_WIT_CONFIG"; //NOC18N
    /**
     * Eight AM_TRACKING_WIT keys follow, counting the bare AM_TRACKING_WIT and the calendar key
     * after the existing comment. The one whose name ends in _WORK, for example, has the value
     * AM_TRACKING_WIT_WORK.
     */
    public static final String AM_TRACKING_WIT = "AM_TRACKING_WIT"; //NOC18N
    public static final String AM_TRACKING_WIT_WORK = "AM_TRACKING_WIT_WORK"; //NOC18N
    public static final String AM_TRACKING_WIT_BACKLOG = "AM_TRACKING_WIT_BACKLOG"; //NOC18N
    public static final String AM_TRACKING_WIT_UNATTENDED = "AM_TRACKING_WIT_UNATTENDED"; //NOC18N
    public static final String AM_TRACKING_WIT_ADMIN = "AM_TRACKING_WIT_ADMIN"; //NOC18N
    public static final String AM_TRACKING_WIT_CONFIG_ORG = "AM_TRACKING_WIT_CONFIG_ORG"; //NOC18N
    public static final String AM_TRACKING_WIT_ALLOC = "AM_TRACKING_WIT_ALLOC"; //NOC18N
    public static final String AM_TRACKING_WIT_REPORT = "AM_TRACKING_WIT_REPORT"; //NOC18N
    // calendar admin
    public static final String AM_TRACKING_WIT_CAL = "AM_TRACKING_WIT_CAL"; //NOC18N
    
    //page titles
    public static final String TRACKING_WIT_CONFIG_ORG_PAGETITLE = "TRACKING_WIT_CONFIG_ORG_PAGETITLE"; //NOC18N
    /**
     * Every AM_TRACKING_WIT_ suffix except ADMIN has a matching TRACKING_WIT_..._PAGETITLE key,
     * for CONFIG_ORG, WORK, BACKLOG, UNATTENDED, ALLOC, REPORT and CAL. The match lies only in the
     * text; no code links the two.
     */
    public static final String TRACKING_WIT_WORK_PAGETITLE = "TRACKING_WIT_WORK_PAGETITLE"; //NOC18N
    public static final String TRACKING_WIT_BACKLOG_PAGETITLE = "TRACKING_WIT_BACKLOG_PAGETITLE"; //NOC18N
    public static final String TRACKING_WIT_UNATTENDED_PAGETITLE = "TRACKING_WIT_UNATTENDED_PAGETITLE"; //NOC18N
    public static final String TRACKING_WIT_ALLOC_PAGETITLE = "TRACKING_WIT_ALLOC_PAGETITLE"; //NOC18N
    public static final String TRACKING_WIT_REPORT_PAGETITLE = "TRACKING_WIT_REPORT_PAGETITLE"; //NOC18N
    // calendar admin
    public static final String TRACKING_WIT_CAL_PAGETITLE = "TRACKING_WIT_CAL_PAGETITLE"; //NOC18N
    
    /**
     * AM_MYVOLUMES, AM_MYVOLUMES_WORK and AM_MYVOLUMES_HISTORY follow the same pattern as
     * AM_MYTIME and its suffixed keys at the top.
     */
    public static final String AM_MYVOLUMES = "AM_MYVOLUMES";//NOC18N
    
    public static final String AM_MYVOLUMES_WORK = "AM_MYVOLUMES_WORK";//NOC18N
    public static final String AM_MYVOLUMES_HISTORY = "AM_MYVOLUMES_HISTORY";//NOC18N
    
    //page titles
    public static final String MYVOLUMES_WORK_PAGETITLE = "MYVOLUMES_WORK_PAGETITLE"; //NOC18N
    /**
     * MYVOLUMES_HISTORY_PAGETITLE pairs with MYVOLUMES_WORK_PAGETITLE. The MYVOLUMES_ label keys
     * start on the next line.
     */
    public static final String MYVOLUMES_HISTORY_PAGETITLE = "MYVOLUMES_HISTORY_PAGETITLE"; //NOC18N
    /**
     * The MYVOLUMES_ label keys run to MYVOLUMES_LASTUPDATE. WIP and GLOBALWIP, CHECKIN and
     * CHECKOUT, and QUEUE and TARGETQUEUE are each distinct pairs of strings.
     */
    public static final String MYVOLUMES_QUEUE = "MYVOLUMES_QUEUE"; //NOC18N
    public static final String MYVOLUMES_INVENTORY = "MYVOLUMES_INVENTORY";//NOC18N
    public static final String MYVOLUMES_ARRIVAL = "MYVOLUMES_ARRIVAL";//NOC18N
    public static final String MYVOLUMES_WIP = "MYVOLUMES_WIP";//NOC18N
    public static final String MYVOLUMES_GLOBALWIP = "MYVOLUMES_GLOBALWIP";//NOC18N
    public static final String MYVOLUMES_CHECKIN = "MYVOLUMES_CHECKIN";//NOC18N
    public static final String MYVOLUMES_CHECKOUT = "MYVOLUMES_CHECKOUT";//NOC18N
    public static final String MYVOLUMES_TARGETQUEUE = "MYVOLUMES_TARGETQUEUE";//NOC18N
    public static final String MYVOLUMES_INVENTORYADJ = "MYVOLUMES_INVENTORYADJ";//NOC18N
    public static final String MYVOLUMES_TYPE = "MYVOLUMES_TYPE";//NOC18N
    public static final String MYVOLUMES_VALUE = "MYVOLUMES_VALUE";//NOC18N
    public static final String MYVOLUMES_TIME = "MYVOLUMES_TIME";//NOC18N
    public static final String MYVOLUMES_ACT_STD = "MYVOLUMES_ACT_STD";//NOC18N
    public static final String MYVOLUMES_EMPLOYEE = "MYVOLUMES_EMPLOYEE";//NOC18N
    /**
     * The extra spaces around the equals sign on MYVOLUMES_USER and MYVOLUMES_LASTUPDATE are
     * layout only.
     */
    public static final String MYVOLUMES_USER  =  "MYVOLUMES_USER"; //NOC18N
    public static final String MYVOLUMES_MANAGED = "MYVOLUMES_MANAGED"; //NOC18N
    public static final String MYVOLUMES_LASTUPDATE  =  "MYVOLUMES_LASTUPDATE";//NOC18N
    
    /**
     * MYVOLUMES_SHOWHIDDEN and MYVOLUMES_HIDE are separate keys. SHOWHIDDEN runs its words
     * together.
     */
    public static final String MYVOLUMES_SHOWHIDDEN  =  "MYVOLUMES_SHOWHIDDEN"; //NOC18N
    public static final String MYVOLUMES_HIDE       =   "MYVOLUMES_HIDE";   //NOC18N
    
    
    /**
     * MANAGED_FLAG_EDIT has no MYVOLUMES_ prefix, so it differs from MYVOLUMES_MANAGED above.
     */
    public static final String MANAGED_FLAG_EDIT = "MANAGED_FLAG_EDIT"; //NOC18N
    
    
    
    /**
     * AM_VOLUME and its two suffixed keys use VOLUME without MY and without a plural S, so none of
     * them matches an AM_MYVOLUMES key.
     */
    public static final String AM_VOLUME = "AM_VOLUME";//NOC18N
    public static final String AM_VOLUME_WORK = "AM_VOLUME_WORK";//NOC18N
    public static final String AM_VOLUME_HISTORY = "AM_VOLUME_HISTORY";//NOC18N
    
    //page titles
    public static final String VOLUME_WORK_PAGETITLE = "VOLUME_WORK_PAGETITLE"; //NOC18N
    /**
     * VOLUME_HISTORY_PAGETITLE pairs with VOLUME_WORK_PAGETITLE. SELECT_DATASOURCE_MESSAGE after
     * it is a standalone key.
     */
    public static final String VOLUME_HISTORY_PAGETITLE = "VOLUME_HISTORY_PAGETITLE"; //NOC18N
    public static final String SELECT_DATASOURCE_MESSAGE            = "SELECT_DATASOURCE_MESSAGE"; //NOC18N
    /**
     * The VCT_HISTORY_ keys come in plain and _ALL forms for TYPES and QUEUES, which gives four
     * separate strings.
     */
    public static final String VCT_HISTORY_TYPES                    = "VCT_HISTORY_TYPES"; //NOC18N
    public static final String VCT_HISTORY_QUEUES                    = "VCT_HISTORY_QUEUES"; //NOC18N
    public static final String VCT_HISTORY_TYPES_ALL                = "VCT_HISTORY_TYPES_ALL"; //NOC18N
    public static final String VCT_HISTORY_QUEUES_ALL              = "VCT_HISTORY_QUEUES_ALL"; //NOC18N
    /**
     * VCT_DATE and VCT_DATE_RANGE are distinct from DATE and DATE_RANGE above. The VCT_ prefix is
     * part of each value.
     */
    public static final String VCT_DATE                             = "VCT_DATE"; //NOC18N
    public static final String VCT_DATE_RANGE                       = "VCT_DATE_RANGE"; //NOC18N
    /**
     * The VCT_ERROR_ keys end in NODATA, NEGATIVEBALANCE, NOQUEUEDATA and NOEMPSELECTED.
     * VCT_SAVE_SUCCESSFULL, set among them, is the value exactly as spelled.
     */
    public static final String VCT_ERROR_NODATA                     = "VCT_ERROR_NODATA"; //NOC18N
    public static final String VCT_SAVE_SUCCESSFULL                 = "VCT_SAVE_SUCCESSFULL"; //NOC18N
    public static final String VCT_ERROR_NEGATIVEBALANCE            = "VCT_ERROR_NEGATIVEBALANCE"; //NOC18N
    public static final String VCT_ERROR_NOQUEUEDATA                = "VCT_ERROR_NOQUEUEDATA"; //NOC18N
    public static final String VCT_ERROR_NOEMPSELECTED              = "VCT_ERROR_NOEMPSELECTED"; //NOC18N
    /**
     * The three VCT_DATEPICKER_ keys end in NOW, SELECTED and EFFECTIVE.
     */
    public static final String VCT_DATEPICKER_NOW                     = "VCT_DATEPICKER_NOW"; //NOC18N
    public static final String VCT_DATEPICKER_SELECTED                = "VCT_DATEPICKER_SELECTED";//NOC18N
    public static final String VCT_DATEPICKER_EFFECTIVE               = "VCT_DATEPICKER_EFFECTIVE";//NOC18N
    /**
     * VCT_WORK_SINGLESELECT and VCT_WORK_MULTISELECT are the two selection-mode keys in the
     * VCT_WORK_ run.
     */
    public static final String VCT_WORK_SINGLESELECT                    = "VCT_WORK_SINGLESELECT"; //NOC18N
    public static final String VCT_WORK_MULTISELECT                     = "VCT_WORK_MULTISELECT"; //NOC18N
    
    /**
     * QUEUES_VOLUME_FORM_TITLE begins with QUEUES_ in the plural, while the QUEUE_VCT_ keys
     * further down use QUEUE_.
     */
    public static final String QUEUES_VOLUME_FORM_TITLE   = "QUEUES_VOLUME_FORM_TITLE"; //NOC18N
    
    /**
     * AM_VOLUMES_QUEUE_CONFIG uses VOLUMES in the plural, unlike AM_VOLUME above.
     * AM_VOLUMES_QUEUE_CONFIG_GWE extends it with a suffix.
     */
    public static final String AM_VOLUMES_QUEUE_CONFIG   = "AM_VOLUMES_QUEUE_CONFIG"; //NOC18N

    public static final String QUEUES_VCT_GWE_FORM_TITLE   = "QUEUES_VCT_GWE_FORM_TITLE"; //NOC18N
    public static final String AM_VOLUMES_QUEUE_CONFIG_GWE   = "AM_VOLUMES_QUEUE_CONFIG_GWE"; //NOC18N
    
    /**
     * Eight VCT_GWE_ERROR_ keys follow. Their shortened forms, such as SRC_EVT, TGT_EVT and
     * PROP_TYPE, are part of each value.
     */
    public static final String VCT_GWE_ERROR_SRC_EVT   = "VCT_GWE_ERROR_SRC_EVT"; //NOC18N
    public static final String VCT_GWE_ERROR_TGT_EVT   = "VCT_GWE_ERROR_TGT_EVT"; //NOC18N
    public static final String VCT_GWE_ERROR_PROPORTION   = "VCT_GWE_ERROR_PROPORTION"; //NOC18N
    public static final String VCT_GWE_ERROR_PROP_TYPE   = "VCT_GWE_ERROR_PROP_TYPE"; //NOC18N
    public static final String VCT_GWE_ERROR_PROP_PERIOD   = "VCT_GWE_ERROR_PROP_PERIOD"; //NOC18N
    public static final String VCT_GWE_ERROR_LAG   = "VCT_GWE_ERROR_LAG"; //NOC18N
    public static final String VCT_GWE_ERROR_BUNDLE_SIZE   = "VCT_GWE_ERROR_BUNDLE_SIZE"; //NOC18N
    public static final String VCT_GWE_ERROR_UNEXPECTED   = "VCT_GWE_ERROR_UNEXPECTED"; //NOC18N
    
    /**
     * QUEUE_VCT_ keys begin here and run to QUEUE_VCT_ERROR_TARGET_CHAINS_VIOLATED. Each trailing
     * space after a marker comment lies outside the string literal and does not reach the value.
     */
    public static final String QUEUE_VCT_SELECTION_PAGE_TITLE            = "QUEUE_VCT_SELECTION_PAGE_TITLE"; //NOC18N 
    public static final String QUEUE_VCT_SUMMARY            = "QUEUE_VCT_SUMMARY"; //NOC18N 
    
    public static final String QUEUE_VCT_CONTENT_TITLE           = "QUEUE_VCT_CONTENT_TITLE"; //NOC18N 
    /**
     * QUEUE_VCT_USE_VOLUME_CAPTURE and QUEUE_VCT_COLLECTION_TYPE are separate keys.
     * SHOW_ON_WORK_PAGE, placed among them, has no QUEUE_VCT_ prefix.
     */
    public static final String QUEUE_VCT_USE_VOLUME_CAPTURE           = "QUEUE_VCT_USE_VOLUME_CAPTURE"; //NOC18N 
    public static final String QUEUE_VCT_COLLECTION_TYPE           = "QUEUE_VCT_COLLECTION_TYPE"; //NOC18N 
    public static final String SHOW_ON_WORK_PAGE           = "SHOW_ON_WORK_PAGE"; //NOC18N 
    
    /**
     * QUEUE_VCT_TIME_STANDARD_OPS extends the QUEUE_VCT_TIME_STANDARD value with a suffix, so the
     * two are separate entries.
     */
    public static final String QUEUE_VCT_TIME_STANDARD           = "QUEUE_VCT_TIME_STANDARD"; //NOC18N 
    public static final String QUEUE_VCT_TIME_STANDARD_OPS           = "QUEUE_VCT_TIME_STANDARD_OPS"; //NOC18N 
    public static final String QUEUE_VCT_PATTERN           = "QUEUE_VCT_PATTERN"; //NOC18N 
    public static final String QUEUE_VCT_CAMPAIGN           = "QUEUE_VCT_CAMPAIGN"; //NOC18N 
    
    /**
     * The source-event, target-event and target-queues keys follow QUEUE_VCT_MULTI_SELECTION, each
     * with its own value.
     */
    public static final String QUEUE_VCT_MULTI_SELECTION           = "QUEUE_VCT_MULTI_SELECTION"; //NOC18N 
    public static final String QUEUE_VCT_SOURCE_EVENT           = "QUEUE_VCT_SOURCE_EVENT"; //NOC18N 
    public static final String QUEUE_VCT_TARGET_EVENT           = "QUEUE_VCT_TARGET_EVENT"; //NOC18N 
    public static final String QUEUE_VCT_TARGET_QUEUES           = "QUEUE_VCT_TARGET_QUEUES"; //NOC18N 
    
    /**
     * The PROPORTION keys here run PROPORTION and the next word together, as in PROPORTIONTYPE and
     * PROPORTIONPERIOD. The numbered keys further down use PROPORTION_TYPE_ with underscores, so
     * the two forms never match each other.
     */
    public static final String QUEUE_VCT_PROPORTIONTYPE           = "QUEUE_VCT_PROPORTIONTYPE"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTIONPERIOD        = "QUEUE_VCT_PROPORTIONPERIOD"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTIONOFFSET       = "QUEUE_VCT_PROPORTIONOFFSET"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTIONDATETYPE = "QUEUE_VCT_PROPORTIONDATETYPE"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTION = "QUEUE_VCT_PROPORTION"; //NOC18N 
    /**
     * QUEUE_VCT_BUNDLESIZE and QUEUE_VCT_BUNDLEAGE are the bundle settings keys.
     * VCT_GWE_ERROR_BUNDLE_SIZE above has an underscore and is unrelated.
     */
    public static final String QUEUE_VCT_BUNDLESIZE = "QUEUE_VCT_BUNDLESIZE"; //NOC18N 
    public static final String QUEUE_VCT_BUNDLEAGE = "QUEUE_VCT_BUNDLEAGE"; //NOC18N 
    
     /**
      * QUEUE_VCT_BUNDLELAG has two unit keys with it, ending in HOURS and MINUTES.
      */
     public static final String QUEUE_VCT_BUNDLELAG           = "QUEUE_VCT_BUNDLELAG"; //NOC18N 
    public static final String QUEUE_VCT_BUNDLELAGHOURS           = "QUEUE_VCT_BUNDLELAGHOURS"; //NOC18N 
    public static final String QUEUE_VCT_BUNDLELAGMINUTES           = "QUEUE_VCT_BUNDLELAGMINUTES"; //NOC18N 
    
    /**
     * Four collection-type keys follow, ending in NO_TRACKING, WC_WIP_I, WC_I and WC. WC is a
     * prefix of the other two, but lookup is exact, so QUEUE_VCT_COL_TYPE_WC never returns their
     * text.
     */
    public static final String QUEUE_VCT_COL_TYPE_NO_TRACKING           = "QUEUE_VCT_COL_TYPE_NO_TRACKING"; //NOC18N 
    public static final String QUEUE_VCT_COL_TYPE_WC_WIP_I  = "QUEUE_VCT_COL_TYPE_WC_WIP_I"; //NOC18N 
    public static final String QUEUE_VCT_COL_TYPE_WC_I                    = "QUEUE_VCT_COL_TYPE_WC_I"; //NOC18N 
    public static final String QUEUE_VCT_COL_TYPE_WC                     = "QUEUE_VCT_COL_TYPE_WC"; //NOC18N 
    /**
     * QUEUE_VCT_EVENT_TYPE_ARRIVALS and QUEUE_VCT_ORGANIZATION are independent of
     * MYVOLUMES_ARRIVAL and ORGANIZATION above.
     */
    public static final String QUEUE_VCT_EVENT_TYPE_ARRIVALS           = "QUEUE_VCT_EVENT_TYPE_ARRIVALS"; //NOC18N 
    public static final String QUEUE_VCT_ORGANIZATION           = "QUEUE_VCT_ORGANIZATION"; //NOC18N 
    public static final String QUEUE_VCT_INFO_PARENT_QUEUE           = "QUEUE_VCT_INFO_PARENT_QUEUE"; //NOC18N 
    
     public static final String QUEUE_VCT_ISLQFONLY           = "QUEUE_VCT_ISLQFONLY"; //NOC18N 
    /**
     * The numbered keys run from PROPORTION_TYPE_0 to PROPORTION_TYPE_2 and from
     * PROPORTION_DATETYPE_0 to PROPORTION_DATETYPE_1. A suffix of 3 for type, or 2 for date type,
     * has no constant here.
     */
    public static final String QUEUE_VCT_PROPORTION_TYPE_0   = "QUEUE_VCT_PROPORTION_TYPE_0"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTION_TYPE_1   = "QUEUE_VCT_PROPORTION_TYPE_1"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTION_TYPE_2   = "QUEUE_VCT_PROPORTION_TYPE_2"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTION_DATETYPE_0   = "QUEUE_VCT_PROPORTION_DATETYPE_0"; //NOC18N 
    public static final String QUEUE_VCT_PROPORTION_DATETYPE_1   = "QUEUE_VCT_PROPORTION_DATETYPE_1"; //NOC18N 
    
    /**
     * The QUEUE_VCT_ERROR_ keys run to the end of this block. Each names its condition in full,
     * for example QUEUE_VCT_ERROR_BUNDLELAG, which matches the settings key QUEUE_VCT_BUNDLELAG
     * with ERROR_ added.
     */
    public static final String QUEUE_VCT_ERROR_TIME_STD   = "QUEUE_VCT_ERROR_TIME_STD"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_PROPORTION   = "QUEUE_VCT_ERROR_PROPORTION"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_BUNDLESIZE   = "QUEUE_VCT_ERROR_BUNDLESIZE"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_BUNDLEAGE   = "QUEUE_VCT_ERROR_BUNDLEAGE"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_BUNDLELAG   = "QUEUE_VCT_ERROR_BUNDLELAG"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_NO_TRACKING   = "QUEUE_VCT_ERROR_NO_TRACKING"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_WORK_COMPLETED   = "QUEUE_VCT_ERROR_WORK_COMPLETED"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_WORK_COLPLETED_INV                       = "QUEUE_VCT_ERROR_WORK_COLPLETED_INV"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_MULTISELECT   = "QUEUE_VCT_INFO_PARENT_QUEUE"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_SAVE_FAILED   = "QUEUE_VCT_ERROR_SAVE_FAILED"; //NOC18N 
     public static final String QUEUE_VCT_SAVE_NOT_REQUIRED   = "QUEUE_VCT_SAVE_NOT_REQUIRED"; //NOC18N 
    /**
     * QUEUE_VCT_ERROR_CYCLES_EXIST and QUEUE_VCT_ERROR_MULTISELECT_EXIST both end in EXIST but are
     * separate keys.
     */
    public static final String QUEUE_VCT_ERROR_CYCLES_EXIST   = "QUEUE_VCT_ERROR_CYCLES_EXIST"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_MULTISELECT_EXIST   = "QUEUE_VCT_ERROR_MULTISELECT_EXIST"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_COLLECTION_TYPE_MISMATCH   = "QUEUE_VCT_ERROR_COLLECTION_TYPE_MISMATCH"; //NOC18N 
    /**
     * Three ERROR_MSG_COL_TYPE_ keys follow, for the NO_TRACKING, WC_I and WC collection types.
     * Each is separate from the collection-type label with the same ending.
     */
    public static final String QUEUE_VCT_ERROR_MSG_COL_TYPE_NO_TRACKING   = "QUEUE_VCT_ERROR_MSG_COL_TYPE_NO_TRACKING"; //NOC18N 
    public static final String QUEUE_VCT_ERROR_MSG_COL_TYPE_WC_I   = "QUEUE_VCT_ERROR_MSG_COL_TYPE_WC_I"; //NOC18N 
     public static final String QUEUE_VCT_ERROR_MSG_COL_TYPE_WC   = "QUEUE_VCT_ERROR_MSG_COL_TYPE_WC"; //NOC18N 
     /**
      * QUEUE_VCT_ERROR_MSG_SELECT_ORG is unrelated to WAM_SELECT_ORG further down.
      */
     public static final String QUEUE_VCT_ERROR_MSG_SELECT_ORG   = "QUEUE_VCT_ERROR_MSG_SELECT_ORG"; //NOC18N 
     /**
      * The QUEUE_VCT_ERROR_TARGET_ keys match the NO_TRACKING and WORK_COMPLETED error keys above,
      * with TARGET_ inserted. The insert makes each one a different string.
      */
     public static final String QUEUE_VCT_ERROR_TARGET_NO_TRACKING   = "QUEUE_VCT_ERROR_TARGET_NO_TRACKING"; //NOC18N 
     public static final String QUEUE_VCT_ERROR_TARGET_WORK_COMPLETED   = "QUEUE_VCT_ERROR_TARGET_WORK_COMPLETED"; //NOC18N 
     public static final String QUEUE_VCT_ERROR_TARGET_WORK_COLPLETED_INV                       = "QUEUE_VCT_ERROR_TARGET_WORK_COLPLETED_INV"; //NOC18N 
      /**
       * QUEUE_VCT_ERROR_MSG_NO_TARGET_QUEUE and QUEUE_VCT_ERROR_TARGET_CHAINS_VIOLATED close the
       * QUEUE_VCT_ block.
       */
      public static final String QUEUE_VCT_ERROR_MSG_NO_TARGET_QUEUE   = "QUEUE_VCT_ERROR_MSG_NO_TARGET_QUEUE"; //NOC18N 
      public static final String QUEUE_VCT_ERROR_TARGET_CHAINS_VIOLATED   = "QUEUE_VCT_ERROR_TARGET_CHAINS_VIOLATED"; //NOC18N 
	
	/**
	 * DATASOURCE_OPS_ keys begin here. Their field names and values line up in the same way the
	 * WITS keys below do.
	 */
	public static final String DATASOURCE_OPS_TITLE   = "DATASOURCE_OPS_TITLE"; //NOC18N
	public static final String DATASOURCE_OPS_IMP_COL_HDNG   = "DATASOURCE_IMP_COL_HDNG"; //NOC18N
	public static final String DATASOURCE_OPS_LOOKUP_REPLACE   = "DATASOURCE_IMP_LOOKUP_REPLACE"; //NOC18N
	public static final String DATASOURCE_OPS_ATTRIB_HDR   = "DATASOURCE_OPS_ATTRIB_HDR"; //NOC18N
	public static final String DATASOURCE_OPS_IMPORT_COL   = "DATASOURCE_OPS_IMPORT_COL"; //NOC18N
	public static final String DATASOURCE_OPS_MASK   = "DATASOURCE_OPS_MASK"; //NOC18N
	public static final String DATASOURCE_OPS_EVENT_CREATE_DATE   = "DATASOURCE_OPS_EVENT_CREATE_DATE"; //NOC18N
	public static final String DATASOURCE_OPS_ROLLUP_EVENTS   = "DATASOURCE_OPS_ROLLUP_EVENTS"; //NOC18N
	public static final String DATASOURCE_OPS_IMP_CREATE_DSG   = "DATASOURCE_OPS_IMP_CREATE_DSG"; //NOC18N
	/**
	 * DATASOURCE_OPS_EVENT_TYPE, DATASOURCE_OPS_EMPLOYEE_ID and DATASOURCE_OPS_CREATE_DATE are
	 * field labels. DATASOURCE_OPS_CREATE_DATE differs from DATASOURCE_OPS_EVENT_CREATE_DATE
	 * above.
	 */
	public static final String DATASOURCE_OPS_EVENT_TYPE   = "DATASOURCE_OPS_EVENT_TYPE"; //NOC18N
	public static final String DATASOURCE_OPS_EMPLOYEE_ID   = "DATASOURCE_OPS_EMPLOYEE_ID"; //NOC18N
	public static final String DATASOURCE_OPS_CREATE_DATE   = "DATASOURCE_OPS_CREATE_DATE"; //NOC18N
	/**
	 * HAA_TIME_SOURCE sits among the DATASOURCE_OPS_ keys, though its value starts with HAA_. It
	 * is distinct from TIME_SOURCE above.
	 */
	public static final String HAA_TIME_SOURCE   = "HAA_TIME_SOURCE"; //NOC18N
	public static final String DATASOURCE_OPS_ENABLE_DUPCHK   = "DATASOURCE_OPS_ENABLE_DUPCHK"; //NOC18N 
	/**
	 * DATASOURCE_FOR_VCT_EMPLOYEE_LOOKUP has neither the OPS_ nor the WITS_ part, so it belongs to
	 * neither set.
	 */
	public static final String DATASOURCE_FOR_VCT_EMPLOYEE_LOOKUP = "DATASOURCE_FOR_VCT_EMPLOYEE_LOOKUP"; //NOC18N
	
	/**
	 * MSG_MY_ADHERENCE_NO_DATA starts the MY_ADHERENCE keys. Only this one and the no-summary key
	 * below carry the MSG_ prefix.
	 */
	public static final String MSG_MY_ADHERENCE_NO_DATA = "MSG_MY_ADHERENCE_NO_DATA";//NOC18N
	
	//ADHERENCE SUMMARY
	public static final String MSG_MY_ADHERENCE_SUMMARY_NO_SUMMARY = "MSG_MY_ADHERENCE_SUMMARY_NO_SUMMARY";//NOC18N
	/**
	 * MY_ADHERENCE_SUMMARY_SUMMARY repeats SUMMARY on purpose in its text, and the _TODAY key
	 * extends it. Both are exact strings.
	 */
	public static final String MY_ADHERENCE_SUMMARY_SUMMARY = "MY_ADHERENCE_SUMMARY_SUMMARY";//NOC18N
	public static final String MY_ADHERENCE_SUMMARY_SUMMARY_TODAY = "MY_ADHERENCE_SUMMARY_SUMMARY_TODAY";//NOC18N
	
	
	/**
	 * The TABLE_SUMMARY keys have whole and _TODAY_ forms. The _TODAY_ part sits before
	 * TABLE_SUMMARY, not after it.
	 */
	public static final String MY_ADHERENCE_SUMMARY_TABLE_SUMMARY = "MY_ADHERENCE_SUMMARY_TABLE_SUMMARY";//NOC18N
	public static final String MY_ADHERENCE_SUMMARY_TODAY_TABLE_SUMMARY = "MY_ADHERENCE_SUMMARY_TODAY_TABLE_SUMMARY";//NOC18N
	
	public static final String MY_ADHERENCE_CATEGORY_TABLE_SUMMARY = "MY_ADHERENCE_CATEGORY_TABLE_SUMMARY";//NOC18N
	public static final String MY_ADHERENCE_DETAIL_TABLE_SUMMARY = "MY_ADHERENCE_DETAIL_TABLE_SUMMARY";//NOC18N
	/**
	 * The APPROVED, UNAPPROVED, SCHEDULED and EXCEPTIONS summary keys are distinct from
	 * MY_ADHERENCE_APPROVED_EXCEPTION and the other keys like it further down.
	 */
	public static final String MY_ADHERENCE_SUMMARY_APPROVED = "MY_ADHERENCE_SUMMARY_APPROVED";//NOC18N
	public static final String MY_ADHERENCE_SUMMARY_UNAPPROVED = "MY_ADHERENCE_SUMMARY_UNAPPROVED";//NOC18N
	public static final String MY_ADHERENCE_SUMMARY_SCHEDULED = "MY_ADHERENCE_SUMMARY_SCHEDULED";//NOC18N    
	public static final String MY_ADHERENCE_SUMMARY_EXCEPTIONS = "MY_ADHERENCE_SUMMARY_EXCEPTIONS";//NOC18N
	/**
	 * The percentage key has whole and _TODAY forms, like the summary keys above.
	 */
	public static final String MY_ADHERENCE_SUMMARY_PERCENTAGE = "MY_ADHERENCE_SUMMARY_PERCENTAGE";//NOC18N
	public static final String MY_ADHERENCE_SUMMARY_PERCENTAGE_TODAY = "MY_ADHERENCE_SUMMARY_PERCENTAGE_TODAY";//NOC18N
	
	public static final String MY_ADHERENCE_LEGEND = "MY_ADHERENCE_LEGEND";//NOC18N
	
	public static final String MY_ADHERENCE_GRID = "MY_ADHERENCE_GRID";//NOC18N
	/**
	 * MY_ADHERENCE_LEGEND_PAGETITLE extends MY_ADHERENCE_LEGEND, which gives two separate entries.
	 */
	public static final String MY_ADHERENCE_LEGEND_PAGETITLE = "MY_ADHERENCE_LEGEND_PAGETITLE"; //NOC18N
	
    public static final String MY_ADHERENCE_SCHEDULED = "MY_ADHERENCE_SCHEDULED";//NOC18N
    public static final String MY_ADHERENCE_ACTUAL = "MY_ADHERENCE_ACTUAL";//NOC18N
    public static final String MY_ADHERENCE_EXCEPTIONS = "MY_ADHERENCE_EXCEPTIONS";//NOC18N
    /**
     * ADHERENCE_NO_REFRESH has no MY_ prefix, unlike the keys around it, and it is separate from
     * ADHERENCE_REFRESH_TITLE above.
     */
    public static final String ADHERENCE_NO_REFRESH = "ADHERENCE_NO_REFRESH";//NOC18N
    /**
     * MY_ADHERENCE_APPROVED_EXCEPTION and MY_ADHERENCE_UNAPPROVED_EXCEPTION are singular, while
     * the summary keys above use EXCEPTIONS.
     */
    public static final String MY_ADHERENCE_APPROVED_EXCEPTION = "MY_ADHERENCE_APPROVED_EXCEPTION";//NOC18N
    public static final String MY_ADHERENCE_UNAPPROVED_EXCEPTION = "MY_ADHERENCE_UNAPPROVED_EXCEPTION";//NOC18N
    public static final String MY_ADHERENCE_EVENT_DESCRIPTION = "MY_ADHERENCE_EVENT_DESCRIPTION";//NOC18N
    
    
    /**
     * PERIODICITY_LABEL has three unit keys with it: HOUR, DAY and WEEK. None of them shares an
     * entry with HOUR or HOURS above.
     */
    public static final String PERIODICITY_LABEL = "PERIODICITY_LABEL";//NOC18N
    public static final String PERIODICITY_HOUR = "PERIODICITY_HOUR";//NOC18N
    public static final String PERIODICITY_DAY = "PERIODICITY_DAY";//NOC18N
    public static final String PERIODICITY_WEEK = "PERIODICITY_WEEK";//NOC18N
    
    //WITS data source setup
	public static final String DATASOURCE_WITS_ENABLE_DUPCHK=     "DATASOURCE_WITS_ENABLE_DUPCHK";
	/**
	 * Nine DATASOURCE_WITS_ keys, counting the one just above, use the same field-name endings as
	 * the DATASOURCE_OPS_ keys. Each WITS value is its own string, so the two sets need separate
	 * bundle entries even where the wording would be the same.
	 */
	public static final String DATASOURCE_WITS_IMP_COL_HDNG=      "DATASOURCE_WITS_IMP_COL_HDNG";
	public static final String DATASOURCE_WITS_LOOKUP_REPLACE=    "DATASOURCE_WITS_LOOKUP_REPLACE";	
	public static final String DATASOURCE_WITS_ATTRIB_HDR =       "DATASOURCE_WITS_ATTRIB_HDR";
	public static final String DATASOURCE_WITS_IMPORT_COL=        "DATASOURCE_WITS_IMPORT_COL";
	public static final String DATASOURCE_WITS_MASK=              "DATASOURCE_WITS_MASK";
	public static final String DATASOURCE_WITS_EVENT_CREATE_DATE= "DATASOURCE_WITS_EVENT_CREATE_DATE";
	public static final String DATASOURCE_WITS_ROLLUP_EVENTS=     "DATASOURCE_WITS_ROLLUP_EVENTS";
	public static final String DATASOURCE_WITS_IMP_CREATE_DSG=    "DATASOURCE_WITS_IMP_CREATE_DSG";
   
	
    /**
     * The three DATASOURCE_WITS_ title keys end in TITLE, SETTINGS_PANEL_TITLE and
     * TRANSFORMATION_PANEL_TITLE.
     */
    public static final String DATASOURCE_WITS_TITLE="DATASOURCE_WITS_TITLE";
    public static final String DATASOURCE_WITS_SETTINGS_PANEL_TITLE="DATASOURCE_WITS_SETTINGS_PANEL_TITLE";
    public static final String DATASOURCE_WITS_TRANSFORMATION_PANEL_TITLE="DATASOURCE_WITS_TRANSFORMATION_PANEL_TITLE";
	
    //WITS Configuration
	public static final String WITS_TIMETYPE_DAYS		="WITS_TIMETYPE_DAYS";
	/**
	 * WITS_TIMETYPE_DAYS and WITS_TIMETYPE_HOURS are the only two time-type keys declared here.
	 */
	public static final String WITS_TIMETYPE_HOURS		="WITS_TIMETYPE_HOURS";
	
    /**
     * WITS_CONFIGURATION_ keys run to WITS_CONFIGURATION_COLLECTION_SEPARATOR. Each one is written
     * with no space before or after the equals sign, which has no effect on its value.
     */
    public static final String WITS_CONFIGURATION_WIT_EXTERNAL_URL="WITS_CONFIGURATION_WIT_EXTERNAL_URL";
    public static final String WITS_CONFIGURATION_CREATE_FILTERABLE="WITS_CONFIGURATION_CREATE_FILTERABLE";
    public static final String WITS_CONFIGURATION_AGE_BUCKET_UNIT="WITS_CONFIGURATION_AGE_BUCKET_UNIT";
    public static final String WITS_CONFIGURATION_WIT_STATUS="WITS_CONFIGURATION_WIT_STATUS";
    public static final String WITS_CONFIGURATION_CUSTOM_STATUS_NAME="WITS_CONFIGURATION_CUSTOM_STATUS_NAME";
    public static final String WITS_CONFIGURATION_DESCRIPTION="WITS_CONFIGURATION_DESCRIPTION";
    /**
     * WITS_CONFIGURATION_UPPER_LIMIT and WITS_CONFIGURATION_LOWER_LIMIT form a pair that differs
     * only in UPPER and LOWER.
     */
    public static final String WITS_CONFIGURATION_UPPER_LIMIT="WITS_CONFIGURATION_UPPER_LIMIT";
    public static final String WITS_CONFIGURATION_LOWER_LIMIT="WITS_CONFIGURATION_LOWER_LIMIT";
    public static final String WITS_CONFIGURATION_AGE_BUCKET_NAME="WITS_CONFIGURATION_AGE_BUCKET_NAME";
    public static final String WITS_CONFIGURATION_IS_COLLECTION="WITS_CONFIGURATION_IS_COLLECTION";
    public static final String WITS_CONFIGURATION_ATTRIBUTE_TYPE="WITS_CONFIGURATION_ATTRIBUTE_TYPE";
    public static final String WITS_COFNGIRUATION_CUSTOM_ATTRIBUTE_NAME="WITS_COFNGIRUATION_CUSTOM_ATTRIBUTE_NAME";
    public static final String WITS_CONFIGURATION_SETTINGS_LABEL="WITS_CONFIGURATION_SETTINGS_LABEL";
    public static final String WITS_CONFIGURATION_COLLECTION_SEPARATOR="WITS_CONFIGURATION_COLLECTION_SEPARATOR";
    
    /**
     * Three WITS_FILTERABLE_ keys end in CREATION_LABEL, ATTRIBUTE_CAPTION and FILTERABLE_CAPTION.
     * The third repeats FILTERABLE in its text.
     */
    public static final String WITS_FILTERABLE_CREATION_LABEL				= 	"WITS_FILTERABLE_CREATION_LABEL";
    public static final String WITS_FILTERABLE_ATTRIBUTE_CAPTION			= 	"WITS_FILTERABLE_ATTRIBUTE_CAPTION";
    public static final String WITS_FILTERABLE_FILTERABLE_CAPTION			= 	"WITS_FILTERABLE_FILTERABLE_CAPTION";
    
    /**
     * These WITS_ validation keys come as DUPLICATE_ and _BLANK forms for custom attributes, age
     * buckets and custom statuses, with the age and data-source checks between them.
     */
    public static final String WITS_DUPLICATE_CUSTOM_ATTRIBUTE_NAME ="WITS_DUPLICATE_CUSTOM_ATTRIBUTE_NAME";
    public static final String WITS_DUPLICATE_AGE_BUCKET_NAME =	"WITS_DUPLICATE_AGE_BUCKET_NAME";
    public static final String WITS_DUPLICATE_CUSTOM_STATUS_NAME =	"WITS_DUPLICATE_CUSTOM_STATUS_NAME";
    public static final String WITS_INVALID_AGE_DEFINITION ="WITS_INVALID_AGE_DEFINITION";
    public static final String WITS_AGE_NOT_DEFINED	="WITS_AGE_NOT_DEFINED";
    public static final String WITS_CUSTOM_ATTRIBUTE_NAME_BLANK ="WITS_CUSTOM_ATTRIBUTE_NAME_BLANK";
    public static final String WITS_AGE_BUCKET_NAME_BLANK =	"WITS_AGE_BUCKET_NAME_BLANK";
    public static final String WITS_CUSTOM_STATUS_NAME_BLANK =	"WITS_CUSTOM_STATUS_NAME_BLANK";
    public static final String WITS_AGE_BUCKETS_BLANK ="WITS_AGE_BUCKETS_BLANK";
    public static final String WITS_MISSING_DATASOURCE	="WITS_MISSING_DATASOURCE";
    public static final String WITS_AGE_BUCKETS_INCORRECT_RANGE_SPECIFIED ="WITS_AGE_BUCKETS_INCORRECT_RANGE_SPECIFIED";
    /**
     * WITS_DUPLICATE_CUSTOM_ATTRIBUTE_NAME_1 adds _1 to the key above and is a separate entry.
     */
    public static final String WITS_DUPLICATE_CUSTOM_ATTRIBUTE_NAME_1 =	"WITS_DUPLICATE_CUSTOM_ATTRIBUTE_NAME_1";
    
    //WITS transformation
    public static final String WITS_TRANSFORM_PROC_OPT_TITLE		="WITS_TRANSFORM_PROC_OPT_TITLE";
    /**
     * The WITS_TRANSFORM_ keys run to WITS_TRANSFORM_SELECT_DS. PROC_OPT_WIT_VCT_DCS extends
     * PROC_OPT_WIT_VCT, which gives two entries.
     */
    public static final String WITS_TRANSFORM_PROC_OPT_WIT_VCT		="WITS_TRANSFORM_PROC_OPT_WIT_VCT";
    public static final String WITS_TRANSFORM_PROC_OPT_WIT_VCT_DCS	="WITS_TRANSFORM_PROC_OPT_WIT_VCT_DCS";
    public static final String WITS_TRANSFORM_FEED_ATTRIB_TITLE ="WITS_TRANSFORM_FEED_ATTRIB_TITLE";
    public static final String WITS_TRANSFORM_PARTOFFEED	="WITS_TRANSFORM_PARTOFFEED";
    public static final String WITS_TRANSFORM_ATTRIBUTE 	="WITS_TRANSFORM_ATTRIBUTE";
    public static final String WITS_TRANSFORM_IMPORTATTRIBUTE ="WITS_TRANSFORM_IMPORTATTRIBUTE";
    public static final String WITS_TRANSFORM_MASK ="WITS_TRANSFORM_MASK";
    public static final String WITS_TRANSFORM_LOOKUP ="WITS_TRANSFORM_LOOKUP";
    /**
     * DATEFORMAT, ARITHMETIC, LEORDER and LOGICALEXP are single-word endings on the
     * WITS_TRANSFORM_ prefix.
     */
    public static final String WITS_TRANSFORM_DATEFORMAT ="WITS_TRANSFORM_DATEFORMAT";
    public static final String WITS_TRANSFORM_ARITHMETIC ="WITS_TRANSFORM_ARITHMETIC";
    public static final String WITS_TRANSFORM_LEORDER="WITS_TRANSFORM_LEORDER";
    public static final String WITS_TRANSFORM_LOGICALEXP="WITS_TRANSFORM_LOGICALEXP";
    /**
     * WITS_TRANSFORM_IMPORT_ATTRIB_SPEC and WITS_TRANSFORM_IMPORT_ATTRIB differ by the _SPEC
     * ending. WITS_TRANSFORM_IMPORTATTRIBUTE above has no underscore and is a third key.
     */
    public static final String WITS_TRANSFORM_IMPORT_ATTRIB_SPEC="WITS_TRANSFORM_IMPORT_ATTRIB_SPEC";
    public static final String WITS_TRANSFORM_IMPORT_ATTRIB="WITS_TRANSFORM_IMPORT_ATTRIB";
    public static final String WITS_TRANSFORM_DEFAULT_VALUE="WITS_TRANSFORM_DEFAULT_VALUE";	
    public static final String WITS_TRANSFORM_LOOKUP_VAL="WITS_TRANSFORM_LOOKUP_VAL";
    public static final String WITS_TRANSFORM_REPLACE_VAL="WITS_TRANSFORM_REPLACE_VAL";
    public static final String WITS_TRANSFORM_FILENAME_MASK="WITS_TRANSFORM_FILENAME_MASK";
    public static final String WITS_TRANSFORM_SELECT_DS="WITS_TRANSFORM_SELECT_DS";
    /**
     * These two keys use WITS_TRANSFORMATION_ rather than WITS_TRANSFORM_, so their values share
     * no prefix with the keys above.
     */
    public static final String WITS_TRANSFORMATION_JS_ERR_HEADER_NOT_MAPPED="WITS_TRANSFORMATION_JS_ERR_HEADER_NOT_MAPPED";
    public static final String WITS_TRANSFORMATION_JS_ERR_HEADER_DOESNT_EXIST="WITS_TRANSFORMATION_JS_ERR_HEADER_DOESNT_EXIST";
    
    //WITS named filters and pivots
    public static final String CREATE_LOGICAL_EXP_TITLE		= "CREATE_LOGICAL_EXP_TITLE";
    /**
     * WITS_NAMED_FILTER_TITLE is separate from CREATE_LOGICAL_EXP_TITLE and from
     * WIT_NAMED_FILTERCONFIG_PAGE_TITLE below.
     */
    public static final String WITS_NAMED_FILTER_TITLE			= "WITS_NAMED_FILTER_TITLE";
    
    /**
     * WIT_MAIN_SCREEN_PAGETITLE and WIT_MAIN_SCREEN_PAGE_TITLE, two lines down, are both declared.
     * Their values differ by one underscore, so each needs its own entry.
     */
    public static final String WIT_MAIN_SCREEN_PAGETITLE        = "WIT_MAIN_SCREEN_PAGETITLE";
    /**
     * AM_WIT is distinct from AM_TRACKING_WIT above.
     */
    public static final String AM_WIT                        = "AM_WIT";
    public static final String WIT_MAIN_SCREEN_PAGE_TITLE    = "WIT_MAIN_SCREEN_PAGE_TITLE";
    public static final String SET_BUTTON    = "SET_BUTTON";
    /**
     * These ERROR_ keys have no MSG_ prefix. They come in SAVING, LOADING and DELETING forms for
     * age buckets, custom status and custom attributes.
     */
    public static final String ERROR_SAVING_CUSTOM_STATUS    = "ERROR_SAVING_CUSTOM_STATUS";
    public static final String ERROR_SAVING_CUSTOM_ATTRIBUTES    = "ERROR_SAVING_CUSTOM_ATTRIBUTES";    
    public static final String ERROR_CREATING_KPI_TEMPLATE    = "ERROR_CREATING_KPI_TEMPLATE";
    public static final String ERROR_CREATING_DEFAULT_VIEW_FILTER    = "ERROR_CREATING_DEFAULT_VIEW_FILTER";
    public static final String ERROR_SAVING_AGE_BUCKETS    = "ERROR_SAVING_AGE_BUCKETS"; 
    /**
     * NOT_ALL_CUSTOM_ATTRIBUTES_WERE_SAVED is a standalone key. It is separate from
     * ERROR_SAVING_CUSTOM_ATTRIBUTES above.
     */
    public static final String NOT_ALL_CUSTOM_ATTRIBUTES_WERE_SAVED    = "NOT_ALL_CUSTOM_ATTRIBUTES_WERE_SAVED"; 
    public static final String ERROR_LOADING_AGE_BUCKETS    = "ERROR_LOADING_AGE_BUCKETS";
    public static final String ERROR_LOADING_CUSTOM_STATUS    = "ERROR_LOADING_CUSTOM_STATUS";
    public static final String ERROR_LOADING_CUSTOM_ATTRIBUTES    = "ERROR_LOADING_CUSTOM_ATTRIBUTES";
    public static final String ERROR_DELETING_AGE_BUCKETS    = "ERROR_DELETING_AGE_BUCKETS";
    public static final String ERROR_DELETING_CUSTOM_STATUS    = "ERROR_DELETING_CUSTOM_STATUS";
    public static final String ERROR_DELETING_CUSTOM_ATTRIBUTES    = "ERROR_DELETING_CUSTOM_ATTRIBUTES";
    /**
     * The three _MESSAGE keys here are whole keys. MESSAGE is part of each value, not an added
     * suffix.
     */
    public static final String UNSAVED_ATTRIBUTE_CHANGE_MESSAGE    = "UNSAVED_ATTRIBUTE_CHANGE_MESSAGE";
    public static final String CLEAR_ORG_SELECTION_MESSAGE    = "CLEAR_ORG_SELECTION_MESSAGE";
    public static final String CLEAR_DATASOURCE_SELECTION_MESSAGE    = "CLEAR_DATASOURCE_SELECTION_MESSAGE";
    
    public static final String ATTRIBUTE_HEADER    = "ATTRIBUTE_HEADER";
    
    /**
     * The WITS_PIVOT_ keys begin here. WITS_PIVOT_ERROR_DUPLICATE_NAME differs from
     * WITS_PIVOT_DUPLICATE_NAME further down, which has no ERROR_.
     */
    public static final String WITS_PIVOT_ERROR_DUPLICATE_NAME			="WITS_PIVOT_ERROR_DUPLICATE_NAME";
    public static final String WITS_PIVOT_ERROR_DURING_CREATION 		="WITS_PIVOT_ERROR_DURING_CREATION";
    public static final String WITS_PIVOT_HEADER_AVAILABLE_ATTRIBUTES	="WITS_PIVOT_HEADER_AVAILABLE_ATTRIBUTES";
    public static final String WITS_PIVOT_HEADER_MAPPED_ATTRIBUTES    ="WITS_PIVOT_HEADER_MAPPED_ATTRIBUTES";
    public static final String WITS_PIVOT_HEADER_TITLE    ="WITS_PIVOT_HEADER_TITLE";
    /**
     * ATTRIBUTE_EDITOR_HEADER and IS_PUBLIC_CAPTION have no WITS_ prefix and are separate from
     * ATTRIBUTE_HEADER above.
     */
    public static final String ATTRIBUTE_EDITOR_HEADER ="ATTRIBUTE_EDITOR_HEADER";
    public static final String IS_PUBLIC_CAPTION ="IS_PUBLIC_CAPTION";
    /**
     * SET_AS_ACTIVE_NAMED_FILTER and SET_AS_ACTIVE_PIVOT differ only in their last part.
     */
    public static final String SET_AS_ACTIVE_NAMED_FILTER ="SET_AS_ACTIVE_NAMED_FILTER";
    public static final String SET_AS_ACTIVE_PIVOT ="SET_AS_ACTIVE_PIVOT";
    public static final String WITS_PIVOT_CREATOR_TITLE="WITS_PIVOT_CREATOR_TITLE";
    /**
     * DELETE_NAMEDFILTER_FAILED runs NAMED and FILTER together, while LOAD_NAMED_FILTER_FAILED and
     * SAVE_NAMED_FILTER_FAILED do not, so the three spellings must be kept as they are.
     */
    public static final String DELETE_NAMEDFILTER_FAILED ="DELETE_NAMEDFILTER_FAILED";
    public static final String LOAD_NAMED_FILTER_FAILED="LOAD_NAMED_FILTER_FAILED";
    public static final String SAVE_NAMED_FILTER_FAILED="SAVE_NAMED_FILTER_FAILED";
    public static final String APPLY_SELECTION="APPLY_SELECTION";
    public static final String DATA_SOURCE_NAME="DATA_SOURCE_NAME";
    /**
     * ENTER_NAMED_FILTER_NAME, EMPTY_NAMED_FILTER_NAME and DUPLICATE_NAMED_FILTER_NAME share their
     * ending but are three separate keys.
     */
    public static final String ENTER_NAMED_FILTER_NAME ="ENTER_NAMED_FILTER_NAME";
    public static final String EMPTY_NAMED_FILTER_NAME ="EMPTY_NAMED_FILTER_NAME";
    public static final String DUPLICATE_NAMED_FILTER_NAME ="DUPLICATE_NAMED_FILTER_NAME";
    /**
     * The three NO_..._SELECTED keys end with QUEUES, ORGS and DATASOURCE. DATASOURCE is singular
     * in this value.
     */
    public static final String NO_QUEUES_SELECTED ="NO_QUEUES_SELECTED";
    public static final String NO_ORGS_SELECTED ="NO_ORGS_SELECTED";
    public static final String NO_DATASOURCE_SELECTED ="NO_DATASOURCE_SELECTED";
    public static final String ENTER_PIVOT_NAME="ENTER_PIVOT_NAME";
    
    public static final String WIT_NAMED_FILTERCONFIG_PAGE_TITLE="WIT_NAMED_FILTERCONFIG_PAGE_TITLE";
    /**
     * WIT_PIVOT_SELECT_DS begins with WIT_, while the WITS_PIVOT_ keys around it begin with WITS_.
     * The missing S makes it a different string.
     */
    public static final String WIT_PIVOT_SELECT_DS="WIT_PIVOT_SELECT_DS";    
    public static final String WITS_PIVOT_SELECT_NAMED_FILTER="WITS_PIVOT_SELECT_NAMED_FILTER";
    public static final String WITS_PIVOT_SELECT_DS_IN_FILTER="WITS_PIVOT_SELECT_DS_IN_FILTER";
    public static final String WITS_NEW_NAMED_FILTER_CAPTION="WITS_NEW_NAMED_FILTER_CAPTION";
    public static final String WITS_ACTIVE_NAMED_FILTER_MESSAGE="WITS_ACTIVE_NAMED_FILTER_MESSAGE";
    public static final String WITS_ACTIVE_PIVOT_MESSAGE="WITS_ACTIVE_PIVOT_MESSAGE";
    /**
     * WITS_PIVOT_SELECT_TWO_FIELDS holds the word TWO as text. No count is kept or checked in this
     * interface.
     */
    public static final String WITS_PIVOT_SELECT_TWO_FIELDS="WITS_PIVOT_SELECT_TWO_FIELDS";
    public static final String WITS_PIVOT_DUPLICATE_NAME="WITS_PIVOT_DUPLICATE_NAME";
    
    /**
     * WITS_CONFIGURATION_CREATE_PIVOT joins the WITS_CONFIGURATION_ keys above, though it is
     * declared apart from them.
     */
    public static final String WITS_CONFIGURATION_CREATE_PIVOT = "WITS_CONFIGURATION_CREATE_PIVOT";
    
    /**
     * The WITS_STANDARD_FIELD_ keys run to DEADLINEGOALSTATUS. Each ends in one field name written
     * as a single word, such as CREATIONDATE or EXTERNALID.
     */
    public static final String WITS_STANDARD_FIELD_AGE = "WITS_STANDARD_FIELD_AGE";
    public static final String WITS_STANDARD_FIELD_QUEUE_AGE = "WITS_STANDARD_FIELD_QUEUE_AGE";
    public static final String WITS_STANDARD_FIELD_CLOSEDATE = "WITS_STANDARD_FIELD_CLOSEDATE";
    public static final String WITS_STANDARD_FIELD_CLOSEDBY = "WITS_STANDARD_FIELD_CLOSEDBY";
    public static final String WITS_STANDARD_FIELD_CREATEDBY = "WITS_STANDARD_FIELD_CREATEDBY";
    public static final String WITS_STANDARD_FIELD_CREATIONDATE = "WITS_STANDARD_FIELD_CREATIONDATE";
    public static final String WITS_STANDARD_FIELD_DATASOURCEGROUPID = "WITS_STANDARD_FIELD_DATASOURCEGROUPID";
    public static final String WITS_STANDARD_FIELD_DATASOURCEID = "WITS_STANDARD_FIELD_DATASOURCEID";
    public static final String WITS_STANDARD_FIELD_DESCRIPTION = "WITS_STANDARD_FIELD_DESCRIPTION";
    public static final String WITS_STANDARD_FIELD_EMPLOYEEID = "WITS_STANDARD_FIELD_EMPLOYEEID";
    public static final String WITS_STANDARD_FIELD_EXTERNALID = "WITS_STANDARD_FIELD_EXTERNALID";
    public static final String WITS_STANDARD_FIELD_ISWORKABLE="WITS_STANDARD_FIELD_ISWORKABLE";
    public static final String WITS_STANDARD_FIELD_QUEUEID = "WITS_STANDARD_FIELD_QUEUEID";
    public static final String WITS_STANDARD_FIELD_STATUS="WITS_STANDARD_FIELD_STATUS";
    public static final String WITS_STANDARD_FIELD_TYPE="WITS_STANDARD_FIELD_TYPE";
    public static final String WITS_STANDARD_FIELD_UPDATETIMESTAMP = "UPDATETIMESTAMP";
    public static final String WITS_STANDARD_FIELD_ORGANIZATION = "WITS_STANDARD_FIELD_ORGANIZATION";
    public static final String WITS_STANDARD_FIELD_DEADLINEGOALSTATUS = "WITS_STANDARD_FIELD_DEADLINEGOALSTATUS";
    
    /**
     * WITS_SHOW_DROP_DOWN, WITS_ALL_QUEUES, WITS_ALL_DATASOURCES and WITS_DISTINCT_RECORD_COUNT
     * are independent keys.
     */
    public static final String WITS_SHOW_DROP_DOWN   		="WITS_SHOW_DROP_DOWN";
    public static final String WITS_ALL_QUEUES="WITS_ALL_QUEUES";
    public static final String WITS_ALL_DATASOURCES="WITS_ALL_DATASOURCES";
    public static final String WITS_DISTINCT_RECORD_COUNT="WITS_DISTINCT_RECORD_COUNT";
    
    
    /**
     * The four WITS_INVALID_ keys cover a numeric value, a numeric range and end-date and
     * start-date ranges.
     */
    public static final String WITS_INVALID_NUMERIC_VALUE 				="WITS_INVALID_NUMERIC_VALUE";
    public static final String WITS_INVALID_NUMERIC_RANGE  				="WITS_INVALID_NUMERIC_RANGE";
    public static final String WITS_INVALID_END_DATE_RANGE   			="WITS_INVALID_END_DATE_RANGE";
    public static final String WITS_INVALID_START_DATE_RANGE  			="WITS_INVALID_START_DATE_RANGE";
    
    /**
     * EFFECTIVE_DATES is distinct from VCT_DATEPICKER_EFFECTIVE above.
     */
    public static final String EFFECTIVE_DATES  				="EFFECTIVE_DATES";
    /**
     * False and True are String constants holding the capitalised words, not booleans.
     * Boolean.toString(false) yields "false" in lower case, so passing its result as a key would
     * not equal "False".
     */
    public static final String False  				="False";
    public static final String True   			="True";
    
    /**
     * WAM_MY_TASKS and WAM_TASKS are distinct from AM_MYTASKS and AM_MYTASKS_TASKS at the top,
     * since the W and the underscores make different strings.
     */
    public static final String WAM_MY_TASKS						="WAM_MY_TASKS";
    public static final String WAM_TASKS						="WAM_TASKS";    
    
    public static final String WAM_BACKLOG						="WAM_BACKLOG";
    public static final String WAM_SORT_BY						="WAM_SORT_BYBacklog";
    public static final String WAM_UNITS						="WAM_UNITS";
    public static final String WAM_TOTAL_BACKLOG							="WAM_TOTAL_BACKLOG";

    /**
     * WAM_AT_RISK, WAM_DAY and WAM_COMPLETIONS are separate keys. The missing space before the
     * literal in WAM_COMPLETIONS is layout only.
     */
    public static final String WAM_AT_RISK						="WAM_AT_RISK";
    public static final String WAM_DAY							="WAM_DAY";
    public static final String WAM_COMPLETIONS=	"WAM_COMPLETIONS";
    
    /**
     * WAM_ON_TARGET and WAM_LATE are followed by allocation, queue, recalculation and graph keys,
     * each a whole value.
     */
    public static final String WAM_ON_TARGET				="WAM_ON_TARGET";
    public static final String WAM_LATE				="WAM_LATE";
    public static final String WAM_ALLOCATION=			"WAM_ALLOCATION";
    public static final String WAM_WORK_QUEUE	="WAM_WORK_QUEUE";
    public static final String WAM_RECALCULATE	="WAM_RECALCULATE";
    public static final String WAM_GRAPH_SELECTED_QUEUES	="WAM_GRAPH_SELECTED_QUEUES";
    public static final String WAM_GRAPH_CUSTOMIZE_VIEWS	="WAM_GRAPH_CUSTOMIZE_VIEWS";
    /**
     * The WAM_..._HEADER keys run from ITEM to STATE. Each ends in _HEADER, and the name before it
     * is part of the value.
     */
    public static final String WAM_ITEM_HEADER						="WAM_ITEM_HEADER";
    public static final String WAM_DESC_HEADER						="WAM_DESC_HEADER";
    public static final String WAM_QUEUE_HEADER			="WAM_QUEUE_HEADER";
    public static final String WAM_AGE_HEADER				="WAM_AGE_HEADER";
    public static final String WAM_GOAL_STATUS_HEADER				="WAM_GOAL_STATUS_HEADER";
    public static final String WAM_PRIORITY_HEADER				="WAM_PRIORITY_HEADER";
    
    public static final String WAM_EST_START_HEADER				="WAM_EST_START_HEADER";
    public static final String WAM_EST_END_HEADER				="WAM_EST_END_HEADER";
    public static final String WAM_STANDARD_HEADER				="WAM_STANDARD_HEADER";
    public static final String WAM_STATE_HEADER					="WAM_STATE_HEADER";
    
    /**
     * WAM_PRIORITY_HIGH and WAM_PRIORITY_NORMAL are the only two priority keys declared here.
     */
    public static final String WAM_PRIORITY_HIGH				="WAM_PRIORITY_HIGH";
    public static final String WAM_PRIORITY_NORMAL				="WAM_PRIORITY_NORMAL";    
    public static final String WAM_USER_NONLINKED_MSG           ="WAM_USER_NONLINKED_MSG";
    
    /**
     * WAM_STATUS_SUSPEND and WAM_STATUS_AVAILABLE are the two status keys declared here.
     */
    public static final String WAM_STATUS_SUSPEND				="WAM_STATUS_SUSPEND";
    public static final String WAM_STATUS_AVAILABLE 			="WAM_STATUS_AVAILABLE";
    
    /**
     * The three WAM_ACTION_ keys end in COMPLETE, REJECT and REACTIVATE.
     */
    public static final String WAM_ACTION_COMPLETE				="WAM_ACTION_COMPLETE";
    public static final String WAM_ACTION_REJECT 				="WAM_ACTION_REJECT";
    public static final String WAM_ACTION_REACTIVATE			="WAM_ACTION_REACTIVATE";
    
    
    /**
     * The WAM_ configuration keys run to WAM_THRESHOLD. WAM_SHOW and WAM_DONT_SHOW form a pair,
     * and WAM_SELECT_ORG is separate from the QUEUE_VCT_ select-organization key above.
     */
    public static final String WAM_CONFIGURE="WAM_CONFIGURE";
    public static final String WAM_MAX_AVAILABLE_TASKS="WAM_MAX_AVAILABLE_TASKS";
    public static final String WAM_MAX_BLOCK_OVERRUN="WAM_MAX_BLOCK_OVERRUN";
    public static final String WAM_TASK_TIMEOUT="WAM_TASK_TIMEOUT";
    public static final String WAM_SHOW="WAM_SHOW";
    public static final String WAM_DONT_SHOW="WAM_DONT_SHOW";
    public static final String WAM_SELECT_ORG="WAM_SELECT_ORG";
    public static final String WAM_CUSTOM_FIELDS="WAM_CUSTOM_FIELDS";
    public static final String WAM_THRESHOLD="WAM_THRESHOLD";
    /**
     * BACKLOG_AGE_DISTRIBUTION_PAGE_TITLE ends in _PAGE_TITLE with the underscore, unlike the
     * _PAGETITLE keys, and it is the last field in the interface.
     */
    public static final String BACKLOG_AGE_DISTRIBUTION_PAGE_TITLE	  		= "BACKLOG_AGE_DISTRIBUTION_PAGE_TITLE";
}
