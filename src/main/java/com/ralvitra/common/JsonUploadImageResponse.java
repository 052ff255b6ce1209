/*
 * Carries the outcome of an image upload: a result flag, a message and an image path. It has only
 * plain getters and setters, with no logic.
 */
package com.ralvitra.common;

public class JsonUploadImageResponse {
    private String imgPath;
    private String message;
    
    /**
     * utilizzato come flag per riportare un esito positivo o negativo delloperazione
     */
    private boolean result;

    public JsonUploadImageResponse() {
    }

    /**
     * The third argument is stored in imgPath.
     */
    public JsonUploadImageResponse(boolean result, String message, String imgpath) {
        this.result = result;
        this.message = message;
        imgPath = imgpath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getMessage() {
        return message;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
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
}
