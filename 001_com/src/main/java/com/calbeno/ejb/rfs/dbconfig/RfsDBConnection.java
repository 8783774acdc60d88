package com.calbeno.ejb.rfs.dbconfig;

import com.obritix.common.base.Log;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.fenlevo.common.apps.util.CCLEncryptionUtil;

import java.io.IOException;

import net.sourceforge.jtds.jdbc.Driver;

/**
 * Builds jTDS connection settings for the forecaster SQL Server from BPCONFIG values. Call
 * initialize() before getJdmoInstance().
 */
public class RfsDBConnection {

	protected static Category cat = Log.initCategory(RfsDBConnection.class.getName());
	  
	protected static final String RFS_FORECASTER_DS = "calbeno/ssrs/rfsForecasterDataSource";
	// IMSA Admin id and password are read from the framework DB
	protected static final String IMSA_USER_NAME = "framework/report/CognosAdminName";
    protected static final String IMSA_PASSWORD = "framework/report/CognosAdminPassword";
			 			 
	/**
	 * The name is appended as a quoted literal, not bound as a parameter.
	 */
	protected static final String SELECT_BPCONFIG_VALUE = "select VALUE from BPCONFIG where NAME="; 

	private String driverName;
	private String driverUrl;
	private String adminUsername;
	private String adminPassword;

	public void initialize() throws IOException {
		this.setupMssql();
	}

	protected void setupMssql() throws IOException {

		this.driverName = Driver.class.getName();

		// Getting IMSA Admin id and password from framework DB
		this.adminUsername = getConfigValue(IMSA_USER_NAME);
		cat.info("IMSA User Name: " + this.adminUsername);

		// decrypting the encrypted password 
		this.adminPassword = CCLEncryptionUtil.decrypt(getConfigValue(IMSA_PASSWORD));

		// Expected form: "server:port/db" or "server\instance:port/db". The port runs up to the
		// first "/".
		String rfsDS = getConfigValue(RFS_FORECASTER_DS);

		StringBuilder driverUrl = new StringBuilder();
		driverUrl.append("jdbc:jtds:sqlserver://");

		// Named instance: <server name>\<instance name>:<port>/<database name>
        if (rfsDS.indexOf("\\") != -1) {
			// Getting <server name>
			driverUrl.append(rfsDS.substring(0, rfsDS.indexOf("\\")));
			// Getting :<port>
			driverUrl.append(rfsDS.substring(rfsDS.indexOf(":"), rfsDS.indexOf("/")));
			// Setting instanceName
			driverUrl.append(";instance=").append(rfsDS.substring(rfsDS.indexOf("\\") + 1, rfsDS.indexOf(":")));
		} else {
			// Getting <server name>:<port> from <server name>:<port>/<database name>
			driverUrl.append(rfsDS.substring(0, rfsDS.indexOf("/")));
		}
		// Setting database name
		driverUrl.append(";DatabaseName=").append(rfsDS.substring(rfsDS.indexOf("/")+1));

		// Admin user name has the form <domain>\<user>
		driverUrl.append(";useNTLMv2=true");
		// The user name must contain a backslash. Without one, substring(0, -1) throws.
		driverUrl.append(";domain=" + adminUsername.substring(0, adminUsername.indexOf("\\")));
		// From here on only the user part is kept; the domain travels in the URL.
		this.adminUsername = adminUsername.substring(adminUsername.indexOf("\\") + 1);
		
		this.driverUrl = driverUrl.toString();

		cat.info("Driver URL " +   driverUrl.toString());
	}

	/**
	 * Returns the last matching row's value, or null when there is no row or the query fails.
	 */
	private String getConfigValue(String name) {

		String value = null;
		Jdmo jdmo = new Jdmo(false);

		cat.debug( " In RFS getConfig value"+jdmo.toString());
		String query = SELECT_BPCONFIG_VALUE + getQuotedString(name);
		try {
			JdmoRowset rs = jdmo.createRowset(query);
			while (rs.next()){
				value = rs.getString(1);
			}
		} catch (Exception e) {
			cat.error("Error in getConfigValue() ", e);
		} finally {
			if (null != jdmo) {
				// Releases the Jdmo on every path, including after an error.
				jdmo.cleanUp();
			}
			jdmo = null;
		}
		return value;
	}

	private String getQuotedString(String s) {
		return new String("'" + s + "'");
	}

	/**
	 * Opens a connection object with the settings built by initialize(). Before that, all of them
	 * are null.
	 */
	public Jdmo getJdmoInstance() throws JdmoException {

		return new Jdmo(this.driverName, this.driverUrl, this.adminUsername, this.adminPassword);
	} 
}
