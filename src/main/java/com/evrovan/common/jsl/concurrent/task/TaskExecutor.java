/*
 * Submissions are wrapped in TaskAgents by newTaskFor and offered to the waiting queue after
 * verifyOverload. Only the Monitor thread started by the constructor moves them into
 * executionPool, recording each in runningMap under the pool's future. The monitor also reaps
 * finished futures and fails tasks that timed out through TaskAgent.setFailure. shutdown and
 * shutdownNow clear executing, which stops both new submissions and the monitor loop, so tasks
 * still queued stay there undone.
 */
package com.evrovan.common.jsl.concurrent.task;

import com.evrovan.common.jsl.concurrent.PrefixedThreadFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Tasks wait in a priority queue. One monitor thread moves them into a fixed pool while fewer than
 * runningCapacity are running, fails queued tasks older than waitingTimeout and running tasks
 * that have run longer than runningTimeout.
 */
public class TaskExecutor<V> {

	/**
	 * Also the fixed size of executionPool, so each admitted task gets a thread.
	 */
	protected int runningCapacity;
	/**
	 * The queue itself grows past this; only isOverload enforces it.
	 */
	protected int waitingCapacity;
	protected Seconds runningTimeout;
	protected Seconds waitingTimeout;

	protected final PrefixedThreadFactory threadFactory;
	protected final ThreadPoolExecutor executionPool;
	protected final TaskScheduler<TaskAgent<V>> scheduler;
	protected final PriorityBlockingQueue<TaskAgent<V>> waitingQueue;
	/**
	 * Keyed by the pool's future; the value is the agent that future wraps.
	 */
	protected final Map<Future<TaskAgent<V>>, TaskAgent<V>> runningMap;
	protected final Thread monitorThread;
	protected volatile AtomicBoolean executing = new AtomicBoolean(false);

	public TaskExecutor(int runningCapacity, Seconds runningTimeout,
			int waitingCapacity, Seconds waitingTimeout) {
		this("DefaultTaskExecutor", runningCapacity, runningTimeout,
				waitingCapacity, waitingTimeout);
	}

	public TaskExecutor(String name, int runningCapacity,
			Seconds runningTimeout, int waitingCapacity, Seconds waitingTimeout) {
		this(name, runningCapacity, runningTimeout, waitingCapacity,
				waitingTimeout, new FIFOScheduler<TaskAgent<V>>());
	}

	public TaskExecutor(String name, int runningCapacity,
			Seconds runningTimeout, int waitingCapacity,
			Seconds waitingTimeout, TaskScheduler<TaskAgent<V>> scheduler) {
		this.runningCapacity = runningCapacity;
		this.runningTimeout = runningTimeout;
		this.waitingCapacity = waitingCapacity;
		this.waitingTimeout = waitingTimeout;
		this.threadFactory = new PrefixedThreadFactory(name);
		this.executionPool = (ThreadPoolExecutor) Executors
				.newFixedThreadPool(runningCapacity, threadFactory);
		this.scheduler = scheduler;
		// waitingCapacity is only the initial size here, and a value below 1 makes
		// PriorityBlockingQueue throw.
		this.waitingQueue = new PriorityBlockingQueue<TaskAgent<V>>(
				waitingCapacity, scheduler);
		this.runningMap = new ConcurrentHashMap<Future<TaskAgent<V>>, TaskAgent<V>>(
				runningCapacity + waitingCapacity, 0.75f, runningCapacity
						+ waitingCapacity);
		this.monitorThread = threadFactory.newThread(new Monitor());
		// Set before start so the monitor's first check does not end its loop.
		executing.set(true);
		monitorThread.start();
	}

	public boolean isOverload() {
		if (waitingQueue.size() >= waitingCapacity) {
			return true;
		}

		return false;
	}

	public int runningSize() {
		return runningMap.size();
	}

	public int runningCapacity() {
		return runningCapacity;
	}

	public int waitingSize() {
		return waitingQueue.size();
	}

	public int waitingCapacity() {
		return waitingCapacity;
	}

