/*
 * Drives the Database wrapper through one round on a given JDBC connection. It lists the session
 * rows, counts them, inserts a row and reads back its generated key, renames that row, reads the
 * name back, deletes the row twice and checks that the count is back where it started. The round
 * can run inside a transaction; on any exception that transaction is rolled back and the exception
 * rethrown. One test passes a null connection and expects SQLException, and the other uses a real
 * connection.
 */
package com.evrovan.common.jsl.test;

import com.evrovan.common.jsl.sql.Database;
import com.evrovan.common.jsl.sql.dml.ScalarSelect;
import com.evrovan.common.jsl.sql.dml.Update;
import com.evrovan.common.jsl.time.DateTimeFormats;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DatabaseTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	public void testWithConnection(Connection conn,boolean withTransaction, boolean withException) throws Exception{
		Database db=Database.connect(conn);
		try{
			System.out.println(db);
			System.out.println("===begin test with transaction:"+withTransaction+", connection:"+conn);

			if(withTransaction){
				db.beginTransaction();
			}
			
			ResultSet rs=db.select("select * from session").execute();
			while(rs.next()){
				System.out.println(rs.getLong(1)+"\t"+rs.getInt(2)+"\t"+rs.getString(3)+"\t"+rs.getString(4)+"\t"+rs.getInt(5));
			}
			rs.close();
			
			//test Scalar
			ScalarSelect countCmd=db.scalar("select count(*) from session");
			// countCmd is kept and executed again later, so count1, count2 and count3 all come
			// from the same command and can be compared directly.
			int count1=countCmd.executeAndGet(Integer.class);
			System.out.println("session count before insert:"+count1);
			
			//test Update for insert
			long sessionId=((Update)db.update(
					"INSERT INTO  session (`last_action`, `username`, `server_ip`, `server_port`)  VALUES (?, ?, ?, ?)"
				)
				.prepareForAutoKey()
				.bind(1, DateTimeFormats.nowTimestamp())
				.bind(2, "ADBS")
				.bind(3, "127.0.0.1")
				.bind(4, 8080))
				.executeAndGetAutoKey(Long.class);
			System.out.println("new sessoin id:"+sessionId);
			
			//test Update for update
			int updated=db.update(
					"   UPDATE session SET username='ADBS-jsl-unittest' WHERE id="+sessionId
			).execute();
			System.out.println("updated:"+updated);
			assertEquals(1L, updated);
			
			//test preparedScalar
			String username=db.scalar(
					" Select username from session where id=?"
			).prepare().bind(1, sessionId).executeAndGetString();
			assertEquals("ADBS-jsl-unittest", username);
			
			//test for exception
			if(withException){
				// Division by zero throws ArithmeticException after the insert and update, so the
				// catch below must roll them back. That is why the real-connection test runs this
				// variant first.
				System.out.println(1/0);
			}
			
			//test Scalar again for select
			int count2=countCmd.executeAndGet(Integer.class);
			System.out.println("session count after insert:"+count2);
			// Checked before the delete: exactly one row more than count1, the inserted one.
			assertEquals(count1+1,count2);
			
			//test Delete for delete
			int affectedRowCount= db.delete(
					"  delete from session where id="+sessionId
			).execute();
			System.out.println("affected row count:"+affectedRowCount);
			assertTrue(affectedRowCount==1);
			
			//test Delete for prepared delete: the row is gone already, and no other row is touched
			affectedRowCount=db.delete(
					" delete from session where id=?"
			).prepare().bind(1, sessionId).execute();
			System.out.println("affected row count2:"+affectedRowCount);
			// The first delete already removed the row, so this prepared delete must affect 0
			// rows; a nonzero count would mean it touched a row it should not.
			assertEquals(0, affectedRowCount);
			
			int count3=countCmd.executeAndGetInt();
			System.out.println("session count after delete:"+count3);
			assertEquals(count1,count3);
			
			System.out.println("===end test with transaction:"+withTransaction);
			
			if(withTransaction){
				db.commitTransaction();
			}
		}catch(Exception e){
			// Rolls back before rethrowing, so a failed round leaves no inserted or updated row
			// behind when it ran in a transaction.
			if(withTransaction){
				db.rollbackTransaction();
			}
			throw e;
		}
	}
	
	
	@Test(expected=SQLException.class) public void testWithNullConnection() throws Exception{
		//仅仅测试结构、异常等是否能稳定正常
		testWithConnection(null, false, false);
	}

	
	/**
	 * Connects to the database that the system properties jsl.test.jdbc.url, jsl.test.jdbc.user
	 * and jsl.test.jdbc.password name; the build points them at the local MariaDB that .ci/run
	 * prepares.
	 */
	@Test public void testWithRealConnection(){
		// try-with-resources closes the connection after both rounds, whether they succeed or
		// throw.
		try(Connection conn=DriverManager.getConnection(
					System.getProperty("jsl.test.jdbc.url"),
					System.getProperty("jsl.test.jdbc.user"),
					System.getProperty("jsl.test.jdbc.password")
			)){
			
			try{
				// This round fails by design after writing; its exception is printed and swallowed
				// so the normal round below still runs on the same connection.
				testWithConnection(conn,true,true);
			}catch(Exception e){
				e.printStackTrace();
			}
			testWithConnection(conn,true,false);
		}catch(Exception e){
			e.printStackTrace();
			fail(e.getMessage());
		}
	}
}
