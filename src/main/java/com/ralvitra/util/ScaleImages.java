/*
 * Runs a background job that scales every file in one directory whose name ends in jpg, using a
 * bounded thread pool, and reports the outcome. Each constructor stores its settings and then
 * calls start, so run begins at once on a new thread. run posts a progress message under a
 * per-instance tag, calls scaleDir, then prints the summary and writes it to the log path.
 * scaleDir blocks a second run for the same directory and prefix with a marker file. It submits
 * one ScaleImageCallable per matching file, waits on each Future and tallies successes and
 * failures into one ResParm.
 */
package com.ralvitra.util;

import com.ralvitra.common.StatusMsg;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ResParm;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ScaleImages extends Thread {

	/**
	 * Joined with hashCode() to form the status-message tag, so instances running at the same time
	 * post and remove separate messages.
	 */
	public static final String TAG_SCALE_IMAGES = "SCALE_IMAGES";

	private long scaledFactor;
	private int scaledHeight;
	private ApplParmFull apFull;
	private String brandFileName;
	private int scaledWidth;
	private String imageDir;
	private boolean checkScaled;
	private boolean useTimestamp = true;
	private String scaledPrefix;
	private int dpi;
	private int maxNumberOfThread;
	private float quality;
	private String tempDir;

	public ScaleImages ( ApplParmFull  apFull, String	l_imageDir, String l_scaledPrefix, long l_scaledFactor,
			int l_scaledWidth, int l_scaledHeight, boolean l_checkScaled, boolean l_useTimestamp,
			String l_brandFileName, String l_tempDir, int maxNumberOfThread) {
		super();
		setApFull( apFull);
		setImageDir( l_imageDir);
		setScaledPrefix( l_scaledPrefix);
		setScaledFactor( l_scaledFactor);
		setScaledWidth( l_scaledWidth);
		setScaledHeight( l_scaledHeight);
		setCheckScaled( l_checkScaled);
		setUseTimestamp( l_useTimestamp);
		setBrandFileName( l_brandFileName);
		setTempDir( l_tempDir);
		setMaxNumberOfThread( maxNumberOfThread);
		// start comes last, so every field above is set before run reads it on the new thread;
		// setters called after construction race with that thread.
		start();
	}

	public ScaleImages ( ApplParmFull  apFull, String	l_imageDir, String l_scaledPrefix, long l_scaledFactor,
			int l_scaledWidth, int l_scaledHeight, boolean l_checkScaled, boolean l_useTimestamp,
			String l_brandFileName, String l_tempDir, int maxNumberOfThread, int dpi, float quality) {
		super();
		setApFull( apFull);
		setImageDir( l_imageDir);
		setScaledPrefix( l_scaledPrefix);
		setScaledFactor( l_scaledFactor);
		setScaledWidth( l_scaledWidth);
		setScaledHeight( l_scaledHeight);
		setCheckScaled( l_checkScaled);
		setUseTimestamp( l_useTimestamp);
		setBrandFileName( l_brandFileName);
		setTempDir( l_tempDir);
		setMaxNumberOfThread( maxNumberOfThread);
		setDpi( dpi);
		setQuality( quality);
		start();
	}


	public static void main(String[] args) {

		System.out.println( "Scale Images  Ver. 0.2");		

		// With fewer than four arguments, a usage line is printed and the JVM exits with status 0.
		if (args.length < 4) {
			System.out.println( "Utilizzare\nScaleImages dirImmagini scaledPrefix scaledWidth scaledHeight "
					);
			System.exit( 0);
		}

		String dirImg = args[0];
		String scaledPrefix = args[1];
		String scaledWidth = args[2];
		String scaledHeight = args[3];

		System.out.println( "fine");
		System.exit( 0);
	}

	private final ResParm scaleDir(
			String	l_imageDir, 
			String l_scaledPrefix, 
			long l_scaledFactor,
			int l_scaledWidth,
			int l_scaledHeight,
			boolean l_checkScaled,
			boolean l_useTimestamp) {

		ResParm rp = new ResParm();		
		File dirTargetDir = new File( l_imageDir);

		boolean status = true;
		StringBuffer errMsg = new StringBuffer();

		// Each task receives the prefix with "/" appended; prefix "small" becomes "small/".
		String prefix = l_scaledPrefix + "/";
		int totFotoOk = 0;
		int totFotoKO = 0;

		// the run file marks a scaling already in progress for this dir and prefix
		if ( new File( getRunFile()).exists()) {
			// Another instance's marker is left in place, because the try whose finally deletes
			// the marker is entered only in the else branch.
			status = false;
			errMsg.append( "Attenzione! Thread scale images attivo per "
					+ l_imageDir + "/" + l_scaledPrefix);			
		} else {			   
			try {
			if (dirTargetDir.exists()) {
				FileWr fRun = new FileWr( getRunFile());
				Date d = new Date( System.currentTimeMillis());
				fRun.writeLine( "*** Start thread: " + d.toString());
				fRun.closeFile();				
				
				File []  fotos = dirTargetDir.listFiles();
				File theFoto = null;

				// newFixedThreadPool throws IllegalArgumentException for a size below one; it is
				// not caught here and leaves scaleDir after the finally removes the marker.
				ExecutorService pool = Executors.newFixedThreadPool( getMaxNumberOfThread());
				Vectumerator<Future<ResParm>> vecF = new Vectumerator<Future<ResParm>>();
				// Filled alongside vecF, so index j names the file of the j-th submitted task.
				ArrayList<String> fotoNames = new ArrayList<String>();

				for ( int i=0; i < fotos.length; i++) {
					theFoto = fotos[i];
					try {
						// Matching is on the lowercased canonical path, so "A.JPG" qualifies while
						// files ending in "jpeg" are skipped.
						if ( theFoto.getCanonicalPath().toLowerCase().endsWith( "jpg")) {
							ScaleImageCallable si = new ScaleImageCallable( theFoto.getCanonicalPath(), prefix, l_scaledFactor,
									l_scaledWidth, l_scaledHeight, l_checkScaled, l_useTimestamp);
							si.setAutoRotate( true);
							si.setBrandFileName( getBrandFileName());
							si.setDpi( getDpi());
							si.setQuality( getQuality());
							si.setTempDir( getTempDir());
							
							Future<ResParm> currentFuture = pool.submit( si);
							vecF.add( currentFuture);
							fotoNames.add( theFoto.getCanonicalPath());
							
						}											
					} catch (Exception e) {
						// A failure here, such as getCanonicalPath throwing IOException, counts as
						// failed without submitting a task.
						status = false;
						errMsg.append( e.getMessage() + "\n\r\n\r");
						totFotoKO++;
					}									
				}				
				// shutdown refuses new tasks but lets the submitted ones finish, so their results
				// can still be collected below.
				pool.shutdown();
				
				for ( int j=0; j < vecF.getTotNumberOfRecords(); j++) {
					Future<ResParm> currentFuture = vecF.nextElement();
					try {
						// get blocks until that task ends; rp then holds the task's result object,
						// and the last one gathered is the object whose status and message are
						// overwritten below.
						rp = currentFuture.get();
						System.out.println( rp.getMsg() + " ended");
						System.out.println( "max thread: " + getMaxNumberOfThread() + " - create "+ j + " riduzioni su " + fotos.length);
						if ( !rp.getStatus()) {
							errMsg.append( "*** Errore foto " + fotoNames.get( j) +": " + rp.getMsg() + "\n\r\n\r");
							status = false;
							totFotoKO++;
						} else {
							totFotoOk++;
						}
					} catch ( Exception ex) {
						// A task whose get throws is printed and counted as failed.
						ex.printStackTrace();
						errMsg.append( "*** Errore foto " + fotoNames.get( j) +": " + ex.getMessage() + "\n\r\n\r");
						status = false;
						totFotoKO++;
					}
				}
				
			} else {
				status = false;
				errMsg.append( "Directori " + l_imageDir + " non esiste!!");			
			}
			} finally {
			// Runs even when a task or the pool throws, so a failed run does not leave a marker
			// that blocks later runs.
			new File( getRunFile()).delete();
			}
		}

		rp.setStatus( status);
		rp.setMsg( "\n\r\n\r ******** FINE CONVERSIONE FOTO ******* " + "\n\r\n\r" 
				+ "Foto convertite correttamente: " + totFotoOk + "\n\r\n\r"
				+ "Foto NON CONVERTITE: " + totFotoKO + "\n\r\n\r"
				+ " TOT FOTO: " + (totFotoKO + totFotoOk));
		// When any file failed, the error list replaces the summary message instead of adding to
		// it.
		if (!status) rp.setMsg( "\n\r\n\r ######## ELENCO ERRORI #######" + "\n\r\n\r"
				+ errMsg.toString());

		// The tag matches the one set in run, so this replaces the progress message; after a
		// five-second pause the message is deleted.
		StatusMsg.updateMsgByTag( getApFull(), TAG_SCALE_IMAGES + "_" + hashCode(),
				"Ridimensionamento immagini dir " + getImageDir() + " concluso. tot foto: " + (totFotoKO + totFotoOk));
		try {
			sleep( 5000);
		} catch (Exception e) {}
		StatusMsg.deleteMsgByTag( apFull, TAG_SCALE_IMAGES + "_" + hashCode());

		return rp;
	}

	@Override
	public void run() {
		StatusMsg.updateMsgByTag( getApFull(), TAG_SCALE_IMAGES + "_" + hashCode(),
				"Ridimensionamento immagini dir " + getImageDir() + " " + getScaledPrefix() + " in corso..");

		ResParm rp = scaleDir( 
				getImageDir(), 
				getScaledPrefix(), 
				getScaledFactor(),
				getScaledWidth(),
				getScaledHeight(),
				isCheckScaled(),
				isUseTimestamp()); 	

		// The same text goes to standard output and to the file at getLogFile.
		System.out.println( rp.getMsg());

		FileWr logFile = new FileWr( getLogFile());
		logFile.writeLine( rp.getMsg());
		logFile.closeFile();
	}


	public long getScaledFactor() {
		return scaledFactor;
	}

	public void setScaledFactor(long scaledFactor) {
		this.scaledFactor = scaledFactor;
	}

	public int getScaledHeight() {
		return scaledHeight;
	}

	public void setScaledHeight(int newScaledHeight) {
		scaledHeight = newScaledHeight;
	}

	public String getScaledPrefix() {
		return scaledPrefix;
	}

	public void setScaledPrefix(String newScaledPrefix) {
		scaledPrefix = newScaledPrefix;
	}

	public int getScaledWidth() {
		return scaledWidth;
	}

	public void setScaledWidth(int newScaledWidth) {
		scaledWidth = newScaledWidth;
	}

	public String getImageDir() {
		// A null directory gives "" and surrounding spaces are trimmed, since the marker and log
		// paths are built from this value.
		return (imageDir == null)
				? ""
						: imageDir.trim();
	}

	public void setImageDir(String theImageDir) {
		imageDir = theImageDir;
	}

	public boolean isCheckScaled() {
		return checkScaled;
	}

	public void setCheckScaled(boolean checkScaled) {
		this.checkScaled = checkScaled;
	}

	public String getRunFile() {

		// Example: directory "/img" and prefix "small" give "/img/__RUN_small.txt"; instances with
		// the same pair share this marker.
		return getImageDir() + "/__RUN" + "_" + getScaledPrefix() + ".txt";
	}

	public String getLogFile() {

		return getImageDir() + "/__LOG" + "_" + getScaledPrefix() + ".log";
	}
	public boolean isUseTimestamp() {
		return useTimestamp;
	}
	public void setUseTimestamp(boolean useTimestamp) {
		this.useTimestamp = useTimestamp;
	}
	public String getBrandFileName() {
		return brandFileName;
	}
	public void setBrandFileName(String brandFileName) {
		this.brandFileName = brandFileName;
	}
	public int getDpi() {
		return dpi;
	}
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}
	public float getQuality() {
		return quality;
	}
	public void setQuality(float quality) {
		this.quality = quality;
	}
	
	public ApplParmFull getApFull() {
		return apFull;
	}
	
	public void setApFull(ApplParmFull applParm) {
		this.apFull = applParm;
	}
	
	public String getTempDir() {
		// Tasks receive "" when no temporary directory was set.
		return tempDir == null ? "" : tempDir.trim();
	}
	
	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}

	public int getMaxNumberOfThread() {
		return maxNumberOfThread;
	}
	
	public void setMaxNumberOfThread(int maxNumberOfThread) {
		this.maxNumberOfThread = maxNumberOfThread;
	}
}
