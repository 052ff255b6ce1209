/*
 * Counts hits for a named web application and derives hit rates from them. addTotalHit takes a
 * timestamp at every 1000th hit, so the two latest timestamps bound the latest block of 1000 hits.
 * It also keeps the shortest such block and the time it ended. getHitsMinuteRT and
 * getHitsMinuteRTMax turn those intervals into hits per minute, while getHitsMinute divides the
 * total by an uptime the caller passes in.
 */
package com.ralvitra.servlet;

import com.ralvitra.util.DoubleOperator;

import java.util.Date;

public class AcServletContextInfo {

	private String name;

	private String webAppCode;

	private long totalHits;

	// metrica: tempo trascorso ogni 1000 hit

	private long tmstA = 0;   // inizializzazz e' la x indicare che non ci son dati prec.

	/**
	 * Starts at construction time, so the first block is measured from object creation.
	 */
	private long tmstB = System.currentTimeMillis();
	private long tmstABmin = Long.MAX_VALUE;

	private long tmstABminTmst;

	public AcServletContextInfo() {

	}


	public AcServletContextInfo(String l_name, long l_totalHits, String l_webApCode) {

		setName(l_name);
		setTotalHits(l_totalHits);
		setWebAppCode(l_webApCode);


	}

	public void addTotalHit() {
		totalHits++;		

		// Blocks close on multiples of the running total, so after setTotalHits(500) the first
		// block ends 500 increments later, at hit 1000.
		if (totalHits % 1000 == 0)
		{
			tmstA = tmstB; 			  // pon ts1 con il T2 (se esiste)
			tmstB = System.currentTimeMillis(); // pon ts2 con il time corrente
			long diff = tmstB - tmstA;

			if (diff < tmstABmin)
			{
				tmstABmin = diff;
				tmstABminTmst = tmstB;
			}
		}
	}

	public String getName() {
		return name;
	}

	public long getTotalHits() {
		return totalHits;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setTotalHits(long newTotalHits) {
		totalHits = newTotalHits;
	}

	public String getWebAppCode(){
		return webAppCode==null?"":webAppCode;
	}

	public void setWebAppCode(String webAppCode){
		this.webAppCode = webAppCode;

	}

	/**
	 * For example, 1000 hits in 30000 ms give 1000 * 60000 / 30000 = 2000 hits per minute; until
	 * the first block closes tmstA is 0 and the result is 0.
	 */
	public double getHitsMinuteRT() {
		if (tmstA > 0)
		{
			// La metrica di calcolo e' sulle ultime 1000 hit
			DoubleOperator dop = new DoubleOperator(1000.0F);
			dop.multiply(60000);
			dop.divide(tmstB - tmstA);
			return dop.getResult(); 
		}
		return 0;
	}

	/**
	 * A zero or negative uptime returns 0; for example, 3000 hits over 60 minutes give 50.
	 */
	public double getHitsMinute(double uptimeMinute) {
		if (uptimeMinute>0)
		{
			DoubleOperator dop = new DoubleOperator(this.getTotalHits());
			dop.divide(uptimeMinute);
			return dop.getResult();
		}
		return 0;
	}

	/**
	 * Uses the shortest block seen, so it reports the highest rate so far by the same formula as
	 * getHitsMinuteRT.
	 */
	public double getHitsMinuteRTMax() {

		if (tmstABmin > 0)
		{
			DoubleOperator dop = new DoubleOperator(1000.0F);
			dop.multiply(60000);
			dop.divide(tmstABmin);
			return dop.getResult();
		}
		return 0;
	}

	public String getHitsMinuteRTMaxTmst(){
		// Formats the end time of the shortest block with Date.toString, which uses the JVM
		// default time zone.
		return new Date( tmstABminTmst).toString();
	}

}
