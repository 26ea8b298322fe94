/*
 * Tests the connection pool against Mockito connections. One test runs five rounds of consumer
 * threads, growing in number, that a latch releases together; each thread fetches and releases
 * connections and counts successes and failures. The other test makes the factory fail partway
 * through pool creation and checks that the connection already created is destroyed. MockFactory
 * supplies fresh mocked connections that report themselves open, with a 10 ms delay per creation.
 */
package com.evrovan.common.jsl.test;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.google.common.util.concurrent.Uninterruptibles;
import com.evrovan.common.jsl.concurrent.SimpleDbConnectionPool;
import com.evrovan.common.jsl.concurrent.SimpleDbConnectionPool.Setting;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SimpleDbConnectionPoolTest {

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
	 * Overrides the factory's three hooks. A connection is valid whenever it is non-null, create
	 * returns a new mock stubbed so that isClosed is false, and destroy does nothing.
	 */
	class MockFactory extends SimpleDbConnectionPool.Factory {

		public MockFactory(Setting setting) {
			super(setting);
		}

		@Override
		public boolean isValid(Connection conn) {
			if (conn != null)
				return true;
			return false;
		}

		@Override
		public Connection create() throws IOException {
			Connection connection = mock(Connection.class);
			try {
				when(connection.isClosed()).thenReturn(false);
			} catch (SQLException e) {
				e.printStackTrace();
				Assert.fail(e.getMessage());
			}
			// Each created connection costs 10 ms, which adds to the elapsed time that test
			// prints.
			Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
			return connection;
		}

		@Override
		public void destroy(Connection conn) throws IOException {
		}
	}

	@Test
	public void test() {
		final int connCount = 50;
		// The four strings are empty because none of MockFactory's overrides reads them.
		Setting setting = new Setting("", "", "", "",3, connCount);
		MockFactory mockFactory = new MockFactory(setting);
		SimpleDbConnectionPool pool = null;
		try {
			pool = SimpleDbConnectionPool.create(setting , mockFactory);
			long begin = System.currentTimeMillis();
			testRounds(pool);
			System.out.println( new StringBuilder("test elapse with ")
			.append(System.currentTimeMillis() - begin).append(" ms").toString());
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} finally {
			if (pool != null) {
				// destroy's result is asserted in finally, so it is checked even after a round
				// fails. It is skipped when create threw and pool stayed null.
				Assert.assertTrue(pool.destroy());
			}
		}
	}

	@Test
	public void testCreateFailure() throws Exception {
		// The second connection is refused, so the first one that init opened is closed again.
		SimpleDbConnectionPool.Factory factory = mock(SimpleDbConnectionPool.Factory.class);
		Connection conn = mock(Connection.class);
		// The first create returns conn and every later call throws. SimpleDbConnectionPool.create
		// is expected to pass that IOException on, and Assert.fail catches a create that succeeds
		// instead.
		when(factory.create()).thenReturn(conn).thenThrow(new IOException());
		when(factory.isValid(conn)).thenReturn(true);
		try {
			SimpleDbConnectionPool.create(new Setting("", "", "", "", 3, 2), factory);
			Assert.fail();
		} catch (IOException e) {
			// verify passes only if destroy was called exactly once with the connection created
			// before the failure.
			verify(factory).destroy(conn);
		}
	}

	private void testRounds(SimpleDbConnectionPool pool) {
		int threadCount = 100;
		int tryPerThread = 100;
		int roundCount = 5;
		for (int i = 0; i < roundCount; i++) {
			testWithMultiThread(pool, threadCount, tryPerThread);
			// Across the rounds the thread counts run 100, 400, 700, 1000, 1300. At 100 tries
			// each, that is 10,000 to 130,000 fetch attempts per round.
			threadCount += 300;
		}
	}

	private void testWithMultiThread(SimpleDbConnectionPool pool, int threadCount, int tryPerThread) {
		CountDownLatch latch = new CountDownLatch(1);
		AtomicInteger succ = new AtomicInteger();
		AtomicInteger fail = new AtomicInteger();
		ArrayList<Thread> threads = new ArrayList<Thread>(threadCount);
		for (int i = 0; i < threadCount; i++) {
			threads.add(new Thread(new Consumer(latch, pool, tryPerThread, succ, fail), 
					new StringBuilder("Consumer-").append(i).toString()));
		}
		for (Thread thread : threads) {
			thread.start();
		}
		// Every consumer blocks on the latch, so counting it down after all threads have started
		// releases them together onto the pool.
		latch.countDown();
		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Assert.fail(e.getMessage());
			}
		}
		System.out.println( new StringBuilder("test with ").append(threadCount).append(" threads")
				.append(" and tried ").append(tryPerThread).append(" times with pool size of ").append(pool.size())
				.append(", succ:").append(succ.get()).append(", fail:").append(fail.get()).toString());
	}

	private class Consumer implements Runnable {
		/**
		 * succ and fail are shared by all consumers of one round and printed once the round's
		 * threads are joined.
		 */
		AtomicInteger succ;
		AtomicInteger fail;
		int tryPerThread;

		final CountDownLatch latch;
		final SimpleDbConnectionPool pool;

		public Consumer(CountDownLatch latch, SimpleDbConnectionPool pool, int tryPerThread, AtomicInteger succ,
				AtomicInteger fail) {
			this.latch = latch;
			this.pool = pool;
			this.succ = succ;
			this.fail = fail;
			this.tryPerThread = tryPerThread;
		}

		@Override
		public void run() {
			try {
				latch.await();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			while (tryPerThread-- > 0) {
				Connection conn = null;
				try {
					// fetch waits up to 100 ms. A null result or a closed connection counts as a
					// failure, so when threads outnumber pooled connections some attempts can
					// fail.
					conn = pool.fetch(100, TimeUnit.MILLISECONDS);
					if (conn != null && conn.isClosed() == false) {
						succ.incrementAndGet();
					} else {
						fail.incrementAndGet();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Assert.fail(e.getMessage());
				} catch (SQLException e) {
					e.printStackTrace();
					Assert.fail(e.getMessage());
				} finally {
				   // release runs after every attempt, including those where fetch returned null.
				   pool.release(conn);
				}
			}
		}
	}
}
