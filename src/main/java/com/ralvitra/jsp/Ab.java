package com.ralvitra.jsp;

import com.ralvitra.util.StringTokenizer;

import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public final class Ab {
	public static final String LOCALE_RUSSIAN= "ru";//Russian
	public static final String LOCALE_CHINESE_CN= "cn";//Chinese
	public static final String LOCALE_CHINESE_CH="ch";//Chinese
	public static final String LOCALE_ESPANOL="es";
	public static final String JS_SCRIPT_OPEN ="\n<script language=\"JavaScript\" type=\"text/JavaScript\">\n";
	public static final String JS_FORM_SUBMIT ="Ab.submitForm(event);";
	public static final String JS_SCRIPT_CLOSE="\n</script>\n";
	/**
	 * Genera le specifiche per un campo di input di tipo data per verifica e pulizia da parte del browser 
	 * @param nextFocus Nome del campo a cui impostare il focus alla pressione del tasto enter
	 * @param printDate parametro passato a printDate all'uscita dal campo
	 * @return
	 */
	public static final String jsDateInput( String nextFocus, String printDate) {

		return jsDateInput(nextFocus, printDate, false,null);
	}
	private static final String jsDateInput(String nextFocus , String printDate,boolean submit,String jscript) {
		if(jscript==null) jscript=JS_FORM_SUBMIT;
		String nextField = "";
		// una funzione contiene il carattere '(' e non viene usata come nextField
		if (nextFocus!=null && nextFocus.indexOf('(')<0)
			nextField = " nextField=\"" + nextFocus + "\" ";
		String onFocus = " onFocus=\"this.select();\"";
		String onKeyUp;
		String onKeyDown;
		String onChange;
		String onBlur;
		
		onChange = " onChange=\"checkDate(this)\"";
		if (nextFocus==null)
			onKeyUp = " onKeyUp=\"formatDate(this, event.keyCode,'up')\"";
		else
			onKeyUp = " onKeyUp=\"if(event.keyCode==13) {Ab.focusNextOnCr(event,'" + nextFocus
					+ "');} else if(event.keyCode==112) {Ab.focusNextOnCr(event,'" + nextFocus
					+ "');} else {formatDate(this,event.keyCode,'up')}\" ";


		if(submit){
			onKeyDown = " onKeyDown=\"if(event.keyCode==13 ) {if(checkDate(this)){" + jscript
					+ "}} else {Ab.formatDate(this, event.keyCode,'down')}\" ";						
		}else{
			onKeyDown = " onKeyDown=\"formatDate(this, event.keyCode,'down')\"";	
		}
		
		if(printDate==null) onBlur="";
		else onBlur=" onBlur=\"printDate(this,'"+printDate+"');\"";		
		
		return nextField + onFocus + onChange + onKeyDown + onKeyUp + onBlur;
	}

	public static final String jsDateInputS(String jscript) {

		return jsDateInput(null, null, true,jscript);
	}

	public static final String jsDateInput(String nextFocus) {
		return jsDateInput(nextFocus,null);
	}

	public static final String jsDateInputDS(String printDate) {

		return jsDateInput(null, printDate, true,null);
	}

	public static final String jsDateInputDS(String printDate, String jscript) {
		return jsDateInput(null, printDate, true,jscript);
	}

	public static final String jsNumberInputS() {
		return jsNumberInput(null, true,null);
	}
	/** html per eseguire il submit del form nel caso siano stati validati i campi */
	public static final String onSubmitSave() {
		return "if (getElementById('NS').value==0){alert('pio');if(checkFields()) formSaveCommand();else return false;}else return false;";
	}

	public static final String jsDateInputS() {
		return jsDateInput(null, null, true,null);
	}
	/**
	 * Specifiche per passare all'oggetto successivo alla pressione del ritorno (enter)
	 * 
	 * @param nextFocus
	 *            Oggetto nextFocus: se il prossimo campo e' un elenco a discesa o un insieme di radio button, passare il nome del campo, e' possibile passare una funzione
	 *            javascript per eseguire del codice particolare.
	 *            Il prossimo field ha il focus se e' un input text l'intero campo viene selezionato
	 * 
	 * @return
	 */
	public static final String jsCr(String nextFocus) {
		return jsCr(nextFocus, 0);
	}

	/**
	 * Specifiche per passare all'oggetto successivo alla pressione del ritorno (enter) una volta che sono stati inseriti  fieldLength caratteri
	 * 
	 * @param nextFocus
	 *            Oggetto nextFocus: se il prossimo campo è un elenco a discesa o un insieme di radio button, passare il nome del campo, è possibile passare una funzione
	 *            javascript per eseguire del codice particolare.
	 *            Il prossimo field ha il focus se è un input text l'intero campo viene selezionato
	 * @param fieldLength
	 *            0 se vogliamo che la funzione scatti in continuazione, altrimenti il valore che deve raggiungere il campo
	 *            Se è un campo con maschera ( es. codice fiscale 16 caratteri
	 * @return
	 */

	public static final String jsCr(String nextFocus, long fieldLength) {
		String onFocus = " onFocus=\"if(this.type!='select-one') this.select();\"";
		String onKeyUp = "";
		String onKeyDown = "";
		String nextField = "";

		if (nextFocus == null || nextFocus.isEmpty())
			return onFocus;
		if (nextFocus!=null && nextFocus.indexOf('(')<0)
			nextField = " nextField=\"" + nextFocus + "\" ";
		onKeyDown = " onkeydown=\"if(this.type=='select-one' && event.keyCode==13) event.preventDefault()\"";

		if (fieldLength > 0)
			onKeyUp = " onKeyUp=\"Ab.focusNext(this,event,'" + nextFocus + "'," + fieldLength + ");\"";
		else
			onKeyUp = " onKeyUp=\"Ab.focusNextOnCr(event,'" + nextFocus + "');\"";

		return nextField + onFocus + onKeyDown + onKeyUp;
	}
	
	public static final String jsCrS(){
		return jsCrS(JS_FORM_SUBMIT);}

	/**
	 * Permette di specificare lo script da eseguire alla pressione di tasto invio
	 * @param jscript
	 */
	public static final String jsCrS(String jscript) {
		//onFocus
		String onFocus = " onFocus=\"if(this.type!='select-one') this.select();\"";
		String onKeyUp = " onKeyUp=\"if(event.keyCode==112) {Ab.focusNextOnCr(event,'');}\"";
		String onKeyDown = " onKeyDown=\"if(event.keyCode==13) " + jscript + "\"";

		return onFocus + onKeyDown + onKeyUp;
	}
	/**
	 * Inizializza a false la variabile realtiva alla ricerca ed al riconoscimento di eventuale modifica
	 * 
	 * @param searchFields
	 *            Elenco in modalità 'CSV', Lista di tutti i campi che emetteranno una ricerca
	 *            Verificare che i nomi passati siano nomi di campi nel
	 *            FB!!!
	 * @return
	 */
	public static final String jsSwInit(String searchFields) {
		StringTokenizer st = new StringTokenizer(searchFields,
				",");
		StringBuffer initScript = new StringBuffer(JS_SCRIPT_OPEN);
		String t = "=false;\n";
		String c = "Changed";
		String token;

		while (st.hasMoreTokens()) {
			token = st.nextToken();

			initScript.append(token);
			initScript.append(c);
			initScript.append(t);
		}

		initScript.append(JS_SCRIPT_CLOSE);

		String dummy = "<input name=\"dummy\" type=\"hidden\" id=\"dummy\" >";

		return initScript + dummy;
	}

	public static final String jsSwD(String theSvlt, String searchField, String nextFocus,
			String returnFields) {
		return jsSw("dettaglio",theSvlt, searchField, nextFocus, returnFields);
	}

	public static final String jsSwR(String theSvlt, String searchField, String nextFocus,
			String returnFields) {
		return jsSw("ricerca",theSvlt, searchField, nextFocus, returnFields);
	}

	public static final String jsSetFocus(String focusField){
		
		StringBuilder focusScript=new StringBuilder(JS_SCRIPT_OPEN);
		focusScript.append("$(document).ready(function(e) {var cf=$('#currentFocus').val();");
		focusScript.append("if(cf==undefined || cf== \"\"){Ab.setFocus('");
		focusScript.append(focusField);
		focusScript.append("');");
		focusScript.append("$('#currentFocus').val(\"");
		focusScript.append(focusField);
		focusScript.append("\");");
		focusScript.append("}else Ab.setFocus(cf);");
		focusScript.append("});");
		
		focusScript.append(JS_SCRIPT_CLOSE);
		
		return focusScript.toString();
	}
	
	/**
	 * Permette di effettuare la ricerca dato un certo set di campi di input da cui estrarre il valore da utilizzare come pattern di ricerca che sara
	 * 
	 * @param theSvlt
	 *            Nome dell'oggetto su cui effettuare la ricerca
	 * @param searchField
	 *            Nome del campo, la funzione esegue l'operazione di ricerca solo se il valore è diverso dal pattern precedente
	 * @param divList
	 * @param returnFields
	 * @param nChar
	 * @param nextFocus
	 * @param useSubmit
	 * @param useMono
	 * @return js relativo alla ricerca
	 */
	private static final String jsAjSearchText(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar, String nextFocus, boolean useSubmit, boolean useMono) {
		String onFocus = " onFocus=\"this.select();\"";
		String nextField = "";
		String onMouseUp ="";

		if (nextFocus!=null && nextFocus.indexOf('(')<0)
			nextField = " nextField=\"" + nextFocus + "\" ";
		String mono=useMono?"M":"";
		String onKeyUp;
		if (nChar>0){
			if(useSubmit)
				onKeyUp=" onKeyUp='caricaLista"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,"+nChar+",\"\",true)'";
			else
				onKeyUp=" onKeyUp='caricaLista"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,"+nChar+",\""+nextFocus+"\")'";
		}else{
			if(useSubmit)
				onKeyUp=" onKeyUp='caricaListaS"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,\"\",true)'";
			else
				onKeyUp=" onKeyUp='caricaListaS"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,\""+nextFocus+"\")'";
		}
		return nextField + onFocus + onKeyUp + onMouseUp;
}
	/**
	 * @param theSvlt
	 * @param searchField
	 * @param divList
	 * @param returnFields
	 * @param nChar
	 * @param nextFocus
	 *            Nome del prossimo campo
	 * @return
	 */

	public static final String jsAjSearchText4(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar, String nextFocus) {
		return jsAjSearchText4(theSvlt, searchField, divList, returnFields, nChar, nextFocus, false,false);
	}

	public static final String jsAjSearchTextS(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar) {
		return jsAjSearchText(theSvlt, searchField, divList, returnFields, nChar, "", true, false);
	}

	/**
	 * Permette di effettuare la ricerca dato un certo set di campi di input da cui estrarre il valore da utilizzare come pattern di ricerca
	 * 
	 * @param theSvlt
	 * @param searchField
	 * @param divList
	 * @param returnFields
	 * @param nChar
	 * @return
	 */
	public static final String jsAjSearchTextS4(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar) {
		return jsAjSearchText4(theSvlt, searchField, divList, returnFields, nChar, "", true, false);


	}
	public static final String jsAjSearchTextM4(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar, String nextFocus) {
		return jsAjSearchText4(theSvlt, searchField, divList, returnFields, nChar, nextFocus, false, true);
	}
	public static final String jsAjSearchTextSM4(String theSvlt, String searchField, String divList,
			String returnFields, long nChar) {
		return jsAjSearchText4(theSvlt, searchField, divList, returnFields, nChar, "", true,true);
	}
	public static final String jsAjSearchTextSM4(String theSvlt, String searchField, String divList,
			String returnFields, long nChar,String nextFocus) {
		return jsAjSearchText4(theSvlt, searchField, divList, returnFields, nChar, nextFocus, true,true);
	}
	/**
	 * @param theSvlt
	 * @param searchField
	 * @param divList
	 * @param returnFields
	 * @param nChar
	 * @param nextFocus
	 * @param useSubmit
	 * @param useMono
	 * @return js relativo alla ricerca
	 */
	private static final String jsAjSearchText4(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar, String nextFocus, boolean useSubmit, boolean useMono) {
		String onFocus = " onFocus=\"this.select();\"";
		String nextField = "";
		String onMouseUp ="",onKeyUp="";

		if (nextFocus!=null && nextFocus.indexOf('(')<0)
			nextField = " nextField=\"" + nextFocus + "\" ";
		String mono=useMono?"M":"";
		String onKeyDown;
		if (nChar>0){
			if(useSubmit)
				onKeyDown=" onKeyDown='Ab.caricaLista"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,"+nChar+",\"\",true)'";
			else
				onKeyDown=" onKeyDown='Ab.caricaLista"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,"+nChar+",\""+nextFocus+"\")'";
		}else{
				if(useSubmit){
					onKeyDown=" onKeyDown='Ab.caricaListaS"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,\"\",true)'";
					onKeyUp=" onKeyUp='Ab.startSearchWithBlanks(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,\"\",true)'";
				}	
				else{
					onKeyDown=" onKeyDown='Ab.caricaListaS"+mono+"(\""+theSvlt+"\",\""+searchField+"\",\""+divList+"\",\""+returnFields+"\",event,\""+nextFocus+"\")'";
				}
		}
		return nextField + onFocus + onKeyDown + onKeyUp + onMouseUp;
}


	public static final String jsAjSearchText(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar, String nextFocus) {
		return jsAjSearchText(theSvlt, searchField, divList, returnFields, nChar, nextFocus, false, false);
}
	

	public static final String jsTimeInput() {
		return jsTimeInput(null, false, null);
	}

	/**
	 * 
	 * @param nextFocus
	 *            Oggetto nextFocus: se il prossimo campo e' un elenco a discesa o un insieme di radio button, passare il nome del campo, e' possibile passare una funzione
	 *            javascript per eseguire del codice particolare.
	 *            Il prossimo field ha il focus se e' un input text l'intero campo viene selezionato
	 * @return
	 */
	public static final String jsTimeInput(String nextFocus) {
		return jsTimeInput(nextFocus, false, null);
	}

	public static final String jsTimeInputS() {
		return jsTimeInput(null, true, null);
	}



	public static final String jsTimeInputS(String jscript) {

		return jsTimeInput(null, true, jscript);
	}

	/**
	 * @param theSvlt
	 * @param searchField
	 * @param divList
	 * @param returnFields
	 * @param nChar
	 * @param nextFocus
	 *            Nome del prossimo campo
	 * @return
	 */
	public static final String jsAjSearchTextSM(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar,
			String nextFocus) {
		return jsAjSearchText(theSvlt, searchField, divList, returnFields, nChar, nextFocus,  true,
				true);
	}

	/**
	 * 
	 * @param idx
	 * @param sk
	 * @param divList
	 * @param descValue
	 * @return
	 */

	public static final String inputAjSearchDiv4(long idx, String sk, String divList,
			String descValue) {
		String inputField = "<input readonly class='lookup-input-box ajSearchText' " +
				"name=\"" + divList
				+ "_"
				+ idx
				+ "\" type=\"text\" id=\""
				+ divList
				+ "_"
				+ idx
				+ "\" value=\""
				+ descValue
				+ "\" onKeyUp=\"selezione('"
				+ divList
				+ "',"
				+ idx
				+ ",event)\""
				+ " onClick=\"selectAjKey(" + sk + ",'" + divList + "');\"  />";

		return inputField;
}

	private static final String jsTimeInputOld(String nextFocus, boolean submit, String jscript) {
		if(jscript==null) jscript=JS_FORM_SUBMIT;

		String onFocus = " onFocus=\"this.select();\"";
		String onKeyUp;
		String onKeyDown;

		if (nextFocus==null)
			onKeyUp = " onKeyUp=\"formatTime(this, event.keyCode,'up')\"";
		else
			onKeyUp = " onKeyUp=\"if(event.keyCode==13) {Ab.focusNextOnCr(event,'" + nextFocus
					+ "');} else {formatTime(this,event.keyCode,'up')}\" ";
		if(submit){
			onKeyDown = " onKeyDown=\"if(event.keyCode==13 ) {{" + jscript
					+ "}} else {formatTime(this, event.keyCode,'down')}\" ";
		}else{
			onKeyDown = " onKeyDown=\"formatTime(this, event.keyCode,'down')\"";
		}

		return onFocus + onKeyDown + onKeyUp;
	}
	
	/**
	 * 
	 * @param nextFocus
	 *            Oggetto nextFocus: se il prossimo campo e' un elenco a discesa o un insieme di radio button, passare il nome del campo, e' possibile passare una funzione
	 *            javascript per eseguire del codice particolare.
	 *            Il prossimo field ha il focus se e' un input text l'intero campo viene selezionato
	 * @return
	 */
	
	private static final String jsTimeInput(String nextFocus, boolean submit, String jscript) {
		if(jscript==null) jscript=JS_FORM_SUBMIT;

		String nextField = "";
		if (nextFocus!=null && nextFocus.indexOf('(')<0)
			nextField = " nextField=\"" + nextFocus + "\" ";
		String onFocus = " onFocus=\"this.select();\"";
		String onKeyUp;
		String onKeyDown;

		if (submit) {

			onKeyUp = " onKeyUp=\"if(event.keyCode==13 ) {{" + jscript
					+ "}} else if(event.keyCode==112) {Ab.focusNextOnCr(event,'" + nextFocus
					+ "');} else {formatTime(this, event.keyCode,'up')}\" ";
		}// submit
		else {

			if (nextFocus==null)
				onKeyUp = " onKeyUp=\"formatTime(this, event.keyCode,'up')\"";
			else
				onKeyUp = " onKeyUp=\"if(event.keyCode==13) {Ab.focusNextOnCr(event,'" + nextFocus
						+ "');} else if(event.keyCode==112) {Ab.focusNextOnCr(event,'" + nextFocus
						+ "');} else {formatTime(this,event.keyCode,'up')}\" ";

		}// else di submit
		onKeyDown = " onKeyDown=\"formatTime(this, event.keyCode,'down')\"";
		onKeyUp += " onBlur=\"parseTime(this)\"";
		return nextField + onFocus + onKeyDown + onKeyUp;
	}

	/**
	 * Genera le specifiche per un campo di input di tipo data per verifica e pulizia da parte del browser
	 * 
	 * @return
	 */
	public static final String jsDateInput() {
		return jsDateInput(null, null);
	}

	/**
	 * Genera le specifiche per un campo di input di tipo numerico per verifica e pulizia da parte del browser
	 * 
	 * @param jscript
	 *            script eseguito alla pressione del tasto invio
	 * @return
	 */
	public static final String jsNumberInputS(String jscript) {

		return jsNumberInput(null, true, jscript);
	}

	public static final String jsNumberInput() {
		return jsNumberInput(null, false, null);
	}

	public static final String jsNumberInput(String nextFocus) {
		return jsNumberInput(nextFocus, false, null);
	}

	private static final String jsNumberInput(String nextFocus, boolean submit, String jscript) {
		if(jscript==null) jscript=JS_FORM_SUBMIT;

		String nextField = "";
		if (nextFocus!=null && nextFocus.indexOf('(')<0)
			nextField = " nextField=\"" + nextFocus + "\" ";
		String onFocus = " onFocus=\"this.select();\"";
		String onKeyUp;
		String onKeyDown;

		if (nextFocus==null)
			onKeyUp = " onKeyUp=\"checkNumber(this, event.keyCode,'up')\"";
		else
			onKeyUp = " onKeyUp=\"if(event.keyCode==13) {Ab.focusNextOnCr(event,'" + nextFocus
					+ "');} else if(event.keyCode==112) {Ab.focusNextOnCr(event,'" + nextFocus
					+ "');} else {checkNumber(this,event.keyCode,'up')}\" ";
		if(submit){
			onKeyDown = " onKeyDown=\"if(event.keyCode==13 ) {{" + jscript + "}} \" ";
		}else{
			onKeyDown = "";
		}

		return nextField + onFocus + onKeyDown + onKeyUp;
	}

	public static final String jsSw(String form, String theSvlt, String searchField, String nextFocus,
			String returnFields) {
		String varChanged = searchField + "Changed";
		if(form==null || form.isEmpty( ))form="dettaglio";
		StringTokenizer st = new StringTokenizer(returnFields,
				",");
		StringBuffer rf = new StringBuffer();
		String token;

		while (st.hasMoreTokens()) {
			token = st.nextToken();

			if (rf.length()>0)
				rf.append(",");
			rf.append(form+".");
			rf.append(token);
		}

		String onFocus = " onFocus=\"this.select();\"";
		String onChange;
		String onBlur;
		String onKeyUp;
		String onKeyDown = "";
	
		if (nextFocus!=null && !nextFocus.isEmpty( ))
			onKeyUp = " onKeyUp=\"if(event.keyCode==13) {document.getElementById('" + nextFocus
					+ "').focus();}\" ";
		else
			onKeyUp = " onKeyUp=\"if(event.keyCode==13) {onblur();}\" ";
		
		onBlur = " onBlur=\"if(" + varChanged + "){openSW('" + theSvlt + "'+ "+ form+"."+searchField
				+ ".value,'" + rf.toString();
		if (nextFocus!=null && !nextFocus.isEmpty( )){
			onBlur += ",NSF."+form+"."+ nextFocus + "');" + varChanged + "=false;}\" ";			
		}else{
			onBlur += "');" + varChanged + "=false;}\" ";
		}
		
		onChange = "onChange=\"" + varChanged + "=true;\"";
		return onBlur + onKeyDown + onKeyUp + onChange + onFocus;
	}

	public static final String jsAjSearchTextM(String theSvlt, String searchField, String divList,
			String returnFields,
			long nChar, String nextFocus) {

		return jsAjSearchText(theSvlt, searchField, divList, returnFields, nChar, nextFocus, false, true);
	}

	/**Permette di effettuare la ricerca dato un certo set di campi di input da cui estrarre il valore da utilizzare come pattern di ricerca 
	 * @param theSvlt 
	 * @param searchField 
	 * @param divList
	 * @param returnFields
	 * @param nChar
	 * @return js relativo alla ricerca
	 */
	public static final String jsAjSearchTextSM(String theSvlt, String searchField, String divList,String returnFields,
			long nChar){
		return jsAjSearchText(theSvlt, searchField, divList, returnFields, nChar, "",true,true);
	}
	public static final String inputAjSearchDivOld(long idx, String sk, String divList,
			String descValue) {
		String inputField = "<input readonly name=\"" + divList
				+ "_"
				+ idx
				+ "\" type=\"text\" id=\""
				+ divList
				+ "_"
				+ idx
				+ "\" value=\""
				+ descValue
				+ "\" onKeyUp=\"selezione('"
				+ divList
				+ "',"
				+ idx
				+ ",event)\""
				+ " onClick=\"selectAjKey(" + sk + ");hideList('" + divList + "');\" ";
		String theStyle = " style=\"width:90%;border:none\"";
		String endTag = " />";

		return inputField + theStyle + endTag;
	}

	public static final String divAjSearchDiv4(String theSearchDiv) {
		String theDIv = "<div class='box box-lookup' >" +
				"<div id=\"" +
				theSearchDiv +
				"\" class='box-body'></div></div>";

		return theDIv;
	}

	/**
	 * 
	 * @param idx
	 * @param sk
	 * @param divList
	 * @param descValue
	 * @return
	 */
	public static final String inputAjSearchDiv4D(long idx, String sk, String divList,
			String descValue) {
		String inputField = "<div id='D"+divList+"_"+idx+"' class='lookup-input-box ajSearchText' onClick=\"Ab.selectAjKey(" + sk + ",'" + divList + "');\">"+
				"<input readonly width='10px' class='lookup-input-box4 ajSearchText' name=\"" + divList
				+ "_"
				+ idx
				+ "\" type=\"text\" id=\""
				+ divList
				+ "_"
				+ idx
				+ "\" value=\""
				+ idx
				+ "\"  onKeyUp=\"Ab.selezione('"
				+ divList
				+ "',"
				+ idx
				+ ",event); \" "
				+ "  />"
				+ descValue
				+ "</div>";

		return inputField;
	}


	/**
	 * Formatta il messaggio di ritorno sulla base del contenuto stesso del messaggio
	 *  
	 * @param msg
	 *            Contenuto del barra messaggio
	 * @return
	 */
	public static final String formatBeanMsg(String msg) {
		return formatBeanMsg(msg, null);
	}

	/**
	 * Permette di associare una descrizione ad un codice Locale
	 * 
	 * @param lang
	 * @return
	 */
	public static final String getLangDesc(String lang) {
		if (lang.equals(Locale.ITALIAN.toString()))
			return "Italiano";
		if (lang.equals(Locale.ENGLISH.toString()))
			return "English";
		if (lang.equals(Locale.GERMAN.toString()))
			return "German";
		if (lang.equals(LOCALE_RUSSIAN))
			return "русский";
		if (lang.equals(LOCALE_CHINESE_CN) || lang.equals(LOCALE_CHINESE_CH) )
			return "中国";
		if (lang.equals(LOCALE_ESPANOL))
			return "Español";
		if (lang.equals(Locale.FRENCH.toString()))
			return "Français";
		if (lang.equals(Locale.JAPANESE.toString()))
			return "日本語";

		return lang.toUpperCase();

	}

	/**
	 * Genera un messaggio su una label
	 * 
	 * @param msg
	 *            contenuto del messaggio
	 * @param grantMsg
	 *            messago descrittivo da anteporre al convoglitore di messagio (msg)
	 * @return
	 */
	public static final String formatBeanMsg(String msg, String grantMsg) {
		StringBuilder sb = new StringBuilder();
		if (grantMsg!=null && !grantMsg.isEmpty( )) {
			sb.append("<label>");
			sb.append(grantMsg);
			sb.append("</label> ");
		}
		if (!(msg==null || msg.isEmpty( ))) {
			String labelClass = "class='msgOk'>", alert = "";
			if (msg.toLowerCase().indexOf("err")>=0) {
				// assume che e' un errore
				labelClass = "class='msgError'>";
			}
			else
				if ((msg.toLowerCase().indexOf("warning")>=0 || (msg.toLowerCase().indexOf("attenzione")>=0)))
					labelClass = "class='msgWarn'>";

			sb.append("<label " + labelClass);
			sb.append(msg);

			sb.append("</label>");
			if(!alert.isEmpty())sb.append(alert);;
		}// msg!=null
		return sb.toString();
	}

	/**
	 * 
	 * @return
	 */
	public static final String divAjSearchDiv(String theSearchDiv) {
		String theStyle = Ab.styAjSearchText(0);
		String theDIv = "<div "+
				"id=\"" +
				theSearchDiv +
				"\" " +
				theStyle +
				"></div>";
		return theDIv;
	}

	/**
	 * 
	 * @param beanValue
	 * @param value
	 * @return
	 */
	public static final String selected(long beanValue, long value) {
		if (beanValue==value)
			return "selected=\"selected\"";

		return "";
	}

	/**
	 * 
	 * @param beanValue
	 * @param value
	 * @return
	 */
	public static final String selected(String beanValue, String value) {
		if (beanValue.equals(value))
			return "selected=\"selected\"";

		return "";

	}
	
	
	public static final String selected(int beanValue, int value) {
		if (beanValue==value)
			return "selected=\"selected\"";

		return "";
	}

	public static final String selected(boolean beanValue, boolean value) {
		if (beanValue==value)
			return "selected=\"selected\"";

		return "";
	}
	
	/**
	 * 
	 * @param idx
	 * @param sk
	 * @param divList
	 * @param descValue
	 * @return
	 */
	public static final String inputAjSearchDiv(long idx, String sk, String divList,
			String descValue) {
		String inputField = "<input readonly name=\"" + divList
				+ "_"
				+ idx
				+ "\" type=\"text\" id=\""
				+ divList
				+ "_"
				+ idx
				+ "\" value=\""
				+ descValue
				+ "\" onKeyUp=\"selezione('"
				+ divList
				+ "',"
				+ idx
				+ ",event)\""
				+ " onClick=\"selectAjKey(" + sk + ",'" + divList + "');\" ";
		String theStyle = " style=\"width:90%;border:none\"";
		String endTag = " />";

		return inputField + theStyle + endTag;
	}

	/**
	 * 
	 * @param theSearchDiv
	 * @param theWidth
	 * @return
	 */
	public static final String divAjSearchDiv(String theSearchDiv, long theWidth) {
		String theStyle = Ab.styAjSearchText(theWidth);
		String theDIv = "<div "+
				"id=\"" +
				theSearchDiv +
				"\" " +
				theStyle +
				"></div>";

		return theDIv;

	}
	/**
	 * @param width larghezza in pixel, 0 per il valore di default
	 * @return
	 */
	public static final String styAjSearchText(long width) {

		if (width==0)
			width = 300;
		String theStyle = "style=\"vertical-align:top; position:absolute; width: " +
				width +
				"px; height:auto; background-color: #FFFFFF; z-index: 100; border-right:thin;border-left:thin;border-bottom:solid; border-color:#999999;" +
				"overflow: auto; visibility: hidden;display: none;\"";

		return theStyle;
	}

	public static final String getBrowserLang(HttpServletRequest request, String defaultLang){
        String browserLang=defaultLang;
        Enumeration locales = request.getLocales();
        if (locales.hasMoreElements()) {
            Locale locale = (Locale) locales.nextElement();
            defaultLang=locale.getLanguage();
        }        
        
        return defaultLang;
            
	}
	
	
	/**Imposta in sessione la lingua corrente
	 * @param req
	 * @param defaultLang
	 * @param unavailableLang Valore anche utilizzato per definire una lingua non disponibile
	 * @param availableLangs
	 */
	public static final void initSessionLang(HttpServletRequest req,String defaultLang,String unavailableLang,String availableLangs){
		 String currentLang = (String)req.getSession().getAttribute("LANG".toLowerCase());
	        if (currentLang==null || currentLang.isEmpty( )){
	            currentLang=getBrowserLang(req,unavailableLang);
	        }
	        if (availableLangs.indexOf(currentLang)<0)
	        	currentLang=unavailableLang;
	        
	        req.getSession().setAttribute("LANG".toLowerCase(), currentLang);		
	}
	/**
	 * 
	 * @param theSearchDiv
	 * @param theWidth
	 * @return
	 */
	public static final String divAjSearchDiv4(String theSearchDiv, long theWidth) {

		String theDIv = "<div "+
				"class='box box-lookup' "+
				"style='width:"+theWidth+"px'" +
				" >"+
				"<div "+
				"id=\"" +
				theSearchDiv +
				"\" " +
				"class='box-body'" +
				"></div></div>";
			
		return theDIv;

	}
}
