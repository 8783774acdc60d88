/*
 * Request and result map keys for the FTE requirements applet, added to the inherited optimization
 * keys. PROC_ values name the actions that the handler's dispatcher matches, and RETVAL_ and
 * PARAM_ values name entries in the response and request maps.
 */
package com.calbeno.web.fs.optimization.fterequirements;

import com.calbeno.web.fs.optimization.OptimizationKeys;

public interface FteRequirementsKeys extends OptimizationKeys {
	static final String PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_MODEL = "PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_MODEL";
	/**
	 * Shared by the single, combined and multi model actions, so this one key carries whichever
	 * Response the action built.
	 */
	static final String RETVAL_FTEREQUIREMENTS_MODEL = "RETVAL_FTEREQUIREMENTS_MODEL";

	static final String PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_TRACECUBE = "PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_TRACECUBE";
	/**
	 * Used for both the single-queue cube action and the restore action.
	 */
	static final String RETVAL_FTEREQUIREMENTS_TRACECUBE = "RETVAL_FTEREQUIREMENTS_TRACECUBE";

	static final String PROC_GET_COMBINED_QUEUE_FTEREQUIREMENTS_MODEL = "PROC_GET_COMBINED_QUEUE_FTEREQUIREMENTS_MODEL";
	static final String PROC_GET_MULTI_QUEUE_FTEREQUIREMENTS_MODEL = "PROC_GET_MULTI_QUEUE_FTEREQUIREMENTS_MODEL";

	static final String PROC_SAVE_FTEREQUIREMENTS_SPQUEUE = "PROC_SAVE_FTEREQUIREMENTS_SPQUEUE";
	static final String PARAM_FTEREQUIREMENTS_TRACECUBE = "PARAM_FTEREQUIREMENTS_TRACECUBE";

	public static final String PROC_RESTORE_FTEREQUIREMENTS_SPQUEUE = "PROC_RESTORE_FTEREQUIREMENTS_SPQUEUE";

}
