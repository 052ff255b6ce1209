package com.ralvitra.util;

import java.sql.PreparedStatement;

/**
 * <p>
 * Definisce i metodi di debug per il DBAdapter
 * </p>
 */

public interface DebugInterface {
    /**
     * Indexed by log level, so the order must match the constants 0..5 below.
     */
    public static final String[] LOG_DESC = { "FATAL! ", "INFO_1! ", "ERROR! ", "WARNING! ", "INFO! ", "DEBUG! " };

    /**
     * Lower values are more severe. Setting level N lets messages of level N and every lower
     * number through, e.g. WARNING (3) passes FATAL, INFO1, ERROR and WARNING. FATAL messages also
     * trigger mail and fatal logging in Debug.
     */
    public static final int LOG_LVL_FATAL = 0;
    public static final int LOG_LVL_INFO1 = 1;
    public static final int LOG_LVL_ERROR = 2;
    public static final int LOG_LVL_WARNING = 3;
    public static final int LOG_LVL_INFORMATION = 4;
    /**
     * The highest level; it enables every message, including the memory and pool stats.
     */
    public static final int LOG_LVL_DEBUG = 5;

    /**
     * FLAG che indica se occorre stampare il debug FALSE - non viene stampato TRUE - viene stampato
     *
     * @return debug
     */
    public boolean getDebug();

    /**
     * Ritorna il nome (completo) del file di DEBG
     *
     * @return nome file di debug
     */
    public String getDebugFile();

    /**
     * Livello debug - ammesse le costanti def 0 - FATALE - e' stato ravvisato un errore fatale che rende inutilizzabile
     * al classe e quindi terminate l'esecuzione 1 - INFO_1 2 - ERRORE - si e' verificato un errore. La classe e'
     * comunque utilizzabile 3 - WARNING - si intende segnalare una situazione anomala da verificare 4 - INFORMAZIONE -
     * segnala le mosse della classe 5 - DEBUG - attiva tutti i messaggi di tracciatura
     *
     * @return livello debug
     */
    public int getDebugLevel();

    /**
     * Stampa un debug con una eccezione
     *
     * @param e
     *            Eccezione
     */
    public void handleDebug(Exception e);

    /**
     * Stampa un debug con una eccezione
     *
     * @param e
     *            eccezione
     * @param logLvl
     *            livello di log
     */
    public void handleDebug(Exception e, int logLvl);

    /**
     * Stampa un debug con un PreparedStatement
     *
     * @param statement
     *            PreparedStateemnt da stampare
     */
    public void handleDebug(PreparedStatement statement);

    /**
     * Stampa un debug con un PreparedStatement
     *
     * @param statement
     *            PreparedStateemnt da stampare
     * @param logLvl
     *            log level
     */
    public void handleDebug(PreparedStatement statement, int logLvl);

    /**
     * Stampa un debug
     *
     * @param s
     *            Messaggio di debug da stampare
     */
    public void handleDebug(String s);

    /**
     * Stampa un debug
     *
     * @param s
     *            Messaggio di debug da stampare
     * @param logLvl
     *            LOG LEVEL
     */
    public void handleDebug(String s, int logLvl);

    /**
     * setta il flag per la visualizzazione del Debug
     *
     * @param b
     *            TRUE: - attiva il debug FALSE: disattiva il debug
     */
    public void setDebug(boolean b);

    /**
     * info sul nome del file (completo con eventuale directory)
     *
     * @param string
     *            nome file per LOG
     */
    public void setDebugFile(String string);

    /**
     * Livello di debug possibili valori. Settare per avere una mess di debug maggiore 0 - FATALE - si e' ravvisato un
     * errore fatale che rende inutilizzabile al classe e quindi terminate l'esecuzione 1 - INFO_1 2 - ERRORE - si e'
     * verificato un errore. La classe e' comunque utilizzabile 3 - WARNING - si intende segnalare una situazione
     * anomala da verificare 4 - INFORMAZIONE - segnala le mosse della classe 5 - DEBUG - attiva tutti i messaggi di
     * tracciatura
     *
     * @param i
     */
    public void setDebugLevel(int i);

    /**
     * Scrive una riga sul file di log
     *
     * @param string
     */
    public void writeLog(String string);

}
