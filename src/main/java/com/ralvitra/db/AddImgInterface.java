/*
 * Contract for an image-bearing record: timestamp, attachment path, per-index file names, loading
 * by key and saving.
 */
package com.ralvitra.db;

public interface AddImgInterface {
    public String getImgTmst();

    public void setImgTmst(String imgTmst); 

    public String getPathAttach();

    public String getImgFileName(int prog);

    public String getImgFileName(int prog, String comment);

    public ResParm save();

    public void findByPrimaryKey(long idx);
}
