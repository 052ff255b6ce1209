package com.ralvitra.common;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DictionaryKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id_dictionary;
    private String id_language;

    /**
     * @return Returns the id_dictionary.
     */
    public String getId_dictionary() {
        return id_dictionary;
    }

    /**
     * @return Returns the id_language.
     */
    public String getId_language() {
        return id_language;
    }

    /**
     * @param newId_dictionary The id_dictionary to set.
     */
    public void setId_dictionary(String newId_dictionary) {
        id_dictionary = newId_dictionary;
    }

    /**
     * @param newId_language The id_language to set.
     */
    public void setId_language(String newId_language) {
        id_language = newId_language;
    }
}
