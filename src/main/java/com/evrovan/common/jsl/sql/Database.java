/*
 * Wraps a JDBC connection so callers can run transactions and build SQL command objects on it.
 * connect checks the connection first, and the constructor then records its auto-commit setting.
 * beginTransaction turns auto-commit off, and commitTransaction or rollbackTransaction end the
 * transaction and put the recorded setting back. The select, scalar, delete and update methods
 * pass the same connection to the matching command factory, which checks the statement text.
 */
package com.evrovan.common.jsl.sql;

import com.evrovan.common.jsl.sql.dml.Delete;
import com.evrovan.common.jsl.sql.dml.ScalarSelect;
import com.evrovan.common.jsl.sql.dml.Select;
import com.evrovan.common.jsl.sql.dml.Update;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class Database {
	protected final Connection connection;
	
	/**
	 * Auto-commit mode seen at construction; if reading it fails, true is assumed, which is the
	 * JDBC default for new connections.
	 */
	protected boolean oldAutoCommit;
	
	protected Database(Connection connection) {
		this.connection = connection;
		try {
			oldAutoCommit = connection.getAutoCommit();
		} catch(SQLException e) {
			oldAutoCommit = true;
		}
	}
	
	/**
	 * Restores the recorded mode after a commit or rollback, so a connection that began in
	 * auto-commit returns to it.
	 */
	protected void restore() throws SQLException {
		connection.setAutoCommit(oldAutoCommit);
	}
	
	/**
	 * Rejects a null or closed connection; connect and every command factory call this before
	 * building anything.
	 */
	public static void verifyConnection(Connection connection) throws SQLException {
		if(connection==null || connection.isClosed())
			throw new SQLException("invalid database connection");
	}

	public static Database connect(Connection connection) throws SQLException {
		verifyConnection(connection);
		return new Database(connection);
	}
	
	public void beginTransaction() throws SQLException {
		connection.setAutoCommit(false);
	}
	
	public void commitTransaction() throws SQLException {
		connection.commit();
		restore();
	}
	
	public void rollbackTransaction()  throws SQLException {
		connection.rollback();
		restore();
	}
	
	public Select select(String selectSql) throws SQLException {
		return Select.create(connection, selectSql);
	}
	
	public ScalarSelect scalar(String scalarSelectSql) throws SQLException {
		return ScalarSelect.create(connection, scalarSelectSql);
	}
	
	public Delete delete(String deleteSql) throws SQLException {
		return Delete.create(connection, deleteSql);
	}
	
	public Update update(String insertOrUpdateSql) throws SQLException {
		return Update.create(connection, insertOrUpdateSql);
	}
	
	@Override
	public String toString() {
		// Formats as [driver]:user@url; if reading metadata fails, the exception message is
		// returned instead.
		String dump = "(null)";
		
		if(connection!=null) {
			try {
				DatabaseMetaData dbMeta = connection.getMetaData();
				StringBuilder builder = new StringBuilder("[").append(dbMeta.getDriverName())
						.append("]:").append(dbMeta.getUserName()).append("@").append(dbMeta.getURL());
				dump =  builder.toString();
			} catch (SQLException e) {
				e.printStackTrace();
				dump = e.getMessage();
			}
		}
		
		return dump;
	}
}
