/*
 * Wraps a Callable or Runnable in a FutureTask and stamps when it was created, started and
 * finished, plus a cause recorded from outside. run stamps begin and done stamps end, and the
 * elapsed-time queries work only from these stamps. Callers such as TaskExecutor fail a task
 * through setFailure, which cancels it and stores the cause. isCancelled, isFailure and isSuccess
 * then classify the outcome from cause together with the FutureTask state.
 */
package com.evrovan.common.jsl.concurrent.task;

import java.io.InvalidClassException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * 任务代理，负责管理任务的生命周期和属性
 */
public class TaskAgent<V> extends FutureTask<V> {

	protected volatile DateTime created;

	protected volatile DateTime begin;

	protected volatile DateTime end;

	protected volatile Throwable cause;

	/**
	 * The original callable or runnable, kept so getCommandAs can hand it back.
	 */
	protected final Object command;
	
	/**
	 * Tasks built without an explicit priority get MEDIU.
	 */
	protected volatile TaskPriorityEnum taskPriority = TaskPriorityEnum.MEDIU;

	public TaskAgent(Callable<V> callable) {
		super(callable);
		this.created = DateTime.now();
		this.command = callable;
	}

	public TaskAgent(Runnable runnable, V result) {
		super(runnable, result);
		this.created = DateTime.now();
		this.command = runnable;
	}
	
	public TaskAgent(Callable<V> callable, TaskPriorityEnum taskPriority) {
		this(callable);
		this.taskPriority=taskPriority;
	}

	public TaskAgent(Runnable runnable, V result,
			TaskPriorityEnum taskPriority) {
		this(runnable, result);
		this.taskPriority=taskPriority;
	}

	public void run() {
		this.begin = DateTime.now();
		super.run();
	}

	/**
	 * Zero until run or done sets begin. Seconds truncates to whole seconds, so created
	 * 10:00:00.900 and begin 10:00:01.100 give 0.
	 */
	public Seconds waitingElapse() {
		if (begin == null) {
			return Seconds.ZERO;
		} else {
			return Seconds.secondsBetween(created, begin);
		}
	}

	/**
	 * Stays zero while the task runs, because end is still null.
	 */
	public Seconds runningElapse() {
		if (begin == null || end == null) {
			return Seconds.ZERO;
		} else {
			return Seconds.secondsBetween(begin, end);
		}
	}
	
	public Seconds totalElapse() {
		return waitingElapse().plus(runningElapse());
	}

	public boolean isDone() {
		return super.isDone();
	}

	public boolean isCancelled() {
		// A recorded cancellation cause counts as cancelled even when the FutureTask itself
		// completed normally.
		if (cause != null && isCancellationException(cause)) {
			return true;
		}
		return super.isCancelled();
	}

	public boolean isFailure() {
		if (!isDone()) {
			return false;
		} else {
			if (cause == null) {
				return false;
			} else {
				return !isCancellationException(cause);
			}
		}
	}

	public boolean isSuccess() {
		if (!isDone()) {
			return false;
		} else {
			if (!isCancelled() && !isFailure()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return super.cancel(mayInterruptIfRunning);
	}

	public void setFailure(Throwable t) {
		// FutureTask.cancel leaves the state non-NEW whether it succeeds or not, so isDone is true
		// afterwards and the loop normally ends on its first pass.
		while (!tryFailure(true, t)) {
			super.cancel(true);
		}
	}

	/**
	 * A task that is already done keeps its outcome; only cause records t, and cause is what
	 * isFailure and isCancelled read.
	 */
	public boolean tryFailure(boolean mayInterruptIfRunning, Throwable t) {
		if (isDone()) {
			cause = t;
			return true;
		}
		super.cancel(mayInterruptIfRunning);
		if (isDone()) {
			cause = t;
			return true;
		}
		return false;
	}

	public DateTime getCreated() {
		return created;
	}

	public DateTime getBegin() {
		return begin;
	}

	public DateTime getEnd() {
		return end;
	}

	public Throwable getCause() {
		return cause;
	}
	
	public TaskPriorityEnum getTaskPriority() {
		return taskPriority;
	}

	@SuppressWarnings("unchecked")
	public <T> T getCommandAs(Class<T> cls) throws InvalidClassException {
		if (cls.isInstance(command)) {
			return (T) command;
		} else {
			throw new InvalidClassException("the original command is NOT a instance of " + cls.getName());
		}
	}

	/**
	 * InterruptedException counts as cancellation because cancel(true) interrupts the running
	 * code.
	 */
	protected boolean isCancellationException(Throwable t) {
		if (t instanceof CancellationException || t instanceof InterruptedException) {
			return true;
		}
		return false;
	}

	/**
	 * A task cancelled before it ran gets begin equal to end, so waitingElapse measures from
	 * creation to cancellation and runningElapse is zero.
	 */
	protected void done() {
		DateTime now = DateTime.now();
		if (begin == null) {
			begin = now;
		}
		end = now;
	}

	/**
	 * super.setException runs done() first, so end is set before cause. A cancelled task keeps the
	 * cause its canceller recorded, not the InterruptedException its code throws afterwards.
	 */
	protected void setException(Throwable t) {
		super.setException(t);
		if (!super.isCancelled()) {
			cause = t;
		}
	}

}
