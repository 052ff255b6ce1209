/*
 * Keeps JVM-wide hit statistics in one shared instance: a start time fixed by the first caller, a
 * global hit counter, and per-context counters keyed by context name and apCode. It also holds
 * version and connection pool references for display. Counters and the start time change only in
 * synchronized methods.
 */
package com.ralvitra.servlet;

import com.ralvitra.db.ConnectionPool;
import com.ralvitra.util.Vectumerator;

import java.util.Hashtable;

/**
 * Statistiche hit della JVM, riempite da AcServlet e lette da stats.jsp (attributo "stats").
 */
public class AcServletStats {

	public static final AcServletStats INSTANCE = new AcServletStats();

	private long startTime;

	private long totalHits;

	private String version;

	private Vectumerator<ConnectionPool> cPools;

	// un AcServletContextInfo per contesto (nome contesto + apCode)
	private final Hashtable<String, AcServletContextInfo> contexts = new Hashtable<String, AcServletContextInfo>();

	private AcServletStats() {
	}

	public long getStartTime() {
		return startTime;
	}

	/*
	 * Ogni servlet la imposta in init: conta solo la prima
	 */
	public synchronized void setStartTime(long l_startTime) {
		// Zero means unset, so later calls leave the first start time in place.
		if (startTime == 0) {
			startTime = l_startTime;
		}
	}

	public double getUptimeMinute() {
		// For example, 90000 ms since start gives 1.5 minutes; the result is 0 before any start
		// time is set.
		return startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 60000.0;
	}

	public long getTotalHits() {
		return totalHits;
	}

	public synchronized void addTotalHit() {
		totalHits++;
	}

	public synchronized void addTotalHit(String contextName, String apCode) {
		String l_name = contextName == null ? "" : contextName;
		String l_apCode = apCode == null ? "" : apCode;
		// Nulls become "" before the key is built, so ("app", null) uses the key "app ". This
		// overload does not touch totalHits.
		String key = l_name + " " + l_apCode;
		AcServletContextInfo info = contexts.get(key);
		if (info == null) {
			info = new AcServletContextInfo(l_name, 0, l_apCode);
			contexts.put(key, info);
		}
		info.addTotalHit();
	}

	public Vectumerator<AcServletContextInfo> getContextInfos() {
		return new Vectumerator<AcServletContextInfo>(contexts.elements());
	}

	public String getVersion() {
		return version == null ? "" : version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Vectumerator<ConnectionPool> getCPools() {
		return cPools;
	}

	public void setCPools(Vectumerator<ConnectionPool> cPools) {
		this.cPools = cPools;
	}
}
