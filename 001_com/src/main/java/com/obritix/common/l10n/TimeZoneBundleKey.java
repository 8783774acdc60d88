/*
 * Gathers, as compile-time constants, the time zone IDs and the resource-bundle strings that the
 * localization code shares. Each TIMEZONE_ constant holds either a tz-database region ID such as
 * "Europe/Paris" or a GMT-based ID, both forms that java.util.TimeZone accepts. TIMEZONES collects
 * most of these constants into one ordered list. The bundle constants hold a dotted base name, and
 * the other constants hold strings spelled exactly like their own names. Nothing here has state or
 * behaviour, so every class that names or implements the interface sees the same fixed values.
 */
package com.obritix.common.l10n;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written on each constant add nothing and every constant is visible to all callers.
 */
public interface TimeZoneBundleKey {

	/**
	 * This is the same string that DATETIME_BUNDLE holds further down, so either constant names
	 * the same base name.
	 */
	static final String TIMEZONE_BUNDLE = "com.obritix.common.l10n.TimeZoneBundle";
	
	static final String TIMEZONE_TOT = "Pacific/Tongatapu";
	static final String TIMEZONE_FJT = "Pacific/Fiji";
	static final String TIMEZONE_NZST = "Pacific/Auckland";
	static final String TIMEZONE_SBT= "Pacific/Guadalcanal";
	
	/**
	 * Sydney and Brisbane share a standard offset, but in the tz database Brisbane keeps no
	 * daylight saving, so the two IDs differ for part of the year.
	 */
	static final String TIMEZONE_EST_AUS_SYD= "Australia/Sydney";
	static final String TIMEZONE_EST_AUS = "Australia/Brisbane";	
	static final String TIMEZONE_EST_AUS_HBT = "Australia/Hobart";	
	static final String TIMEZONE_VLAT = "Asia/Vladivostok";	
	static final String TIMEZONE_ChST ="Pacific/Guam";
	
	static final String TIMEZONE_CST_AUS ="Australia/Darwin" ;	
	static final String TIMEZONE_CST_AUS_AD = "Australia/Adelaide";
	static final String TIMEZONE_KST = "Asia/Seoul";
	static final String TIMEZONE_JST = "Asia/Tokyo";	

	static final String TIMEZONE_WST = "Australia/Perth";
	static final String TIMEZONE_YAKT = "Asia/Yakutsk";	
	static final String TIMEZONE_CNST_TP = "Asia/Taipei";	
	static final String TIMEZONE_SST = "Asia/Singapore";
	
	static final String TIMEZONE_ULAT = "Asia/Ulan_Bator";	
	static final String TIMEZONE_CNST = "Asia/Shanghai";
	static final String TIMEZONE_KRAT = "Asia/Krasnoyarsk";
	static final String TIMEZONE_NOVT = "Asia/Novosibirsk";	
	static final String TIMEZONE_ICT = "Asia/Bangkok";
	static final String TIMEZONE_MMT = "Asia/Rangoon";
	
	static final String TIMEZONE_BDT = "Asia/Dhaka";
	static final String TIMEZONE_ALMT = "Asia/Almaty";
	static final String TIMEZONE_COLMB = "Asia/Colombo";	
	static final String TIMEZONE_NPT = "Asia/Katmandu";
	
	static final String TIMEZONE_IST = "Asia/Calcutta";
	static final String TIMEZONE_YEKT = "Asia/Yekaterinburg";
	static final String TIMEZONE_PKT= "Asia/Karachi";
	static final String TIMEZONE_AFT = "Asia/Kabul";	
	static final String TIMEZONE_GUST = "Asia/Muscat";
	static final String TIMEZONE_AZT = "Asia/Baku";
	static final String TIMEZONE_IRT = "Asia/Tehran";
	static final String TIMEZONE_MSK = "Europe/Moscow";
	static final String TIMEZONE_AST_BD = "Asia/Baghdad";	
	
	static final String TIMEZONE_EAT_NB = "Africa/Nairobi";
	static final String TIMEZONE_ARST = "Asia/Riyadh";	
	static final String TIMEZONE_ISTJ = "Asia/Jerusalem";
	
	static final String TIMEZONE_FLE = "Europe/Helsinki";
	static final String TIMEZONE_SAST = "Africa/Harare";
	static final String TIMEZONE_EAT = "Africa/Cairo";
	static final String TIMEZONE_EET = "Europe/Bucharest";
	static final String TIMEZONE_EET_GR = "Europe/Athens";
	
	static final String TIMEZONE_CET_BG = "Europe/Sarajevo";	
	static final String TIMEZONE_CET_FR ="Europe/Paris";
	static final String TIMEZONE_CET_PG = "Europe/Prague";	
	static final String TIMEZONE_CET = "Europe/Berlin";
	
