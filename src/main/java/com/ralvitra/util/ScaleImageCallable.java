/*
 * Wraps one ScaleImage job as a Callable so that an executor can run it. The constructors pass
 * their arguments straight to ScaleImage, each setter forwards to that same instance, and call
 * returns the ResParm from its scaleIt. A setting reaches a run only when it is made before the
 * executor invokes call.
 */
package com.ralvitra.util;

import com.ralvitra.db.ResParm;

import java.util.concurrent.Callable;

public class ScaleImageCallable implements Callable<ResParm> {

	/**
	 * Built once in the constructor and never replaced, so every setter and call act on one
	 * object.
	 */
	private ScaleImage scaleImage;

	public ScaleImageCallable ( String	l_theImage, String l_scaledPrefix, long l_scaledFactor,
			int l_scaledWidth, int l_scaledHeight, boolean l_checkScaled, boolean l_useTimestamp) {
		super();

		scaleImage = new ScaleImage( l_theImage,  l_scaledPrefix,  l_scaledFactor, 
				l_scaledWidth,  l_scaledHeight,  l_checkScaled,  l_useTimestamp);
	}

	public ScaleImageCallable ( String	l_theImage, String l_scaledPrefix, long l_scaledFactor,
			int l_scaledWidth, int l_scaledHeight, int l_rotateDegree, boolean l_checkScaled, boolean l_useTimestamp) {
		super();

		scaleImage = new ScaleImage( l_theImage,  l_scaledPrefix,  l_scaledFactor, 
				l_scaledWidth,  l_scaledHeight, l_rotateDegree, l_checkScaled,  l_useTimestamp);
	}

	public void setAutoRotate(boolean autoRotate) {
		scaleImage.setAutoRotate( autoRotate);
	}

	public void setBrandFileName(String brandFileName) {
		scaleImage.setBrandFileName( brandFileName);
	}

	public void setDpi(int dpi) {
		scaleImage.setDpi( dpi);
	}

	public void setQuality(float quality) {
		scaleImage.setQuality( quality);
	}

	public void setTempDir(String tempDir) {
		scaleImage.setTempDir( tempDir);
	}

	@Override
	public ResParm call() throws Exception {
		return scaleImage.scaleIt();
	}

}
