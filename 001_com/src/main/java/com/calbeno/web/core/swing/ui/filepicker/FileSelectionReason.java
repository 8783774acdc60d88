/*
 * Chooses FilePicker's rules: Open also requires the file to exist, while Save does not.
 */
package com.calbeno.web.core.swing.ui.filepicker;

public enum FileSelectionReason
{
	Open,
	Save
}
