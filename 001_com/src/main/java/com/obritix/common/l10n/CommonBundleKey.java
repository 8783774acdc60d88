/*
 * Holds the base name of a common message bundle and the string keys looked up in it.
 */
package com.obritix.common.l10n;

public interface CommonBundleKey {
	String BUNDLE_NAME = "com.obritix.common.l10n.CommonBundle";
	String ERROR_DUMP_HEADER = "ERROR_DUMP_HEADER";
	String ERROR_DUMP_FOOTER = "ERROR_DUMP_FOOTER";
	String LICENSE_XML_LICENSEE_MISMATCH = "LICENSE_XML_LICENSEE_MISMATCH";
	String LICENSE_XML_REG_KEY_MISMATCH = "LICENSE_XML_REG_KEY_MISMATCH";
	String LICENSE_DUPLICATE_ITEM_FOUND_MF = "LICENSE_DUPLICATE_ITEM_FOUND_MF";
	String LOGADMIN_GETCONFIG_ERROR = "LOGADMIN_GETCONFIG_ERROR";
	String LOGADMIN_MISSING_LOCALE_RES = "LOGADMIN_MISSING_LOCALE_RES";
	String LOGADMIN_LCF_NOT_EXIST = "LOGADMIN_LCF_NOT_EXIST";
	String LOGCONFIG_MISSING_APPENDER = "LOGCONFIG_MISSING_APPENDER";

	String LOGVIEWER_MISSING_VALUE = "LOGVIEWER_MISSING_VALUE";
	/**
	 * The six column keys share the prefix LOGVIEWER_COLUMN_ with indexes 0 to 5, so a key built
	 * from a column index matches a constant, e.g. index 4 gives LOGVIEWER_COLUMN_4, the timestamp
	 * column.
	 */
	String LOGVIEWER_COMPONENT_COLUMN = "LOGVIEWER_COLUMN_0";
	String LOGVIEWER_CATEGORY_COLUMN = "LOGVIEWER_COLUMN_1";
	String LOGVIEWER_PRIORITY_COLUMN = "LOGVIEWER_COLUMN_2";
	String LOGVIEWER_USER_COLUMN = "LOGVIEWER_COLUMN_3";
	String LOGVIEWER_TIMESTAMP_COLUMN = "LOGVIEWER_COLUMN_4";
	String LOGVIEWER_MESSAGE_COLUMN = "LOGVIEWER_COLUMN_5";

	String CANNOT_READ_SYSPROPS = "CANNOT_READ_SYSPROPS";
	String CANNOT_SAVE_SYSPROPS = "CANNOT_SAVE_SYSPROPS";
	String NAME_SORT_ORDER = "NAME_SORT_ORDER";
	String YES = "YES";
	String NO = "NO";

	/**
	 * The key string is i18nError, in camel case unlike the others, so the bundle must hold
	 * exactly that spelling.
	 */
	String I18N_ERROR = "i18nError";

	String MIME_CHARSET = "MIMECHARSET";

	String EXCEED_MAX_LIMIT_CHIL_DS = "EXCEED_MAX_LIMIT_CHIL_DS";
}
