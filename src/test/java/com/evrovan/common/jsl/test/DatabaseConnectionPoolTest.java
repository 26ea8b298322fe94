/*
 * Exercises DatabaseConnectionPool with mocked JDBC connections from three factories. One factory
 * yields an open mock, one throws on every create and destroy, and one randomly throws, yields a
 * closed mock or yields an open one. Each scenario borrows a connection through blocking checkOut
 * or through tryCheckOut with a 5 ms timeout, and asserts that size never exceeds capacity. The
 * connection always goes back through checkInAnyway in a finally block. The concurrent tests run
 * one helper on the JUnit thread and on ten workers sharing a pool, collect worker failures in
 * errors, and assert it is empty after the joins.
 */
package com.evrovan.common.jsl.test;

import com.google.common.util.concurrent.Uninterruptibles;
import com.evrovan.common.jsl.cast.Numeric;
import com.evrovan.common.jsl.concurrent.pool.DatabaseConnectionPool;
import com.evrovan.common.jsl.concurrent.pool.DatabaseConnectionPool.ConnectionSetting;
import com.evrovan.common.jsl.concurrent.pool.DatabaseConnectionPool.DefaultValidator;
import com.evrovan.common.jsl.concurrent.pool.Pool;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class DatabaseConnectionPoolTest {

	/** What the worker threads throw; join does not rethrow it, so each test checks it at the end. */
	private final List<Throwable> errors=new CopyOnWriteArrayList<Throwable>();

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

	/**
	 * Each create returns a new Mockito mock whose isClosed is stubbed to false. The setting
	 * argument is ignored and destroy does nothing, so closing a pool built on this factory cannot
	 * fail in destroy.
	 */
	protected static class MockConnectionFactory implements Pool.Factory<Connection>{
		
		public MockConnectionFactory(ConnectionSetting setting){
		}

		@Override
		public Connection create() throws IOException {
			Connection conn=mock(Connection.class);
			try{
				// Stubbing calls isClosed on the mock, and isClosed declares SQLException; that is
				// the only reason for the catch.
				when(conn.isClosed()).thenReturn(false);
			}catch(SQLException e){
				e.printStackTrace();
			}
			return conn;
		}

		@Override
		public void destroy(Connection conn) throws IOException {
		}
		
	}
	
	/**
	 * Both create and destroy throw IOException unconditionally, so a pool on this factory can
	 * never obtain a working connection; the tests use it to see how checkout reports creation
	 * failure.
	 */
	protected static class AlwaysFailConnectionFactory implements Pool.Factory<Connection>{
		
		public AlwaysFailConnectionFactory(ConnectionSetting setting) {
		}

		@Override
		public Connection create() throws IOException {
			throw new IOException("failed to create connection, "
					+"maybe refused by remote database server");
		}

		@Override
		public void destroy(Connection conn) throws IOException{
			throw new IOException("failed to destroy connection:"+conn);
		}
	}

	protected static class RandomFailConnectionFactory implements Pool.Factory<Connection>{
		
		public RandomFailConnectionFactory(ConnectionSetting setting) {
		}

		@Override
		public Connection create() throws IOException {
			Connection conn=mock(Connection.class);
			// The draw decides the outcome: r of 0 throws, and otherwise the mock reports closed
			// exactly when r is 1, so any other value gives an open connection.
			int r=Numeric.random(0, 2);
			System.out.println("##########random create with r="+r);
			if(0==r){
				throw new IOException("failed to create connection, "
						+"maybe refused by remote database server");
			}else{
				try{
					when(conn.isClosed()).thenReturn(1==r);
				}catch(SQLException e){
					e.printStackTrace();
				}
				return conn;
			}
		}

		@Override
		public void destroy(Connection conn) throws IOException{
			// A draw of 0 makes destroy throw, and any other value returns normally, so pool
			// cleanup sometimes meets a failing destroy.
			int r=Numeric.random(0, 1);
			if(0==r){
				throw new IOException("failed to destroy connection:"+conn);
			}
		}
	}

	/**
	 * Adds nothing to DefaultValidator. testPool expects its validate to accept an open mock, and
	 * testFailPool expects it to reject a closed one.
	 */
	static protected class MockConnectionValidator extends DefaultValidator{
	}

	/**
	 * Borrows one connection, blocking or with a 5 ms wait, and asserts that it is present and
	 * open and that size stays within capacity. Checked exceptions become test failures, and the
	 * finally block returns the connection even when the assertions fail.
	 */
	private static void simpleTest(DatabaseConnectionPool pool,boolean useTry) {
		Connection conn=null;
		try{
			if(useTry){
				conn=pool.tryCheckOut(5, TimeUnit.MILLISECONDS);
			}else{
				conn=pool.checkOut();
			}
			assertFalse(conn==null);
			assertFalse(conn.isClosed());
			assertTrue(pool.size()<=pool.capacity());
		}catch(InterruptedException|IOException|SQLException e){
			e.printStackTrace();
			fail(e.getMessage());
		}finally{
			pool.checkInAnyway(conn);
		}
	}
	
	@Test public void testSimpleUsage(){
		ConnectionSetting setting=new ConnectionSetting("com.mysql.jdbc.Driver",
				"jdbc:mysql://203.0.113.10:3306/styx?useServerPrepStmts=false&rewriteBatchedStatements=true",
				"pool_user","<password>",
				3
		);
		Pool.Factory<Connection> factory=new MockConnectionFactory(setting);
		Pool.Validator<Connection> validator=new MockConnectionValidator();
		DatabaseConnectionPool pool= DatabaseConnectionPool.create(10, factory, validator);
		try{
			// The blocking round runs first and returns its connection, so the timed round then
			// tests reuse or creation on a pool that already did one full cycle.
			simpleTest(pool,false);
			simpleTest(pool,true);
		}finally{
			// closeAnyway sits in finally so the pool is shut down even when an assertion in
			// simpleTest fails.
			pool.closeAnyway();
		}
	}

	/**
	 * Unlike simpleTest, this lets checked exceptions propagate to the caller. The assertions
	 * describe the outcome if checkout returns instead of throwing: null from the timed form, or a
	 * closed connection from the blocking form.
	 */
	private static void simpleFailTest(DatabaseConnectionPool pool,boolean useTry) throws InterruptedException, IOException, SQLException {
		Connection conn=null;
		try{
			if(useTry){
				conn=pool.tryCheckOut(5, TimeUnit.MILLISECONDS);
				assertTrue(conn==null);
			}else{
				conn=pool.checkOut();
				assertTrue(conn.isClosed());
			}
			assertTrue(pool.size()<=pool.capacity());
		}finally{
			pool.checkInAnyway(conn);
		}
	}
	/**
	 * The test passes only if IOException escapes. Since the blocking variant runs first, an
	 * IOException from it ends the test before the timed variant runs.
	 */
	@Test(expected = IOException.class) 
public void testSimpleFailUsage() throws InterruptedException, IOException, SQLException{
		ConnectionSetting setting=new ConnectionSetting("com.mysql.jdbc.Driver",
				"jdbc:mysql://203.0.113.10:3306/styx?useServerPrepStmts=false&rewriteBatchedStatements=true",
				"pool_user","<password>",
				3
		);
		Pool.Factory<Connection> factory=new AlwaysFailConnectionFactory(setting);
		Pool.Validator<Connection> validator=new MockConnectionValidator();
		DatabaseConnectionPool pool= DatabaseConnectionPool.create(10, factory, validator);
		try{
			simpleFailTest(pool,false);
			simpleFailTest(pool,true);
		}catch(Exception e){
			// Rethrows unchanged so the expected-exception check sees the original IOException,
			// while the finally block still closes the pool.
			throw e;
		}finally{
			pool.closeAnyway();
		}
	}
	
	/**
	 * Worker body for the concurrent test. A blocking checkout must yield an open, valid
	 * connection. A timed checkout may come back null when other threads hold the connections, and
	 * only a non-null result is checked.
	 */
	private static void testPool(DatabaseConnectionPool pool, Pool.Validator<Connection> validator, boolean useTry) {
		Connection conn=null;
		try{
			assertTrue(pool.size()<=pool.capacity());
			if(useTry){
				conn=pool.tryCheckOut(5, TimeUnit.MILLISECONDS);
				System.out.println("try checked out by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity()+", "+(conn!=null?"succ":"fail"));
				if(conn!=null){
					assertFalse(conn==null);
					assertFalse(conn.isClosed());
					assertTrue(validator.validate(conn));
					assertTrue(pool.size()<=pool.capacity());
					System.out.println("using connection by "+Thread.currentThread());
					// Holding the connection for 100 ms while other threads wait only 5 ms makes
					// some timed checkouts time out, so the null branch really gets exercised.
					Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
				}
			}else{
				conn=pool.checkOut();
				assertFalse(conn==null);
				assertFalse(conn.isClosed());
				assertTrue(validator.validate(conn));
				assertTrue(pool.size()<=pool.capacity());
				System.out.println("checked out by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity());
				System.out.println("using connection by "+Thread.currentThread());
				Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
			}
		}catch(InterruptedException|SQLException|IOException e){
			e.printStackTrace();
			fail(e.getMessage());
		}finally{
			// Runs even when conn is null after a timed-out checkout, so checkInAnyway is called
			// with null in that case.
			pool.checkInAnyway(conn);
			System.out.println("checked in by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity());
		}
		assertTrue(pool.size()<=pool.capacity());
	}
	
	@Test public void testCheckOutAndIn(){
		System.out.println("====testCheckOutAndIn start====");
		final int capacity=5;
		final int threadCount=10;
		ConnectionSetting setting=new ConnectionSetting("com.mysql.jdbc.Driver",
				"jdbc:mysql://203.0.113.10:3306/styx?useServerPrepStmts=false&rewriteBatchedStatements=true",
				"pool_user","<password>",
				3
		);
		Pool.Factory<Connection> factory=new MockConnectionFactory(setting);
		final Pool.Validator<Connection> validator=new MockConnectionValidator();
		// The local capacity and the first argument here are both 5, against ten workers plus the
		// test thread, so checkouts must contend for connections.
		final DatabaseConnectionPool pool= DatabaseConnectionPool.create(5, factory, validator);
		
		final List<Thread> threads=new ArrayList<Thread>(threadCount);
		for(int i=0;i<threadCount;++i){
			threads.add(new Thread(new Runnable(){
				@Override
				public void run(){
					// Each worker does a blocking round, pauses 5 ms, then does a timed round, so
					// blocking and timed callers overlap on the shared pool.
					testPool(pool,validator,false);
					Uninterruptibles.sleepUninterruptibly(5, TimeUnit.MILLISECONDS);
					testPool(pool,validator,true);
				}
			}));
		}
		// This blocking round finishes before any worker starts, so it runs against an otherwise
		// idle pool.
		testPool(pool,validator,false);
		for(Thread thread:threads){
			// The handler must be set before start. Without it an assertion error in a worker
			// would only be printed, and the test would still pass.
			thread.setUncaughtExceptionHandler((t,e)->errors.add(e));
			thread.start();
		}
		// Runs while the workers hold connections, so this timed checkout from the test thread
		// competes with them.
		testPool(pool,validator,true);
		for(Thread thread:threads){
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				fail(e.getMessage());
			}
		}
		// Passing the list's text as the message shows every worker failure when the check fails.
		assertTrue(errors.toString(),errors.isEmpty());
		System.out.println("====testCheckOutAndIn end====");
		System.out.println("");
	}
	
	/**
	 * The empty catch treats a checked exception from checkout as an allowed outcome, while
	 * assertion errors still escape. A timed checkout must yield null. A blocking checkout that
	 * returns must yield a closed connection that the validator rejects.
	 */
	private static void testFailPool(DatabaseConnectionPool pool, Pool.Validator<Connection> validator, boolean useTry) {
		Connection conn=null;
		try{
			assertTrue(pool.size()<=pool.capacity());
			if(useTry){
				conn=pool.tryCheckOut(5, TimeUnit.MILLISECONDS);
				System.out.println("try checked out by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity()+", "+(conn!=null?"succ":"fail"));
				assertTrue(conn==null);
			}else{
				conn=pool.checkOut();
				assertFalse(conn==null);
				assertTrue(conn.isClosed());
				assertFalse(validator.validate(conn));
				assertTrue(pool.size()<=pool.capacity());
				System.out.println("checked out by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity());
				System.out.println("using connection by "+Thread.currentThread()+", conn.isClosed:"+conn.isClosed());
				Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
			}
		}catch(InterruptedException|SQLException|IOException e){
		}finally{
			pool.checkInAnyway(conn);
			System.out.println("checked in by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity());
		}
		assertTrue(pool.size()<=pool.capacity());
	}
	
	/**
	 * Same thread layout as testCheckOutAndIn, but on a factory that never creates a connection.
	 * The test passes as long as no assertion in testFailPool fails on any thread.
	 */
	@Test public void testWithCreateFailure(){
		System.out.println("====testWithCreateFailure start====");
		final int capacity=5;
		final int threadCount=10;
		ConnectionSetting setting=new ConnectionSetting("com.mysql.jdbc.Driver",
				"jdbc:mysql://203.0.113.10:3306/styx?useServerPrepStmts=false&rewriteBatchedStatements=true",
				"pool_user","<password>",
				3
		);
		Pool.Factory<Connection> failFactory=new AlwaysFailConnectionFactory(setting);
		final Pool.Validator<Connection> validator=new MockConnectionValidator();
		final DatabaseConnectionPool failPool= DatabaseConnectionPool.create(5, failFactory, validator);
		
		final List<Thread> threads=new ArrayList<Thread>(threadCount);
		for(int i=0;i<threadCount;++i){
			threads.add(new Thread(new Runnable(){
				@Override
				public void run(){
					testFailPool(failPool,validator,false);
					Uninterruptibles.sleepUninterruptibly(5, TimeUnit.MILLISECONDS);
					testFailPool(failPool,validator,true);
				}
			}));
		}
		
		testFailPool(failPool,validator,false);
		for(Thread thread:threads){
			thread.setUncaughtExceptionHandler((t,e)->errors.add(e));
			thread.start();
		}
		testFailPool(failPool,validator,true);
		for(Thread thread:threads){
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				fail(e.getMessage());
			}
		}
		assertTrue(errors.toString(),errors.isEmpty());
		System.out.println("====testWithCreateFailure end====");
		System.out.println("");
	}
	
	/**
	 * Connections from the random factory may be closed, so this variant checks only presence and
	 * the size bound and leaves out the isClosed and validate assertions. Checked exceptions are
	 * swallowed as in testFailPool.
	 */
	private static void testRandomFailPool(DatabaseConnectionPool pool, Pool.Validator<Connection> validator, boolean useTry) {
		Connection conn=null;
		try{
			assertTrue(pool.size()<=pool.capacity());
			if(useTry){
				conn=pool.tryCheckOut(5, TimeUnit.MILLISECONDS);
				System.out.println("try checked out by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity()+", "+(conn!=null?"succ":"fail"));
				if(conn!=null){
					assertFalse(conn==null);
					assertTrue(pool.size()<=pool.capacity());
					System.out.println("using connection by "+Thread.currentThread()+", conn.isClosed:"+conn.isClosed());
					Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
				}
			}else{
				conn=pool.checkOut();
				assertFalse(conn==null);
				assertTrue(pool.size()<=pool.capacity());
				System.out.println("checked out by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity());
				System.out.println("using connection by "+Thread.currentThread()+", conn.isClosed:"+conn.isClosed());
				Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
			}
		}catch(InterruptedException|SQLException|IOException e){
		}finally{
			pool.checkInAnyway(conn);
			System.out.println("checked in by "+Thread.currentThread()+", pool[size:"+pool.size()+", capacity:"+pool.capacity());
		}
		assertTrue(pool.size()<=pool.capacity());
	}
	
	/**
	 * Because the random factory decides each outcome, the set of paths taken varies between runs;
	 * the fixed checks are that no worker assertion fails and that size stays within capacity.
	 */
	@Test public void testWithRandomCreateFailure(){
		System.out.println("====testWithRandomCreateFailure start====");
		final int capacity=5;
		final int threadCount=10;
		ConnectionSetting setting=new ConnectionSetting("com.mysql.jdbc.Driver",
				"jdbc:mysql://203.0.113.10:3306/styx?useServerPrepStmts=false&rewriteBatchedStatements=true",
				"pool_user","<password>",
				3
		);
		Pool.Factory<Connection> failFactory=new RandomFailConnectionFactory(setting);
		final Pool.Validator<Connection> validator=new MockConnectionValidator();
		final DatabaseConnectionPool failPool= DatabaseConnectionPool.create(5, failFactory, validator);
		
		final List<Thread> threads=new ArrayList<Thread>(threadCount);
		for(int i=0;i<threadCount;++i){
			threads.add(new Thread(new Runnable(){
				@Override
				public void run(){
					testRandomFailPool(failPool,validator,false);
					Uninterruptibles.sleepUninterruptibly(5, TimeUnit.MILLISECONDS);
					testRandomFailPool(failPool,validator,true);
				}
			}));
		}
		
		testRandomFailPool(failPool,validator,false);
		for(Thread thread:threads){
			thread.setUncaughtExceptionHandler((t,e)->errors.add(e));
			thread.start();
		}
		testRandomFailPool(failPool,validator,true);
		for(Thread thread:threads){
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				fail(e.getMessage());
			}
		}
		assertTrue(errors.toString(),errors.isEmpty());
		System.out.println("====testWithRandomCreateFailure end====");
		System.out.println("");
	}

	@Test public void testInvalidCheckInAndClose() throws Exception{
		DatabaseConnectionPool pool=DatabaseConnectionPool.create(1, 1, true, new MockConnectionFactory(null), new MockConnectionValidator());
		// A connection closed while checked out leaves the pool, which frees its slot.
		Connection conn=pool.checkOut();
		// Re-stubbing after checkout changes what the pool sees at check-in, so checkIn is
		// expected to reject the now closed connection with IOException.
		when(conn.isClosed()).thenReturn(true);
		try{ pool.checkIn(conn); fail(); }catch(IOException e){}
		// A timed checkout that returns a connection right after the rejected check-in shows that
		// the rejected connection no longer occupies the pool.
		conn=pool.tryCheckOut(5, TimeUnit.MILLISECONDS);
		assertFalse(conn==null);
		// Closing fails while a connection is out, and works once it is back.
		try{ pool.close(); fail(); }catch(IOException e){}
		pool.checkIn(conn);
		pool.close();
		// A checkout waiting on a full pool ends when the pool closes.
		DatabaseConnectionPool full=DatabaseConnectionPool.create(1, new MockConnectionFactory(null), new MockConnectionValidator());
		full.checkOut();
		// The FutureTask runs a second blocking checkout on its own thread, so the test thread
		// stays free to close the pool while that checkout waits.
		FutureTask<Connection> waiter=new FutureTask<Connection>(full::checkOut);
		new Thread(waiter).start();
		// The pause gives the waiter time to start blocking before close, so the test exercises a
		// waiting checkout rather than one that starts after the pool closed.
		Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
		full.close();
		// get wraps whatever checkOut threw in ExecutionException, so the cause must be
		// IOException. If the waiter is still blocked after one second, get throws
		// TimeoutException and the test fails through its throws clause.
		try{ waiter.get(1, TimeUnit.SECONDS); fail(); }catch(ExecutionException e){ assertTrue(e.getCause() instanceof IOException); }
	}
}
