package com.ralvitra.mail;

/**
 * Immagine da incorporare nella mail: fileName is the path of the image file, cid the Content-ID
 * (without "<>") that the html refers to as src="cid:...".
 */
public class MailEmbededImages {

	private final String fileName;
	private final String cid;
	private final String imageName;

	public MailEmbededImages(String fileName, String cid, String imageName) {
		this.fileName = fileName;
		this.cid = cid;
		this.imageName = imageName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getCid() {
		return cid;
	}

	public String getImageName() {
		return imageName;
	}
}
