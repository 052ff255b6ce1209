/*
 * Runs one scheduled job on its own thread and reports how it went. getInstance keeps at most one
 * live thread per job name in a static table, and the constructor starts that thread. run calls
 * the job's crontabJob with the shared parameter object and times it. It writes start and finish
 * entries through CrontabThread.appendLog, mails the combined text if an address was given, and
 * then removes its table entry so the name can be started again.
 */
package com.ralvitra.db;

import com.ralvitra.common.CrontabInterface;
import com.ralvitra.common.Users;
import com.ralvitra.mail.MailProperties;
import com.ralvitra.util.Timer;

import java.sql.Timestamp;
import java.util.Hashtable;

public class CrontabJobThread extends Thread {
   /**
    * Set true when run begins and false once the finish entry is logged, before any mail is sent.
    */
   public boolean isRunning = false;
   private ApplParmFull apFull;
   private CrontabInterface crontabInterface;
   private String jobName;
   private String eMail;
   /**
    * Keyed by job name; an entry lives from getInstance until the end of run.
    */
   private static Hashtable<String, CrontabJobThread> runningInstaces = new Hashtable<String, CrontabJobThread>();
   private CrontabJobThread(CrontabInterface crontabInterface,ApplParmFull ap, String jobName, String eMail) {
      this.crontabInterface = crontabInterface;
      this.setApFull(ap);
      this.eMail = eMail;
      this.jobName = jobName;
      start();
   }

   public synchronized void run() {
      isRunning = true;
      Timer timer = new Timer();
      timer.start();
      String corpoMessaggio =
         timer.getTStart().toString() + " " + this.getApFull().getDatabase() +
         " CrontabJobThread: " + this.jobName + " started!!";
      System.out.println(corpoMessaggio);
      CrontabThread.appendLog(this.apFull, corpoMessaggio);
      ResParm rp = new ResParm();
      try {
         // If crontabJob throws, rp stays the fresh ResParm with the exception attached, so the
         // finish entry is still written.
         rp = crontabInterface.crontabJob(this.getApFull());
      }
      catch (Exception e) {
         e.printStackTrace();
         rp.setException(e);
      }
      Timestamp tEnd = new Timestamp(System.currentTimeMillis());
      timer.stop();
      String endMsg =
         timer.getTStop().toString() + " " + this.getApFull().getDatabase() +
         " CrontabJobThread: " + this.jobName + " (" +
         timer.getDurataHourMin() + ") FINISHED";
      // The job's message, with a stack trace if one was captured, is added only when the job
      // reported failure or left a message.
      if(rp.getStatus() == false || rp.getMsg().isEmpty() == false){
         endMsg += "\n---- start crontabjob message -----\n" + rp.getMsg() +
            (rp.getException()!=null?"\n"+rp.getExceptionStackTrace():"") +
            "\n----- end crontabjob message ------";
      }
      CrontabThread.appendLog(this.apFull, endMsg);
      corpoMessaggio += "\n" + endMsg;
      this.isRunning = false;
      
      // A mail failure is logged and does not stop the table cleanup below.
      if(eMail != null && eMail.isEmpty() == false){
         Users bean = new Users(this.apFull);
         MailProperties mp = new MailProperties();
          mp.put("TO", eMail);
          
          mp.setProperty("FROM", this.apFull.getParm("FROM").getTesto());
          mp.put("SUBJECT", "Crontab Job " + this.jobName + " " +
             this.apFull.getDatabase() + " del " + tEnd);
          mp.setProperty("BCC", "");
          mp.setProperty("CC", "");
          mp.put("MSG", corpoMessaggio);
          try {
             bean.sendMailMessage(mp);
          } catch (Exception e) {
             e.printStackTrace();
             CrontabThread.appendLog(this.apFull,
             (new Timestamp(System.currentTimeMillis())).toString() + " " + this.getApFull().getDatabase() +
             " CrontabJobThread: " + this.jobName + " SEND MAIL ERROR TO "+eMail+"\n"+e.getMessage());
          }          
      }
      
      // This is the same monitor as the static synchronized getInstance, so the removal cannot
      // happen before getInstance has stored this thread.
      synchronized (CrontabJobThread.class) {
         runningInstaces.remove(jobName);
      }
   }

   public ApplParmFull getApFull() {
      return this.apFull;
   }

   private void setApFull(ApplParmFull ap) {
      this.apFull = ap;
   }

    /**
     * Example: 135 minutes gives "2 h 15 min".
     */
    public static String minToTempoHourMin(long min){
        return (int)(min/60)+" h "+(min-(int)(min/60)*60)+" min";
    }
    /**
     * Example: 3725 seconds gives 1 h, then (3725-3600)/60 = 2 min, then 125-120 = 5 sec.
     */
    public static String secToTempoHourMin(long sec) {
        long h = (sec / 3600);
        long min = (sec - h*3600)/60;
        long secF = sec - h*3600 - min*60;
        return h+" h "+min+" min "+secF+" sec";
    }

    /**
    * getInstance
    * <p>
    *
    * @return CrontabJobThread
    */
   static public synchronized CrontabJobThread getInstance(CrontabInterface crontabInterface,
                                 ApplParmFull ap, String jobName, String eMail) {
      // A request for a name that is still running returns the existing thread and starts nothing.
      if (!runningInstaces.containsKey(jobName)) {
          CrontabJobThread currentThread = new CrontabJobThread(crontabInterface, ap, jobName, eMail);
          runningInstaces.put(jobName, currentThread);
          return currentThread;
      }
      return runningInstaces.get(jobName);
   }
}
