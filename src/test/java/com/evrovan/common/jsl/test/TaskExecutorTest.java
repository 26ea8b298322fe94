/*
 * Exercises a TaskExecutor through two subclasses with fixed constructor arguments, submitting
 * Callables that sleep and then return or throw, and checking results, states and shutdown. Each
 * test builds its own executor, keeps the TaskAgent handles that submit or trySubmit return, and
 * asserts on their results, timestamps and status flags. Every test ends by calling shutdown or
 * shutdownNow on its executor. Short uninterruptible sleeps between submissions set the ordering
 * that the timing assertions depend on. The empty lifecycle hooks hold no state, so no test
 * depends on another.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.google.common.util.concurrent.Uninterruptibles;
import com.evrovan.common.jsl.concurrent.task.PriorityScheduler;
import com.evrovan.common.jsl.concurrent.task.TaskAgent;
import com.evrovan.common.jsl.concurrent.task.TaskExecutor;
import com.evrovan.common.jsl.concurrent.task.TaskPriorityEnum;

import java.io.IOException;
import java.io.InvalidClassException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.joda.time.Seconds;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TaskExecutorTest {

	/**
	 * Callable that blocks for sleepTime and then returns result, so a test picks both how long a
	 * task runs and what it answers.
	 */
	public static class MyTask implements Callable<String> {
		Seconds sleepTime;
		String result;
		public MyTask(String result, Seconds sleepTime){
			this.sleepTime = sleepTime;
			this.result = result;
		}
		@Override
		public String call() throws Exception {
			// Seconds holds whole seconds, so Seconds.ONE becomes a 1000 ms sleep. An interrupt of
			// the worker thread ends it early with InterruptedException, which call lets
			// propagate.
			Thread.sleep(this.sleepTime.getSeconds()*1000);
			return this.result;
		}
	}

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
	 * Executor built with the fixed arguments 2, Seconds.ONE, 2, Seconds.ONE and used by every
	 * test except the priority one.
	 */
	public static class MyTaskExecutor extends TaskExecutor<String> {
		public MyTaskExecutor(){
			super(2, Seconds.ONE, 2, Seconds.ONE);
		}

	}
	/**
	 * Named executor given a PriorityScheduler, which testPriorityScheduler expects to start
	 * queued tasks by TaskPriorityEnum rather than by arrival.
	 */
	public static class MyTaskExecutorForPriority extends TaskExecutor<String> {
		public MyTaskExecutorForPriority(){
			super("ExecutorForPriority", 2, Seconds.seconds(5), 10, Seconds.seconds(50), new PriorityScheduler());
		}

	}
	/**
	 * The parent's sleep runs first, so the IOException comes only after sleepTime. get on its
	 * agent then throws ExecutionException with this IOException as cause, as testAbnormalCase
	 * checks.
	 */
	public static class NotMyTask extends MyTask {
		public NotMyTask(String result, Seconds sleepTime){
			super(result, sleepTime);
		}
		@Override
		public String call() throws Exception {
			super.call();
			throw new IOException("i was wrong");
		}
	}

	/**
	 * Four one-second tasks are submitted. The 10 ms pause after the second lets the first two be
	 * taken before the two "wait" tasks arrive, and each get must still return its own result.
	 */
	@Test
	public void testNormalCase() {
		MyTaskExecutor executor = new MyTaskExecutor();
		Seconds time = Seconds.ONE;

		MyTask mt1 = new MyTask("run",time);
		try {
			assertFalse(executor.isOverload());
			TaskAgent<String> fTask1 = executor.submit(mt1);
			assertFalse(executor.isOverload());
			TaskAgent<String> fTask2 = executor.submit(new MyTask("run",time));
			Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
			TaskAgent<String> fTask3 = executor.submit(new MyTask("wait",time));
			TaskAgent<String> fTask4 = executor.submit(new MyTask("wait",time));

			assertEquals("run",fTask1.get());
			// MyTask does not override equals, so this passes only if getCommandAs returns the
			// very instance that was submitted.
			assertEquals(mt1,fTask1.getCommandAs(MyTask.class));
			assertEquals("run",fTask2.get());
			assertEquals("wait",fTask3.get());
			assertEquals("wait",fTask4.get());

			// fTask2.get() has already returned, so the agent must be done and report success, not
			// cancellation or failure.
			assertTrue(fTask2.isDone());
			assertFalse(fTask2.isCancelled());
			assertFalse(fTask2.isFailure());
			assertTrue(fTask2.isSuccess());

		} catch (InterruptedException e) {
			e.printStackTrace();
			fail(e.getMessage());
		} catch (ExecutionException e) {
			e.printStackTrace();
			fail(e.getMessage());
		} catch (InvalidClassException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}


		executor.shutdown();
		assertTrue(executor.isShutdown());
		// Nothing would run a task submitted after shutdown.
		assertNull(executor.trySubmit(new MyTask("late",time)));
		try {
			// Every get has returned by now, so the four-second limit mainly covers stopping the
			// workers. The assertion needs awaitTermination to report completion within it.
			assertTrue(executor.awaitTermination(time.getSeconds()*4, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
		assertTrue(executor.isTerminated());
	}
	
	/**
	 * Two tasks start first, then LOW, MEDIU and HIGH tasks are queued in that order, and the test
	 * checks that they start in the reverse order.
	 */
	@Test
	public void testPriorityScheduler() {
		MyTaskExecutorForPriority executor = new MyTaskExecutorForPriority();
		Seconds time = Seconds.ONE;

		try {
			TaskAgent<String> fTask1 = executor.submit(new MyTask("task1",time), TaskPriorityEnum.MEDIU);
			Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
			TaskAgent<String> fTask2 = executor.submit(new MyTask("task2",time), TaskPriorityEnum.LOW);
			// Both running slots are taken before the next tasks come, so those wait in the queue
			// together however busy the machine is.
			while (fTask2.getBegin() == null) Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
			TaskAgent<String> fTask3 = executor.submit(new MyTask("task3",time), TaskPriorityEnum.LOW);
			// These 10 ms pauses keep creation times at least a millisecond apart, which the
			// strict getCreated comparisons below need.
			Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
			TaskAgent<String> fTask4 = executor.submit(new MyTask("task4",time), TaskPriorityEnum.MEDIU);
			Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
			TaskAgent<String> fTask5 = executor.submit(new MyTask("task5",time), TaskPriorityEnum.HIGH);
			
			// get blocks until each task has finished, so getBegin is already set when printed.
			// The printed times are for inspection only.
			System.out.println("" + fTask1.get() + " create time: "+fTask1.getCreated().getMillis() + ", begin time: "+fTask1.getBegin().getMillis());
			System.out.println("" + fTask2.get() + " create time: "+fTask2.getCreated().getMillis() + ", begin time: "+fTask2.getBegin().getMillis());
			System.out.println("" + fTask3.get() + " create time: "+fTask3.getCreated().getMillis() + ", begin time: "+fTask3.getBegin().getMillis());
			System.out.println("" + fTask4.get() + " create time: "+fTask4.getCreated().getMillis() + ", begin time: "+fTask4.getBegin().getMillis());
			System.out.println("" + fTask5.get() + " create time: "+fTask5.getCreated().getMillis() + ", begin time: "+fTask5.getBegin().getMillis());

			// Creation times must rise strictly from task3 to task5, confirming the submission
			// order before start times are compared.
			assertTrue(fTask5.getCreated().getMillis()>fTask4.getCreated().getMillis()&&fTask4.getCreated().getMillis()>fTask3.getCreated().getMillis());
			// Start order must be the reverse of creation order: HIGH task5, then MEDIU task4,
			// then LOW task3. This shows priority outranks arrival time. task5 and task4 may take
			// the two slots within the same millisecond.
			assertTrue(fTask5.getBegin().getMillis()<=fTask4.getBegin().getMillis()&&fTask4.getBegin().getMillis()<fTask3.getBegin().getMillis());


		} catch (InterruptedException e) {
			e.printStackTrace();
			fail(e.getMessage());
		} catch (ExecutionException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}


		executor.shutdown();
		assertTrue(executor.isShutdown());
		try {
			assertTrue(executor.awaitTermination(time.getSeconds()*4, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
		assertTrue(executor.isTerminated());
	}


	/**
	 * A six-second task is watched for at most five seconds. Its own sleep outlasts the watch, so
	 * a non-null cause can only come from the executor ending it.
	 */
	@Test
	public void testRunningTimeout() throws Exception {
		MyTaskExecutor executor = new MyTaskExecutor();
		TaskAgent<String> fTask = executor.submit(new MyTask("slow", Seconds.seconds(6)));
		long start = System.currentTimeMillis();
		// The monitor fails the task after two whole seconds of running, long before its sleep ends.
		while (fTask.getCause() == null && System.currentTimeMillis() - start < 5000) {
			Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
		}
		// If the loop stops at 5000 ms with no cause set, this assertion fails rather than the
		// test waiting for the task to finish.
		assertTrue(fTask.isDone() && fTask.isFailure());
		assertTrue(fTask.getCause() instanceof TimeoutException);
		executor.shutdownNow();
	}

	/**
	 * trySubmit must return a non-null agent for the first two tasks. The agents for the two later
	 * ones are dropped because only termination is checked.
	 */
	@Test
	public void testShutdownNow() {
		MyTaskExecutor executor = new MyTaskExecutor();
		Seconds time = Seconds.ONE;

		assertFalse(executor.isOverload());
		TaskAgent<String> fTask1 = executor.trySubmit(new MyTask("run",time));
		assertNotNull(fTask1);
		assertFalse(executor.isOverload());
		TaskAgent<String> fTask2 = executor.trySubmit(new MyTask("run",time));
		assertNotNull(fTask2);
		Uninterruptibles.sleepUninterruptibly(1, TimeUnit.MILLISECONDS);
		executor.trySubmit(new MyTask("wait",time));
		executor.trySubmit(new MyTask("wait",time));

		executor.shutdownNow();
		assertTrue(executor.isShutdown());

		try {
			// A 500 ms wait cannot cover one-second tasks, so isTerminated only holds if
			// shutdownNow has stopped them.
			executor.awaitTermination(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
		assertTrue(executor.isTerminated());
	}

	@Test(expected=CancellationException.class)
	public void testCancel() throws InterruptedException, ExecutionException{
		MyTaskExecutor executor = new MyTaskExecutor();
		Seconds time = Seconds.ONE;

		assertFalse(executor.isOverload());
		executor.submit(new MyTask("run",time));
		assertFalse(executor.isOverload());

		MyTask mt2 = new MyTask("run",time);
		TaskAgent<String> fTask2 = executor.submit(mt2);
		Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
		executor.submit(new MyTask("wait",time));
		executor.submit(new MyTask("wait",time));
		try {
			// cancel(true) must return true: 10 ms after submission the one-second task cannot
			// have finished. Afterwards the agent counts as done and cancelled but neither failure
			// nor success.
			assertTrue(fTask2.cancel(true));
			assertTrue(fTask2.isDone());
			assertTrue(fTask2.isCancelled());
			assertFalse(fTask2.isFailure());
			assertFalse(fTask2.isSuccess());
			assertEquals(mt2,fTask2.getCommandAs(MyTask.class));
			// get on a cancelled agent throws CancellationException, which the expected attribute
			// turns into a pass, so "run" is never compared.
			assertEquals("run",fTask2.get());
		} catch (InvalidClassException e) {
			e.printStackTrace();
			fail(e.getMessage());
		} 

		finally{
			// Cleanup sits in finally so it also runs after the expected exception. A failing
			// assertion here would replace that exception and fail the test.
			executor.shutdownNow();
			assertTrue(executor.isShutdown());

			executor.awaitTermination(500, TimeUnit.MILLISECONDS);
			assertTrue(executor.isTerminated());
		}
	}

	/**
	 * Four failing tasks are submitted. get on the second must throw ExecutionException, so
	 * reaching the fail call means the task's IOException was lost.
	 */
	@Test
	public void testAbnormalCase() throws InterruptedException {
		MyTaskExecutor executor = new MyTaskExecutor();
		Seconds time = Seconds.ONE;

		try {
			assertFalse(executor.isOverload());
			executor.submit(new NotMyTask("run",time));
			assertFalse(executor.isOverload());

			NotMyTask nmt2 = new NotMyTask("run",time);
			TaskAgent<String> fTask2 = executor.submit(nmt2);
			Uninterruptibles.sleepUninterruptibly(10, TimeUnit.MILLISECONDS);
			executor.submit(new NotMyTask("wait",time));
			executor.submit(new NotMyTask("wait",time));

			// getCommandAs declares InvalidClassException, caught below. Asking for NotMyTask
			// matches the submitted type and must return the same instance.
			assertEquals(nmt2,fTask2.getCommandAs(NotMyTask.class));
			// Blocks about one second until the task throws, then surfaces that as
			// ExecutionException, skipping the fail call.
			assertEquals("run",fTask2.get());
			
			fail("should NOT get here");

		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof java.io.IOException);
		} catch (InvalidClassException e) {
			e.printStackTrace();
			fail(e.getMessage());
		} 


		finally{
			executor.shutdownNow();
			assertTrue(executor.isShutdown());

			executor.awaitTermination(500, TimeUnit.MILLISECONDS);
			assertTrue(executor.isTerminated());
		}


	}
}
