/*
 * Gathers time zone IDs as named constants, together with a bundle base name and an array that
 * lists them in a set order. Each value is a string that java.util.TimeZone.getTimeZone accepts,
 * mostly region IDs from the tz database plus two GMT forms. Code that needs the zones in sequence
 * should iterate the array, whose order differs from the order of the declarations.
 */
package com.obritix.common.l10n;

public interface TimeZoneAbbrBundleKey {

    /**
     * Base name of the related bundle for ResourceBundle.getBundle; the other constants here are
     * zone IDs, not base names.
     */
    String TIMEZONE_BUNDLE = "com.obritix.common.l10n.TimeZoneAbbrBundle";

    /**
     * TimeZone.getTimeZone returns the GMT zone for an ID it does not recognize, so a misspelt
     * value here yields GMT rather than an error.
     */
    String TIMEZONE_TOT = "Pacific/Tongatapu";

    String TIMEZONE_FJT = "Pacific/Fiji";

    String TIMEZONE_NZST = "Pacific/Auckland";

    String TIMEZONE_SBT = "Pacific/Guadalcanal";

    String TIMEZONE_EST_AUS_SYD = "Australia/Sydney";

    String TIMEZONE_EST_AUS = "Australia/Brisbane";

    String TIMEZONE_EST_AUS_HBT = "Australia/Hobart";

    String TIMEZONE_VLAT = "Asia/Vladivostok";

    String TIMEZONE_ChST = "Pacific/Guam";

    String TIMEZONE_CST_AUS = "Australia/Darwin";

    String TIMEZONE_CST_AUS_AD = "Australia/Adelaide";

    String TIMEZONE_KST = "Asia/Seoul";

    String TIMEZONE_JST = "Asia/Tokyo";

    String TIMEZONE_WST = "Australia/Perth";

    String TIMEZONE_YAKT = "Asia/Yakutsk";

    String TIMEZONE_CNST_TP = "Asia/Taipei";

    String TIMEZONE_SST = "Asia/Singapore";

    /**
     * Ulan_Bator is an older name kept as an alias in the tz database, and Java resolves it to the
     * same rules as the current name; the same holds for the Rangoon, Katmandu, Calcutta, Godthab,
     * Buenos_Aires and Indianapolis values below.
     */
    String TIMEZONE_ULAT = "Asia/Ulan_Bator";

    String TIMEZONE_CNST = "Asia/Shanghai";

    String TIMEZONE_NOVT = "Asia/Novosibirsk";

    String TIMEZONE_KRAT = "Asia/Krasnoyarsk";

    String TIMEZONE_ICT = "Asia/Bangkok";

    String TIMEZONE_MMT = "Asia/Rangoon";

    String TIMEZONE_BDT = "Asia/Dhaka";

    String TIMEZONE_ALMT = "Asia/Almaty";

    String TIMEZONE_COLMB = "Asia/Colombo";

    String TIMEZONE_NPT = "Asia/Katmandu";

    String TIMEZONE_IST = "Asia/Calcutta";

    String TIMEZONE_YEKT = "Asia/Yekaterinburg";

    String TIMEZONE_PKT = "Asia/Karachi";

    String TIMEZONE_AFT = "Asia/Kabul";

    String TIMEZONE_GUST = "Asia/Muscat";

    String TIMEZONE_AZT = "Asia/Baku";

    String TIMEZONE_IRT = "Asia/Tehran";

    String TIMEZONE_MSK = "Europe/Moscow";

    String TIMEZONE_MNSK = "Europe/Minsk";

    String TIMEZONE_AST_BD = "Asia/Baghdad";

    String TIMEZONE_EAT_NB = "Africa/Nairobi";

    String TIMEZONE_ARST = "Asia/Riyadh";

    String TIMEZONE_ISTJ = "Asia/Jerusalem";

    String TIMEZONE_FLE = "Europe/Helsinki";

    String TIMEZONE_SAST = "Africa/Harare";

    String TIMEZONE_EAT = "Africa/Cairo";

    String TIMEZONE_EET = "Europe/Bucharest";

    String TIMEZONE_EET_GR = "Europe/Athens";

    String TIMEZONE_CET_BG = "Europe/Sarajevo";

    String TIMEZONE_CET_FR = "Europe/Paris";

    String TIMEZONE_CET_PG = "Europe/Prague";

    String TIMEZONE_CET = "Europe/Berlin";

    String TIMEZONE_WAT = "Africa/Bangui";

    String TIMEZONE_GMT_UK = "Europe/London";

    /**
     * Plain GMT, a fixed zero offset with no daylight saving.
     */
    String TIMEZONE_GMT = "GMT";

    String TIMEZONE_AZOT = "Atlantic/Azores";

    String TIMEZONE_CVT = "Atlantic/Cape_Verde";

    String TIMEZONE_GST = "Atlantic/South_Georgia";

    String TIMEZONE_EST_BR = "America/Sao_Paulo";

    String TIMEZONE_EGT = "America/Godthab";

    String TIMEZONE_EST_AG = "America/Buenos_Aires";

