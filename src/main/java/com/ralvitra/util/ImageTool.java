package com.ralvitra.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ImageTool {
    /**
    * scala una immagine rendendola larga scaledWidth; l'immagine scalata viene memorizzata
    * nella stessa directory dell'immagine originale con nome scaledPrefix + nomeImmagineOriginale.
    * nel caso la immagine Scalata sia gia' presente con la stessa larghezza restituisce true;
    *
    * @param fullImageName String
    * @param scaledPrefix String
    * @param scaledWidth int
    * @return boolean
    */

   
    public static final boolean scaleImageW(String fullImageName, String scaledPrefix, int scaledWidth) {
        return scaleImage(fullImageName,scaledPrefix,scaledWidth,0);       
    }

    /**
     * controlla se esiste un file
     * @param fileName String
     * @return boolean
     */
    private static final boolean isFileExist(String fileName) {
        return new File(fileName).exists();
    }
    /**
     *
     * @param fullImageName Stringa con il percorso con il nome dell'immagine originale
     * @param scaledPrefix Stringa con il percorso + prefisso con il nome dell'immagine scalata
     * @param scaledFactor 0<fattore<=100
     * @return true se l'immagine e' stata trasformata false in caso di errore
     */
    public boolean scaleImageFactor(String fullImageName,String scaledPrefix,int scaledFactor) { 
        return scaleImage(fullImageName,scaledPrefix,0,scaledFactor);
    }
    /**
     *
     * NON USARE bensi scaleImageW o scaleImageFactor
     * @param fullImageName String
     * @param scaledPrefix String
     * @param scaledWidth int
     * @param scaledFactor int (100 = 100%;)
     * @return boolean
     */
    private static final boolean scaleImage(String fullImageName,String scaledPrefix,int scaledWidth,int scaledFactor) { 
        try {
            int imgIdx = fullImageName.lastIndexOf('/') + 1;
            String tmpImgName = fullImageName.substring(imgIdx,fullImageName.length());
            String fullImageNameScaled = fullImageName.substring(0,imgIdx) + scaledPrefix + tmpImgName;
            if (isFileExist(fullImageNameScaled)) {
                BufferedImage srcImage = ImageIO.read(new File(fullImageName));
                BufferedImage scaledImage = ImageIO.read(new File(fullImageNameScaled));
                int w  = srcImage.getWidth();
                int h  = srcImage.getHeight();
                int sw = scaledImage.getWidth();
                int sh = scaledImage.getHeight();
                if (scaledWidth== 0) {
                    if (sw==(w*scaledFactor)/100) {
                        //dimensione risparmiata uguale
                        return true;
                    }
                } else {
                    if (scaledWidth>=w) {
                        return false;//la immmagine convertita e più grande
                    
                    } else if (scaledWidth==sw) {
                        //dimensione risparmiata uguale
                        return true;
                    }
                }
            }
            
            BufferedImage srcImage = ImageIO.read(new File(fullImageName));
            int w  = srcImage.getWidth();
            int h  = srcImage.getHeight();
            int sh,sw;
            if (scaledWidth== 0) {
                sw=(w*scaledFactor)/100;
                sh=(h*scaledFactor)/100;
            } else {
                sw=scaledWidth;
                sh=(scaledWidth*h)/w;
            }
            Image rescaled = srcImage.getScaledInstance(sw,sh,Image.SCALE_AREA_AVERAGING);
            BufferedImage biRescaled = toBufferedImage(rescaled, BufferedImage.TYPE_INT_RGB);
            File fullImageNameScaledDir =
                new File(fullImageNameScaled).getParentFile();
            boolean dirOk = true;
            if (fullImageNameScaledDir != null && !fullImageNameScaledDir.exists()) {
                dirOk = fullImageNameScaledDir.mkdirs();
            }
            if (dirOk) {
                ImageIO.write(biRescaled, "jpeg",
                              new File(fullImageNameScaled));
                System.out.println("If_IMG immagine scalata creata: w="+sw+" h="+sh+ " imgname="+fullImageNameScaled);
            }
            return dirOk;
        } catch (Exception e) {
            System.out.println("If_IMG ECCEZIONE "+e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }
    }
 
    public static BufferedImage toBufferedImage(Image image, int type) {
      int w = image.getWidth(null);
      int h = image.getHeight(null);
      BufferedImage result = new BufferedImage(w, h, type);
      Graphics2D g = result.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return result;
  } 
   
}
