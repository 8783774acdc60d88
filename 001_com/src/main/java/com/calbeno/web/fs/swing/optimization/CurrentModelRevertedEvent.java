package com.calbeno.web.fs.swing.optimization;

import java.util.EventObject;

/**
 * The source is typed as IModelService, so only a model service can be the source.
 */
public class CurrentModelRevertedEvent extends EventObject {

	/** Constructs a prototypical event.
	 * 
	 * @param source The object on which the Event initially occurred.
	 * @exception IllegalArgumentException if source is null.
	 */
	public CurrentModelRevertedEvent( IModelService source ) {
		super( source );
	}
}
