package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ResParm;

/**
 * Scheduled job contract; the outcome comes back as a ResParm.
 */
public interface CrontabInterface {
	/*
	 * esegue il job schedulato e ne restituisce l'esito
	 */
    public ResParm crontabJob(ApplParmFull crApplParmFull);
}
