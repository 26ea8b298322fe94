/*
 * Comparator over tasks that orders TaskExecutor's waiting queue, smallest first.
 */
package com.evrovan.common.jsl.concurrent.task;

import java.util.Comparator;

public interface TaskScheduler<T extends TaskAgent<?>> extends Comparator<T> {
	
}
