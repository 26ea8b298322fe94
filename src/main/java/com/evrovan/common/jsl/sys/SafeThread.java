/*
 * A Thread subclass whose constructors each install an uncaught-exception handler right after the
 * matching Thread constructor runs. Constructors that take no handler pass a new
 * NoopUncaughtExceptionHandler to their handler-taking twin. As a result, by default an exception
 * escaping run ends the thread silently instead of reaching the thread group's handling. A
 * caller-supplied handler replaces that default.
 */
package com.evrovan.common.jsl.sys;

/**
 * 
 * 安全线程 默认使用空操作的未捕获异常处理器，吞掉run过程中未捕获的异常。
 */
public class SafeThread extends Thread {

	/**
	 * Holds no state, so giving each thread its own new instance behaves the same as sharing one.
	 */
	public static class NoopUncaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler {
		/**
		 * Method invoked when the given thread terminates due to the given
		 * uncaught exception.
		 * <p>
		 * Any exception thrown by this method will be ignored by the Java
		 * Virtual Machine.
		 * 
		 * @param thread
		 *            the thread thrown
		 * @param throwable
		 *            the uncaught exception
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			// noop
		}

	}

	/**
	 * Every constructor calls this after the superclass constructor. A subclass override therefore
	 * runs before that subclass's own field initializers. Passing null clears the per-thread
	 * handler, so the thread group's handling applies again.
	 */
	protected void init(UncaughtExceptionHandler eh) {
		setUncaughtExceptionHandler(eh);
	}

	public SafeThread() {
		this(new NoopUncaughtExceptionHandler());
	}

	public SafeThread(UncaughtExceptionHandler eh) {
		init(eh);
	}

	public SafeThread(Runnable runnable) {
		this(runnable, new NoopUncaughtExceptionHandler());
	}

	public SafeThread(Runnable runnable, UncaughtExceptionHandler eh) {
		super(runnable);
		init(eh);
	}

	public SafeThread(ThreadGroup group, Runnable runnable) {
		this(group, runnable, new NoopUncaughtExceptionHandler());
	}

	public SafeThread(ThreadGroup group, Runnable runnable,
			UncaughtExceptionHandler eh) {
		super(group, runnable);
		init(eh);
	}

	public SafeThread(String threadName) {
		this(threadName, new NoopUncaughtExceptionHandler());
	}

	public SafeThread(String threadName, UncaughtExceptionHandler eh) {
		super(threadName);
		init(eh);
	}

	public SafeThread(ThreadGroup group, String threadName) {
		this(group, threadName, new NoopUncaughtExceptionHandler());
	}

	public SafeThread(ThreadGroup group, String threadName,
			UncaughtExceptionHandler eh) {
		super(group, threadName);
		init(eh);
	}

	public SafeThread(Runnable runnable, String threadName) {
		this(runnable, threadName, new NoopUncaughtExceptionHandler());
	}

	public SafeThread(Runnable runnable, String threadName,
			UncaughtExceptionHandler eh) {
		super(runnable, threadName);
		init(eh);
	}

	public SafeThread(ThreadGroup group, Runnable runnable, String threadName) {
		this(group, runnable, threadName, new NoopUncaughtExceptionHandler());
	}

	public SafeThread(ThreadGroup group, Runnable runnable, String threadName,
			UncaughtExceptionHandler eh) {
		super(group, runnable, threadName);
		init(eh);
	}

	public SafeThread(ThreadGroup group, Runnable runnable, String threadName,
			long stackSize) {
		this(group, runnable, threadName, stackSize,
				new NoopUncaughtExceptionHandler());
	}

	public SafeThread(ThreadGroup group, Runnable runnable, String threadName,
			long stackSize, UncaughtExceptionHandler eh) {
		super(group, runnable, threadName, stackSize);
		init(eh);
	}

}
