/*
 * Makes JPEG copies of a source image that are rotated (by a set angle or by the EXIF
 * orientation), stamped with white text and resized, and writes them into a subdirectory placed
 * beside the source. scaleIt resolves the source name, and scaleImage asks scaleAgain whether a
 * copy already at the computed name can be reused. If not, scaleImage applies rotation, then
 * watermark, then resizing, and writes the result. scaleImageToFile is a separate path: it fits
 * the long side to a given size, writes a temporary T_ file, then produces the final file either
 * by copying the original EXIF date in through changeExifMetadataDate or by a rename. Settings are
 * mutable fields that must be set through constructors and setters before a call, and the written
 * path is left in theScaledImageName.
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
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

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

public class CopyOfScaleImage extends DbConsole
{

    /**
     * The pattern is the colon-separated EXIF date layout, for example "2001:02:03 04:05:06". Both
     * EXIF rewrite methods use this one shared instance.
     */
    private static final DateFormat exifDateFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    private static final long serialVersionUID = 1L;
    private String watermarkText;
    private String theScaledImageName;
    /**
     * scaleAgain reads this flag only when rotateDegree is 0; with rotation configured, an
     * existing copy is always reused.
     */
    private boolean checkScaled = true; // Controllo se ci sono scaled da rifare perchè modificati
    /**
     * When true, scaleImage replaces rotateDegree with 90 or 270 for EXIF orientations 6 and 8,
     * but only for that run, so the output file name still carries the configured angle.
     */
    private boolean autoRotate = false;
    /**
     * A null value reads as "TH/". The prefix is appended directly to the source directory, so it
     * has to end with a separator to act as a subdirectory.
     */
    private String scaledPrefix;
    /**
     * This is a percentage. scaleImage uses it only when both scaledWidth and scaledHeight are 0,
     * but scaleAgain checks it whenever it is nonzero.
     */
    private long scaledFactor;
    private int scaledHeight;
    private int rotateDegree;
    /**
     * When true, the source's last-modified milliseconds become part of the output name, so
     * editing the source produces a new name instead of reusing the old copy.
     */
    private boolean useTimestamp = true;
    private String theImageName;
    private int scaledWidth;
    /**
     * A value of 0 or less is read as 1 through getNumbWatermark.
     */
    private int numbWatermark;
    private String copyrightText;
    /**
     * changeExifMetadataDate catches its own exceptions, so this flag is the only way
     * scaleImageToFile can learn that the rewrite finished.
     */
    private boolean exifDateWritten;

    private static final String DEF_SCALED_PREFIX = "TH/";

    /**
     * Turns off checkScaled and useTimestamp, which both default to true on the fields. Image
     * name, sizes and watermark must then be set through setters before scaleIt.
     */
    public CopyOfScaleImage()
    {
        super();
        setCheckScaled(false);
        setUseTimestamp(false);
    }

    /**
     * The rotation angle given here feeds both the pixel rotation and the "_R<deg>" part of the
     * output name.
     */
    public CopyOfScaleImage(String l_theImage, String l_scaledPrefix, long l_scaledFactor, int l_scaledWidth, int l_scaledHeight, int l_rotateDegree, boolean l_checkScaled,
            boolean l_useTimestamp)
    {
        super();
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
     * Leaves rotateDegree at 0, so no rotation is applied unless autoRotate is enabled later.
     */
    public CopyOfScaleImage(String l_theImage, String l_scaledPrefix, long l_scaledFactor, int l_scaledWidth, int l_scaledHeight, boolean l_checkScaled, boolean l_useTimestamp)
    {
        super();
        setTheImageName(l_theImage);
        setScaledPrefix(l_scaledPrefix);
        setScaledFactor(l_scaledFactor);
        setScaledWidth(l_scaledWidth);
        setScaledHeight(l_scaledHeight);
        setCheckScaled(l_checkScaled);
        setUseTimestamp(l_useTimestamp);
    }

    public ResParm scaleIt()
    {
        ResParm rp = new ResParm(true);
        // Controllo se l'immagine esiste
        String absImg = getFullImagename(getTheImageName());
        try
        {
            // isImageExist resolves the already resolved name again and so keeps it. If absImg is
            // null, new File(null) throws inside getFullImagename, which catches it and returns
            // null, so the result is the "not found" branch rather than an exception.
            if (isImageExist(absImg))
            {
                // Work starts only for a size setting, a watermark or a positive angle. A negative
                // rotateDegree, or autoRotate by itself, produces just the "no parameters" message
                // with status true.
                if (isScaled() || getWatermarkText() != null || getRotateDegree() > 0)
                    rp = scaleImage(absImg);
                else
                    rp.setMsg("Nessun parametro scaled: " + absImg);
            }
            else
            {
                // The message shows absImg, which is null in this branch.
                rp.setMsg("ERRORE! Immagine non trovata: " + absImg);
                rp.setStatus(false);
            }
        }
        catch (Exception ex)
        {
            // Exceptions here come from scaleIt's own steps; scaleImage reports its failures
            // through the ResParm it returns.
            handleDebug(ex);
            rp.setStatus(false);
            rp.setMsg(ex);
        }
        return rp;
    }

    /**
     * Gets its result by computing the target name, letting scaleAgain decide whether to rebuild,
     * then chaining rotation, watermark and resize on one BufferedImage. Only the last stage that
     * ran sets resultImage, which is then written as JPEG.
     */
    private ResParm scaleImage(String fullImageName)
    {
        ResParm rp = new ResParm(true);
        try
        {
            int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
            if (imgIdx == 0)
                imgIdx = fullImageName.lastIndexOf('/') + 1;
            // The target name depends on the watermark and rotateDegree fields, so changing either
            // between calls points to a different file.
            String fullResultImageName = getFullScaledImagename(fullImageName);
            // When this returns false, whether because a copy exists or because the check itself
            // failed, no pixels are read and the existing name is reported as the result.
            if (scaleAgain(fullImageName))
            {
                BufferedImage srcImage;
                String msg = "";
                // ImageIO.read returns null for formats it cannot decode, and the next line then
                // throws; the catch below turns that into status false.
                srcImage = ImageIO.read(new File(fullImageName));
                Image resultImage = null;
                // This Graphics draws on the unrotated source. It is replaced after rotation so
                // that the watermark is drawn on the rotated image.
                Graphics2D g = srcImage.createGraphics();
                int height = srcImage.getHeight(); //original height of picture
                int width = srcImage.getWidth(); //original width as well
                int rotateDegree = getRotateDegree();
                // Only orientations 8 and 6 change the angle; any other value, or a missing tag,
                // keeps the configured rotateDegree.
                if (isAutoRotate())
                {
                    File jpegFile = new File(fullImageName);
                    Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
                    Directory exifDirectory = metadata.getDirectory(ExifDirectory.class);
                    Date theDate = null;
                    int orientation = -1;

                    if (exifDirectory.containsTag(ExifDirectory.TAG_DATETIME_ORIGINAL))
                    {
                        theDate = exifDirectory.getDate(ExifDirectory.TAG_DATETIME_ORIGINAL);
                    }

                    if (exifDirectory.containsTag(ExifDirectory.TAG_ORIENTATION))
                    {
                        orientation = exifDirectory.getInt(ExifDirectory.TAG_ORIENTATION);
                        // 8=verticale 6=verticale
                        if (orientation == 8)
                            rotateDegree = 270;
                        else if (orientation == 6)
                            rotateDegree = 90;
                    }
                }

                // Worked case: a 400x300 image at 90 degrees falls in quadrant 2. side1 is 400 and
                // side2 is 300, so the canvas is 300x400, h is 0, shiftX is 0 and shiftY is 300.
                // The image drawn at (0,-300) under a 90-degree rotation then lands exactly on the
                // canvas.
                if (rotateDegree > 0)
                {
                    // Brings the angle into 0..359; for example 450 becomes 90 and 360 becomes 0,
                    // and 0 skips the block through the check below. The negative branch adds
                    // nothing here because the enclosing test already requires a positive angle.
                    double positiveDegrees = (rotateDegree%360)+(rotateDegree<0?360:0);
                    double degreesMod90 = positiveDegrees%90;
                    // radians drives the actual rotation, while radiansMod90 is used only to size
                    // the bounding box within the quadrant.
                    double radians = Math.toRadians(positiveDegrees);
                    double radiansMod90 = Math.toRadians(degreesMod90);
                    if (positiveDegrees > 0)
                    {
                        int quadrant = 0;
                        if (positiveDegrees < 90)
                            quadrant = 1;
                        else if (positiveDegrees >= 90 && positiveDegrees < 180) 
                            quadrant = 2;
                        else if (positiveDegrees >= 180 && positiveDegrees < 270)
                            quadrant = 3;
                        else if (positiveDegrees >= 270)
                            quadrant = 4;

                        // These are the two sides of the box that encloses the rotated rectangle.
                        // Quadrants 2 and 4 swap which side becomes the width.
                        double side1 = Math.sin(radiansMod90)*height + Math.cos(radiansMod90)*width;
                        double side2 = Math.cos(radiansMod90)*height + Math.sin(radiansMod90)*width;

                        double h = 0;
                        int newWidth = 0;
                        int newHeight = 0;
                        if (quadrant == 1 || quadrant == 3)
                        {
                            h = Math.sin(radiansMod90) * height;
                            newWidth = (int)side1;
                            newHeight = (int)side2;
                        }
                        else
                        {
                            h = Math.sin(radiansMod90) * width;
                            newWidth = (int)side2;
                            newHeight = (int)side1;
                        }
                        // These offsets move the draw origin so that the rotated picture lands
                        // inside the new canvas instead of at negative coordinates. Quadrants 3
                        // and 4 subtract the full width, and quadrants 2 and 3 add the full
                        // height.
                        int shiftX = (int)(Math.cos(radians)*h) - ((quadrant == 3 || quadrant == 4)?width:0);
                        int shiftY = (int)(Math.sin(radians)*h) + ((quadrant == 2 || quadrant == 3)?height:0);

                        // The canvas keeps the source's pixel type. Its size comes from truncated
                        // doubles, so it can be a pixel smaller than the exact box.
                        BufferedImage newbi = new BufferedImage(newWidth, newHeight, srcImage.getType());
                        Graphics2D g2d = newbi.createGraphics();
                        g2d.setBackground(Color.black);
                        // The black fill shows only in the corners left uncovered by angles that
                        // are not multiples of 90.
                        g2d.clearRect(0,0,newWidth,newHeight);
                        g2d.rotate(radians);
                        g2d.drawImage(srcImage, shiftX, -shiftY, null);
                        // From here srcImage is the rotated picture. The locals width and height
                        // still hold the pre-rotation size and are used for the watermark font
                        // size.
                        srcImage = newbi;
                        g = srcImage.createGraphics();
                        // Set so that a rotated image is written even when no watermark or resize
                        // follows.
                        resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
                    }
                }

                // Watermark testo
                if (getWatermarkText() != null)
                {
                    // SRC_ATOP at 0.8 draws the text 80 percent opaque and only where the
                    // destination already has pixels.
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, .8f));
                    g.setColor(Color.white);
                    // turn anti-aliasing on
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    int DIM_WM_BASE = 30;
                    // The font size grows with image width: 30 points at 460 pixels, so a
                    // 920-pixel-wide image gets 60. The integer division gives 0 for images
                    // narrower than 16 pixels.
                    int dimWM = DIM_WM_BASE * width / 460;
                    // set font
                    g.setFont(new Font("Verdana", Font.BOLD, dimWM));

                    String watermark = getWatermarkText();
                    String copyright = getCopyrightText();
                    FontMetrics fontMetrics = g.getFontMetrics();
                    Rectangle2D rectWm = fontMetrics.getStringBounds(watermark, g);
                    int centerXWm = (srcImage.getWidth() - (int) rectWm.getWidth()) / 2;
                    int centerYWm = (srcImage.getHeight() + (int) rectWm.getHeight() / 2) / 2;

                    // Se numb watermark gt 1 devo usare i "punti di riferimento" per la valorizzazione wm
                    for (int i = 0; i < getNumbWatermark(); i++)
                    {
                        // Divido per il numero di watermark l'altezza rect (index + 1)
                        // Calcolo la posizione finale
                        int currentYWm = (srcImage.getHeight() + (int) rectWm.getHeight() / 2) / (getNumbWatermark() + 1) * (i + 1);
                        // The bands come from integer arithmetic: with height 600, text height 60
                        // and two copies, (600 + 30) / 3 = 210, so the baselines are 210 and 420.
                        // One copy gives 315, the centre.
                        g.drawString(watermark, centerXWm, currentYWm);
                    }

                    if (!getCopyrightText().isEmpty())
                    {
                        // set font
                        g.setFont(new Font("Verdana", Font.BOLD, 8));

                        FontMetrics fontMetricsC = g.getFontMetrics();

                        // StringTokenizer skips empty lines, so consecutive newlines do not leave
                        // blank gaps.
                        StringTokenizer st = new StringTokenizer(copyright, "\n");
                        int i = -1;
                        while (st.hasMoreTokens())
                        {
                            String token = st.nextToken();
                            // Strips the carriage return left over from CRLF text so that it is
                            // not measured or drawn.
                            if (token.endsWith("\r"))
                            {
                                token = token.substring(0, token.length() - 1);
                            }
                            Rectangle2D rectC = fontMetricsC.getStringBounds(token, g);
                            int centerXC = (srcImage.getWidth() - (int) rectC.getWidth()) / 2;

                            // Each line is centred on its own width rather than on the widest
                            // line.
                            g.drawString(token, centerXC, centerYWm + i*12);
                            i++;
                        }
                    }

                    // g is not used after this. The resize below works from srcImage, so disposing
                    // here does not affect it.
                    g.dispose();
                    // Wraps the watermarked pixels so they are what gets written when no resize
                    // follows.
                    resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());

                    String temp = "ScaleImage wm inserito nell'immagine " + fullResultImageName;
                    msg += temp;
                }

                if (isScaled())
                {
                    // These are the dimensions after rotation and watermarking, not the original
                    // ones.
                    int w = srcImage.getWidth();
                    int h = srcImage.getHeight();
                    // Resizing is skipped when a nonzero target width already equals the current
                    // width, or a nonzero target height equals the current height. For example,
                    // scaledWidth 800 on an 800-pixel-wide image leaves the size unchanged even if
                    // the height differs.
                    if ((getScaledWidth() == 0 || getScaledWidth() != w) && (getScaledHeight() == 0 || getScaledHeight() != h))
                    {
                        int sw;
                        int sh;
                        if (getScaledWidth() == 0 && getScaledHeight() == 0)
                        {
                            // The factor is a percentage. 25 turns 4000x3000 into 1000x750.
                            sw = (int) (w * getScaledFactor() / 100);
                            sh = (int) (h * getScaledFactor() / 100);
                        }
                        else if (getScaledWidth() != 0 && getScaledHeight() == 0)
                        {
                            // Only a width is given, so the height keeps the aspect ratio: 800 on
                            // a 4000x3000 image gives 800x600.
                            sw = getScaledWidth();
                            sh = getScaledWidth() * h / w;
                        }
                        else if (getScaledWidth() == 0 && getScaledHeight() != 0)
                        {
                            // Only a height is given, so the width keeps the aspect ratio: 750 on
                            // 4000x3000 gives 1000x750.
                            sh = getScaledHeight();
                            sw = getScaledHeight() * w / h;
                        }
                        else
                        {
                            // Both are given and used as they are, so the aspect ratio can change.
                            sw = getScaledWidth();
                            sh = getScaledHeight();
                        }

                        // Area averaging trades speed for smoother downscaling. The returned Image
                        // is turned into pixels by toBufferedImage.
                        resultImage = srcImage.getScaledInstance(sw, sh, BufferedImage.SCALE_AREA_AVERAGING);

                        String temp = "ScaleImage immagine scalata creata: w=" + sw + " h=" + sh + " imgname=" + fullResultImageName;
                        msg += temp;
                    }
                }
                // This stays null when no stage ran, for example when the size check skipped
                // resizing and there is no rotation or watermark. Nothing is written then and
                // theScaledImageName keeps its earlier value.
                if (resultImage != null)
                {
                    // Create a buffered image
                    BufferedImage biRescaled = toBufferedImage(resultImage, BufferedImage.TYPE_INT_RGB);

                    // The output directory is the source directory plus the prefix, created with
                    // all missing parents. A failed mkdirs gives status false and writes no file.
                    File fullResultImageNameDir = new File(getFullScaledImagePath(fullImageName));
                    boolean dirOk = true;
                    if (!fullResultImageNameDir.exists())
                    {                        
                        dirOk = fullResultImageNameDir.mkdirs();
                        msg += "Create dir " + getFullScaledImagePath(fullImageName) + "\n";
                    }
                    if (dirOk)
                    {
                        // The result is always encoded as JPEG whatever the source extension. It
                        // is converted to TYPE_INT_RGB first because that type has no alpha
                        // channel for the JPEG writer.
                        File scaledImageFile = new File(fullResultImageName);
                        // Write the scaled image to the file
                        ImageIO.write(biRescaled, "jpeg", scaledImageFile);
                        scaledImageFile = null;
                        // The name is recorded only after the write call returns.
                        setTheScaledImageName(fullResultImageName);
                    }
                    else
                        rp.setStatus(false);

                    rp.setMsg(msg);

                    srcImage.flush();
                    srcImage = null;

                    biRescaled.flush();
                    biRescaled = null;

                    fullResultImageNameDir = null;
                }
            }
            else
            {
                // Reuse path: the existing copy's name is published as if it had just been
                // written.
                rp.setMsg("Immagine già scalata: " + fullImageName);
                setTheScaledImageName(fullResultImageName);
            }
        }
        catch (Exception e)
        {
            // Failures from decoding, EXIF reading or writing all end here as status false with
            // the exception message.
            rp.setMsg("ScaleImage scaleImage ERROR!!!! " + e.getMessage());
            rp.setStatus(false);
        }
        return rp;
    }

    /**
     * Returns true when no file exists at the computed name. When one exists, it compares sizes
     * only if checkScaled is set and rotateDegree is 0; a mismatch deletes every matching copy in
     * the scaled directory so that the caller writes a fresh one.
     */
    private boolean scaleAgain(String fullImageName)
    {
        try
        {
            int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
            if (imgIdx == 0)
                imgIdx = fullImageName.lastIndexOf('/') + 1;
            // This name includes the timestamp when useTimestamp is on, so a modified source
            // yields a missing name and forces a rebuild.
            String fullImageNameScaled = getFullScaledImagename(fullImageName);
            boolean scaleAgain = false;
            if (isFileExist(fullImageNameScaled))
            {
                // Se ho già una scaled quaam
                // Controllo se è prevista una ulteriore elaborazione dell'immagine scalata
                if (isCheckScaled() && getRotateDegree() == 0)
                {
                    // Both files are fully decoded only to read their widths and heights.
                    BufferedImage srcImage;
                    BufferedImage scaledImage;
                    srcImage = ImageIO.read(new File(fullImageName));
                    scaledImage = ImageIO.read(new File(fullImageNameScaled));
                    int w = srcImage.getWidth();
                    int sw = scaledImage.getWidth();
                    int sh = scaledImage.getHeight();
                    // Worked case: a source 4000 pixels wide with factor 25 expects a copy 1000
                    // pixels wide. Any other width forces a rebuild, whatever the width and height
                    // settings are.
                    if (getScaledFactor() != 0)
                    {
                        // Se wi/scaledwi != scaledfactor scala nuovamente...
                        if (sw == (int) (w * getScaledFactor() / 100))
                        {
                            scaleAgain = false;
                        }
                        else
                            scaleAgain = true;
                    }
                    // This check and the next run only while no mismatch has been found, so the
                    // first failing check decides the result.
                    if (getScaledWidth() != 0 && !scaleAgain)
                    {
                        if (getScaledWidth() == sw)
                        {
                            scaleAgain = false;
                        }
                        else
                            scaleAgain = true;
                    }
                    // A height set together with a width is checked exactly. A height set alone
                    // checks only the copy's height.
                    if (getScaledHeight() != 0 && !scaleAgain)
                    {                        
                        if (getScaledHeight() == sh)
                        {
                            scaleAgain = false;
                        }
                        else
                            scaleAgain = true;
                    }
                }
                else
                    scaleAgain = false;
                // Deletion happens before the new image is written, and it includes the current
                // copy. If the later write fails, no copy remains.
                if (scaleAgain)
                {
                    File dir = new File(getFullScaledImagePath(fullImageName));
                    // listFiles returns null when the directory is missing or cannot be read, and
                    // the loop is skipped.
                    File[] imgs = dir.listFiles();
                    if (imgs != null)
                    {
                        File theImg = null;
                        // This base name splits only on '/', unlike the other name helpers.
                        String temp = getImageNameNoExt(fullImageName);
                        for (int i = 0; i < imgs.length; i++)
                        {
                            // For base "a" with timestamps on, names such as "a_12345.jpg" and
                            // "a_wm_R90_12345.jpg" match. With timestamps off, only names without
                            // a numeric tail match.
                            theImg = imgs[i];
                            // Every file in the scaled directory named as a scaled copy of this
                            // source is deleted, whatever its suffix or timestamp.
                            if (theImg.getName().matches(Pattern.quote(temp) + "(_wm)?(_R-?\\d+)?" + (isUseTimestamp() ? "_\\d+" : "") + "\\.[^.]*"))
                            {
                                // Eliminiamo ogni immagine scalata esistente
                                theImg.delete();
                            }
                        }
                    }
                }
            }
            else
                // sono previsti gli scaled ma non ho già una scaled quindi...
                scaleAgain = true;
            // An existing copy with checkScaled off, or with a rotation set, always returns false
            // here.
            return scaleAgain;
        }
        catch (Exception e)
        {
            // Returning false on any error makes scaleImage treat the image as already done
            // instead of rebuilding it.
            System.out.println("ScaleImage method scaleAgain() " + e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }
    }

    /**
     * Tries the name as given, then with ".jpg", then with ".gif". The first existing file wins,
     * and the result is also stored in theImageName, so getTheImageName reflects the resolved name
     * afterwards.
     */
    private String getFullImagename(String imageName)
    {
        try
        {
            // Il nome intero dell'immagine potrebbe essere con suffissi jpg gif
            String fullImageName = imageName;
            // Example: "pics/a" resolves to "pics/a.jpg" when only that file exists. A name that
            // already ends in .jpg is kept as it is.
            if (isFileExist(fullImageName))
                theImageName = imageName;
            else if (isFileExist(fullImageName + ".jpg"))
                theImageName = imageName + ".jpg";
            else if (isFileExist(fullImageName + ".gif"))
                theImageName = imageName + ".gif";
            else
                theImageName = null;
        }
        catch (Exception e)
        {
            // A null name makes new File throw here, which turns into a null result instead of an
            // error.
            theImageName = null;
        }

        return theImageName;
    }

    // Non utilizzato
    @SuppressWarnings("unused")
    private String xgetTheSuffixImageExt(String imageName)
    {
        if (theImageName == null)
            return "";
        else if (imageName.endsWith(".jpg") || imageName.endsWith(".gif"))
            return "";
        else
            return theImageName.substring(theImageName.lastIndexOf('.'), theImageName.length());
    }

    /**
     * Callers search for this separator first and fall back to '/', so paths written with '/'
     * still split correctly on Windows.
     */
    private String getFileSeparator()
    {
        return System.getProperty("file.separator");
    }

    private boolean isFileExist(String fileName)
    {
        return new File(fileName).exists();
    }

    /**
     * This call rewrites theImageName as a side effect of getFullImagename.
     */
    private boolean isImageExist(String imageName)
    {
        return (getFullImagename(imageName) != null);
    }

    // This method returns a buffered image with the contents of an image
    private static BufferedImage toBufferedImage(Image image, int type)
    {
        // Create a buffered image
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // The new image is created at the source's reported size and starts all zero, so anything
        // drawImage leaves undrawn stays black.
        BufferedImage result = new BufferedImage(w, h, type);
        // Draw the image on to the buffered image
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        // Return the buffered image
        return result;
    }

    private boolean isScaled()
    {
        // Any single positive setting is enough; zero or negative values all count as unset.
        if (scaledFactor <= 0 && scaledWidth <= 0 && scaledHeight <= 0)
            return false;
        else
            return true;
    }

    public String getScaledPrefix()
    {
        // The default makes copies land in a "TH" subdirectory of the source's folder.
        return scaledPrefix == null ? DEF_SCALED_PREFIX : scaledPrefix;
    }

    public void setScaledPrefix(String scaledPrefixFile)
    {
        this.scaledPrefix = scaledPrefixFile;
    }

    public long getScaledFactor()
    {
        return scaledFactor;
    }

    public void setScaledFactor(long scaledFactor)
    {
        this.scaledFactor = scaledFactor;
    }

    public int getScaledWidth()
    {
        return scaledWidth;
    }

    /**
     * Builds folder + prefix + base + "_wm" + "_R<deg>" + optional "_<millis>" + extension. For
     * example, /pics/a.jpg with a watermark, rotation 90 and no timestamp gives
     * /pics/TH/a_wm_R90.jpg.
     */
    private String getFullScaledImagename(String fullImageName)
    {
        int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
        if (imgIdx == 0)
            imgIdx = fullImageName.lastIndexOf('/') + 1;

        String wm = "";
        String rd = "";
        if (getWatermarkText() != null)
            wm = "_wm";
        // Any nonzero angle, negative included, adds the suffix.
        if (getRotateDegree() != 0)
            rd = "_R" + getRotateDegree();

        String fullImageNameScaled;
        if (isUseTimestamp())
        {
            File theImg = new File(fullImageName);
            // lastModified returns 0 for a missing file, which would produce "_0" in the name.
            Timestamp t = new Timestamp(theImg.lastModified());
            String imgName = fullImageName.substring(imgIdx, fullImageName.length());
            // The file name must contain a dot; without one, lastIndexOf returns -1 and substring
            // throws.
            imgName = imgName.substring(0, imgName.lastIndexOf(".")) + wm + rd + "_" + t.getTime() + imgName.substring(imgName.lastIndexOf("."), imgName.length());
            fullImageNameScaled = fullImageName.substring(0, imgIdx) + getScaledPrefix() + imgName;
        }
        else
        {
            String imgName = fullImageName.substring(imgIdx, fullImageName.length());
            // Same layout as above without the time part. For example, /pics/a.jpg with no
            // watermark or rotation gives /pics/TH/a.jpg.
            imgName = imgName.substring(0, imgName.lastIndexOf(".")) + wm + rd + imgName.substring(imgName.lastIndexOf("."), imgName.length());
            fullImageNameScaled = fullImageName.substring(0, imgIdx) + getScaledPrefix() + imgName;
        }
        return fullImageNameScaled;
    }

    private String getFullScaledImagePath(String fullImageName)
    {
        // Uses the same separator fallback as getFullScaledImagename, so the directory always
        // matches the file path built there.
        int imgIdx = fullImageName.lastIndexOf(getFileSeparator()) + 1;
        if (imgIdx == 0)
            imgIdx = fullImageName.lastIndexOf('/') + 1;

        // The folder keeps its trailing separator, so the prefix is appended directly after it.
        return fullImageName.substring(0, imgIdx) + getScaledPrefix();
    }

    private String getImageNameNoExt(String fullImageName)
    {
        // Only '/' is searched, so a Windows backslash path yields the whole path as the base
        // name.
        int imgIdx = fullImageName.lastIndexOf("/") + 1;
        int imgIdxDot = fullImageName.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so in that case the whole tail is
        // returned; for example, "/p/a.b/c" gives "c".
        if (imgIdx < imgIdxDot)
            return fullImageName.substring(imgIdx, imgIdxDot);
        else
            return fullImageName.substring(imgIdx, fullImageName.length());
    }

    public void setScaledWidth(int scaledWidth)
    {
        this.scaledWidth = scaledWidth;
    }

    public boolean isCheckScaled()
    {
        return checkScaled;
    }

    public void setCheckScaled(boolean checkScaled)
    {
        this.checkScaled = checkScaled;
    }

    public String getTheImageName()
    {
        return theImageName;
    }

    public void setTheImageName(String theImageName)
    {
        this.theImageName = theImageName;
    }

    public String getTheScaledImageName()
    {
        return theScaledImageName;
    }

    public void setTheScaledImageName(String theScaledImageName)
    {
        this.theScaledImageName = theScaledImageName;
    }

    public int getScaledHeight()
    {
        return scaledHeight;
    }

    public void setScaledHeight(int scaledHeight)
    {
        this.scaledHeight = scaledHeight;
    }

    public boolean isUseTimestamp()
    {
        return useTimestamp;
    }

    public void setUseTimestamp(boolean useTimestamp)
    {
        this.useTimestamp = useTimestamp;
    }

    /**
     * The watermark stays in the field after the call, so later calls on this object keep stamping
     * it and keep "_wm" in their names.
     */
    public ResParm scaleIt(String watermark)
    {
        setWatermarkText(watermark);
        return scaleIt();
    }

    public String getWatermarkText()
    {
        return watermarkText;
    }

    public void setWatermarkText(String theWatermarkFileName)
    {
        this.watermarkText = theWatermarkFileName;
    }

    public int getRotateDegree()
    {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree)
    {
        this.rotateDegree = rotateDegree;
    }

    public int getNumbWatermark()
    {
        // Guarantees at least one copy is drawn when a watermark is set.
        return numbWatermark <= 0 ? 1 : numbWatermark;
    }

    public void setNumbWatermark(int numbWatermark)
    {
        this.numbWatermark = numbWatermark;
    }

    public ResParm scaleIt(String watermark, int numbWatermark)
    {
        setWatermarkText(watermark);
        setNumbWatermark(numbWatermark);
        return scaleIt();
    }

    public String getCopyrightText()
    {
        return (copyrightText == null ? "" : copyrightText.trim());
    }

    public void setCopyrightText(String copyrightText)
    {
        this.copyrightText = copyrightText;
    }

    /* Permette di scalare, ruotare 
     */
    public ResParm scaleIt(String watermark, String l_copyrightText, int numbWatermark)
    {
        // All three values persist on the object for later calls.
        setWatermarkText(watermark);
        setCopyrightText(l_copyrightText);
        setNumbWatermark(numbWatermark);
        return scaleIt();
    }

    /**
     * Returns status false on any failure. On success the file is written at targetDir plus the
     * source file name, so targetDir must end with a separator. The long side is set to
     * dimLatoLungo, and the EXIF original date is carried over when the source has one.
     */
    public ResParm scaleImageToFile(String srcFileName, String targetDir, int dimLatoLungo, int dpi, String watermark, int wmX, int wmY)
    {
        ResParm rp = new ResParm(true);
        try
        {
            // Controllo metadata origine
            File jpegFile = new File(srcFileName);
            // EXIF is read here because the pixels written later by ImageIO do not carry the
            // source's metadata.
            Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
            Directory exifDirectory = metadata.getDirectory(ExifDirectory.class);
            Date theDate = null;
            int orientation = -1;
            int rotataDegree = 0;

            if (exifDirectory.containsTag(ExifDirectory.TAG_DATETIME_ORIGINAL))
            {
                theDate = exifDirectory.getDate(ExifDirectory.TAG_DATETIME_ORIGINAL);
            }

            if (exifDirectory.containsTag(ExifDirectory.TAG_ORIENTATION))
            {
                // Unlike scaleImage, this path always follows the orientation tag, whatever
                // autoRotate says.
                orientation = exifDirectory.getInt(ExifDirectory.TAG_ORIENTATION);
                // 8=verticale 6=verticale
                if (orientation == 8)
                    rotataDegree = 270;
                else if (orientation == 6)
                    rotataDegree = 90;
            }

            int imgIdx = srcFileName.lastIndexOf(getFileSeparator()) + 1;
            if (imgIdx == 0)
                imgIdx = srcFileName.lastIndexOf('/') + 1;
            // The final name is built by plain concatenation, so for example "out/" and
            // "/pics/a.jpg" give "out/a.jpg".
            String fullResultImageName = targetDir + srcFileName.substring(imgIdx);
            // The image is written to this T_ file first. The final name is produced by the EXIF
            // copy below, or by a rename when there is no original date.
            String tempResultImageName = targetDir + "T_" + srcFileName.substring(imgIdx);

            BufferedImage srcImage;
            String msg = "";
            srcImage = ImageIO.read(new File(srcFileName));
            Image resultImage = null;
            Graphics2D g = srcImage.createGraphics();
            int height = srcImage.getHeight(); //original height of picture
            int width = srcImage.getWidth(); //original width as well

            // Same rotation geometry as in scaleImage: for example, a 4000x3000 source with
            // orientation 6 becomes a 3000x4000 canvas.
            if (rotataDegree > 0)
            {
                double positiveDegrees = (rotataDegree%360)+(rotataDegree<0?360:0);
                double degreesMod90 = positiveDegrees%90;
                double radians = Math.toRadians(positiveDegrees);
                double radiansMod90 = Math.toRadians(degreesMod90);
                if (positiveDegrees > 0)
                {
                    int quadrant = 0;
                    if (positiveDegrees < 90)
                        quadrant = 1;
                    else if (positiveDegrees >= 90 && positiveDegrees < 180) 
                        quadrant = 2;
                    else if (positiveDegrees >= 180 && positiveDegrees < 270)
                        quadrant = 3;
                    else if (positiveDegrees >= 270)
                        quadrant = 4;

                    // These re-read the same values already held in height and width, before any
                    // rotation.
                    height = srcImage.getHeight(); //original height of picture
                    width = srcImage.getWidth(); //original width as well
                    double side1 = Math.sin(radiansMod90)*height + Math.cos(radiansMod90)*width;
                    double side2 = Math.cos(radiansMod90)*height + Math.sin(radiansMod90)*width;

                    double h = 0;
                    int newWidth = 0;
                    int newHeight = 0;
                    if (quadrant == 1 || quadrant == 3)
                    {
                        h = Math.sin(radiansMod90) * height;
                        newWidth = (int)side1;
                        newHeight = (int)side2;
                    }
                    else
                    {
                        h = Math.sin(radiansMod90) * width;
                        newWidth = (int)side2;
                        newHeight = (int)side1;
                    }
                    int shiftX = (int)(Math.cos(radians)*h) - ((quadrant == 3 || quadrant == 4)?width:0);
                    int shiftY = (int)(Math.sin(radians)*h) + ((quadrant == 2 || quadrant == 3)?height:0);

                    BufferedImage newbi = new BufferedImage(newWidth, newHeight, srcImage.getType());
                    Graphics2D g2d = newbi.createGraphics();
                    g2d.setBackground(Color.black);
                    g2d.clearRect(0,0,newWidth,newHeight);
                    g2d.rotate(radians);
                    g2d.drawImage(srcImage, shiftX, -shiftY, null);
                    srcImage = newbi;
                    g = srcImage.createGraphics();
                    resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());
                }
            }

            if (watermark != null)
            {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, .8f));
                g.setColor(Color.white);
                // turn anti-aliasing on
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                int DIM_WM_BASE = 30;
                // The font size scales the width against the target long side: for example, width
                // 4000 with a long side of 1000 gives 120 points. A long side of 0 throws
                // ArithmeticException here, which ends as status false.
                int dimWM = DIM_WM_BASE * width / dimLatoLungo;
                // set font
                g.setFont(new Font("Verdana", Font.BOLD, dimWM));

                FontMetrics fontMetrics = g.getFontMetrics();
                fontMetrics.getStringBounds(watermark, g);

                FontMetrics fontMetricsC = g.getFontMetrics();

                StringTokenizer st = new StringTokenizer(watermark, "\n");
                int i = -1;
                while (st.hasMoreTokens())
                {
                    String token = st.nextToken();
                    if (token.endsWith("\r"))
                    {
                        token = token.substring(0, token.length() - 1);
                    }
                    fontMetricsC.getStringBounds(token, g);

                    // wmX and wmY are in source pixels, before the resize, so the text shrinks
                    // along with the picture.
                    g.drawString(token, wmX, wmY + i*12);
                    i++;
                }

                g.dispose();
                resultImage = Toolkit.getDefaultToolkit().createImage(srcImage.getSource());

                String temp = "ScaleImage wm inserito nell'immagine " + fullResultImageName;
                msg += temp;
            }

            // These dimensions come after rotation, so the long-side test sees the orientation as
            // corrected.
            int w = srcImage.getWidth();
            int h = srcImage.getHeight();
            int sw;
            int sh;
            // A landscape 4000x3000 image with long side 1000 becomes 1000x750, a portrait
            // 3000x4000 becomes 750x1000, and a square takes the else branch and becomes
            // 1000x1000.
            if (w > h)
            {
                sw = dimLatoLungo;
                sh = dimLatoLungo * h / w;
            }
            else
            {
                sh = dimLatoLungo;
                sw = dimLatoLungo * w / h;
            }

            // Resizing always runs, even when the image already has the target size.
            resultImage = srcImage.getScaledInstance(sw, sh, BufferedImage.SCALE_AREA_AVERAGING);
            String temp = "ScaleImage immagine scalata creata: w=" + sw + " h=" + sh + " imgname=" + fullResultImageName;
            msg += temp;

            if (resultImage != null)
            {
                // Create a buffered image
                BufferedImage biRescaled = toBufferedImage(resultImage, BufferedImage.TYPE_INT_RGB);

                // If the directory cannot be created, no temporary file is written, and the
                // rewrite or rename step below then fails and throws.
                File fullResultImageNameDir = new File(targetDir);
                boolean dirOk = true;
                if (!fullResultImageNameDir.exists())
                {                        
                    dirOk = fullResultImageNameDir.mkdirs();
                }
                if (dirOk)
                {
                    File scaledImageFile = new File(tempResultImageName);
                    ImageIO.write(biRescaled, "jpeg", scaledImageFile);
                    scaledImageFile = null;
                }

                // The message is set before the date and rename step, so a later failure replaces
                // it with the error text.
                rp.setMsg(msg);

                srcImage.flush();
                srcImage = null;

                biRescaled.flush();
                biRescaled = null;

                fullResultImageNameDir = null;
            }
            
            // Riscrivo la data tag la data !!!
            if (theDate != null)
            {
            	// The temporary file is the source, and the final name is the destination of the
            	// lossless EXIF copy.
            	changeExifMetadataDate(new File(tempResultImageName), theDate, fullResultImageName);
            	// The exception is thrown before the delete, so a failed rewrite leaves the T_
            	// file in place.
            	if (!exifDateWritten)
            	    throw new IOException("EXIF rewrite failed: " + fullResultImageName);
            	// Elimino il temp
                new File(tempResultImageName).delete();
            }
            else if (!new File(tempResultImageName).renameTo(new File(fullResultImageName)))
                throw new IOException("Rename failed: " + tempResultImageName);

            // Reached only after the final file has been produced by one of the two branches.
            setTheScaledImageName(fullResultImageName);

        }
        catch (Exception e)
        {
            rp.setMsg("ScaleImage scaleImage ERROR!!!! " + e.getMessage());
            rp.setStatus(false);
        }
        return rp;
    }

    //  Copy existing metadata from existing image
    //  and write to sized image using Sanselan.
    public void changeExifMetadataDate(File jpegImageFile, Date theDate, String dstFile)
    {
        // Resetting first means a stale true from an earlier call can never hide a failure in this
        // one.
        exifDateWritten = false;
        OutputStream os = null;
        try
        {
            TiffOutputSet outputSet = null;
            // note that metadata might be null if no metadata is found.
            IImageMetadata metadata = Sanselan.getMetadata(jpegImageFile);
            // The cast fails for non-JPEG input; the catch below then leaves the flag false.
            JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
            if (null != jpegMetadata)
            {
                // note that exif might be null if no Exif metadata is found.
                TiffImageMetadata exif = jpegMetadata.getExif();
                if (null != exif)
                {
                    // TiffImageMetadata class is immutable (read-only).
                    // TiffOutputSet class represents the Exif data to write.
                    //
                    // Usually, we want to update existing Exif metadata by
                    // changing
                    // the values of a few fields, or adding a field.
                    // In these cases, it is easiest to use getOutputSet() to
                    // start with a "copy" of the fields read from the image.
                    outputSet = exif.getOutputSet();
                }
            }
            // if file does not contain any exif metadata, we create an empty
            // set of exif metadata. Otherwise, we keep all of the other
            // existing tags.
            if (null == outputSet)
                outputSet = new TiffOutputSet();
            // The formatted date always has the fixed 19-character layout, so its length is used
            // as the field count.
            String stringDate = exifDateFormatter.format(theDate);

            // Declared as ASCII bytes in the platform's default charset; digits, colons and spaces
            // encode the same in common charsets.
            TiffOutputField dateTag = new TiffOutputField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL,
                    TiffFieldTypeConstants.FIELD_TYPE_ASCII, stringDate.length(), stringDate.getBytes());

            // Creates the EXIF subdirectory when the input has none, so the date field always has
            // a home.
            TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
            // make sure to remove old value (if present)
            exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
            exifDirectory.add(dateTag);

            //write to another file
            os = new FileOutputStream(dstFile);

            // Copies the compressed image data unchanged and swaps in the new EXIF block, so the
            // pixels are not encoded again.
            new ExifRewriter().updateExifMetadataLossless(jpegImageFile, os, outputSet);
            os.close();
            // Nulling the stream after a successful close stops the finally block from closing it
            // again.
            os = null;
            // Reached only when reading, rewriting and closing have all succeeded.
            exifDateWritten = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    //  Copy existing metadata from existing image
    //  and write to sized image using Sanselan.
    public void changeExifMetadataDate3(byte[] imgB, File dst, Date theDate)
    {
        // Same rewrite as changeExifMetadataDate, but the JPEG comes from memory and goes to dst
        // through a buffered stream. No success flag is set, so callers see failures only in the
        // printed stack trace.
        OutputStream os = null;
        try
        {
            TiffOutputSet outputSet = null;
            // note that metadata might be null if no metadata is found.
            IImageMetadata metadata = Sanselan.getMetadata(imgB);
            JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
            if (null != jpegMetadata)
            {
                // note that exif might be null if no Exif metadata is found.
                TiffImageMetadata exif = jpegMetadata.getExif();
                if (null != exif)
                {
                    // TiffImageMetadata class is immutable (read-only).
                    // TiffOutputSet class represents the Exif data to write.
                    //
                    // Usually, we want to update existing Exif metadata by
                    // changing
                    // the values of a few fields, or adding a field.
                    // In these cases, it is easiest to use getOutputSet() to
                    // start with a "copy" of the fields read from the image.
                    outputSet = exif.getOutputSet();
                }
            }
            // if file does not contain any exif metadata, we create an empty
            // set of exif metadata. Otherwise, we keep all of the other
            // existing tags.
            if (null == outputSet)
                outputSet = new TiffOutputSet();

            // The factory encodes the date text in the output set's byte order instead of building
            // the field by hand.
            TiffOutputField dateTag = TiffOutputField.create(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, outputSet.byteOrder, exifDateFormatter.format(theDate));

            TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
            // make sure to remove old value (if present)
            exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
            exifDirectory.add(dateTag);

            // The buffer matters here because the rewriter may write in small pieces.
            os = new BufferedOutputStream(new FileOutputStream(dst));

            // The in-memory bytes are the image data being copied; only the EXIF block changes.
            new ExifRewriter().updateExifMetadataLossless(imgB, os, outputSet);
            os.close();
            os = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passing a null watermark skips the text stage; wmX and wmY are then ignored.
     */
    public ResParm scaleImageToFile(String srcFileName, String targetDir, int dimLatoLungo, int dpi)
    {
        return scaleImageToFile(srcFileName, targetDir, dimLatoLungo, dpi, null, 0, 0);
    }

    /**
     * Read only by scaleImage; scaleImageToFile applies the EXIF orientation whatever this flag
     * says.
     */
    public boolean isAutoRotate()
    {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate)
    {
        this.autoRotate = autoRotate;
    }

}