	public TaskAgent<V> execute(Runnable command, V result)
			throws ExecutionException {
		verifyOverload();
		TaskAgent<V> t = newTaskFor(command, result);
		waitingQueue.offer(t);
		return t;
	}

	public TaskAgent<V> execute(Runnable command, V result,
			TaskPriorityEnum taskPriority) throws ExecutionException {
		verifyOverload();
		TaskAgent<V> t = newTaskFor(command, result, taskPriority);
		waitingQueue.offer(t);
		return t;
	}

	/**
	 * Returns null instead of throwing when the queue is full or the executor is shut down.
	 */
	public TaskAgent<V> tryExecute(Runnable command, V result) {
		if (isOverload()) {
			return null;
		}
		try {
			return execute(command, result);
		} catch (Exception e) {
			return null;
		}
	}

	public TaskAgent<V> tryExecute(Runnable command, V result,
			TaskPriorityEnum taskPriority) {
		if (isOverload()) {
			return null;
		}
		try {
			return execute(command, result, taskPriority);
		} catch (Exception e) {
			return null;
		}
	}

	public TaskAgent<V> submit(Callable<V> callable) throws ExecutionException {
		verifyOverload();
		TaskAgent<V> t = newTaskFor(callable);
		waitingQueue.offer(t);
		return t;
	}
	
	public TaskAgent<V> submit(Callable<V> callable,
			TaskPriorityEnum taskPriority) throws ExecutionException {
		verifyOverload();
		TaskAgent<V> t = newTaskFor(callable, taskPriority);
		waitingQueue.offer(t);
		return t;
	}

	public TaskAgent<V> trySubmit(Callable<V> callable) {
		if (isOverload()) {
			return null;
		}
		try {
			return submit(callable);
		} catch (Exception e) {
			return null;
		}
	}
	
