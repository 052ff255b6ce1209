/*
 * Keeps the chosen care-label codes of one item (washing, bleaching, ironing, dry cleaning,
 * drying, natural drying and professional washing) and resolves them against a single static table
 * of SimboloLavaggio entries keyed by code. The table is built on first use inside getDbSimboli,
 * which every lookup goes through, and is then shared by all instances. Setters store raw codes.
 * The single-symbol getters turn a stored code into its table entry. The plural getters list every
 * entry of one category by walking a contiguous range of codes through getSimboli.
 */
package com.ralvitra.common;

import com.ralvitra.util.Vectumerator;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Informazioni sui Simboli di lavaggio
 */

public class SimboliLavaggio {

public SimboliLavaggio(){
  super();
  // Building the shared table here means it exists before any getter runs; later instances find it
  // already filled and skip the build.
  getDbSimboli();
}
// Gli attributi
  private long lavaggio;
  private long candeggio;
  private long stiratura;
  private long pulituraSecco;
  private long asciugatura;
  private long asciugaturaNaturale;
  /**
   * Static and filled once, so every instance sees the same SimboloLavaggio objects, and a change
   * made through an entry's setters shows up in all later lookups.
   */
  private static Hashtable<Long, SimboloLavaggio> dbSimboli;
  /**
   * Codes are grouped by hundreds, one hundred per category (1xx washing, 2xx bleaching, 3xx
   * drying, 4xx ironing, 5xx dry cleaning, 6xx professional washing, 7xx natural drying). The list
   * getters depend on each category's codes being consecutive.
   */
  public static final int NESSUN_SIMBOLO=0;
  public static final int LAVAGGIO_NO=101;
  public static final int LAVAGGIO_A_MANO=102;
  public static final int LAVAGGIO_DELICATO_MAX_30_1=103;
  public static final int LAVAGGIO_DELICATO_MAX_30_2=104;
  public static final int LAVAGGIO_DELICATO_MAX_30_3=105;
  public static final int LAVAGGIO_DELICATO_MAX_40_1=106;
  public static final int LAVAGGIO_DELICATO_MAX_40_2=107;
  public static final int LAVAGGIO_DELICATO_MAX_40_3=108;
  public static final int LAVAGGIO_DELICATO_MAX_50_1=109;
  public static final int LAVAGGIO_DELICATO_MAX_50_2=110;
  public static final int LAVAGGIO_DELICATO_MAX_60_1=111;
  public static final int LAVAGGIO_DELICATO_MAX_60_2=112;
  public static final int LAVAGGIO_DELICATO_MAX_70_1=113;
  public static final int LAVAGGIO_DELICATO_MAX_95_1=114;
  public static final int LAVAGGIO_DELICATO_MAX_95_2=115;
  /**
   * These three codes fall outside the 101 to 115 range that getLavaggi walks, so they never
   * appear in that list.
   */
  public static final int LAVAGGIO_ACQUA_PROFESSIONALE_1=601;
  public static final int LAVAGGIO_ACQUA_PROFESSIONALE_2=602;
  public static final int LAVAGGIO_ACQUA_PROFESSIONALE_3=603;

  public static final int CANDEGGIO_NO=201;
  public static final int CANDEGGIO_CLORO_E_PERBORATO=202;
  public static final int CANDEGGIO_SOLO_PERBORATO=203;
  public static final int CANDEGGIO_CON_CLORO=204;

  public static final int ASCIUGARE_NO=301;
  public static final int ASCIUGARE_TEMP_INF_60=302;
  public static final int ASCIUGARE_ALTA_TEMP=303;
  public static final int ASCIUGARE_SI=304;
  /**
   * These are likewise outside getAsciugature's 301 to 304 range; among the list getters only
   * getTuttiSimboli returns them.
   */
  public static final int ASCIUGARE_NATURALE_1=701;
  public static final int ASCIUGARE_NATURALE_2=702;
  public static final int ASCIUGARE_NATURALE_3=703;
  public static final int ASCIUGARE_NATURALE_4=704;
  public static final int ASCIUGARE_NATURALE_5=705;
  public static final int ASCIUGARE_NATURALE_6=706;

