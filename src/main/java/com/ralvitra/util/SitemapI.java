package com.ralvitra.util;

import com.ralvitra.db.ApplParmFull;

/**
 * Bean che sa scrivere la sitemap xml del sito nel file indicato (path assoluto).
 */
public interface SitemapI {

	public void buildSitemap(String fileName, ApplParmFull ap);

}
