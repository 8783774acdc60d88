/*
 * Lazily opens one SQL Server JDBC connection from system properties, each with a default, and
 * hands the same connection to every later caller. A Cucumber After hook closes it at the end of a
 * scenario.
 */
package com.calbeno.systemtest.utils.database;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import cucumber.api.java.After;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatabaseDriver {
	private Connection connection = null;
	private final String host = System.getProperty("database.host", "localhost");
	private final String port = System.getProperty("database.port", "1433");
	private final String name = System.getProperty("database.name", "BPMAINDB");
	private final String user = System.getProperty("database.user", "sa");
	private final String password = System.getProperty("database.password", "<DATABASE_PASSWORD>");

	public Connection connection() throws Exception {
		if (connection == null) {
			try {
				connection = DriverManager.getConnection("jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + name, user, password);
			} catch (SQLServerException sqlEx) {
				// The new message lists host, port, database name and user but not the password,
				// and the SQLServerException is not attached as the cause.
				throw new Exception(String.format("Database login failed for host: %s, port: %s, name: %s, user: %s", host, port, name, user));
			}

		}
		return connection;
	}

	@After(order = 0)
	public void closeConnection() throws SQLException {
		// Guards the case where no step ever asked for a connection in this scenario.
		if (connection != null)
			connection.close();
	}
}
