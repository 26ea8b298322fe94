/*
 * Runs a SELECT that is expected to yield one value and returns column 1 of the first row as a
 * requested type. create checks the statement text and the connection as the other command
 * factories do. executeAndGet runs the query through DmlCommand and closes the result set in every
 * case. The typed helpers pass the matching boxed class to it.
 */
package com.evrovan.common.jsl.sql.dml;

import com.google.common.base.Preconditions;
import com.evrovan.common.jsl.cast.StringCast;
import com.evrovan.common.jsl.sql.Database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ScalarSelect extends DmlCommand<ScalarSelect> {
	private static final String NO_RESULT_ERR = "no result";
	
	protected ScalarSelect(Connection connection, String sql) {
		super(connection, sql);
	}
	
	public static ScalarSelect create(Connection connection, String sql) throws SQLException {
		Preconditions.checkNotNull(sql);
		sql = sql.trim();
		Preconditions.checkArgument(StringCast.startsWith(sql, "SELECT", true),
				"need a SELECT command: %s", sql);
		Database.verifyConnection(connection);
		return new ScalarSelect(connection, sql);
	}
	
	/**
	 * Reads only the first row and ignores any later rows; an empty result throws SQLException("no
	 * result") rather than returning null.
	 */
	public <T> T executeAndGet(Class<T> type) throws SQLException {
		ResultSet rs = null;
		try {
			rs = super.executeQuery();
			
			if(rs.next()) {
				return getColumnValue(rs, 1, type);
			} else
				throw new SQLException(NO_RESULT_ERR);
		} finally {
			if(rs!=null) rs.close();
		}
	}
	
	/**
	 * Unboxing to the primitive return type throws NullPointerException if getColumnValue yields
	 * null.
	 */
	public boolean executeAndGetBoolean() throws SQLException {
		return executeAndGet(Boolean.class);
	}
	
	public short executeAndGetShort() throws SQLException {
		return executeAndGet(Short.class);
	}
	
	public int executeAndGetInt() throws SQLException {
		return executeAndGet(Integer.class);
	}
	
	public long executeAndGetLong() throws SQLException {
		return executeAndGet(Long.class);
	}
	
	public String executeAndGetString() throws SQLException {
		return executeAndGet(String.class);
	}
	
	public float executeAndGetFloat() throws SQLException {
		return executeAndGet(Float.class);
	}
	
	public double executeAndGetDouble() throws SQLException {
		return executeAndGet(Double.class);
	}
}
