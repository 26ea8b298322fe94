/*
 * Measures an interval with `System.nanoTime` between a start mark and the last `check()`. The
 * elapsed readers use only `check_nano - start_nano`, so `check()` must be called before reading,
 * or they report zero. A static counter supplies default names for unnamed timers.
 */
package com.evrovan.common.jsl.time;

import com.google.common.base.Strings;

import java.util.concurrent.atomic.AtomicLong;

public class PreciseTimer {
	protected static AtomicLong index = new AtomicLong(0);

	protected String name;
	protected long start_nano;
	protected long check_nano;

	public PreciseTimer() {
		this("");
	}

	public PreciseTimer(String name) {
		// The counter advances even when a name is given, so default numbers can skip.
		long i = index.getAndIncrement();

		start_nano = 0;
		check_nano = 0;

		if (Strings.isNullOrEmpty(name)) {
			this.name = "timer-" + i;
		} else {
			this.name = name;
		}
		reset();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void start() {
		reset();
	}

	public void check() {
		check_nano = System.nanoTime();
	}

	public void reset() {
		start_nano = System.nanoTime();
		// Setting check equal to start makes every elapsed value zero until `check()` runs.
		check_nano = start_nano;
	}

	public double elapsed_nano() {
		// The long difference is widened to `double` so the unit conversions below keep fractions.
		return check_nano - start_nano;
	}

	public double elapsed_usec() {
		return elapsed_nano() / 1000;
	}

	public double elapsed_msec() {
		return elapsed_usec() / 1000;
	}

	public double elapsed_sec() {
		return elapsed_msec() / 1000;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getName() + ":");
		sb.append(elapsed_sec() + "(s),").append(elapsed_msec() + "(ms),")
				.append(elapsed_usec() + "(us),").append(elapsed_nano() + "(ns),");
		return sb.toString();
	}
}
