/*
 * Checked exception that TaskExecutor's submit and execute methods throw through verifyOverload
 * when the waiting queue is at capacity.
 */
package com.evrovan.common.jsl.concurrent.task;

import java.util.concurrent.ExecutionException;

public class OverloadExecutionException extends ExecutionException {

	private static final long serialVersionUID = -6355148358147977792L;

	public OverloadExecutionException(String message) {
		super(message);
	}
	
	public OverloadExecutionException(Throwable cause) {
		super(cause);
	}
}
