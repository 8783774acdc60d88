/*
 * Kinds of selection: one queue, combined by media, or several queues.
 */
package com.calbeno.web.fs.swing.optimization;

public enum SelectionType
{
	Single,
	Combined,
	Multi
}
