package com.ralvitra.util;

import java.sql.Timestamp;

/**
 * Cronometro: start() e stop() segnano inizio e fine, la durata è la differenza.
 */
public class Timer {

	private Timestamp tStart;
	private Timestamp tStop;

	public void start() {
		tStart = new Timestamp(System.currentTimeMillis());
		tStop = null;
	}

	public void stop() {
		tStop = new Timestamp(System.currentTimeMillis());
	}

	public Timestamp getTStart() {
		return tStart;
	}

	public Timestamp getTStop() {
		return tStop;
	}

	/**
	 * Milliseconds from start() to stop(), or to now while still running; 0 if never started.
	 */
	public long getDurataMilliSec() {
		if (tStart == null)
			return 0;
		long end = tStop == null ? System.currentTimeMillis() : tStop.getTime();
		return end - tStart.getTime();
	}

	/**
	 * The duration as hours and minutes, e.g. "1:05".
	 */
	public String getDurataHourMin() {
		long min = getDurataMilliSec() / 60000;
		return String.format("%d:%02d", min / 60, min % 60);
	}
}
