/*
 * Three task priorities in declaration order from highest to lowest, which PriorityScheduler
 * compares directly. Each also carries a number and a description.
 */
package com.evrovan.common.jsl.concurrent.task;

public enum TaskPriorityEnum {
	HIGH(1, "高优先级"),
	MEDIU(2, "普通优先级"),
	LOW(3, "低优先级");
	
	private final int priorityValue;
	private final String priorityDesc;
	
	private TaskPriorityEnum(int priorityValue, String priorityDesc) {
		this.priorityValue = priorityValue;
		this.priorityDesc = priorityDesc;
	}
	
	public int getPriorityValue() {
		return priorityValue;
	}
	
	public String getPriorityDesc() {
		return priorityDesc;
	}
}
