/*
 * Builds INSERT, UPDATE or REPLACE statements and runs them to get either the affected-row count
 * or a generated key. create accepts trimmed text that starts with any of the three keywords. The
 * two prepare methods pass DmlCommand.prepare a JDBC flag that tells the driver whether to return
 * generated keys.
 */
package com.evrovan.common.jsl.sql.dml;

import com.google.common.base.Preconditions;
import com.evrovan.common.jsl.cast.StringCast;
import com.evrovan.common.jsl.sql.Database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Update extends DmlCommand<Update> {	
	protected Update(Connection connection, String sql) {
		super(connection, sql);
	}
	
	public static Update create(Connection connection, String sql) throws SQLException {
		Preconditions.checkNotNull(sql);
		sql = sql.trim();
		Preconditions.checkArgument(
				StringCast.startsWith(sql, "REPLACE", true) ||
				StringCast.startsWith(sql, "INSERT", true) ||
				StringCast.startsWith(sql, "UPDATE", true),
				"need a INSERT or UPDATE or REPLACE command: %s", sql);
		Database.verifyConnection(connection);
		return new Update(connection, sql);
	}
	
	public Update prepareNoAutoKey() throws SQLException {
		return super.prepare(Statement.NO_GENERATED_KEYS);
	}
	
	/**
	 * Asks the driver for generated keys, which JDBC needs before executeAndGetAutoKey can read
	 * one.
	 */
	public Update prepareForAutoKey() throws SQLException {
		return super.prepare(Statement.RETURN_GENERATED_KEYS);
	}
	
	public int execute() throws SQLException {
		return super.executeUpdateAndGetAffected();
	}
	
	public <T> T executeAndGetAutoKey(Class<T> keyType) throws SQLException {
		return super.executeUpdateAndGetKey(keyType);
	}
	
	/**
	 * Reads the key as a Long and unboxes it, so a null key throws NullPointerException.
	 */
	public long executeAndGetLongAutoKey() throws SQLException {
		return executeAndGetAutoKey(Long.class);
	}
}