  public static final int STIRO_NO=401;
  public static final int STIRO_BASSA_TEMP=402;
  public static final int STIRO_MEDIA_TEMP=403;
  public static final int STIRO_ALTA_TEMP=404;

  public static final int PULITURA_NO=501;
  public static final int PULITURA_TUTTI_I_SOLVENTI_1=502;
  public static final int PULITURA_TUTTI_I_SOLVENTI_IN_USO_A=503;
  public static final int PULITURA_BENZIA_AVIO_E_R113=504;
  public static final int PULITURA_BENZIA_AVIO_E_R113_CON_LIMITI_TEMP_UMIDITA=505;
  public static final int PULITURA_IDROC_E_TRIFLUORO_TRICLOROETANO=506;
  public static final int PULITURA_IDROC_E_TRIFLUORO_TRICLOROETANO_CON_LIMITI=507;
  /**
   * Unlike the five main codes, this one and asciugaturaNaturale are handed back as raw numbers
   * and are not resolved through the table.
   */
  private long lavaggioProfessionale;

/**
 * Looks the stored code up in the shared table. An unknown code gives a new empty SimboloLavaggio
 * (code 0, null description) rather than null; the other single-symbol getters follow the same
 * pattern.
 */
public SimboloLavaggio getAsciugatura() {
  if (getDbSimboli().containsKey(new Long(asciugatura))){
    return (getDbSimboli().get(new Long(asciugatura)));
  }
  return (new SimboloLavaggio());
}

public Vectumerator<SimboloLavaggio> getAsciugature(){
  // Walks codes 301 to 304, so the list has four entries in code order.
  return(getSimboli(ASCIUGARE_NO,ASCIUGARE_SI));
}

public Vectumerator<SimboloLavaggio> getCandeggi(){
  // Codes 201 to 204 give four entries, from CANDEGGIO_NO to CANDEGGIO_CON_CLORO.
  return(getSimboli(CANDEGGIO_NO,CANDEGGIO_CON_CLORO));
}

public SimboloLavaggio getCandeggio(){
  if (getDbSimboli().containsKey(new Long(candeggio))){
    return (getDbSimboli().get(new Long(candeggio)));
  }
  return (new SimboloLavaggio());
}

/**
 * Builds the table the first time any instance needs it and returns that same table on every later
 * call.
 */
private Hashtable<Long, SimboloLavaggio> getDbSimboli(){
  // Locking on the class covers both the null check and the whole fill, so two threads racing on
  // first use cannot build two tables or get back a half-filled one.
  synchronized (SimboliLavaggio.class){
  if (dbSimboli==null){
  // Definizione dei simboli
    dbSimboli=new Hashtable<Long, SimboloLavaggio>(40);
    dbSimboli.put(new Long(0), new SimboloLavaggio(0,"Nessun Simbolo"));
    dbSimboli.put(new Long(101),new SimboloLavaggio(101,"Non Lavare"));
    dbSimboli.put(new Long(102),new SimboloLavaggio(102,"Lavare a mano"));
    dbSimboli.put(new Long(103),new SimboloLavaggio(103,"Lavaggio delicato max 30°"));
    // Codes 103 to 105 share one description, as do other groups further down, so only the code
    // tells such entries apart.
    dbSimboli.put(new Long(104),new SimboloLavaggio(104,"Lavaggio delicato max 30°"));
    dbSimboli.put(new Long(105),new SimboloLavaggio(105,"Lavaggio delicato max 30°"));
    dbSimboli.put(new Long(106),new SimboloLavaggio(106,"Lavaggio delicato max 40°"));
    dbSimboli.put(new Long(107),new SimboloLavaggio(107,"Lavaggio delicato max 40°"));
    dbSimboli.put(new Long(108),new SimboloLavaggio(108,"Lavaggio delicato max 40°"));
    dbSimboli.put(new Long(109),new SimboloLavaggio(109,"Lavaggio delicato max 50°"));
    dbSimboli.put(new Long(110),new SimboloLavaggio(110,"Lavaggio delicato max 50°"));
    dbSimboli.put(new Long(111),new SimboloLavaggio(111,"Lavaggio delicato max 60°"));
    dbSimboli.put(new Long(112),new SimboloLavaggio(112,"Lavaggio delicato max 60°"));
    dbSimboli.put(new Long(113),new SimboloLavaggio(113,"Lavaggio delicato max 70°"));
    dbSimboli.put(new Long(114),new SimboloLavaggio(114,"Lavaggio delicato max 95°"));
    dbSimboli.put(new Long(115),new SimboloLavaggio(115,"Lavaggio delicato max 95°"));
    dbSimboli.put(new Long(201),new SimboloLavaggio(201,"Non Candeggiabile"));
    dbSimboli.put(new Long(202),new SimboloLavaggio(202,"Ammesso candeggio cloro e perborato"));
    dbSimboli.put(new Long(203),new SimboloLavaggio(203,"Ammesso candeggio solo perborato"));
    dbSimboli.put(new Long(204),new SimboloLavaggio(204,"Ammesso candeggio con cloro"));
    dbSimboli.put(new Long(301),new SimboloLavaggio(301,"Non Asciugare"));
    dbSimboli.put(new Long(302),new SimboloLavaggio(302,"Temperatura inferiore a 60°"));
    dbSimboli.put(new Long(303),new SimboloLavaggio(303,"Alta Temperatura"));
    dbSimboli.put(new Long(304),new SimboloLavaggio(304,"Asciugare"));
    dbSimboli.put(new Long(401),new SimboloLavaggio(401,"Non stirare"));
    dbSimboli.put(new Long(402),new SimboloLavaggio(402,"Bassa Temperatura"));
    dbSimboli.put(new Long(403),new SimboloLavaggio(403,"Media Temperatura"));
    dbSimboli.put(new Long(404),new SimboloLavaggio(404,"Alta temperatura"));
    dbSimboli.put(new Long(501),new SimboloLavaggio(501,"Non pulire a secco"));
    dbSimboli.put(new Long(502),new SimboloLavaggio(502,"Tutti i solventi"));
    dbSimboli.put(new Long(503),new SimboloLavaggio(503,"Tutti i solventi in uso"));
    dbSimboli.put(new Long(504),new SimboloLavaggio(504,"Benzina Avio e R113"));
    dbSimboli.put(new Long(505),new SimboloLavaggio(505,"Benzina Avio e R113 nel rispetto dei limiti di temperatura e umidita'"));
    dbSimboli.put(new Long(506),new SimboloLavaggio(506,"Lavaggio con idrocarburi e trifluoro-tricloroetano"));
    dbSimboli.put(new Long(507),new SimboloLavaggio(507,"Lavaggio con idrocarburi e trifluoro-tricloroetano nel rispetto dei limiti di temperatura e umidita'"));
    dbSimboli.put(new Long(601),new SimboloLavaggio(601,"Lavaggio ad acqua professionale"));
    dbSimboli.put(new Long(602),new SimboloLavaggio(602,"Lavaggio ad acqua professionale"));
    dbSimboli.put(new Long(603),new SimboloLavaggio(603,"Lavaggio ad acqua professionale"));
    dbSimboli.put(new Long(701),new SimboloLavaggio(701,"Asciugatura Naturale"));
    dbSimboli.put(new Long(702),new SimboloLavaggio(702,"Asciugatura Naturale"));
    dbSimboli.put(new Long(703),new SimboloLavaggio(703,"Asciugatura Naturale"));
    dbSimboli.put(new Long(704),new SimboloLavaggio(704,"Asciugatura Naturale"));
    dbSimboli.put(new Long(705),new SimboloLavaggio(705,"Asciugatura Naturale"));
    dbSimboli.put(new Long(706),new SimboloLavaggio(706,"Asciugatura Naturale"));
  }
  return dbSimboli;
  }
}

public Vectumerator<SimboloLavaggio> getLavaggi(){
  // Codes 101 to 115 give fifteen entries.
  return(getSimboli(LAVAGGIO_NO,LAVAGGIO_DELICATO_MAX_95_2));
}

public SimboloLavaggio getLavaggio(){
  if (getDbSimboli().containsKey(new Long(lavaggio))){
    return (getDbSimboli().get(new Long(lavaggio)));
  }
  return (new SimboloLavaggio());
}

public SimboloLavaggio getPulituraSecco(){
  if (getDbSimboli().containsKey(new Long(pulituraSecco))){
    return (getDbSimboli().get(new Long(pulituraSecco)));
  }
  return (new SimboloLavaggio());
}

public Vectumerator<SimboloLavaggio> getPulitureSecco(){
  // Codes 501 to 507 give seven entries.
  return(getSimboli(PULITURA_NO,PULITURA_IDROC_E_TRIFLUORO_TRICLOROETANO_CON_LIMITI));
}

/** Metodo privato per prelevare una lista di simboli della tipologia richiesta in input e nei range successivamente indicati */
private Vectumerator<SimboloLavaggio> getSimboli(int start,int end){
  // Each call returns a new list, but its elements are the shared table entries themselves, not
  // copies.
  Vectumerator<SimboloLavaggio> vec=new Vectumerator<SimboloLavaggio>();
  // Both bounds are inclusive, so (401,404) looks up four codes, and the list keeps the loop's
  // order.
  for(int i=start;i<=end;i++){
    vec.addElement(getDbSimboli().get(new Long(i)));
  }
  return vec;
}

public SimboloLavaggio getStiratura(){
  if (getDbSimboli().containsKey(new Long(stiratura))){
    return (getDbSimboli().get(new Long(stiratura)));
  }
  return (new SimboloLavaggio());
}

public Vectumerator<SimboloLavaggio> getStirature(){
  return(getSimboli(STIRO_NO,STIRO_ALTA_TEMP));
}

public Vectumerator<SimboloLavaggio> getTuttiSimboli(){
  // Covers all 44 entries, including code 0 and the 6xx and 7xx codes that no category list
  // reaches. The order is whatever the Hashtable enumeration yields, not code order.
  Vectumerator<SimboloLavaggio> vec=new Vectumerator<SimboloLavaggio>();
  Enumeration<SimboloLavaggio> enu= this.getDbSimboli().elements();
  while (enu.hasMoreElements()){
    vec.addElement(enu.nextElement());
  }
  return vec;
}

/**
 * No setter checks the code against the table; a code with no entry makes the matching getter
 * return an empty SimboloLavaggio.
 */
public void setAsciugatura(long newAsciugatura) {
  asciugatura = newAsciugatura;
}

public void setCandeggio(long newCandeggio) {
  candeggio = newCandeggio;
}

public void setLavaggio(long newLavaggio) {
  lavaggio = newLavaggio;
}

public void setPulituraSecco(long newPulituraSecco) {
  pulituraSecco = newPulituraSecco;
}

public void setStiratura(long newStiratura) {
  stiratura = newStiratura;
}
public long getAsciugaturaNaturale() {
  return asciugaturaNaturale;
}
public void setAsciugaturaNaturale(long asciugaturaNaturale) {
  this.asciugaturaNaturale = asciugaturaNaturale;
}
public long getLavaggioProfessionale() {
  return lavaggioProfessionale;
}
public void setLavaggioProfessionale(long lavaggioProfessionale) {
  this.lavaggioProfessionale = lavaggioProfessionale;
}

public boolean hasTuttiISimboli(){
  // Checks only the five main codes and ignores asciugaturaNaturale and lavaggioProfessionale. For
  // example, with lavaggio set to 102 and three others set, but stiratura still 0, the result is
  // false.
  if ((candeggio==0)||(asciugatura==0)||(lavaggio==0)||(pulituraSecco==0)||(stiratura==0)){
    return false;
  }
  return true;
}

public boolean hasAlmenoUnSimbolo(){
  // The result is true as soon as one of the same five codes is non-zero, for example when only
  // candeggio is set to 201.
  if ((candeggio==0)&&(asciugatura==0)&&(lavaggio==0)&&(pulituraSecco==0)&&(stiratura==0)){
    return false;
  }
  return true;
}

}
