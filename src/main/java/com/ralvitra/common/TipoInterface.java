/*
 * Contract for a type record that has a parent id and child records. Implementations give an id,
 * several forms of description, a variant flag, a paged findFigli list and a getNumeroFigli count.
 * The getDescrizione overloads vary by level separator, level prefix and maximum level.
 */
package com.ralvitra.common;

import com.ralvitra.util.Vectumerator;

public interface TipoInterface {
			public long getId_tipoPadre();
			public String getDescrizione();
			public String getDescrizioneCompleta();
			public String getDescrizione4Script();
			public long getFlgUsaVarianti();
			public Vectumerator findFigli(final int nPage, final int maxRows);
			public long getNumeroFigli(final long l_Id_Tipo);
			public long getId_tipo();
			public String getDescrizione(final String levelSeparator);
			public String getDescrizione4Script(final String levelSeparator);
			public String getDescrizioneCompleta(final String levelSeparator);
			public String getDescrizione(final String levelSeparator, final int maxLevel);
			public String getDescrizione(final String levelSeparator, final String levelPrefix);
			public String getDescrizione(final String levelSeparator, final String levelPrefix, final int maxLevel);
			public String getDescrizione(final int maxLevel);
}
