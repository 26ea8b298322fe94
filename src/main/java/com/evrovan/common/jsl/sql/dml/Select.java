/*
 * Wraps a SELECT whose execute hands back the ResultSet from DmlCommand.executeQuery. create trims
 * the text and checks the leading keyword and the connection before construction.
 */
package com.evrovan.common.jsl.sql.dml;

import com.google.common.base.Preconditions;
import com.evrovan.common.jsl.cast.StringCast;
import com.evrovan.common.jsl.sql.Database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Select extends DmlCommand<Select> {	
	protected Select(Connection connection, String sql) {
		super(connection, sql);
	}
	
	public static Select create(Connection connection, String sql) throws SQLException {
		Preconditions.checkNotNull(sql);
		sql = sql.trim();
		Preconditions.checkArgument(StringCast.startsWith(sql, "SELECT", true),
				"need a SELECT command: %s", sql);
		Database.verifyConnection(connection);
		return new Select(connection, sql);
	}
	
	/**
	 * The caller receives the open ResultSet and must close it; ScalarSelect, by contrast, closes
	 * its own.
	 */
	public ResultSet execute() throws SQLException {
		return super.executeQuery();
	}
}
