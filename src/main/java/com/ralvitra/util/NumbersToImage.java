/*
 * Renders a phone-number-like string as one PNG by placing per-character glyph images side by
 * side. The constructor loads twelve images from the given directory into img, with digit d at
 * index d, "+" at 10 and space at 11. getImage keeps only those characters and sizes the canvas
 * from img[0]. It then draws each glyph at the next x offset, so every glyph is assumed to share
 * img[0]'s size.
 */
package com.ralvitra.util;

import com.ralvitra.db.DBAdapter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class NumbersToImage {
    private String imageDir;
    private static final String[] N_FILE = { "0.png", "1.png", "2.png",
            "3.png", "4.png", "5.png", "6.png", "7.png", "8.png", "9.png",
            "piu.png", "spazio.png" };

    private static final String PLUS_10 = "+"; // 10
    private static final String SPACE_11 = " "; // 11
    /**
     * An entry stays null when its file fails to load. A null img[0] makes getImage fail at its
     * first line and return false.
     */
    private BufferedImage img[] = new BufferedImage[N_FILE.length];

    /**
     * @param args
     */
    public static void main(String[] args) {
        String imageDir = "/Users/utente/Downloads/numbers/";
        String resultImg = imageDir + "risultato.png";
        NumbersToImage in = new NumbersToImage(imageDir);
        in.getImage("+39 3232 23232323", resultImg);
    }

    public NumbersToImage(String imageNumberDir) {
        super();
        this.setImageDir(imageNumberDir);
    }

    public boolean getImage(String theNumber, String imgFileName) {
        try {
            int width = img[0].getWidth(null);
            int height = img[0].getHeight(null);

            StringBuilder sb = new StringBuilder();
            // trim drops outer spaces, while inner spaces are kept and drawn with the space glyph.
            theNumber = theNumber.trim();
            // tiene solo cifre, "+" e spazi: sono gli unici caratteri con un'immagine
            for (int i = 0; i < theNumber.length(); i++) {
                String theChar = theNumber.substring(i, i + 1);
                if (DBAdapter.isNumeric(theChar))
                    ;
                else if (theChar.equals(PLUS_10))
                    ;
                else if (theChar.equals(SPACE_11))
                    ;
                else
                    continue;
                sb.append(theChar);
            }
            String sNumber = sb.toString();

            // Example: "+39 12" keeps 6 characters. With glyphs 40 pixels wide the canvas is 240
            // wide, with glyphs drawn at x = 0, 40, …, 200. An empty result gives width 0, which
            // BufferedImage rejects; the exception is caught and false is returned.
            int imgWidth = width * sNumber.length();

            BufferedImage targetImage = new BufferedImage(imgWidth, height,
                    img[0].getType());
            Graphics2D g = targetImage.createGraphics();

            int currentXPosition = 0;
            for (int i = 0; i < sNumber.length(); i++) {
                String theChar = sNumber.substring(i, i + 1);
                int currentNumber;
                if (theChar.equals(PLUS_10))
                    currentNumber = 10;
                else if (theChar.equals(SPACE_11))
                    currentNumber = 11;
                else
                    currentNumber = Integer.valueOf(sNumber.substring(i, i + 1));
                // A missing glyph aborts before any file is written, and the method returns false.
                if (img[currentNumber] == null)
                    throw new IllegalStateException("immagine mancante: " + N_FILE[currentNumber]);
                g.drawImage(img[currentNumber], currentXPosition, 0, null);
                currentXPosition += width;
            }
            g.dispose();
            g = null;
            File resultFile = new File(imgFileName);
            // Any existing file is deleted before the new image is written.
            resultFile.delete();
            ImageIO.write(targetImage, "png", resultFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String getImageDir() {
        return imageDir;
    }

    /**
     * The directory and file name are concatenated directly, so imageNumberDir needs a trailing
     * separator.
     */
    private void setImageDir(String imageDir) {
        this.imageDir = imageDir;
        for (int i = 0; i < N_FILE.length; i++)
            try {
                img[i] = ImageIO.read(new File(this.getImageDir() + N_FILE[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
