/*
 * Keeps one logger per file name, each with its own thread that drains a queue of messages and
 * writes them to the file one at a time. Callers get a logger with getInstance, queue lines with
 * writeMessage and stop it with closeInstance, after which the thread writes whatever is still
 * queued and exits. The queue is guarded by its own monitor, while the thread's waits and
 * closeInstance's wake-up use the logger's monitor.
 */
package com.ralvitra.util;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Questa classe accoda i messaggi di log e li scrive su file
 * tramite un thread dedicato, un'istanza per ogni file.
 */
public class FileLogger implements Runnable 
{
	private static final long TIMEWAITMAX = 10000;
	private LinkedList<String> queue = new LinkedList<String>();
	private boolean active = true;
	private String fileName;
	
	private static Hashtable<String, FileLogger> ht_files;
	private FileLogger(String fn) 
	{
		setFileName(fn);
	}
	/**
	 * The same name returns the same logger; a new logger starts its thread before it is
	 * registered, and both happen under the class lock.
	 */
	public static synchronized FileLogger getInstance(String fn) 
	{
		if (getHt_files().containsKey(fn)) {
			return getHt_files().get(fn);
		} else 
		{
			FileLogger fl = new FileLogger(fn);
			Thread thread = new Thread(fl);
			thread.start();
			getHt_files().put(fn, fl);
			return fl;
		}
	}
	public static synchronized void closeInstance(String fn) 
	{
		if (getHt_files().containsKey(fn)) 
		{
			FileLogger fl =  getHt_files().get(fn);
			// The run loop keeps going until the queue is empty, so messages already queued are
			// still written after close.
			fl.active = false;
			// run holds this monitor except while waiting, so this call blocks until the thread
			// finishes its current write.
			synchronized (fl)
			{
				fl.notify();
			}
			fl = null;
			getHt_files().remove(fn);
		}
	}
	/**
	 * Does not wake the thread; a message queued during an idle wait is written when that wait
	 * times out, at most TIMEWAITMAX later.
	 */
	public void writeMessage(String msg) 
	{
		synchronized(queue) 
		{
			queue.addLast(msg);
		}
	}
	public synchronized void run() 
	{
		long waitTime = 1000;
		while (active || !isQueueEmpty()) 
		{
			// back off by one second per idle wait, up to TIMEWAITMAX
			while (active && isQueueEmpty()) 
			{
				try 
				{
					this.wait(waitTime);
					if (waitTime < TIMEWAITMAX)
						waitTime += 1000;
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			String msg = nextMessage();
			if (msg != null)
				this.writeLog(msg);
			// Handling any message resets the back-off to one second.
			waitTime = 1000;
		}
	}
	private boolean isQueueEmpty()
	{
		synchronized (queue)
		{
			return queue.isEmpty();
		}
	}
	private String nextMessage()
	{
		synchronized (queue)
		{
			return queue.isEmpty() ? null : queue.removeFirst();
		}
	}
	private void writeLog(String msg) 
	{
		try 
		{
			// The file is opened and closed again for each message.
			FileWr fw0 = new FileWr(getFileName());
			fw0.writeLine(msg);
			fw0.closeFile();
			fw0 = null;
		} catch (Exception e) 
		{
			System.out.println("Cannot write to " + getFileName() + ": " + e.getMessage());
			e.printStackTrace(System.out);
		}
	}
	private static Hashtable<String, FileLogger> getHt_files() 
	{
		if (ht_files == null) 
		{
			ht_files = new Hashtable<String, FileLogger>();
		}
		return ht_files;
	}
	public String getFileName() 
	{
		return fileName;
	}
	private void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}
}
