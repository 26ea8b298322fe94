package com.evrovan.common.jsl.concurrent.task;

/**
 * Polls the earliest-created task first, whatever its priority.
 */
public class FIFOScheduler<T extends TaskAgent<?>> implements TaskScheduler<T> {

	@Override
	public int compare(T taskA, T taskB) {
		return taskA.getCreated().compareTo(taskB.getCreated());
	}

}
