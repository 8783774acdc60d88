/*
 * Reasons FilePicker gives for rejecting a path; getInvalidityReason returns one of these, or
 * null.
 */
package com.calbeno.web.core.swing.ui.filepicker;

public enum FileInvalidityReason
{
	FileNameInvalid,
	FileDoesNotExist,
	FileHasInvalidExtension,
	FileNameContainsSlash,
	FileNameDoesNotContainAnyCharactersBeforeExtension
	
}
