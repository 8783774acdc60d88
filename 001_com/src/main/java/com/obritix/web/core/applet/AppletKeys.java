package com.obritix.web.core.applet;

/**
 * Interface containing param keys.
 */
public interface AppletKeys {
	/**
	 * Used to retrieve and set applet model type.
	 */
	public static final String APPLET_MODEL_TYPE = "AppletModelType";
	
	/**
	 * Used to retrieve and set applet class name.
	 */
	public static final String APPLET_CLASS = "AppletClass";

	/**
	 * Used to retrieve and set applet request handler.
	 */
	public static final String APPLET_RH = "AppletRH";

	/**
	 * Used to set list of applet jar files.
	 */
	public static final String APPLET_JAR = "AppletJar";

	/**
	 * Key for the applet printing setting.
	 */
	public static final String APPLET_PRINTING = "AppletPrinting";
	
	/**
	 * Used to retrieve name of applet page component.
	 */
	public static final String APPLET_PC = "AppletPC";
	
	/**
	 * Used to retrieve name of applet page component JS.
	 */
	public static final String APPLET_PC_JS = "AppletPCJs";
    /**
     * Specifies parameter id type.
     */
    public static final String APPLET_ID_TYPE = "AppletIDType";
}