	static final String TIMEZONE_WAT= "Africa/Bangui";
	static final String TIMEZONE_GMT_UK = "Europe/London";
	/**
	 * "GMT" is a fixed zone with no daylight saving, unlike Europe/London just above, which moves
	 * to summer time.
	 */
	static final String TIMEZONE_GMT = "GMT";	
	static final String TIMEZONE_AZOT = "Atlantic/Azores";
	static final String TIMEZONE_CVT = "Atlantic/Cape_Verde";	
	
	static final String TIMEZONE_GST = "Atlantic/South_Georgia";
	static final String TIMEZONE_EST_BR = "America/Sao_Paulo";
	static final String TIMEZONE_EGT = "America/Godthab";
	static final String TIMEZONE_EST_AG = "America/Buenos_Aires";

	static final String TIMEZONE_NST = "America/St_Johns";
	static final String TIMEZONE_AST= "America/Halifax";
	static final String TIMEZONE_CLT = "America/Santiago";
	static final String TIMEZONE_VST = "America/Caracas";	
	static final String TIMEZONE_SWST = "America/La_Paz";	
	
	static final String TIMEZONE_EST = "America/New_York";
	static final String TIMEZONE_COT = "America/Bogota";
	static final String TIMEZONE_EST_IN = "America/Indianapolis";
	static final String TIMEZONE_CST = "America/Chicago";	
	static final String TIMEZONE_CST_CR = "America/Costa_Rica";
	
	static final String TIMEZONE_CST_CND = "America/Winnipeg";
	/**
	 * Phoenix and Denver share a standard offset, but in the tz database only Denver observes
	 * daylight saving.
	 */
	static final String TIMEZONE_MST_AR = "America/Phoenix";
	static final String TIMEZONE_MST = "America/Denver";
	static final String TIMEZONE_PST = "America/Los_Angeles";	
	
	static final String TIMEZONE_AKST = "America/Anchorage";
	static final String TIMEZONE_HST = "Pacific/Honolulu";
	static final String TIMEZONE_WSST = "Pacific/Samoa";
	/**
	 * This is a custom fixed-offset ID, twelve hours behind GMT with no daylight saving, rather
	 * than a region name.
	 */
	static final String TIMEZONE_IDLW = "GMT-12:00";	
	
	
	static final String TIMEZONE_CAST = "America/Mexico_City";
	static final String TIMEZONE_MSTM = "America/Mazatlan";
	static final String TIMEZONE_CSTM = "America/Monterrey";
	static final String TIMEZONE_MNS = "America/Manaus";	
	static final String TIMEZONE_MNTV = "America/Montevideo";	
	
	static final String TIMEZONE_AMMN ="Asia/Amman";
	static final String TIMEZONE_TBLS = "Asia/Tbilisi";
	static final String TIMEZONE_ISB = "Europe/Istanbul";	
	static final String TIMEZONE_GMT_MST = "Africa/Casablanca";
	static final String TIMEZONE_MNSK = "Europe/Minsk";	
	static final String TIMEZONE_SAMA =  "Europe/Samara";
	static final String TIMEZONE_SRED = "Asia/Srednekolymsk";
	static final String TIMEZONE_OMSK = "Asia/Omsk";
	static final String TIMEZONE_TOMSK = "Asia/Tomsk";
	static final String TIMEZONE_ANAD = "Asia/Anadyr";
	static final String TIMEZONE_KALI = "Europe/Kaliningrad";
	static final String TIMEZONE_IRKU ="Asia/Irkutsk";
	
