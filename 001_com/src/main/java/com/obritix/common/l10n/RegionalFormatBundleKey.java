package com.obritix.common.l10n;

public interface RegionalFormatBundleKey {

    /**
     * Names a bundle loaded by ResourceBundle.getBundle; the constants below are keys into it
     * holding per-locale format patterns and settings.
     */
    String BUNDLE_NAME = "com.obritix.common.l10n.RegionalFormatBundle";

    /*
     * Date Format for displaying data to users Should use one of the types: SHORT LONG
     * RegionalFormatBldr
     */
    String DATE_FORMAT = "DATE_FORMAT";

    /* Date Format for displaying data to users */
    String MEDIUM_DATE_FORMAT = "MEDIUM_DATE_FORMAT";

    /* Date Format for displaying data to users EEEE - is day in week */
    String FULL_DATE_FORMAT = "FULL_DATE_FORMAT";

    /*
     * Date Format for displaying data to users in java format Without Year Should use one of the
     * types: SHORT LONG RegionalFormatBldr
     */
    String DATE_NOYEAR_FORMAT = "DATE_NOYEAR_FORMAT";

    /*
     * Date Format for Day in a week
     */
    String DATE_DAYINWEEK_FORMAT = "DATE_DAYINWEEK_FORMAT";

    /*
     * Date Format for displaying data to users in java format Without Year Should use one of the
     * types: SHORT LONG RegionalFormatBldr
     */
    String DATE_NOYEAR_DAYINWEEKFULL_FORMAT = "DATE_NOYEAR_DAYINWEEKFULL_FORMAT";

    /*
     * Date Format for displaying data to users in java format with abbrev day name and without year
     * and with month name abbreviated
     */
    String DATE_NOYEAR_DAYINWEEK_MONTHABBREV_FORMAT = "DATE_NOYEAR_DAYINWEEK_MONTHABBREV_FORMAT";

    /* Date Format for displaying data to users in java format with only day in week */
    String DATE_DAY_OF_WEEK_ONLY = "DATE_DAY_OF_WEEK_ONLY";

    /* Date Format for displaying data to users in java format with MonthYear */
    String DATE_MONTH_YEAR_FORMAT = "DATE_MONTH_YEAR_FORMAT";

    /* Year format */
    String YEAR_FORMAT = "YEAR_FORMAT";

    /* Time Format for displaying data to users */
    String TIME_FORMAT = "TIME_FORMAT";

    /* Time which displays seconds FORMAT for displaying data to users */
    String TIME_SEC_FORMAT = "TIME_SEC_FORMAT";

    /*
     * Input format for usual time entry Attaches time to current date
     */
    String TIME_MIL_SEC_INPUT_FORMAT = "TIME_MIL_SEC_INPUT_FORMAT";

    /* true if display format of date is before time */
    String IS_DATE_BEFORE_TIME = "IS_DATE_BEFORE_TIME";

    /* Text which inbetween date and time */
    String DURATION_SEPARATOR = "DURATION_SEPARATOR";

    /* Decimal number format for input This is a simple string utility */
    String DECIMAL_NUMBER_INPUT_SEPARATOR = "DECIMAL_NUMBER_INPUT_SEPARATOR";

    /* Separator between main title and sub title on table */
    String SCREEN_TITLE_SEPARATOR = "SCREEN_TITLE_SEPARATOR";

    /* Input format for usual date entry */
    String DATE_INPUT_FORMAT = "DATE_INPUT_FORMAT";

    /* Input format for usual time entry */
    String TIME_INPUT_FORMAT = "TIME_INPUT_FORMAT";

    /* Input format for usual time entry */
    String TIME_SEC_INPUT_FORMAT = "TIME_SEC_INPUT_FORMAT";

    /* day, month, year order of the text labels in the date drop downs */
    String DATE_DROPDOWN_LABEL_ORDER = "DATE_DROPDOWN_LABEL_ORDER";

    /*
     * Name format in person to format the full name Use 1st - 1st name 2st - 2nd name 3rd - 3rd name
     * mid - middle initial suf - suffix space - white space comma - comma Just combine them to
     * make your favour one. e.g. 1st mid space 2nd liner in the English order If you show middle
     * name in full, use 1st + space + 2nd + space + 3rd liner in the Chinese order If 2nd name does
     * not come with 1st name use 2nd + 1st + space + 3rd liner in the Hungarian order If you like
     * to add a comma, use 2nd + 1st comma + space + 3rd
     */
    String NAME_FORMAT = "NAME_FORMAT";

    /*
     * Name format in person to format the full name Use 1st - 1st name 2st - 2nd name 3rd - 3rd name
     * space - white space comma - comma Just combine them to your favour one. e.g. 1st space 2nd
     * space 3rd liner in the English order If 2nd name does not come with 1st name use 2nd space 1st
     * space 3rd liner in the Hungarian order If you like to add a comma, use 2nd space 1st comma +
     * space 3rd
     */
    String NAME_FORMAT_FULL = "NAME_FORMAT_FULL";

    /**
     * Still listed because bundles may keep values under this key; new code should use
     * NAME_FORMAT.
     */
    @Deprecated
    String NAME_FORMAT_WITH_SUFFIX = "NAME_FORMAT_WITH_SUFFIX";

    /**
     * Still listed because bundles may keep values under this key; new code should use
     * NAME_FORMAT_FULL.
     */
    @Deprecated
    String NAME_FORMAT_FULL_NO_MIDDLE = "NAME_FORMAT_FULL_NO_MIDDLE";

}
