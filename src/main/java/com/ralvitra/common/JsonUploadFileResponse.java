/*
 * Carries the outcome of a file upload: a result flag, a message, a file name and a link for that
 * file. It has only plain getters and setters, with no logic.
 */
package com.ralvitra.common;

public class JsonUploadFileResponse {
    private String fileName;
    
    private String fileNameLink;
    
    private String message;
    
    /**
     * utilizzato come flag per riportare un esito positivo o negativo dell'operazione
     */
    private boolean result;

    public JsonUploadFileResponse() {
    }

    /**
     * Arguments are stored in the order result, message, fileName, fileNameLink.
     */
    public JsonUploadFileResponse(boolean result, String message, String fileName, String fileNameLink) {
        this.result = result;
        this.message = message;
        this.fileName = fileName;
        this.fileNameLink = fileNameLink;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores its argument, named imgPath here, in fileName.
     */
    public void setFileName(String imgPath) {
        fileName = imgPath;
    }

    public void setMessage(String message) {
        this.message = message;
    }

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getFileNameLink() {
		return fileNameLink;
	}

	public void setFileNameLink(String fileNameLink) {
		this.fileNameLink = fileNameLink;
	}
    
}