    String TIMEZONE_NST = "America/St_Johns";

    String TIMEZONE_AST = "America/Halifax";

    String TIMEZONE_CLT = "America/Santiago";

    String TIMEZONE_VST = "America/Caracas";

    String TIMEZONE_SWST = "America/La_Paz";

    /**
     * Values sharing a name prefix are separate zones: TIMEZONE_EST is America/New_York,
     * TIMEZONE_EST_AUS is Australia/Brisbane and TIMEZONE_EST_BR is America/Sao_Paulo, so match on
     * the value, not the prefix.
     */
    String TIMEZONE_EST = "America/New_York";

    String TIMEZONE_COT = "America/Bogota";

    String TIMEZONE_EST_IN = "America/Indianapolis";

    String TIMEZONE_CST = "America/Chicago";

    String TIMEZONE_CST_CR = "America/Costa_Rica";

    String TIMEZONE_CST_CND = "America/Winnipeg";

    String TIMEZONE_MST_AR = "America/Phoenix";

    String TIMEZONE_MST = "America/Denver";

    String TIMEZONE_PST = "America/Los_Angeles";

    String TIMEZONE_AKST = "America/Anchorage";

    String TIMEZONE_HST = "Pacific/Honolulu";

    String TIMEZONE_WSST = "Pacific/Apia";

    /**
     * A custom ID that TimeZone.getTimeZone parses as a fixed offset of twelve hours behind GMT,
     * with no daylight saving; its getID returns GMT-12:00 itself.
     */
    String TIMEZONE_IDLW = "GMT-12:00";

    String TIMEZONE_CAST = "America/Mexico_City";

    String TIMEZONE_MSTM = "America/Mazatlan";

    String TIMEZONE_CSTM = "America/Monterrey";

    String TIMEZONE_MNS = "America/Manaus";

    String TIMEZONE_MNTV = "America/Montevideo";

    String TIMEZONE_AMMN = "Asia/Amman";

    String TIMEZONE_TBLS = "Asia/Tbilisi";

    String TIMEZONE_YRVN = "Asia/Yerevan";

    /**
     * Holds 83 IDs in its own order, so iteration sees, for example, Asia/Vladivostok fifth
     * although its constant is declared eighth; a new constant reaches code that walks this array
     * only once it is added here too.
     */
    String TIMEZONES[] = { TIMEZONE_TOT, TIMEZONE_FJT, TIMEZONE_NZST, TIMEZONE_SBT,
            TIMEZONE_VLAT, TIMEZONE_EST_AUS_HBT, TIMEZONE_ChST, TIMEZONE_EST_AUS_SYD,
            TIMEZONE_EST_AUS, TIMEZONE_CST_AUS, TIMEZONE_CST_AUS_AD, TIMEZONE_YAKT, TIMEZONE_KST,
            TIMEZONE_JST, TIMEZONE_CNST_TP, TIMEZONE_WST, TIMEZONE_SST, TIMEZONE_ULAT, TIMEZONE_CNST,
            TIMEZONE_KRAT, TIMEZONE_NOVT, TIMEZONE_ICT, TIMEZONE_MMT, TIMEZONE_BDT, TIMEZONE_ALMT,
            TIMEZONE_COLMB, TIMEZONE_NPT, TIMEZONE_IST, TIMEZONE_PKT, TIMEZONE_YEKT, TIMEZONE_AFT,
            TIMEZONE_AZT, TIMEZONE_GUST, TIMEZONE_MSK, TIMEZONE_IRT, TIMEZONE_AST_BD, TIMEZONE_EAT_NB,
            TIMEZONE_ARST, TIMEZONE_ISTJ, TIMEZONE_FLE, TIMEZONE_SAST, TIMEZONE_EAT, TIMEZONE_EET,
            TIMEZONE_EET_GR, TIMEZONE_WAT, TIMEZONE_CET_BG, TIMEZONE_CET_FR, TIMEZONE_CET_PG,
            TIMEZONE_CET, TIMEZONE_GMT_UK, TIMEZONE_GMT, TIMEZONE_CVT, TIMEZONE_AZOT, TIMEZONE_GST,
            TIMEZONE_EGT, TIMEZONE_EST_AG, TIMEZONE_EST_BR, TIMEZONE_NST, TIMEZONE_CLT, TIMEZONE_VST,
            TIMEZONE_SWST, TIMEZONE_AST, TIMEZONE_EST_IN, TIMEZONE_EST, TIMEZONE_COT,
            TIMEZONE_CST_CND, TIMEZONE_CAST, TIMEZONE_CST, TIMEZONE_CST_CR, TIMEZONE_MST, TIMEZONE_MST_AR,
            TIMEZONE_PST, TIMEZONE_AKST, TIMEZONE_HST, TIMEZONE_WSST, TIMEZONE_IDLW, TIMEZONE_MSTM,
            TIMEZONE_CSTM, TIMEZONE_MNS, TIMEZONE_MNTV, TIMEZONE_AMMN, TIMEZONE_TBLS, TIMEZONE_YRVN

    };

}
