/*
 * Makes JPEG copies of a source image. Each copy can be scaled by a percentage or to a target
 * width or height, rotated by a set angle or by the EXIF orientation tag, and stamped with a text
 * or image watermark. An instance is set up through constructors or setters. Then scaleIt resolves
 * the source path, getFullScaledImagename builds the output name under the prefix directory, and
 * scaleImage reads, scales, rotates, watermarks and writes, in that order. scaleAgain runs first
 * and decides whether an existing output is reused or must be rebuilt, deleting older variants
 * when rebuilding. When the source has an EXIF original date, the new JPEG goes to a temporary
 * file and changeExifMetadataDate copies it to the final name with that date put back.
 */
package com.ralvitra.util;

import com.ralvitra.db.ResParm;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.tools.imageio.ImageIOUtil;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Holds the settings for one image job plus the last output path in theScaledImageName. Results
 * come back as ResParm objects, using only their status and message.
 */
public class ScaleImage extends DbConsole {
	/**
	 * Layout of the DateTimeOriginal text written into output files: four-digit year, month and
	 * day joined by colons, a space, then hours, minutes and seconds.
	 */
	private static final DateFormat exifDateFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
	private static final long serialVersionUID = 1L;
	/**
	 * Appended directly after the source's directory, so the trailing slash makes outputs land in
	 * a TH subdirectory beside the source. getScaledPrefix returns this when no prefix is set.
	 */
	private static final String DEF_SCALED_PREFIX = "TH/";
	/**
	 * getQuality falls back to this whenever the stored quality is not in the range (0, 1].
	 */
	private static final float DEF_JPG_QUALITY = 0.95f;
	/**
	 * getDpi raises any smaller resolution, including 0, to this value.
	 */
	private static final int DEF_JPG_DPI = 72;
	private String theImageName;
	private String theScaledImageName;
	/**
	 * When true, an existing output is measured against the requested size before it is reused.
	 * The no-argument constructor turns this off.
	 */
	private boolean checkScaled = true;
	/**
	 * When true, scaleImage takes the rotation from the EXIF orientation tag instead of
	 * rotateDegree. Tag value 6 gives 90 and tag value 8 gives 270.
	 */
	private boolean autoRotate = false;
	private String scaledPrefix;
	/**
	 * Percentage used only when both scaledWidth and scaledHeight are 0. isScaled treats the
	 * factor, width and height all at or below zero as "no scaling".
	 */
	private long scaledFactor;
	/**
	 * A target size of 0 means that side is derived from the other one through the aspect ratio.
	 */
	private int scaledWidth;
	private int scaledHeight;
	/**
	 * Applied only when positive. Any non-zero value also becomes a _R tag in the output name.
	 */
	private int rotateDegree;
	private String watermarkText;
	private String copyrightText;
	/**
	 * Number of text watermark copies; getNumbWatermark treats zero or negative as one.
	 */
	private int numbWatermark;
	private String watermarkFileName;
	/**
	 * Integer.MIN_VALUE until a static entry point stores a position through setWmX/setWmY.
	 */
	private int wmX = Integer.MIN_VALUE;
	private int wmY = Integer.MIN_VALUE;
	private int dpi = DEF_JPG_DPI;
	private float quality = DEF_JPG_QUALITY;
	/**
	 * Directory for the intermediate JPEG written before the EXIF date is put back. Null or blank
	 * keeps that file beside the output.
	 */
	private String tempDir;
	/*
	 * Aggiunge timestamp lastModified
	 */
	private boolean useTimestamp = true;

	/**
	 * Used by the static entry points. With checking and timestamps off, the target name is used
	 * exactly as given, and a file that already exists there is reused without being overwritten.
	 */
	public ScaleImage() {
		setCheckScaled(false);
		setUseTimestamp(false);
	}

	/**
	 * l_theImage may leave out a .jpg or .gif extension; getFullImagename adds it when the file
	 * with the extension exists.
	 */
	public ScaleImage(String l_theImage, String l_scaledPrefix, long l_scaledFactor, int l_scaledWidth, int l_scaledHeight, int l_rotateDegree, boolean l_checkScaled,
			boolean l_useTimestamp) {
		setTheImageName(l_theImage);
		setScaledPrefix(l_scaledPrefix);
		setScaledFactor(l_scaledFactor);
		setScaledWidth(l_scaledWidth);
		setScaledHeight(l_scaledHeight);
		setRotateDegree(l_rotateDegree);
		setCheckScaled(l_checkScaled);
		setUseTimestamp(l_useTimestamp);
	}

	/**
	 * Same as the constructor above but leaves rotateDegree at 0, so no rotation is done and no _R
	 * tag is added.
	 */
	public ScaleImage(String l_theImage, String l_scaledPrefix, long l_scaledFactor, int l_scaledWidth, int l_scaledHeight, boolean l_checkScaled, boolean l_useTimestamp) {
		setTheImageName(l_theImage);
		setScaledPrefix(l_scaledPrefix);
		setScaledFactor(l_scaledFactor);
		setScaledWidth(l_scaledWidth);
		setScaledHeight(l_scaledHeight);
		setCheckScaled(l_checkScaled);
		setUseTimestamp(l_useTimestamp);
	}

	/**
	 * The result status is false when the source is missing or an exception escapes. On success
	 * the message is the output path that scaleImage recorded. With no scaling, no text watermark
	 * and no positive rotation, nothing is written and the message says so, even if autoRotate or
	 * a watermark file is set.
	 */
	public ResParm scaleIt() {
		ResParm rp = new ResParm(true);
		// getFullImagename overwrites theImageName with the resolved name, or with null, and
		// isImageExist then resolves that result again.
		String absImg = getFullImagename(getTheImageName());
		try {
			if (isImageExist(absImg)) {
				if (!isScaled() && getWatermarkText().isEmpty() && getRotateDegree() <= 0) {
					rp.setMsg("Nessun parametro scaled: " + absImg);
				} else {
					// The output name is derived from the resolved name, so an extension added by
					// the lookup carries into the output name.
					rp = scaleImage(absImg, getFullScaledImagename(absImg));
				}
			} else {
				rp.setMsg("ERRORE! Immagine non trovata: " + absImg);
				rp.setStatus(false);
			}
		} catch (Exception ex) {
			handleDebug(ex);
			rp.setStatus(false);
			rp.setMsg(ex);
		}
		return rp;
	}

