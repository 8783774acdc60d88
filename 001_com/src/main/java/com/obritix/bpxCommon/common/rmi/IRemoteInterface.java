package com.obritix.bpxCommon.common.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A generic adapter of an integration server, bound in its RMI registry under a name starting
 * with "generic".
 */
public interface IRemoteInterface extends Remote
{
	/**
	 * The name of this adapter instance; its start tells the kind of adapter.
	 */
	String getInstanceID() throws RemoteException;

	/**
	 * The adapter's values of the given keys (e.g. its state), in the order of the keys.
	 */
	String[] get(String[] keys) throws RemoteException;

	/**
	 * Runs a command of the adapter with the given parameters and returns its answer.
	 */
	String doCommand(String[] params) throws RemoteException;
}
