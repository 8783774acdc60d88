/*
 * Supplies English text for log and exception messages: a static map filled once when the class
 * loads is registered by each new instance with BPResourceBundle, whose lookup then answers
 * getString calls. Values holding {0}-style placeholders are written in MessageFormat syntax and
 * need their arguments filled in.
 */
package com.obritix.common.l10n;

import java.util.HashMap;
import java.util.Map;

public class CommonLogBundle extends BPResourceBundle {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance and never copied, so all CommonLogBundle objects see the same
	 * entries; it is filled only in the static block below.
	 */
	private static Map lookup = new HashMap();

	static {
		lookup.put("DEFAULT", "An exception is thrown.");
		lookup.put("GENERAL_EXCEPTION", "An exception is thrown.");
		lookup.put("UNKNOWN_EXCEPTION_MF", "An exception is thrown in method {0} of {1}.");
		lookup.put("I18N_ERROR", "Unable to localize key={0} with bundle={1}.");
		lookup.put("UNABLE_TO_INSTANTIATE_CLASS_MF", "Unable to instantiate class {0}");
		lookup.put("XML_PARSE_EXCEPTION_MF", "Issues found while parsing XML at {0}, line {1}, URL {2}, error message: {3}.");
		lookup.put("LICENSE_XML_ITEM_MISSING_SIGNATURE", "Missing child element <signature> on element {0}.");
		lookup.put("LICENSE_XML_INVALID", "Invalid License");
		
		// For Jdmo
		lookup.put("JDMO_WRONG_QTYPE", "Wrong Jdmo Query Type.");
		lookup.put("JDMO_WRONG_PARAMETER", "Wrong Parameter Value.");
		lookup.put("JDMO_WRONG_SEQUENCE", "Wrong Sequence Name.");
		lookup.put("JDMO_EX_LOADDRIVER",  "Error loading jdbc driver.");
		lookup.put("JDMO_EX_QUERY", "Error while executing query: ");
		// These label values include their trailing spaces, which are returned as part of the
		// string.
		lookup.put("JDMO_EX_SQLSTATE","SQLState:       ");
		lookup.put("JDMO_EX_MESSAGE","Native Message: ");
		lookup.put("JDMO_EX_ERRORRCODE","Native ErrCode: ");
		lookup.put("JDMO_EX_VENDOR","Vendor:    ");
		lookup.put("JDMO_WARNING","*** Warning ***");

		// For Jdmo related Stored Procedures
		lookup.put("SP_MULTIUSER_CHANGED","BP_MULTIUSER_CHANGED: The row being updated in table {0} was changed by user {1}.");
		lookup.put("SP_MULTIUSER_DELETED","BP_MULTIUSER_DELETED: The row being updated in table {0} was deleted by some other user or process.");
		// The second placeholder formats its argument as a long date, so MessageFormat needs a
		// Date or a number there, e.g. 3 and a Date give "We found 3 errors at" followed by the
		// long date.
		lookup.put("SP_EXCEPTION_TEST","We found {0} errors at {1, date, long}.");

		//For Whatif related Stored Procedures
		lookup.put("SP_WHATIF_NOROWINWHATIFSTATUS","Expected preset row in table WHATIFSTATUS. None found.");
		lookup.put("SP_WHATIF_NOSOURCEDB","Input source database {0} does not exist.");
		lookup.put("SP_WHATIF_DBVERSIONMISMATCH ","The Main and What-if Database versions differ. They must be the same.");
		lookup.put("SP_WHATIF_DROPCONSTRAINTERROR", "Error dropping constraint {0} on table {1}");
		lookup.put("SP_WHATIF_DROPINDEXERROR", "Error dropping index {0} on table {1}");
		lookup.put("SP_WHATIF_DROPPKERROR", "Error dropping primary key index {0} on table {1}");
		lookup.put("SP_WHATIF_NOWHATIFDB", "What-If Database {0} does not exist");
		lookup.put("SP_WHATIF_NOSUCHTABLEINDB", "No table named {0} in database {1}");
		
		lookup.put("TZ_BUNDLEMISSING", "In TimeZoneDisplay bunlde file {0} is probably missing.");
		lookup.put("TZ_TIMEZONEIDUNKOWN", "In TimeZoneDisplay fail to find TimeZoneID {0} from the resource bundle.");
		
		lookup.put("LOGADMIN_MISSING_RES", "Missing description file for log configuration {0}");
		
	}

	public CommonLogBundle() {
		// Registers the static map as this instance's only lookup, so each instance answers from
		// the same entries.
		initLookup(lookup);
	}

}
