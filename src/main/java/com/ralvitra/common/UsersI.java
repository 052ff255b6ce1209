/*
 * Declares the user operations the rest of the code depends on: identity and name getters, the
 * linked UserProfile, presence and movement data, password-expiry figures, per-object grant
 * lookups, translation of terms, and a change log that can be read, flagged and reset.
 * initApplicationParms supplies the application parameters to an implementation.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.pre.Presenza;

import java.util.Hashtable;

public interface UsersI {
    String getChangeLog();

    long getId_userProfile();

    long getFlgPresenza();

    Presenza getUltimoMovimento();

    long getNextMovValido();

    String getCognomeNome();

    String getDescrizione();

    String getCognome();

    String getNome();

    UserProfile getUserProfile();

    void initApplicationParms(ApplParmFull ap);

    long getGrantType(String obj);

    long getGrantType(String obj, boolean flgThrow);

    String translate(String term, String nullValue);

    long getId_users();

    long getFlgChangeLog();

    void resetChangeLog();

    PostazioneI getPostazione();

    String getScadenzaPasswordMessage();

    long getGiorniAScadenzaPassword();

    long getFlgSuper();

    Hashtable<String, Long> getHtAccess();

    String getImgFileName(int width);

	String getLogin();

	String getLang();
}
