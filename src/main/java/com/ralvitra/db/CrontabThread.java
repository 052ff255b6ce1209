/*
 * Runs a per-minute scheduler for one application code, driven by crontab-like lines in the
 * DAILY_CRONTAB parameter. getInstance creates and starts one thread per ApCode. run wakes at each
 * minute boundary, splits the parameter text into lines and tests each one against the clock with
 * eseguoJob. It loads each matching class by name and hands it to CrontabJobThread.getInstance,
 * and it also schedules a built-in log cleanup job. The loop ends when DAILY_CRONTAB_ENABLE stops
 * being 1; appendLog, clearLog and getLog all use the file named by DAILY_CRONTAB_MAIN_LOG_FILE.
 */
package com.ralvitra.db;

import com.ralvitra.common.CrontabInterface;
import com.ralvitra.log.Log;
import com.ralvitra.util.FileLogger;
import com.ralvitra.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class CrontabThread extends Thread {
   /**
    * Keyed by ApCode; an entry is removed when its thread's loop ends, which lets a later
    * getInstance start a new scheduler.
    */
   private static Hashtable<String, CrontabThread> instance = new Hashtable<String, CrontabThread>();
   public boolean isRunning = false;
   private ApplParmFull apFull;
   /**
    * Does nothing if a scheduler for this ApCode is already registered, and returns no thread.
    */
   public static void getInstance(ApplParmFull theApplParmFull){
      boolean debug = true;
      if (!instance.containsKey(theApplParmFull.getApCode())) {
          DBAdapter.logDebug(debug,"\n****** Init Crontab Servlet started!! " + theApplParmFull.getApCode() + " ******");
          CrontabThread currentThread = new CrontabThread(theApplParmFull);
          instance.put(theApplParmFull.getApCode(), currentThread);
      }
   }
   /**
    * Costruttore 
    * Riceve uno ApplParmFull
    * 
    * @param l_ap ApplParmFull
    */
   private CrontabThread(ApplParmFull l_ap) {
      this.setApFull(l_ap);
      start();
   }
   public synchronized void run() {
      isRunning = true;
      String dashLine = "******************************************************\n";
      String endDashLine = "######################################################\n";
      Date d = new Date(System.currentTimeMillis());
      System.out.println("\n" + d.toString() + " " + this.getApFull().getDatabase() + " ****** CrontabThread started!! ******");
      appendLog(apFull, dashLine + d.toString() + " " + this.getApFull().getDatabase() + " CrontabThread started!!\n" + dashLine);
      // The flag is read before the loop and again on every pass, so setting it to anything but 1
      // stops the scheduler at its next wake-up.
      if (this.getApFull().getParm("DAILY_CRONTAB_ENABLE").getNumeroInt() == 1) {
       while (isRunning) {
         if (this.getApFull().getParm("DAILY_CRONTAB_ENABLE").getNumeroInt() != 1) {
            isRunning = false;
            break;
         }
         try {
            // The parameter is read again every minute, so edits to the crontab text take effect
            // without restarting the thread.
            String crontabs = this.getApFull().getParm("DAILY_CRONTAB").getTesto().trim();
            String job = "NO JOB SELECTED!";
            if (!crontabs.isEmpty()) {
               try {   
                   String crontabsOk = crontabs;
                   String delimeter = "\n";
                   // Text that contains carriage returns has its line feeds removed and is split
                   // on CR, so CRLF input yields clean lines; otherwise it is split on LF after
                   // any CR is removed.
                   if (crontabs.indexOf(13)>1){
                       crontabsOk = crontabs.replaceAll("\n","");
                       delimeter = "\r";
                       
                   } else {
                       if (crontabs.indexOf(10)>1){
                           crontabsOk = crontabs.replaceAll("\r","");
                           delimeter = "\n";
                       }
                   }
                   // Any exception in this loop, such as a non-numeric time field or an unknown
                   // class, is caught below and ends processing of the remaining lines for this
                   // minute.
                   StringTokenizer st = new StringTokenizer(crontabsOk, delimeter);
                   while (st.hasMoreTokens()) {
                       job = st.nextToken().trim();
                       String eMail = null;
                       if(eseguoJob(job)){
                           StringTokenizer stJob = new StringTokenizer(job, " ");
                           // In a seven-token line the last token is the mail address.
                           if(stJob.countToken() == 7){
                               eMail = stJob.getToken(6);
                           } else if(stJob.countToken() == 2){
                               eMail = stJob.getToken(1);
                           }
                           // The class name is the text before the first space; eseguoJob accepts
                           // only lines with at least six tokens, so a space is present.
                           String realJob = job.substring(0,job.indexOf(' '));

                           // The named class needs a no-argument constructor and must implement
                           // CrontabInterface; otherwise the exception is logged together with the
                           // line.
                           Class<?> jobClass = Class.forName(realJob);
                           Object jobInst = jobClass.newInstance();
                           // Stores the full crontab line on the shared parameter object before
                           // the job thread is requested.
                           this.apFull.setMsg(job);
                           // The class name is the key, so a job still running from an earlier
                           // minute is not started a second time.
                           CrontabJobThread.getInstance((CrontabInterface)jobInst, apFull, realJob, eMail);
                       }
                   }
               }
               catch (Exception e) {
                  d = new Date(System.currentTimeMillis());
                  appendLog(apFull, d.toString() + " Exception CRONTAB JOB: " + job +
                     "\n" + e.getMessage());
               }
            }
            // Built-in daily log cleanup, enabled when USE_LOG is 1 and either LOG_GG or
            // LOG_MAIL_GG is positive; its mail address comes from LOG_CRONTAB_MAIL.
            if(this.getApFull().getParm("USE_LOG").getNumero()==1.0){
               if(this.getApFull().getParm("LOG_GG").getNumero() > 0.0 ||
                  this.getApFull().getParm("LOG_MAIL_GG").getNumero() > 0.0){
                  // Written in crontab format only for its time fields: minute 0, hour 0, and any
                  // day, month and weekday, so it matches at 00:00.
                  job = "com.ralvitra.common.Log 0 0 * * * ";
                  if(eseguoJob(job)){
                     try {
                        CrontabJobThread.getInstance(new Log(), apFull, "Pulizia Log giornaliera", this.getApFull().getParm("LOG_CRONTAB_MAIL").getTesto());
                     }
                     catch (Exception e) {
                        d = new Date(System.currentTimeMillis());
                        appendLog(apFull, d.toString() + " Exception CRONTAB JOB: " + job +
                           "\n" + e.getMessage());
                     }
                  }
               }
            }
            // Sleeps until the start of the next minute. Example: at 10:05:42.300 the truncated
            // time is 10:05:00.000, so the sleep is 60000 - 42300 = 17700 ms and the next pass
            // starts at 10:06:00.
            Calendar calNow = Calendar.getInstance();
            long milsNow = calNow.getTimeInMillis();
            calNow.set(Calendar.MILLISECOND, 0);
            calNow.set(Calendar.SECOND, 0);
            // attendo fino all'inizio del prossimo minuto
            sleep((60*1000 - milsNow + calNow.getTimeInMillis()));
         }
         catch (Exception e) {
            // An interrupted sleep or other failure is printed, and the loop goes on to the next
            // flag check.
            e.printStackTrace();
         }
       }
      }
      // Removing the entry lets getInstance create a new scheduler for this ApCode later.
      CrontabThread.instance.remove(this.getApFull().getApCode());
      d = new Date(System.currentTimeMillis());
      appendLog(apFull, endDashLine + d.toString() + " CrontabThread STOPPED!!\n" + endDashLine);
      System.out.println("\n" + d.toString() + " CrontabThread STOPPED!!");
      // The parameter object is dropped only after the stop entry has been written.
      this.setApFull(null);
   }
   public ApplParmFull getApFull() {
      return this.apFull;
   }
   private void setApFull(ApplParmFull ap) {
      this.apFull = ap;
   }
   
   /**
    * Decides whether a line matches the current minute. After the class name come minute, hour,
    * day of month, month and weekday. Each field is "*", a single number, or "/N", which matches
    * when the current value is divisible by N. Month uses Calendar numbering (0 = January), and so
    * does weekday (1 = Sunday). Example: "pkg.Job /15 8 * * 2" matches at 08:00, 08:15, 08:30 and
    * 08:45 on Mondays. The fields are checked in that order, and the first mismatch returns false.
    */
   private boolean eseguoJob(String currentJob) {
      if (currentJob.trim().isEmpty()) {
          return false; // salto linea bianca
      }
      if (currentJob.startsWith("#")) {
          return false; // salto commento
      }
      boolean ok = false;
      // command minute hour mday month wday [email]
      java.util.StringTokenizer orari = new java.util.StringTokenizer(currentJob, " ");
      // A line with more than seven tokens is logged as malformed, using its first token, and is
      // skipped.
      if(orari.countTokens()<1 || orari.countTokens()>7){
         String nomeJob = orari.nextToken();
         Date d = new Date(System.currentTimeMillis());
         appendLog(apFull, d.toString() + " CRONTAB JOB: " + nomeJob + "\n" +
            "ERRORE! riga crontab errata: " + currentJob);
         return false;
      }
      int minute = 0;
      int hour = 0;
      int mday = -1;
      int month = -1;
      int wday = -1;

      int stepMinute = 0;
      int stepHour = 0;
      int stepMday = 0;
      int stepMonth = 0;
      int stepWday = 0;
      
      boolean bMinute = false;
      boolean bHour = false;
      boolean bMday = false;
      boolean bMonth = false;
      boolean bWday = false;
      Calendar cal = Calendar.getInstance();
      int currentMese = cal.get(Calendar.MONTH);
      int currentWday = cal.get(Calendar.DAY_OF_WEEK);
      int currentMday = cal.get(Calendar.DAY_OF_MONTH);
      int currentHour = cal.get(Calendar.HOUR_OF_DAY);
      int currentMin = cal.get(Calendar.MINUTE);
      String temp;

      // Lines with fewer than six tokens skip every check and leave all flags false, so they never
      // match.
      if(orari.countTokens()>=6){
          orari.nextToken(); // salto job name
          temp = orari.nextToken(); //minute

          if (temp.startsWith("/")) {
              stepMinute = Integer.parseInt(temp.substring(1));
              if(currentMin % stepMinute == 0)
                  ok = true;
          }else{
              if(temp.equals("*")){
                  minute = -1;
              }else{
                  minute = Integer.parseInt(temp);
              }
              if (minute < 0 || currentMin == minute)
                  ok = true;
          }
          if(!ok)
              return false;

          bMinute = ok;
          ok = false;
          // ora
          temp = orari.nextToken(); // hour
          if (temp.startsWith("/")) {
              stepHour = Integer.parseInt(temp.substring(1));
              if(currentHour % stepHour == 0)
                  ok = true;
          }else{
              if(temp.equals("*")){
                  hour = -1;
              } else {
                  hour = Integer.parseInt(temp);
              }
              if (hour < 0 || currentHour == hour)
                  ok = true;
          }
          if(!ok)
              return false;
          bHour = ok;
          ok = false;
          temp = orari.nextToken(); // mday
          if (temp.startsWith("/")) {
              stepMday = Integer.parseInt(temp.substring(1));
              if(currentMday % stepMday == 0)
                  ok = true;
          }else{
              if(temp.equals("*")){
                  mday = -1;
              } else {
                  mday = Integer.parseInt(temp);
              }
              if (mday < 0 || currentMday == mday)
                  ok = true;
          }
          if(!ok)
              return false;
          bMday = ok;
          ok = false;
          temp = orari.nextToken(); // month
          // 0-Gennaio
          if (temp.startsWith("/")) {
              stepMonth = Integer.parseInt(temp.substring(1));
              if(currentMese % stepMonth == 0)
                  ok = true;
          }else{
              if(temp.equals("*")){
                  month = -1;
              } else {
                  month = Integer.parseInt(temp);
              }
              if (month < 0 || currentMese == month)
                  ok = true;
          }
          if(!ok)
              return false;
          bMonth = ok;
          //check giorno settimana
          ok = false;
          temp = orari.nextToken(); // wday
          // 1-DOMENICA
          if (temp.startsWith("/")) {
              stepWday = Integer.parseInt(temp.substring(1));
              if(currentWday % stepWday == 0)
                  ok = true;
          }else{
              if(temp.equals("*")){
                  wday = -1;
              } else {
                  wday = Integer.parseInt(temp);
              }
              if (wday < 0 || currentWday == wday)
                  ok = true;
          }
          if(!ok)
              return false;
          bWday = ok;
      }
      // All five flags must be set, and only the branch above can set them.
      if (bHour == true && bMday == true && bMinute == true && bMonth && bWday)
          ok = true;
      return ok;
   }
    /**
     * @param apFull ApplParmFull
     * @param msg String
     * @return ResParm
     */
    public static final ResParm appendLog(ApplParmFull apFull, String msg) {
        ResParm rp = new ResParm();
        // Locking on the shared ApplParmFull stops the scheduler and its job threads from writing
        // log entries at the same moment.
        synchronized (apFull) {
            FileLogger fl = FileLogger.getInstance(apFull.getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto().trim());
            fl.writeMessage(msg);
        }
        return rp;
    }

    public static final ResParm clearLog(ApplParmFull apFull) {
        // Deletes the log file and creates it again empty; any failure sets status false and
        // stores the exception message.
        ResParm rp = new ResParm(true);
        synchronized (apFull) {
            try{
                File clog = new File(apFull.getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto().trim());
                if(clog.exists()){
                    clog.delete();
                }
                clog.createNewFile();
            }catch(Exception e){
                e.printStackTrace();
                rp.setStatus(false);
                rp.setMsg(e.getMessage());
            }

        }
        return rp;
    }

    /**
     * @param apFull ApplParmFull
     * @return String
     */
    public static final String getLog(ApplParmFull apFull) {
        String logMsg = "";
        File clog = new File(apFull.getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto().trim());
        // Returns an empty string when the file is missing; every line is ended with "\n" whatever
        // its original ending.
        if(clog.exists()){
            String NL = "\n";
            try {
                StringBuilder sb = new StringBuilder();
                try (BufferedReader bufferedreader = new BufferedReader(new FileReader(apFull.getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto().trim()))) {
                    String s1;
                    while((s1 = bufferedreader.readLine()) != null) {
                        sb.append(s1);
                        sb.append(NL);
                    } 
                    // Text is assigned only after the whole file has been read, so a read error
                    // yields an empty string rather than partial text.
                    logMsg = sb.toString();
                }
            }
            catch(Exception exception) {
                exception.printStackTrace(System.out);
            }
        }
        return logMsg;
    }

}
