/*
 * Orders tasks by their priority's declaration order, so HIGH comes before MEDIU and MEDIU before
 * LOW. Equal priorities fall back to creation time, so the older task comes first.
 */
package com.evrovan.common.jsl.concurrent.task;

public class PriorityScheduler<T extends TaskAgent<?>> implements TaskScheduler<T> {

	
	@Override
	public int compare(T taskA, T taskB) {
		int diffTaskPriority = taskA.getTaskPriority().compareTo(
				taskB.getTaskPriority());
		if (diffTaskPriority == 0) {
			return compareWithCreate(taskA, taskB);
		}
		return diffTaskPriority;
	}

	private int compareWithCreate(T taskA, T taskB) {
		// The long difference is mapped to -1, 0 or 1 instead of being cast to int.
		long diff = taskA.getCreated().getMillis()
				- taskB.getCreated().getMillis();
		if (diff < 0) {
			return -1;
		} else if (diff > 0) {
			return 1;
		} else {
			return 0;
		}
	}

}
