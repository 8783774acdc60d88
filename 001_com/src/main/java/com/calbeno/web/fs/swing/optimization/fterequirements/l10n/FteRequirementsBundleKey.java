/*
 * Holds the resource keys for the FTE requirements views, each equal to its own name, plus the
 * bundle's fully qualified name; extending OptimizationBundleKey adds that interface's keys.
 */
package com.calbeno.web.fs.swing.optimization.fterequirements.l10n;

import com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundleKey;

public interface FteRequirementsBundleKey extends OptimizationBundleKey {
    /**
     * FteRequirementsDataView loads this same bundle name as a literal string, so the two must
     * stay in step.
     */
    String BUNDLE_NAME = "com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle";
    String NO_VIEW_PERMS = "NO_VIEW_PERMS";
    String FTE_REQUIREMENTS = "FTE_REQUIREMENTS";
    /**
     * FteRequirementsDataView looks up these three title keys by literal strings.
     */
    String FTE_REQUIREMENTS_CHART_TITLE_DATA_SHORT = "FTE_REQUIREMENTS_CHART_TITLE_DATA_SHORT";
    String FTE_REQUIREMENTS_CHART_TITLE_SUMMARY_SHORT = "FTE_REQUIREMENTS_CHART_TITLE_SUMMARY_SHORT";
    String FTE_REQUIREMENTS_CHART_TITLE_FULL = "FTE_REQUIREMENTS_CHART_TITLE_FULL";
    String RESTORE = "RESTORE";
    String ENABLE_EDITING_OF_FTE_REQUIREMENTS = "ENABLE_EDITING_OF_FTE_REQUIREMENTS";
    String DISABLE_EDITING_OF_FTE_REQUIREMENTS = "DISABLE_EDITING_OF_FTE_REQUIREMENTS";
    String RECALCULATING_FTE_REQUIREMENTS = "RECALCULATING_FTE_REQUIREMENTS";
    String SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT = "SAVE_SINGLE_MODEL_WITH_MANUAL_FTE_PROMPT";
    String SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT = "SAVE_MULTIPLE_MODELS_WITH_MANUAL_FTE_PROMPT";
    String DISABLE_EDITING_OF_FTE_CLEAR_MANUAL_EDITS_QUESTION = "DISABLE_EDITING_OF_FTE_CLEAR_MANUAL_EDITS_QUESTION";
}
