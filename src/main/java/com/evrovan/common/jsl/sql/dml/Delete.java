/*
 * Builds and runs a DELETE statement on a connection. create checks the text and the connection
 * before construction, and execute returns the affected row count from the shared update path.
 */
package com.evrovan.common.jsl.sql.dml;

import com.google.common.base.Preconditions;
import com.evrovan.common.jsl.cast.StringCast;
import com.evrovan.common.jsl.sql.Database;

import java.sql.Connection;
import java.sql.SQLException;

public class Delete extends DmlCommand<Delete> {
	protected Delete(Connection connection, String sql) {
		super(connection, sql);
	}
	
	public static Delete create(Connection connection, String sql) throws SQLException {
		Preconditions.checkNotNull(sql);
		// Trimming first lets text with leading whitespace pass the keyword check.
		sql = sql.trim();
		Preconditions.checkArgument(StringCast.startsWith(sql, "DELETE", true),
				"need a DELETE command: %s", sql);
		Database.verifyConnection(connection);
		return new Delete(connection, sql);
	}
	
	public int execute() throws SQLException {
		return super.executeUpdateAndGetAffected();
	}
}
