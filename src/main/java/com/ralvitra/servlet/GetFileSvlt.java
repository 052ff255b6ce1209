package com.ralvitra.servlet;

import java.io.File;
import java.io.FileInputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Questa servlet recupera un fileName da una directory del server e lo invia
 * al client per fargli scaricare il file; le pagine html, jsp e php vengono
 * invece raggiunte con un sendRedirect. Un file fuori dalla docbase non viene inviato.
 * 
 * <br>
 * GetFileSvlt.java <br>
 */

public class GetFileSvlt extends AcServlet {

  private static final long serialVersionUID = 1L;

  protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
    String imagesExt = "jpg,jpeg,png,gif";
    File theFile = null;
    FileInputStream fis = null;
    String tipoInvio = getRequestParameter(req, "ti");

    try {
      if (checkProfile(req, res)) {
        String fileName = getFileName(req, res);
        theFile = new File(fileName);
        //Controllo, se per caso il file e' un .jsp, lo rendirizzo alla pagina.
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length()).toLowerCase();

        if (ext.equals("html") || ext.equals("jsp") || ext.equals("php")) {
          String thePage = req.getContextPath() + fileName;
          setJspPage(thePage, req);
          res.sendRedirect(getJspPage(req));
        } else { // se non è html, jsp o php lo scarico
          if (imagesExt.indexOf(ext.toLowerCase()) >= 0)
            res.setHeader("Content-Type", "image/" + ext);
          else
            res.setContentType("application/" + ext);

          // solo i file dentro la docbase
          if (theFile.exists() && isInDocBase(theFile)) {
            fis = new FileInputStream(theFile);
            ServletOutputStream sos = res.getOutputStream();
            if (!tipoInvio.isEmpty()) {
              int bufferSize = NumberUtils.toInt(tipoInvio.trim(), 1024);
              if (bufferSize <= 0 || bufferSize > MAX_BUFFER_SIZE)
                bufferSize = 1024;

              byte temp[] = new byte[bufferSize];
              int nByte = 0;
              while ((nByte = fis.read(temp)) != -1) {
                sos.write(temp, 0, nByte);
                sos.flush();
                res.flushBuffer(); // manda i dati in stream (flush dei
                                   // buffer in output)
              }
              sos.flush();
              fis.close();
              sos.close();
            } else {
              IOUtils.copy(fis, sos);
              sos.flush();
              sos.close();
            }
          } else {
            if (useAlwaysSendRedirect()) {
              String absPage;
              if (getFileNotFoundJsp(req, res).startsWith("/"))
                absPage = req.getContextPath() + getFileNotFoundJsp(req, res);
              else
                absPage = req.getContextPath() + "/" + getFileNotFoundJsp(req, res);
              res.sendRedirect(absPage);
            } else {
              setJspPage(getFileNotFoundJsp(req, res), req);
              res.sendRedirect(getJspPage(req));
            }
          }
        }
      } else {
        setJspPage(getFileNotFoundJsp(req, res), req);
        res.sendRedirect(getJspPage(req));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      theFile = null;
      if (fis != null) {
        IOUtils.closeQuietly(fis);
        fis = null;
      }
    }
  }

  protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
    return getRequestParameter(req, "fileName");
  }

  protected String getFileNotFoundJsp(HttpServletRequest req, HttpServletResponse res) {
    return "/fileNotFound.jsp";
  }

  protected boolean checkProfile(HttpServletRequest req, HttpServletResponse res) {
    return true;
  }

  protected void processRequest(HttpServletRequest request, HttpServletResponse response) {
    callJsp(request, response);
  }

}
