package com.obritix.web.fs.swing.pulse.view;

/**
 * Marker interface for fs container items.
 */
public interface FsContainerInterface {
    
}