	  /**
	   * The list starts at Tongatapu and ends at GMT-12:00, running broadly from the easternmost
	   * offsets westward, but it is not strictly sorted; Kaliningrad and Samara, for example, sit
	   * among the Asian zones. A constant declared above appears here only if it is named in the
	   * initializer, so TIMEZONE_TBLS, TIMEZONE_AMMN and TIMEZONE_MSTM are absent. Inserting an
	   * entry shifts the index of every later entry.
	   */
	  public final static String[] TIMEZONES =new String[]{ 

		  	 	TIMEZONE_TOT,TIMEZONE_FJT,TIMEZONE_NZST,TIMEZONE_SBT,
		  	 	TIMEZONE_VLAT,
				TIMEZONE_EST_AUS_HBT,TIMEZONE_ChST,
				TIMEZONE_EST_AUS_SYD,TIMEZONE_EST_AUS,
				TIMEZONE_CST_AUS,TIMEZONE_CST_AUS_AD,
				TIMEZONE_YAKT,TIMEZONE_KST,TIMEZONE_JST,TIMEZONE_CNST_TP,				
				
				TIMEZONE_WST,TIMEZONE_SST,TIMEZONE_ULAT,TIMEZONE_CNST,
				TIMEZONE_KRAT,TIMEZONE_ICT,TIMEZONE_NOVT,TIMEZONE_MMT,
				TIMEZONE_BDT,TIMEZONE_ALMT,
				TIMEZONE_OMSK,TIMEZONE_TOMSK,TIMEZONE_SAMA,TIMEZONE_SRED,
				TIMEZONE_ANAD,TIMEZONE_KALI,TIMEZONE_IRKU,
			  	 
		  	 	TIMEZONE_COLMB,TIMEZONE_NPT,TIMEZONE_IST,TIMEZONE_PKT,			
				TIMEZONE_YEKT,TIMEZONE_AFT,TIMEZONE_AZT,TIMEZONE_GUST,				
				TIMEZONE_IRT,TIMEZONE_MSK,TIMEZONE_MNSK,TIMEZONE_AST_BD,
								
				TIMEZONE_EAT_NB,TIMEZONE_ARST,TIMEZONE_ISTJ,TIMEZONE_FLE,				
				TIMEZONE_SAST,TIMEZONE_EAT,TIMEZONE_ISB,TIMEZONE_EET,TIMEZONE_EET_GR,
				TIMEZONE_WAT,TIMEZONE_CET_BG,
			  	TIMEZONE_CET_FR,TIMEZONE_CET_PG,TIMEZONE_CET,
			  	TIMEZONE_GMT_UK,TIMEZONE_GMT_MST,TIMEZONE_GMT,
			  	
			  	TIMEZONE_CVT,
			  	TIMEZONE_AZOT,
				TIMEZONE_GST,TIMEZONE_EGT,
				TIMEZONE_EST_AG,TIMEZONE_EST_BR,TIMEZONE_MNTV,TIMEZONE_NST, 
				TIMEZONE_CLT,TIMEZONE_SWST,
				TIMEZONE_AST,TIMEZONE_VST, TIMEZONE_EST_IN,	TIMEZONE_EST,
				TIMEZONE_COT,				
				TIMEZONE_CST_CND,TIMEZONE_CAST,
				TIMEZONE_CST,TIMEZONE_CST_CR,
				TIMEZONE_MST,TIMEZONE_MST_AR,TIMEZONE_PST, TIMEZONE_AKST,
				TIMEZONE_HST,TIMEZONE_WSST,TIMEZONE_IDLW,
		  };
	
	  
	  /**
	   * This holds the same base name as TIMEZONE_BUNDLE, so both constants refer to a single
	   * bundle.
	   */
	  static final String DATETIME_BUNDLE= "com.obritix.common.l10n.TimeZoneBundle";
		
	
	  /**
	   * Each of these values is spelled exactly like its constant name. Renaming a constant in
	   * Java therefore leaves its string unchanged, while editing the string changes the text that
	   * any code comparing or looking up this value will use.
	   */
	  static final String SIMPLE_TIME_FORMAT = "SIMPLE_TIME_FORMAT";
	  static final String SIMPLE_MEDIUMDATE_FORMAT = "SIMPLE_MEDIUMDATE_FORMAT";
	  static final String REGIONAL_TIME_FORMAT = "REGIONAL_TIME_FORMAT";
	  static final String SIMPLE_SECONDS_FORMAT = "SIMPLE_SECONDS_FORMAT";
	  static final String TRUNC24_TIME_FORMAT = "TRUNC24_TIME_FORMAT";
	  static final String TRUNC12_TIME_FORMAT = "TRUNC12_TIME_FORMAT";
	  static final String LONG_DATETIME_FORMAT = "LONG_DATETIME_FORMAT";
	  static final String LONG_DATETIME_NOSECOND_FORMAT = "LONG_DATETIME_NOSECOND_FORMAT"; 
	  static final String MEDIUM_DATETIME_FORMAT = "MEDIUM_DATETIME_FORMAT";
	  static final String CSP_DATETIME_FORMAT = "CSP_DATETIME_FORMAT";
	  static final String CSP_DATE_FORMAT = "CSP_DATE_FORMAT";
	  static final String CSP_TIME_FORMAT = "CSP_TIME_FORMAT";
	  static final String TWO_CHARS_DAYNAME = "TWO_CHARS_DAYNAME";

	  static final String SIMPLE_DATE_FORMAT = "SIMPLE_DATE_FORMAT";
	  /**
	   * Like the format strings above, this value matches its constant name letter for letter.
	   */
	  static final String DURATION_SEPARATOR = "DURATION_SEPARATOR";
	  
	  /**
	   * This follows the same naming rule as the strings above: the value is spelled exactly like
	   * the constant name.
	   */
	  static final String SIMPLE_DATE_DAYINWEEK_DATE_FORMAT = "SIMPLE_DATE_DAYINWEEK_DATE_FORMAT";
	  
	  
}