	/*
	 * Metodo chiamato interamente dalla classe
	 */
	private ResParm scaleImage(String fullImageName, String fullResultImageName) {
		// Starts as success. Any exception below turns the status false, and on success the
		// message built along the way is replaced by the output path at the end.
		ResParm rp = new ResParm(true);
		try {
			// False means an existing output is reused: the pixel work is skipped and only its
			// path is recorded.
			if (scaleAgain(fullImageName, fullResultImageName)) {
				/*
				 * Verifico tag Exif Date
				 */
				 Date theDate = null;
				 String msg = "";
				 File jpegFile = new File(fullImageName);
				 // ImageIO.read returns null for a format it cannot decode. The first use of
				 // srcImage then throws, and the catch at the end reports the failure.
				 BufferedImage srcImage = ImageIO.read(jpegFile);
				 Image resultImage = null;
				
				 Directory exifDirectory = null;
				 Metadata metadata = null;
				 // Metadata is optional here. A source without EXIF, or one the reader rejects,
				 // leaves theDate null, and the output is then written straight to its final name
				 // with no date rewrite.
				 try {
				         metadata = JpegMetadataReader.readMetadata(jpegFile);
				         exifDirectory = metadata.getDirectory(ExifDirectory.class);
				         if(exifDirectory.containsTag(ExifDirectory.TAG_DATETIME_ORIGINAL)) {
					         theDate = exifDirectory.getDate(ExifDirectory.TAG_DATETIME_ORIGINAL);   		            
					 }
				 } catch(Exception e){
					theDate = null;
				 }
			     
			     int rotateDegree = getRotateDegree();
				 /*
				  * Verifico autorotate
				  */
				 if(isAutoRotate()) {
					int orientation = -1;
					if(exifDirectory != null && exifDirectory.containsTag(ExifDirectory.TAG_ORIENTATION)) {
					 	 orientation = exifDirectory.getInt(ExifDirectory.TAG_ORIENTATION);
					 	 if(orientation == 8) {
							rotateDegree = 270;
					 	 } else if (orientation == 6) {
							rotateDegree = 90;
						}
					} else {
						System.out.println("Exif orientamento non trovato;");
					}
                 }
                 
			     exifDirectory = null;
			     metadata = null;
				 jpegFile = null;
					/*
					 * Se scalare
					 */
				 if (isScaled()) {
					 int w = srcImage.getWidth();
					 int h = srcImage.getHeight();
					 // Scaling is skipped when a requested side already equals the source. For
					 // example, scaledWidth 800 on an 800-wide source leaves the pixels unchanged.
					 // With both sides 0, the factor always applies, even when it is 100.
					 if ((getScaledWidth() == 0 || getScaledWidth() != w) && (getScaledHeight() == 0 || getScaledHeight() != h)) {
						 int sw;
						 int sh;
						 if (getScaledWidth() == 0 && getScaledHeight() == 0) {
							 // The factor is a percentage. For example, 25 turns 4000x3000 into
							 // 1000x750.
							 sw = (int)(w * getScaledFactor() / 100);
							 sh = (int)(h * getScaledFactor() / 100);
						 } else if (getScaledWidth() != 0 && getScaledHeight() == 0) {
							 sw = getScaledWidth();
							 sh = (getScaledWidth() * h) / w;
						 } else if (getScaledWidth() == 0 && getScaledHeight() != 0) {
							 sh = getScaledHeight();
							 sw = (getScaledHeight() * w) / h;
						 } else {
							 sw = getScaledWidth();
							 sh = getScaledHeight();
						 }
						 
						 // getScaledInstance returns an Image, not a BufferedImage. It is drawn
						 // into a fresh buffer so that rotation and watermarking can read its size
						 // and draw on it.
						 resultImage = srcImage.getScaledInstance(sw, sh, Image.SCALE_AREA_AVERAGING);
						 int srcImageType = srcImage.getType();
						 // The BufferedImage constructor rejects TYPE_CUSTOM, which ImageIO
						 // returns for some decoded JPEGs, so that type is replaced by 3-byte BGR.
						 if (srcImageType == BufferedImage.TYPE_CUSTOM) {
							 srcImageType = BufferedImage.TYPE_3BYTE_BGR;
						 }
						 srcImage = new BufferedImage(sw, sh, srcImageType);
						 srcImage.getGraphics().drawImage(resultImage, 0, 0, null);
					 }
				 }
	 			 // Only positive angles rotate. The modulo below reduces, for example, 450 to 90,
	 			 // and a multiple of 360 becomes 0, which skips the rotation.
	 			 if(rotateDegree > 0) {
					 int height = srcImage.getHeight();
					 int width = srcImage.getWidth();
					 double positiveDegrees = rotateDegree % 360 + (rotateDegree < 0 ? 360 : 0);
					 double degreesMod90 = positiveDegrees % 90d;
					 double radians = Math.toRadians(positiveDegrees);
					 double radiansMod90 = Math.toRadians(degreesMod90);
					 if (positiveDegrees > 0) {
						 // The quadrant decides which side is the new width and which corner
						 // offsets apply. For example, 90 to 179 degrees is quadrant 2.
						 int quadrant = 0;
						 if (positiveDegrees < 90d) {
							 quadrant = 1;
						 } else if (positiveDegrees >= 90d && positiveDegrees < 180d) {
							 quadrant = 2;
						 } else if (positiveDegrees >= 180d && positiveDegrees < 270d) {
							 quadrant = 3;
						 } else if (positiveDegrees >= 270d) {
							 quadrant = 4;
						 }
						 /*
						  * Side-length of smaller sides of right angle triangles
						  * formed in corners of rotated image
						  */
						 double side1 = (Math.sin(radiansMod90) * height) + (Math.cos(radiansMod90) * width);
						 // For 30 degrees on a 400x300 image: side1 = 0.5*300 + 0.866*400 = 496
						 // and side2 = 0.866*300 + 0.5*400 = 459. Quadrant 1 gives a 496x459
						 // canvas, the bounding box of the turned picture.
						 double side2 = (Math.cos(radiansMod90) * height) + (Math.sin(radiansMod90) * width);
						 double h = 0;
						 int newWidth = 0;
						 int newHeight = 0;
						 if (quadrant == 1 || quadrant == 3) {
							 h = Math.sin(radiansMod90) * height;
							 newWidth = (int) side1;
							 newHeight = (int) side2;
						 } else {
							 h = Math.sin(radiansMod90) * width;
							 newWidth = (int) side2;
							 newHeight = (int) side1;
						 }
						 int shiftX = 0;
						 int shiftY = 0;
						 // The shift moves the picture so it lands inside the canvas after
						 // rotating about the origin. For the 30-degree example, h = 150, giving
						 // shiftX 129 and shiftY 75.
						 shiftX = (int) (Math.cos(radians) * h) - (quadrant == 3 || quadrant == 4 ? width : 0);
						 shiftY = (int) (Math.sin(radians) * h) + (quadrant == 2 || quadrant == 3 ? height : 0);
						
						 BufferedImage newbi = new BufferedImage(newWidth, newHeight, srcImage.getType());
						 Graphics2D g2d = newbi.createGraphics();
						 // Canvas corners not covered by the turned picture stay black.
						 g2d.setBackground(Color.black);
						 g2d.clearRect(0, 0, newWidth, newHeight);
						 g2d.rotate(radians);
						 g2d.drawImage(srcImage, shiftX, -shiftY, null);
						 srcImage = newbi;
						 
						 // Setting resultImage here lets the write step run even when no scaling
						 // or watermark produced an image.
						 resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
					 }
				}

				/*
				* Se Watermark
				*/
				 if(!getWatermarkText().isEmpty()) {
					//H e W prima di watermark
					int h = srcImage.getHeight();
					int w = srcImage.getWidth();
					
					// Drawing goes straight into srcImage after scaling and rotation, so the font
					// size follows the final width. A text watermark takes precedence over a
					// watermark file.
					Graphics2D g = srcImage.createGraphics();
					
					// SRC_ATOP at 0.8 alpha paints the white text at 80% opacity over existing
					// pixels.
					g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_ATOP, 0.8f));
					g.setColor(java.awt.Color.white);
					g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					// stabilisco la dimensione del watermark in base allo scale
					w = srcImage.getWidth();
					final int DIM_WM_BASE = 30; //460=30 108=7
					// The font grows with the width: 30 points at 460 pixels, 60 at 920 pixels,
					// and the 100-point cap is reached from 1534 pixels wide.
					int dimWM = (DIM_WM_BASE * w / 460);
					int dimWM1 =  Math.min(dimWM, 100);
					g.setFont(new Font("Verdana", java.awt.Font.BOLD, dimWM1));
					
					/*
					 * Watermark
					 */
					String watermark = getWatermarkText();
					String copyright = getCopyrightText();
					
					FontMetrics fontMetrics = g.getFontMetrics();
				    Rectangle2D rectWm = fontMetrics.getStringBounds(watermark, g);
					int centerXWm = (srcImage.getWidth() - (int) rectWm.getWidth()) / 2;
					int centerYWm = 	(srcImage.getHeight() + (int) rectWm.getHeight() / 2) / 2;
					
					for(int i=0; i< getNumbWatermark(); i++) {
						// The division happens before the multiplication. Example: 2 copies on a
						// 600-high image with 40-high text bounds give (600+20)/3 = 206, so the
						// baselines fall at 206 and 412.
						int currentYWm = (srcImage.getHeight() + (int) rectWm.getHeight() / 2) / (getNumbWatermark()+1) * (i+1);
						g.drawString(watermark, centerXWm, currentYWm);	
					}
					
					if(!getCopyrightText().isEmpty()) {
						int dimWMCopy = dimWM / 2;
						int dimWMCopy1 =  Math.min(dimWMCopy, 100);
						g.setFont(new Font("Verdana", java.awt.Font.BOLD, dimWMCopy1));
						FontMetrics fontMetricsC = g.getFontMetrics();
						java.util.StringTokenizer st = new java.util.StringTokenizer(copyright, "\n");
						// Starting at -1 puts the first line one step above centerYWm, the second
						// on it, and so on. The step is dimWMCopy, the size before the cap.
						int i=-1;
						while(st.hasMoreTokens()) {
							String token = st.nextToken(); 
							if(token.endsWith("\r")) {
								token = token.substring(0, token.length()-1);
							}
							Rectangle2D rectC = fontMetricsC.getStringBounds(token, g);
							int centerXC = (srcImage.getWidth() - (int) rectC.getWidth()) / 2;
							g.drawString(token, centerXC, centerYWm + (i * dimWMCopy));
							i++;
						}
					}
					
					g.dispose();
					g = null;
					// Replaces any scaled or rotated view with the buffer the text was drawn into.
					resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
					String temp = "ScaleImage wm inserito nell'immagine " + fullResultImageName;
					msg += temp; 																													 
				} else if(!getWatermarkFileName().isEmpty() && (new File(getWatermarkFileName())).exists()) {
					//H e W prima di watermark
					int h = srcImage.getHeight();
					int w = srcImage.getWidth();
					
					// This branch is used only when no text is set and the watermark file exists.
					// A missing file means no watermark and, if nothing else changed the image, no
					// output.
					Graphics2D g = srcImage.createGraphics();
					
					Image wmImage = ImageIO.read(new File(getWatermarkFileName()));
			
					// stabilisco la dimensione del watermark in base allo scale
					w = srcImage.getWidth();
					final int DIM_WM_BASE = 150; //460=150 108=35
					// The logo width follows the picture width: 150 at 460 pixels, reaching the
					// 300 cap at 920 pixels. The logo height keeps its own aspect ratio.
					int dimWM = (DIM_WM_BASE * w / 460);
					int dimWM1 =  Math.min(dimWM, 300);
					System.out.println("w:"+w+" "+dimWM);
					if(wmImage.getWidth(null) != dimWM1) {
						// For example, a 600x200 logo on a 460-wide picture becomes 150 wide and
						// 150*200/600 = 50 high.
						h = (dimWM1 * wmImage.getHeight(null)) / wmImage.getWidth(null); 
						wmImage = createResizedCopy(wmImage, dimWM1, h, false);
					}
					int centerXWm = (srcImage.getWidth() - wmImage.getWidth(null)) / 2;
					int centerYWm = (srcImage.getHeight() + wmImage.getHeight(null) / 2) / 2;
					
					// Corner positions are percentages of the picture size combined with the logo
					// size. For example, left is 5% of (picture width minus logo width), and right
					// is 95% of that same width.
					int topLeft = (srcImage.getHeight() + wmImage.getHeight(null)) * 5 / 100;
					int left = (srcImage.getWidth() - wmImage.getWidth(null)) * 5 / 100;
					int topRight = (srcImage.getHeight() + wmImage.getHeight(null)) * 15 / 100;
					int right = (srcImage.getWidth() - wmImage.getWidth(null)) * 95 / 100;
					int bottomLeft = (((srcImage.getHeight() - wmImage.getHeight(null)) * 80 / 100) - wmImage.getHeight(null));
					int bottomRight = (srcImage.getHeight() - wmImage.getHeight(null)) * 90 / 100;
					// The centre is recomputed so that the logo's middle sits on the picture's
					// middle, replacing the values computed above.
					centerXWm = (srcImage.getWidth() / 2) - wmImage.getWidth(null) / 2;
					centerYWm = (srcImage.getHeight() / 2) - wmImage.getHeight(null) /2;
					
					// Five copies are drawn: top-left, top-right, bottom-left, bottom-right and
					// centre.
					g.drawImage(wmImage, left, topLeft, null);
					g.drawImage(wmImage, right, topRight, null);
					g.drawImage(wmImage, left, bottomLeft, null);
					g.drawImage(wmImage, right, bottomRight, null);
					g.drawImage(wmImage, centerXWm, centerYWm, null);
					
					g.dispose();
					g = null;
					resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
					String temp = "ScaleImage wm inserito nell'immagine " + fullResultImageName;
					msg += temp; 
				}
				
				
				// resultImage stays null when every step was skipped, for example a requested
				// width equal to the source's with no rotation or watermark. Then no file is
				// written, and the final message is whatever theScaledImageName already held.
				if(resultImage != null) {  
					
					
						
					// TYPE_INT_RGB drops any alpha channel before JPEG encoding.
					BufferedImage biRescaled = toBufferedImage(resultImage, BufferedImage.TYPE_INT_RGB);
					String absolutePath = new File(fullResultImageName).getAbsolutePath();
					// The output's parent directory is created when absent. If mkdirs fails, the
					// status becomes false and nothing is written.
					String filePath = absolutePath.substring(0,absolutePath.lastIndexOf(File.separator));
					File fullResultImageNameDir = new File(filePath);
					boolean dirOk = true;
					if(!fullResultImageNameDir.exists()) {
						dirOk = fullResultImageNameDir.mkdirs();
						msg += "Create dir " + fullResultImageNameDir.getAbsolutePath()+"\n";
					}
					
					if(dirOk) {
							
								 // The re-encoded JPEG carries no EXIF from the source. So with a
								 // known original date, the image is first written under a _T name
								 // and then copied to the final name with DateTimeOriginal set.
								 if (theDate != null) {
										// The output name must contain a dot. For example,
										// TH/a_wm.jpg gives the temporary name TH/a_wm_T.jpg.
										int rImgIdx = fullResultImageName.lastIndexOf(".");
										String tempResultImageName = fullResultImageName.substring(0, rImgIdx) + "_T" + fullResultImageName.substring(rImgIdx);
										// file temporaneo nella cartella temp, se impostata
										if (!getTempDir().isEmpty()) {
											// Only the file name is kept, placed under tempDir.
											tempResultImageName = new File(getTempDir(), new File(tempResultImageName).getName()).getPath();
										}
										FileOutputStream fos = new FileOutputStream(tempResultImageName);
										ImageIOUtil.writeImage(biRescaled, "jpg", fos, getDpi(), getQuality());
										fos.close();
										File tempScaledImageFile = new File(tempResultImageName);
										// A failed rewrite throws, which leaves the temporary file
										// on disk and ends with status false.
										if (!changeExifMetadataDate(tempScaledImageFile, theDate,  fullResultImageName))
											throw new IOException("EXIF rewrite failed: " + fullResultImageName);
										(new File(tempResultImageName)).delete();
										tempResultImageName = null;
									} else {
										FileOutputStream fos = new FileOutputStream(fullResultImageName);
										ImageIOUtil.writeImage(biRescaled, "jpg", fos, getDpi(), getQuality());
										fos.close();
									}
						
						// The path recorded here becomes the success message at the end.
						setTheScaledImageName(fullResultImageName);
					} else {
						rp.setStatus(false);
					}
					
					rp.setMsg(msg);
					srcImage.flush();
					srcImage = null;
					biRescaled.flush();
					biRescaled = null;
					fullResultImageNameDir = null;
				}
			} else {
				// An existing output is reused as is, and its path still becomes the success
				// message.
				rp.setMsg("Immagine già scalata: " + fullImageName);
				setTheScaledImageName(fullResultImageName);
			}
		} catch (Exception e) {
			rp.setMsg("ScaleImage scaleImage ERROR!!!! "+e.getMessage());
			System.out.println("ScaleImage scaleImage ERROR!!!! "+fullImageName+"\n"+e.getMessage());
			e.printStackTrace();
			rp.setStatus(false);
		}
		// On success the accumulated message is discarded in favour of the output path, which is
		// what scaleIt callers receive.
		if(rp.getStatus()) {
			rp.setMsg(getTheScaledImageName());
		}
		return rp;
	}

	/*
	 * Verifica se l'immagine scalata va rigenerata; in tal caso elimina le versioni precedenti
	 */
	private boolean scaleAgain(String fullImageName, String fullResultImageName) {
		// Returns true when the output must be built: always when it is absent. When it exists,
		// true only if checkScaled is on, no rotation or autoRotate is set, and the factor, width
		// or height disagrees with its size. Any error returns false, so the caller reports the
		// image as already scaled.
		try {
			String fullImageNameScaled = fullResultImageName;
			boolean scaleAgain = false;
			if (isFileExist(fullImageNameScaled)) {
				// With rotation configured or autoRotate on, an existing output is always reused
				// without measuring it.
				if (isCheckScaled() && getRotateDegree() == 0 && !isAutoRotate()) {
					BufferedImage srcImage = ImageIO.read(new File(fullImageName));
					BufferedImage scaledImage = ImageIO.read(new File(fullImageNameScaled));
					int w = srcImage.getWidth();
					int sw = scaledImage.getWidth();
					int sh = scaledImage.getHeight();
					if (getScaledFactor() != 0) {
						// The output width is compared with the width the factor gives. For
						// example, 1000 on a 4000 source matches factor 25.
						if (sw == (int)(w * getScaledFactor() / 100)) {
							scaleAgain = false;
						} else {
							scaleAgain = true;
						}
					}
					
					// Width is checked only when the factor check passed or no factor is set. For
					// example, scaledWidth 800 against an existing 800-wide output keeps it.
					if (getScaledWidth() != 0 && !scaleAgain) {
						if (getScaledWidth() == sw) {
							scaleAgain = false;
						} else {
							scaleAgain = true;
						}
					}
					
					// Height is checked last, under the same rule. Any single mismatch is enough
					// to rebuild.
					if (getScaledHeight() != 0 && !scaleAgain) {
						if (getScaledHeight() == sh) {
							scaleAgain = false;
						} else {
							scaleAgain = true;
						}
					}
				} else {
					scaleAgain = false;
				}
				
				if (scaleAgain) {
					// Old variants are searched in the prefix directory beside the source, which
					// can differ from the output's own directory when a caller passes an explicit
					// target.
					File dir = new File(getFullScaledImagePath(fullImageName));
					File[] imgs = dir.listFiles();
					if (imgs != null) {
						File theImg = null;
						String temp = getImageNameNoExt(fullImageName);
						for (int i = 0; i < imgs.length; i++) {
							theImg = imgs[i];
							// On regeneration, every scaled copy of the source in the prefix
							// directory is deleted, with all its earlier watermark, rotation and
							// timestamp variants.
							if(theImg.getName().matches(Pattern.quote(temp) + "(_wm)?(_R-?\\d+)?" + (isUseTimestamp() ? "_\\d+" : "") + "\\.[^.]*")){
								// For the source photo.jpg with timestamps on, photo_1234.jpg and
								// photo_wm_R90_1234.jpg are deleted. Pattern.quote keeps dots in
								// the stem literal.
								theImg.delete();
							}
						}
					}
				}
			} else {
				scaleAgain = true;
			}
			return scaleAgain;
		} catch (Exception e) {
			System.out.println("ScaleImage method scaleAgain() "+e.getMessage());
			e.printStackTrace(System.out);
			return false;
		}
	}

	/**
	 * Checks theImageName, not the argument, for null. It tries the name as is, then with .jpg,
	 * then with .gif, and stores the first that is an existing regular file. Otherwise it stores
	 * and returns null.
	 */
	private String getFullImagename(String imageName) {
		if (theImageName != null) {
			try {
				String fullImageName = imageName;
				if (isFileExist(fullImageName)) {
					theImageName = imageName;
				} else if (isFileExist(fullImageName + ".jpg")) {
					theImageName = imageName + ".jpg";
				} else if (isFileExist(fullImageName + ".gif")) {
					theImageName = imageName + ".gif";
				} else {
					theImageName = null;
				}
			} catch (Exception e) {
				theImageName = null;
			}
		}
		return theImageName;
	}

	/**
	 * Returns theImageName's extension, dot included, only when imageName does not already end in
	 * .jpg or .gif. For a theImageName with no dot, lastIndexOf gives -1 and substring throws.
	 */
	private String xgetTheSuffixImageExt(String imageName) {
		if (theImageName == null) {
			return "";
		} else if (imageName.endsWith(".jpg") || imageName.endsWith(".gif")) {
			return "";
		} else {
			return theImageName.substring(theImageName.lastIndexOf('.'), theImageName.length());
		}
	}

	private static String getFileSeparator() {
		return System.getProperty("file.separator");
	}

	/**
	 * A directory counts as missing, so a folder named like the image is never taken as the source
	 * or as an existing output.
	 */
	private boolean isFileExist(String fileName) {
		File theFile = new File(fileName);
		if (!theFile.isDirectory() && theFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isImageExist(String imageName) {
		return (getFullImagename(imageName) != null);
	}

	/**
	 * Copies any Image into a new buffer of the requested type by drawing it at the origin, using
	 * the size the Image reports.
	 */
	private static BufferedImage toBufferedImage(Image image, int type) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		BufferedImage result = new BufferedImage(w, h, type);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}

	private boolean isScaled() {
		if (scaledFactor <= 0 && scaledWidth <= 0 && scaledHeight <= 0)
			return false;
		else
			return true;
	}

	/**
	 * The prefix is joined straight after the directory. A value without a trailing slash
	 * therefore becomes a file-name prefix instead of a subdirectory.
	 */
	public String getScaledPrefix() {
		return(scaledPrefix == null) ?  DEF_SCALED_PREFIX : scaledPrefix;
	}

	public void setScaledPrefix(String scaledPrefixFile) {
		this.scaledPrefix = scaledPrefixFile;
	}

	public long getScaledFactor() {
		return scaledFactor;
	}

	public void setScaledFactor(long scaledFactor) {
		this.scaledFactor = scaledFactor;
	}

	public int getScaledWidth() {
		return scaledWidth;
	}

	private String getFullScaledImagePath(String fullImageName) {
		// Tries the platform separator, then '/'. For example, /img/a.jpg gives /img/TH/.
		int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
		if(imgIdx == 0) {
			imgIdx = fullImageName.lastIndexOf('/') +1;
		}
		return fullImageName.substring(0, imgIdx) + getScaledPrefix();
	}

	private String getImageNameNoExt(String fullImageName) {
		// Cuts after the last '/' and before the last dot, so /img/a.b.jpg gives a.b. A dot that
		// appears only in a directory name leaves the whole file name.
		int imgIdx = fullImageName.lastIndexOf("/") + 1;
		int imgIdxDot = fullImageName.lastIndexOf('.');
		if(imgIdx < imgIdxDot){
			return fullImageName.substring(imgIdx, imgIdxDot);
		} else {
			return fullImageName.substring(imgIdx, fullImageName.length());
		}
	}

	public void setScaledWidth(int scaledWidth) {
		this.scaledWidth = scaledWidth;
	}

	public boolean isCheckScaled() {
		return checkScaled;
	}

	public void setCheckScaled(boolean checkScaled) {
		this.checkScaled = checkScaled;
	}

	public String getTheImageName() {
		return theImageName;
	}

	public void setTheImageName(String theImageName) {
		this.theImageName = theImageName;
	}

	public String getTheScaledImageName() {
		return theScaledImageName;
	}

	public void setTheScaledImageName(String theScaledImageName) {
		this.theScaledImageName = theScaledImageName;
	}

	public int getScaledHeight() {
		return scaledHeight;
	}

	public void setScaledHeight(int scaledHeight) {
		this.scaledHeight = scaledHeight;
	}

	public boolean isUseTimestamp() {
		return useTimestamp;
	}

	public void setUseTimestamp(boolean useTimestamp) {
		this.useTimestamp = useTimestamp;
	}

	/**
	 * The watermark stays set on this instance for later calls.
	 */
	public ResParm scaleIt(String watermark) {
		setWatermarkText(watermark);
		return scaleIt();
	}

	public String getWatermarkText() {
		// Null becomes empty and text is trimmed, so whitespace-only text counts as no watermark
		// everywhere it is tested.
		return watermarkText == null ? "" : watermarkText.trim();
	}

	public void setWatermarkText(String theWatermarkFileName) {
		this.watermarkText = theWatermarkFileName;
	}

	public int getRotateDegree() {
		return rotateDegree;
	}

	public void setRotateDegree(int rotateDegree) {
		this.rotateDegree = rotateDegree;
	}

	public int getNumbWatermark() {
		// Zero or a negative count means one copy.
		return numbWatermark <= 0 ? 1 : numbWatermark;
	}

	public void setNumbWatermark(int numbWatermark) {
		this.numbWatermark = numbWatermark;
	}

	public ResParm scaleIt(String watermark, int numbWatermark) {
		setWatermarkText(watermark);
		setNumbWatermark(numbWatermark);
		return scaleIt();
	}

	public String getCopyrightText() {
		return copyrightText == null ? "" : copyrightText.trim();
	}

	public void setCopyrightText(String copyrightText) {
		this.copyrightText = copyrightText;
	}

	/**
	 * Sets all three text settings, which stay on the instance, before running the usual pipeline.
	 */
	public ResParm scaleIt(String watermark, String copyrightText, int numbWatermark) {
		setWatermarkText(watermark);
		setCopyrightText(copyrightText);
		setNumbWatermark(numbWatermark);
		return scaleIt();
	}

	/*
	 * Watermark: tipo 1
	 */
	public ResParm scaleImageToFileOld(String srcFileName, String targetDir, int dimLatoLungo, int dpi, String watermark, int wmX, int wmY) {
		// Reads EXIF and rotates by the orientation tag. Then it draws the watermark lines at
		// (wmX, wmY) 12 pixels apart, scales so the longer side equals dimLatoLungo, and writes T_
		// plus the source name into targetDir. Finally it re-dates or renames that file to the
		// final name.
		ResParm rp = new ResParm(true);
		BufferedImage srcImage = null;
		String fullResultImageName;
		String tempResultImageName;
		try {
			
			/*
			 * Verifico tag Exif Date
			 */
            File jpegFile = new File(srcFileName);
            // A metadata read failure here ends the whole call through the catch, with status
            // false.
            Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
            Directory exifDirectory = metadata.getDirectory(ExifDirectory.class);
            Date theDate = null;
            int orientation = -1;
            int rotataDegree = 0;
            if(exifDirectory.containsTag(ExifDirectory.TAG_DATETIME_ORIGINAL)) {
			        	 theDate = exifDirectory.getDate(ExifDirectory.TAG_DATETIME_ORIGINAL);   		            
			  }
			  
			  if(exifDirectory.containsTag(ExifDirectory.TAG_ORIENTATION)) {
			       	 orientation = exifDirectory.getInt(ExifDirectory.TAG_ORIENTATION);
			       	 if(orientation == 8) {
								rotataDegree = 270;
				       	 } else if (orientation == 6) {
								rotataDegree = 90;
				 			}
			       	 }
			
			int imgIdx = srcFileName.lastIndexOf(getFileSeparator()) + 1;
			if(imgIdx == 0) {
				imgIdx = srcFileName.lastIndexOf('/') +1;
			}
			
			// targetDir is joined by plain concatenation, so it must end with a separator to act
			// as a directory.
			fullResultImageName =targetDir + srcFileName.substring(imgIdx);  
			tempResultImageName =targetDir + "T_"+srcFileName.substring(imgIdx);  
			String msg = "";
			srcImage = ImageIO.read(new File(srcFileName));
			Image resultImage  = null;
			
			// g draws on the source buffer until rotation replaces both srcImage and g with the
			// rotated canvas.
			Graphics2D g = srcImage.createGraphics();
			int height = srcImage.getHeight();
			int width = srcImage.getWidth();
			
				 if(rotataDegree > 0) {
				 int positiveDegrees = rotataDegree % 360 + (rotataDegree < 0 ? 360 : 0);
				 double degreesMod90 = positiveDegrees % 90d;
				 double radians = Math.toRadians(positiveDegrees);
				 double radiansMod90 = Math.toRadians(degreesMod90);
				 if (positiveDegrees > 0) {
						 int quadrant = 0;
						 if (positiveDegrees < 90d) {
								 quadrant = 1;
						 } else if (positiveDegrees >= 90d && positiveDegrees < 180d) {
								 quadrant = 2;
						 } else if (positiveDegrees >= 180d && positiveDegrees < 270d) {
								 quadrant = 3;
						 } else if (positiveDegrees >= 270d) {
								 quadrant = 4;
						 }
						 
						 height = srcImage.getHeight();
						 width = srcImage.getWidth();
					
						 /*
						  * Side-length of smaller sides of right angle triangles
						  * formed in corners of rotated image
						  */
						 double side1 = (Math.sin(radiansMod90) * height) + (Math.cos(radiansMod90) * width);
						 double side2 = (Math.cos(radiansMod90) * height) + (Math.sin(radiansMod90) * width);
						 double h = 0;
						 int newWidth = 0;
						 int newHeight = 0;
						 if (quadrant == 1 || quadrant == 3) {
								 h = Math.sin(radiansMod90) * height;
								 newWidth = (int) side1;
								 newHeight = (int) side2;
						 } else {
								 h = Math.sin(radiansMod90) * width;
								 newWidth = (int) side2;
								 newHeight = (int) side1;
						 }
						 int shiftX = 0;
						 int shiftY = 0;
						 shiftX = (int) (Math.cos(radians) * h) - (quadrant == 3 || quadrant == 4 ? width : 0);
						 shiftY = (int) (Math.sin(radians) * h) + (quadrant == 2 || quadrant == 3 ? height : 0);
						
						 BufferedImage newbi = new BufferedImage(newWidth, newHeight, srcImage.getType());
						 Graphics2D g2d = newbi.createGraphics();
						 g2d.setBackground(Color.black);
						 g2d.clearRect(0, 0, newWidth, newHeight);
						 g2d.rotate(radians);
						 g2d.drawImage(srcImage, shiftX, -shiftY, null);
						 srcImage = newbi;
						 g = srcImage.createGraphics();
						 resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
				 }
			}
  
			if(watermark != null) {
				g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_ATOP, 0.8f));
				g.setColor(java.awt.Color.white);
				g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				final int DIM_WM_BASE = 30; 
				// The text is drawn before scaling, so its size is relative to dimLatoLungo. For
				// example, width 4000 with dimLatoLungo 1000 gives 120 points, which ends up near
				// 30 points after the 4x reduction.
				int dimWM = (DIM_WM_BASE * width / dimLatoLungo);
				g.setFont(new Font("Verdana", java.awt.Font.BOLD, dimWM));

				  /*
				   * Watermark
				   */
				  FontMetrics fontMetrics = g.getFontMetrics();
				  Rectangle2D rect = fontMetrics.getStringBounds(watermark, g);
			
			  FontMetrics fontMetricsC = g.getFontMetrics();
				   java.util.StringTokenizer st = new java.util.StringTokenizer(watermark, "\n");
				   int i=-1;
				   while(st.hasMoreTokens()) {
				  	String token = st.nextToken(); 
				  	if(token.endsWith("\r")) {
				  		token = token.substring(0, token.length()-1);
				  	}
				  	 Rectangle2D rectC = fontMetricsC.getStringBounds(token, g);
				  	// Fixed 12-pixel spacing, with the first line one step above wmY.
				  	g.drawString(token, wmX, wmY + (i * 12));
				  	i++;
				  }
					  
					  g.dispose();
					  resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
					  msg += "ScaleImage wm inserito nell'immagine " + fullResultImageName; 
			}
			  
			int w = srcImage.getWidth();
			int h = srcImage.getHeight();
			int sw;
			int sh;
			// The longer side becomes dimLatoLungo. With 1000, a 4000x3000 image becomes 1000x750
			// and a 3000x4000 image becomes 750x1000.
			if (w > h) {
				sw = dimLatoLungo;
				sh = (dimLatoLungo * h) / w;
			} else {
				sh = dimLatoLungo;
				sw = (dimLatoLungo * w) / h;
			}
			resultImage = srcImage.getScaledInstance(sw, sh, Image.SCALE_AREA_AVERAGING);
			String temp = "ScaleImage immagine scalata creata: w=" + sw + " h=" + sh + " imgname=" +	fullResultImageName;
			msg += temp;
			if(resultImage != null) {  
				BufferedImage biRescaled = toBufferedImage(resultImage, BufferedImage.TYPE_INT_RGB);
				File fullResultImageNameDir = new File(targetDir);
				boolean dirOk = true;
				if(!fullResultImageNameDir.exists()) {
					dirOk = fullResultImageNameDir.mkdirs();
				}
				// If the directory cannot be created, nothing is written, and the rewrite or
				// rename below then fails into the catch.
				if(dirOk) {
					File scaledImageFile = new File(tempResultImageName);
					ImageIO.write(biRescaled, "jpeg", scaledImageFile);
					scaledImageFile = null;
				}
				rp.setMsg(msg);
				srcImage.flush();
				srcImage = null;
				biRescaled.flush();
				biRescaled = null;
				fullResultImageNameDir = null;
				
			}
			
			/*
			 * Riassegno la stessa data
			 */
			  if (theDate != null) {
				  // With a date, the temporary file is copied to the final name with
				  // DateTimeOriginal set. Without one, it is renamed, and a failed rename ends
				  // with status false.
				  if (!changeExifMetadataDate(new File(tempResultImageName), theDate,  fullResultImageName))
					  throw new IOException("EXIF rewrite failed: " + fullResultImageName);
				  (new File(tempResultImageName)).delete();
				}
			  else if (!new File(tempResultImageName).renameTo(new File(fullResultImageName)))
				  throw new IOException("Rename failed: " + tempResultImageName);
			
			setTheScaledImageName(fullResultImageName);
		} catch (Exception e) {
			rp.setMsg("ScaleImage scaleImage ERROR!!!! "+e.getMessage());
			rp.setStatus(false);
		}
		return rp;
	}

	/**
	 * Copies jpegImageFile to dstFile with DateTimeOriginal set to theDate and keeps the other
	 * EXIF fields found in the file. The rewrite is lossless, so the image data is not re-encoded.
	 * Errors are printed and not rethrown; the result tells whether dstFile was written.
	 */
	public static boolean changeExifMetadataDate(File jpegImageFile, Date theDate, String dstFile) {
		OutputStream os = null;
		try {
			TiffOutputSet outputSet = null;
			IImageMetadata metadata;
			// The cast expects JPEG metadata. Other formats throw ClassCastException, which the
			// catch turns into false.
			metadata = Sanselan.getMetadata(jpegImageFile);
			JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
			if(null != jpegMetadata) {
				TiffImageMetadata exif = jpegMetadata.getExif();
				if(null != exif) {
					// getOutputSet carries over every existing EXIF directory, so they survive the
					// rewrite.
					outputSet = exif.getOutputSet();
				}
			} 
			if(outputSet == null) {
				// Without existing EXIF, a new set holds only the date written below.
				outputSet = new TiffOutputSet();
			}
			String stringDate = exifDateFormatter.format(theDate);
			// The count is the character count of the formatted date, which contains only digits,
			// colons and one space.
			TiffOutputField dateTag = new TiffOutputField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, TiffFieldTypeConstants.FIELD_TYPE_ASCII, stringDate.length(), stringDate.getBytes());
			TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
			
			// Removing the field before adding it keeps exactly one DateTimeOriginal field.
			exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
			exifDirectory.add(dateTag);
			os = new FileOutputStream(dstFile);
			// Copies the source JPEG's image data unchanged into dstFile, replacing only its EXIF
			// segment.
			new ExifRewriter().updateExifMetadataLossless(jpegImageFile, os, outputSet);
			os.close();
			os = null;
			return true;
		} catch (Exception e) {
				e.printStackTrace();
		} finally {
			// Reached on failure with the stream still open, so dstFile is closed either way.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Same date rewrite, but reading the JPEG from a byte array and writing to dst.
	 * TiffOutputField.create encodes the text for the set's byte order. Failures are only printed,
	 * and the caller gets no result.
	 */
	public static void changeExifMetadataDate3(byte[] imgB, File dst, Date theDate) {
		OutputStream os = null;
		try {
			TiffOutputSet outputSet = null;
			IImageMetadata metadata;
			metadata = Sanselan.getMetadata(imgB);
			JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
			if(null != jpegMetadata) {
				TiffImageMetadata exif = jpegMetadata.getExif();
				if(null != exif) {
					outputSet = exif.getOutputSet();
				}
			} 
			if(outputSet == null) {
				outputSet = new TiffOutputSet();
			}
			TiffOutputField dateTag =TiffOutputField.create(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, outputSet.byteOrder, exifDateFormatter.format(theDate));
			TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
			
			exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
			exifDirectory.add(dateTag);
		  os = new BufferedOutputStream(new FileOutputStream(dst));
			new ExifRewriter().updateExifMetadataLossless(imgB, os, outputSet);
			os.close();
			os = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/*
	 * 
	 *  PUBLIC METHODS output file size
	 * 
	 */
	
	public static ResParm scaleImageToFile(String srcFileName, String targetFileName, int dimLatoLungo, int dpi, float quality) {
		// Passes a null watermark, which getWatermarkText turns into empty, so the text branch
		// does not run.
		return scaleImageToFile(srcFileName, targetFileName, dimLatoLungo, dpi, quality, null, 0, 0);
	}
	
	/*
	 * Scala immagine
	 */
	public static ResParm scaleImageToFile(String srcFileName, String targetFileName, int dimLatoLungo, int dpi) {
		// Quality 0 is out of range, so getQuality falls back to 0.95.
		return scaleImageToFile(srcFileName, targetFileName, dimLatoLungo, dpi, 0, null, 0, 0);
	}
	
	/*
	 * Scala immagine usando tempDir per il file temporaneo
	 */
	public static ResParm scaleImageToFile(String srcFileName, String targetFileName, String tempDir, int dimLatoLungo, int dpi) {
		// With checking and timestamps off, targetFileName is used as given, and an existing file
		// at that path is kept rather than overwritten.
		ScaleImage si = new ScaleImage();
		si.setTempDir(tempDir);
		// Only the long side is set. The other side follows from the aspect ratio in scaleImage.
		if (isPortrait(srcFileName))
			si.setScaledHeight(dimLatoLungo);
		else
			si.setScaledWidth(dimLatoLungo);
		si.setDpi(dpi);
		return si.scaleImage(srcFileName, targetFileName);
	}

	/*
	 * Immagine verticale: il lato lungo e' l'altezza
	 */
	private static boolean isPortrait(String srcFileName) {
		try {
			// Any failure to read the size treats the image as landscape, so the width is set.
			java.awt.Dimension d = Sanselan.getImageSize(new File(srcFileName));
			return d.height > d.width;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isAutoRotate() {
		return autoRotate;
	}

	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}

	/*
	 * Watermark tipo 2
	 */
	public static ResParm scaleImageToFile(String srcFileName, String targetFileName, int dimLatoLungo, int dpi, float quality, String watermark, int wmX, int wmY) {
		ResParm rp = new ResParm(true);
			
		// Same flow as the tempDir overload but with a text watermark and JPEG quality. tempDir
		// stays unset here, so the temporary EXIF file goes beside the target.
		ScaleImage si = new ScaleImage();		
		si.setWatermarkText(watermark);
		si.setWmX(wmX);
		si.setWmY(wmY);
		si.setDpi(dpi);
		if (isPortrait(srcFileName))
			si.scaledHeight = dimLatoLungo;
		else
			si.scaledWidth = dimLatoLungo;
		si.dpi = dpi;
		si.setQuality(quality);
		rp = si.scaleImage(srcFileName, targetFileName);
		
		return rp;
	}

	public int getWmX() {
		return wmX;
	}

	public void setWmX(int wmX) {
		this.wmX = wmX;
	}

	public int getWmY() {
		return wmY;
	}

	public void setWmY(int wmY) {
		this.wmY = wmY;
	}

	public int getDpi() {
		// Values below 72, including 0 from callers that pass no resolution, come back as 72.
		if(dpi < DEF_JPG_DPI) {
			return DEF_JPG_DPI;
		}else {
			return dpi;
		}
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	/*
	 * Scale 100%
	 */
	private ResParm scaleImage100(String fullImageName, String fullResultImageName) {
		// Differs from scaleImage in order and output: it rotates and watermarks first and scales
		// last, writes with ImageIO's default JPEG settings, and does not put the EXIF date back.
		ResParm rp = new ResParm(true);
		try {
			int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
			if(imgIdx == 0) {
					imgIdx = fullImageName.lastIndexOf('/') +1;
			}
					
			if (scaleAgain(fullImageName, fullResultImageName)) {
					String msg = "";
					BufferedImage srcImage = ImageIO.read(new File(fullImageName));
					Image resultImage = null;
					// g draws on the source buffer until rotation swaps in the rotated canvas and
					// a new g.
					Graphics2D g = srcImage.createGraphics();
					int height = srcImage.getHeight();
					int width = srcImage.getWidth();
					int rotateDegree = getRotateDegree();
					/*
 	         * Verifico autorotate
 	         */
  				 if(isAutoRotate()) {
						 	File jpegFile = new File(fullImageName);
						 	// Here EXIF is read only when autoRotate is on, and a read failure
						 	// ends the call with status false.
						 	Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
						  Directory exifDirectory = metadata.getDirectory(ExifDirectory.class);
							Date theDate = null;
							int orientation = -1;
					  	if(exifDirectory.containsTag(ExifDirectory.TAG_DATETIME_ORIGINAL)) {
							    theDate = exifDirectory.getDate(ExifDirectory.TAG_DATETIME_ORIGINAL);   		            
							}
							if(exifDirectory.containsTag(ExifDirectory.TAG_ORIENTATION)) {
							 	 orientation = exifDirectory.getInt(ExifDirectory.TAG_ORIENTATION);
							 	 if(orientation == 8) {
							 	 		rotateDegree = 270;
							 	 } else if (orientation == 6) {
										rotateDegree = 90;
						 			}
							}
							exifDirectory = null;
							metadata = null;
							jpegFile = null;
				  }
				  /*
				   * Se Gradi rotazione
				   */
					if(rotateDegree > 0) {
						 double positiveDegrees = rotateDegree % 360 + (rotateDegree < 0 ? 360 : 0);
						 double degreesMod90 = positiveDegrees % 90d;
						 double radians = Math.toRadians(positiveDegrees);
						 double radiansMod90 = Math.toRadians(degreesMod90);
						 if (positiveDegrees > 0) {
								 int quadrant = 0;
								 if (positiveDegrees < 90d) {
										 quadrant = 1;
								 } else if (positiveDegrees >= 90d && positiveDegrees < 180d) {
										 quadrant = 2;
								 } else if (positiveDegrees >= 180d && positiveDegrees < 270d) {
										 quadrant = 3;
								 } else if (positiveDegrees >= 270d) {
										 quadrant = 4;
								 }

								 /*
								  * Side-length of smaller sides of right angle triangles
								  * formed in corners of rotated image
								  */
								 double side1 = (Math.sin(radiansMod90) * height) + (Math.cos(radiansMod90) * width);
								 double side2 = (Math.cos(radiansMod90) * height) + (Math.sin(radiansMod90) * width);
								 double h = 0;
								 int newWidth = 0;
								 int newHeight = 0;
								 if (quadrant == 1 || quadrant == 3) {
										 h = Math.sin(radiansMod90) * height;
										 newWidth = (int) side1;
										 newHeight = (int) side2;
								 } else {
										 h = Math.sin(radiansMod90) * width;
										 newWidth = (int) side2;
										 newHeight = (int) side1;
								 }
								 int shiftX = 0;
								 int shiftY = 0;
								 shiftX = (int) (Math.cos(radians) * h) - (quadrant == 3 || quadrant == 4 ? width : 0);
								 shiftY = (int) (Math.sin(radians) * h) + (quadrant == 2 || quadrant == 3 ? height : 0);
								
								 BufferedImage newbi = new BufferedImage(newWidth, newHeight, srcImage.getType());
								 Graphics2D g2d = newbi.createGraphics();
								 g2d.setBackground(Color.black);
								 g2d.clearRect(0, 0, newWidth, newHeight);
								 g2d.rotate(radians);
								 g2d.drawImage(srcImage, shiftX, -shiftY, null);
								 srcImage = newbi;
								 g = null;
								 g = srcImage.createGraphics();
								 resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
						 }
					}
					
					if(!getWatermarkText().isEmpty()) {
						g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_ATOP, 0.8f));
						g.setColor(java.awt.Color.white);
						g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
						
						// stabilisco la dimensione del watermark in base allo scale
						width = srcImage.getWidth();
						final int DIM_WM_BASE = 30; //460=30 108=7
						// Same size rule as scaleImage, but taken before scaling, so the text
						// later shrinks with the picture.
						int dimWM = (DIM_WM_BASE * width / 460);
						int dimWM1 =  Math.min(dimWM, 100);
						System.out.println("wm: W:"+width+" h:"+srcImage.getHeight()+" dimWM:"+dimWM);
						g.setFont(new Font("Verdana", java.awt.Font.BOLD, dimWM1));
						
						/*
						 * Watermark
						 */
						String watermark = getWatermarkText();
						String copyright = getCopyrightText();
						
						FontMetrics fontMetrics = g.getFontMetrics();
				    Rectangle2D rectWm = fontMetrics.getStringBounds(watermark, g);
						int centerXWm = (srcImage.getWidth() - (int) rectWm.getWidth()) / 2;
						int centerYWm = 	(srcImage.getHeight() + (int) rectWm.getHeight() / 2) / 2;
						
						for(int i=0; i< getNumbWatermark(); i++) {
							int currentYWm = (srcImage.getHeight() + (int) rectWm.getHeight() / 2) / (getNumbWatermark()+1) * (i+1);
							System.out.println(i+"-wm: "+watermark+" x: "+centerXWm+" y:"+currentYWm+" centeryWm: "+centerYWm);
							g.drawString(watermark, centerXWm, currentYWm);	
						}
						
						if(!getCopyrightText().isEmpty()) {
							int dimWMCopy = dimWM / 3;
							int dimWMCopy1 =  Math.min(dimWMCopy, 100);
							g.setFont(new Font("Verdana", java.awt.Font.BOLD, dimWMCopy1));
							FontMetrics fontMetricsC = g.getFontMetrics();
							java.util.StringTokenizer st = new java.util.StringTokenizer(copyright, "\n");
							int i=-1;
							while(st.hasMoreTokens()) {
								String token = st.nextToken(); 
								if(token.endsWith("\r")) {
									token = token.substring(0, token.length()-1);
								}
								Rectangle2D rectC = fontMetricsC.getStringBounds(token, g);
								int centerXC = (srcImage.getWidth() - (int) rectC.getWidth()) / 2;
								g.drawString(token, centerXC, centerYWm + (i * dimWMCopy));
								i++;
							}
						}
						
						g.dispose();
						g = null;
						resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
						String temp = "ScaleImage wm inserito nell'immagine " + fullResultImageName;
						msg += temp; 
					}
				
				if (isScaled()) {
					int w = srcImage.getWidth();
					int h = srcImage.getHeight();
					// Scaling comes after the watermark here. Its lazily scaled view is only
					// turned into pixels by toBufferedImage below.
					if ((getScaledWidth() == 0 || getScaledWidth() != w) && (getScaledHeight() == 0 || getScaledHeight() != h)) {
						int sw;
						int sh;
						if (getScaledWidth() == 0 && getScaledHeight() == 0) {
							sw = (int)(w * getScaledFactor() / 100);
							sh = (int)(h * getScaledFactor() / 100);
						} else if (getScaledWidth() != 0 && getScaledHeight() == 0) {
							sw = getScaledWidth();
							sh = (getScaledWidth() * h) / w;
						} else if (getScaledWidth() == 0 && getScaledHeight() != 0) {
							sh = getScaledHeight();
							sw = (getScaledHeight() * w) / h;
						} else {
							sw = getScaledWidth();
							sh = getScaledHeight();
						}
						
						resultImage = srcImage.getScaledInstance(sw, sh, Image.SCALE_AREA_AVERAGING);
						String temp = "ScaleImage immagine scalata creata: w=" + sw + " h=" + sh + " imgname=" +	fullResultImageName;
						msg += temp;
					}
				}
				
				if(resultImage != null) {  
					
					
						
					BufferedImage biRescaled = toBufferedImage(resultImage, BufferedImage.TYPE_INT_RGB);
					File fullResultImageNameDir = new File((new File(fullResultImageName)).getPath());
					boolean dirOk = true;
					if(!fullResultImageNameDir.exists()) {
						dirOk = fullResultImageNameDir.mkdirs();
						msg += "Create dir " + fullResultImageNameDir.getAbsolutePath()+"\n";
					}
					
					if(dirOk) {
							File scaledImageFile = new File(fullResultImageName);
							ImageIO.write(biRescaled, "jpeg", scaledImageFile);
							scaledImageFile = null;
					}
					
					setTheScaledImageName(fullResultImageName);
					rp.setMsg(msg);
					srcImage.flush();
					srcImage = null;
					biRescaled.flush();
					biRescaled = null;
					fullResultImageNameDir = null;
				}
			} else {
				rp.setMsg("Immagine già scalata: " + fullImageName);
				setTheScaledImageName(fullResultImageName);
			}
		} catch (Exception e) {
			rp.setMsg("ScaleImage scaleImage ERROR!!!! "+e.getMessage());
			rp.setStatus(false);
		}
		return rp;
	}

	private String getFullScaledImagename(String fullImageName) {
		// Builds directory + prefix + stem + _wm + _R<angle> + _<lastModified ms> + extension. For
		// example, /img/a.jpg with a watermark, rotation 90 and timestamp 1234 gives
		// /img/TH/a_wm_R90_1234.jpg.
		int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
		if(imgIdx == 0) {
				imgIdx = fullImageName.lastIndexOf('/') +1;
		}
		StringBuilder fullImageNameScaled = new StringBuilder();
		String wm = "";
		String rd = "";
		String ts = "";
		boolean buildImage = false;
		if(!getWatermarkText().isEmpty()) {
			wm = "_wm";
			buildImage = true;
		}
		// Any non-zero angle is tagged. For example, -90 gives _R-90, which matches the optional
		// minus in scaleAgain's pattern.
		if(getRotateDegree()!=0) {
			rd = "_R" + getRotateDegree();
			buildImage = true;
		}
		if (isUseTimestamp()) {
			File theImg = new File(fullImageName);
			// getTime returns the same milliseconds as lastModified, which is 0 for a missing
			// file.
			Timestamp t = new Timestamp(theImg.lastModified());
			ts = "_"+t.getTime();
			buildImage = true;
		}
		
		
		String imgNameOrig = fullImageName.substring(imgIdx, fullImageName.length());
		
		StringBuilder imgName;
		// Without any tag, the file name is copied whole, so a name without a dot works only then.
		// With tags, a missing dot makes substring throw.
		if(buildImage) {
			String imgNoExt = imgNameOrig.substring(0, imgNameOrig.lastIndexOf("."));
			String ext = imgNameOrig.substring(imgNameOrig.lastIndexOf("."), imgNameOrig.length());
			
			imgName = new StringBuilder(imgNoExt);
			imgName.append(wm);
			imgName.append(rd);
			imgName.append(ts);
			imgName.append(ext);
		}else {
			imgName = new StringBuilder(imgNameOrig);
		}
		fullImageNameScaled.append(fullImageName.substring(0, imgIdx));
		fullImageNameScaled.append(getScaledPrefix());
		fullImageNameScaled.append(imgName);
		return fullImageNameScaled.toString();
	}

	private String getFullScaledImagenameOld(String fullImageName) {
		// Same layout as getFullScaledImagename, but it always splits on the last dot, even when
		// no tag is added.
		int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
		if(imgIdx == 0) {
				imgIdx = fullImageName.lastIndexOf('/') +1;
		}
		String wm = "";
		String rd = "";
		if(!getWatermarkText().isEmpty()) {
			wm = "_wm";
		}
		if(getRotateDegree()!=0) {
			rd = "_R" + getRotateDegree();
		}
		
		String fullImageNameScaled;
		if (isUseTimestamp()) {
			File theImg = new File(fullImageName);
			Timestamp t = new Timestamp(theImg.lastModified());
			String imgName = fullImageName.substring(imgIdx, fullImageName.length());
			imgName = imgName.substring(0, imgName.lastIndexOf("."))+wm+rd+"_"+t.getTime()+imgName.substring(imgName.lastIndexOf("."), imgName.length());
			fullImageNameScaled = fullImageName.substring(0, imgIdx) + getScaledPrefix() + imgName;
		} else {
			String imgName = fullImageName.substring(imgIdx, fullImageName.length());
			imgName = imgName.substring(0, imgName.lastIndexOf("."))+wm+rd+imgName.substring(imgName.lastIndexOf("."), imgName.length());
			fullImageNameScaled = fullImageName.substring(0, imgIdx) + getScaledPrefix() + imgName;
		}
		
		return fullImageNameScaled;
	}
	
	/*
	* Watermark tipo 3:
	* Crea immagine watermark
	*/
	public static ResParm createWatermarkImageToFile(String srcFileName, String targetFileName, String watermarkFileName, int numWatermark) {
		ResParm rp = new ResParm(true);
		
		// No scale, text or rotation is set, so only the image watermark branch produces output.
		// If the watermark file is missing, nothing is written. numWatermark is stored on the
		// instance.
		ScaleImage si = new ScaleImage();		
		si.setWatermarkFileName(watermarkFileName);
		si.setNumbWatermark(numWatermark);
		si.setAutoRotate(false);
		rp = si.scaleImage(srcFileName, targetFileName);
		
		return rp;
	}

	public String getWatermarkFileName() {
		return watermarkFileName == null ? "" : watermarkFileName.trim();
	}

	public void setWatermarkFileName(String watermarkFileName) {
		this.watermarkFileName = watermarkFileName;
	}

	/*
	 * resize image
	 */
	public BufferedImage createResizedCopy(Image originalImage, int scaledWidth, int scaledHeight, boolean preserveAlpha)
  {
	 	System.out.println("resizing...");
      // preserveAlpha false selects TYPE_INT_ARGB, and true selects TYPE_INT_RGB with the Src
      // composite. The watermark branch passes false, so a logo with transparency keeps it.
      int imageType = preserveAlpha ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
      BufferedImage scaledBI = new BufferedImage(scaledWidth, scaledHeight, imageType);
      Graphics2D g = scaledBI.createGraphics();
      if (preserveAlpha) {
          g.setComposite(AlphaComposite.Src);
      }
      // Drawing with a target size stretches the whole original to exactly scaledWidth by
      // scaledHeight.
      g.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null); 
      g.dispose();
      return scaledBI;
  }

	public float getQuality() {
		// Zero, negative and above-one values all fall back to 0.95.
		if(quality <=0 || quality > 1) {
			return DEF_JPG_QUALITY;
		}
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	/*
	 * Logo (brand) applicato come watermark immagine
	 */
	public void setBrandFileName(String brandFileName) {
		// Shares the watermark file field, so a brand set here is what scaleImage draws as the
		// image watermark.
		setWatermarkFileName(brandFileName);
	}

	public String getTempDir() {
		// Null or blank means no temp directory, and scaleImage then writes the temporary copy
		// beside the output.
		return tempDir == null ? "" : tempDir.trim();
	}

	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}
	
}
