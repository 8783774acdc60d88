/*
 * Holds a dirty flag and a set of listeners that are told about each setDirty call. Subclasses
 * such as CombinedQueueModel reuse fireDirtyChanged to notify them.
 */
package com.calbeno.web.fs.swing.optimization;

import java.util.HashSet;
import java.util.Set;

public class DirtyStateKeeper implements IHaveDirtyState {
	
	protected boolean m_isDirty;
	protected Set<IListenToDirtyState> m_dirtyStateListeners;
	
	public DirtyStateKeeper() {
		m_dirtyStateListeners = new HashSet<IListenToDirtyState>();
	}
	
	public void addDirtyStateListener( IListenToDirtyState listener ) {
		synchronized ( m_dirtyStateListeners ) {
			m_dirtyStateListeners.add( listener );
		}
	}

	public void removeDirtyStateListener( IListenToDirtyState listener ) {
		synchronized ( m_dirtyStateListeners ) {
			m_dirtyStateListeners.remove( listener );
		}
	}

	protected final void fireDirtyChanged( boolean isDirty ) {
		synchronized ( m_dirtyStateListeners ) {
			// Listeners are called while the set's lock is held, so add or remove from another
			// thread waits until notification ends. Call order follows HashSet iteration order.
			for ( IListenToDirtyState l : m_dirtyStateListeners ) {
				l.dirtyStateChanged( this, isDirty );
			}
		}
	}

	public boolean isDirty() {
		return m_isDirty;
	}

	/**
	 * Fires even when the value is unchanged.
	 */
	public void setDirty( boolean isDirty ) {
		m_isDirty = isDirty;
		fireDirtyChanged( isDirty );
	}
}