	public TaskAgent<V> trySubmit(Callable<V> callable,
			TaskPriorityEnum taskPriority) {
		if (isOverload()) {
			return null;
		}
		try {
			return submit(callable, taskPriority);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The monitor is not interrupted; it leaves its loop at the next executing check, and the pool
	 * finishes the tasks it already holds.
	 */
	public void shutdown() {
		executing.set(false);
		executionPool.shutdown();
	}

	public void shutdownNow() {
		executing.set(false);
		// The interrupt breaks the monitor out of its poll, or out of the next one if it is not
		// polling at that moment.
		monitorThread.interrupt();
		executionPool.shutdownNow();
	}

	public boolean isShutdown() {
		if (!executing.get() && executionPool.isShutdown()) {
			return true;
		}
		return false;
	}

	public boolean isTerminating() {
		if (!executing.get() && executionPool.isTerminating()) {
			return true;
		}
		return false;
	}

	public boolean isTerminated() {
		// Uses the monitor's liveness rather than the flag, so this stays false until the monitor
		// has actually exited.
		if (!monitorThread.isAlive() && executionPool.isTerminated()) {
			return true;
		}
		return false;
	}

	public boolean awaitTermination(long timeout, TimeUnit unit)
			throws InterruptedException {
		// The monitor and the pool each get the full timeout, so 5 seconds can wait almost 10. A
		// timeout under one millisecond becomes join(0), which waits with no limit.
		monitorThread.join(unit.toMillis(timeout));
		if (monitorThread.isAlive()) {
			return false;
		}
		return executionPool.awaitTermination(timeout, unit);
	}

	protected void verifyOverload() throws ExecutionException {
		// Nothing moves a queued task into the pool after shutdown.
		if (!executing.get()) {
			// This is unchecked, so callers see it even though only ExecutionException is
			// declared.
			throw new RejectedExecutionException("rejected the task, the executor is shut down");
		}
		if (isOverload()) {
			throw new OverloadExecutionException("rejected the task, waiting queue is full or overload now");
		}
	}

	/**
	 * Protected so a subclass can supply its own TaskAgent subclass for each submission style.
	 */
	protected TaskAgent<V> newTaskFor(Callable<V> callable) {
		return new TaskAgent<V>(callable);
	}
	
	protected TaskAgent<V> newTaskFor(Callable<V> callable,
			TaskPriorityEnum taskPriority) {
		return new TaskAgent<V>(callable, taskPriority);
	}

	protected TaskAgent<V> newTaskFor(Runnable command, V result) {
		return new TaskAgent<V>(command, result);
	}

	protected TaskAgent<V> newTaskFor(Runnable command, V result,
			TaskPriorityEnum taskPriority) {
		return new TaskAgent<V>(command, result, taskPriority);
	}

	protected class Monitor implements Runnable {

		protected boolean isWaitingTimeout(TaskAgent<V> task) {
			Seconds waitingTime = Seconds.secondsBetween(task.getCreated(), DateTime.now());
			// Whole seconds, strictly greater: with a 10 second timeout, 10.9 seconds of waiting
			// truncates to 10 and is not expired, while 11 seconds is.
			if (waitingTime.getSeconds() > waitingTimeout.getSeconds()) {
				return true;
			}
			return false;
		}

		protected boolean isRunningTimeout(TaskAgent<V> task) {
			// A task the pool has not started yet has no begin, so it cannot time out here.
			if (task.getBegin() == null) {
				return false;
			} else {
				Seconds runningTime = Seconds.secondsBetween(task.getBegin(),
						DateTime.now());
				if (runningTime.getSeconds() > runningTimeout.getSeconds()) {
					return true;
				}
				return false;
			}
		}

		@Override
		public void run() {
			// When runningMap is full nothing blocks, so the loop repeats at once.
			while (true) {
				
				if (!executing.get() ) {
					break;
				}
				
				try {

					// 检查运行任务
					Iterator<Map.Entry<Future<TaskAgent<V>>, TaskAgent<V>>> iter = runningMap
							.entrySet().iterator();

					while (iter.hasNext()) {
						Map.Entry<Future<TaskAgent<V>>, TaskAgent<V>> entry = iter
								.next();
						Future<TaskAgent<V>> f = entry.getKey();
						TaskAgent<V> t = entry.getValue();

						if (f.isDone()) {
							// A cancelled pool future never ran the agent, so the agent is failed
							// to release anyone waiting on it.
							if (f.isCancelled()) {
								t.setFailure(new CancellationException(
										"the task was cancelled"));
							} else {
								try {
									// The agent catches its own exceptions inside run, so the pool
									// future normally completes with the agent itself as its
									// result.
									TaskAgent<V> sameTask = f.get();
									if (sameTask != t) {
										throw new IllegalStateException(
												"runtime error happened");
									}
								} catch (Exception e) {
									// The agent is usually already done here, so setFailure only
									// records e as the cause.
									t.setFailure(e);
								}
							}
							// Removing through the entry-set iterator is allowed on
							// ConcurrentHashMap while other threads update it.
							iter.remove();
						} else if (!t.isDone() && isRunningTimeout(t)) {
							// Cancels with interrupt; the entry is reaped once the pool's future is done.
							t.setFailure(new TimeoutException("running timeout within "
									+ runningTimeout.getSeconds() + " seconds"));
						}

					}

					// 加入任务或者检查
					if (runningMap.size() < runningCapacity) {
						// At most one task moves per pass, and only while there is room. The 1 ms
						// poll keeps the running checks from being delayed.
						TaskAgent<V> task = waitingQueue.poll(1,
								TimeUnit.MILLISECONDS);
						if (task == null) {
							// Restarts at the executing check instead of waiting.
							continue;
						} else if (isWaitingTimeout(task)) {
							task.setFailure(new TimeoutException(
									"waiting timeout within "
											+ waitingTimeout.getSeconds()
											+ " seconds"));
						} else {
							// The agent is both the task and the result, which the identity check
							// above relies on. A task the pool rejects is failed, not lost.
							try {
								Future<TaskAgent<V>> future = executionPool.submit(task,
										task);
								// Recorded after submit, so a task that finishes quickly is simply
								// reaped on a later pass.
								runningMap.put(future, task);
							} catch (RejectedExecutionException e) {
								task.setFailure(e);
							}
						}
					}

				} catch (InterruptedException e) {
					// shutting down
					break;
				} catch (Exception e) {
					// Any other exception skips to the next pass so the monitor keeps running.
					continue;
				}
			}
		}

	}

}
