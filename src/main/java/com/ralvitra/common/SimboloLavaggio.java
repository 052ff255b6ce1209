/*
 * Pairs a numeric symbol code with a text description. The no-argument constructor leaves the code
 * at 0 and the description null, which is what SimboliLavaggio's getters hand back for unknown
 * codes.
 */
package com.ralvitra.common;

/**
 * Informazioni sui Simboli di lavaggio
 */

public class SimboloLavaggio {
// Gli attributi
  private int codiceSimbolo;
  private String descrizione;
  
  public SimboloLavaggio(){
 }

  public SimboloLavaggio(int newCodiceSimbolo,String newDescrizione){
    codiceSimbolo=newCodiceSimbolo;
    descrizione=newDescrizione;
  }


  public int getCodiceSimbolo(){
      return codiceSimbolo;
  }
  public String getDescrizione(){
    return descrizione;
  }

  public void setCodiceSimbolo(int newCodiceSimbolo){
    codiceSimbolo=newCodiceSimbolo;
  }

  public void setDescrizione(String newDescrizione){
    descrizione=newDescrizione;
  }



}
