/*
 * Reads SOURCE_DIR and TARGET_DIR_1, TARGET_DIR_2 and so on through ConsoleInput properties, and
 * copies with DBAdapter's static file helpers; main ignores the returned ResParm.
 */
package com.ralvitra.util;

import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;

/**
 * Copia admin/_V3/_abliajs.txt e le cartelle admin/_V3/_js, _inc, _css e Templates
 * da SOURCE_DIR a ogni TARGET_DIR_n indicato nel property file aggiornaV3.
 */
class AggiornaV3 extends ConsoleInput {

    public static void main(String[] args) {
        AggiornaV3 p = new AggiornaV3();
        p.aggiornaV3();
        System.out.println("bye");
    }

    private ResParm aggiornaV3() {
        ResParm rp = new ResParm();
        setPropertyFile("aggiornaV3");
        String sourceDir = getResource("SOURCE_DIR");
        int i = 1;
        String targetDir;
        String[] libs = { "admin/_V3/_js/", "admin/_V3/_inc/", "admin/_V3/_css/", "Templates/" };
        try {
            // Paths are joined directly, so every directory value needs a trailing separator. The
            // loop stops at the first empty TARGET_DIR_n, so with only TARGET_DIR_1 and
            // TARGET_DIR_3 set, just the first is updated.
            while (!(targetDir = getResource("TARGET_DIR_" + i)).isEmpty()) {
                DBAdapter.copyFile(sourceDir + "admin/_V3/_abliajs.txt", targetDir
                        + "admin/_V3/_abliajs.txt");
                for (int j = 0; j < libs.length; j++) {

                    System.out.println("Copying from " + sourceDir + libs[j] + " to " + targetDir
                            + libs[j]);
                    DBAdapter.copyDir(sourceDir + libs[j], targetDir + libs[j]);
                }
                i++;
            }
            return rp;
        } catch (Exception e) {
            e.printStackTrace();
            rp.setException(e);
        }
        return rp;
    }

}
