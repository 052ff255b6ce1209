/*
 * Turns a body holding a text input into an AJAX lookup field. It adds a hidden input with the
 * bound column's current value and key event attributes that call the client-side Ab functions. It
 * also adds search, clear, edit and new buttons and an empty div for the result list. doStartTag
 * asks for a buffered body, doAfterBody builds the markup into bodyString, and doEndTag prints it
 * and clears per-use state. Column values come from getters found by reflection on a bean given
 * directly or looked up in the request.
 */
package com.ralvitra.taglib;

import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.StringTokenizer;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;

public class InputAjaxTag extends AbstractDbTag {
	private static final long serialVersionUID = -3204040047680151L;

	/**
	 * Markup built in doAfterBody and printed in doEndTag; nothing is built for a blank body.
	 */
	private StringBuilder bodyString;
	private String boundcolumn;
	private String lang;
	private String action;
	private String bean;
	private DBAdapter dbadapter;
	/**
	 * At 0 the caricaListaS handlers are used and a search button is added; a positive value is
	 * passed to caricaLista as the character count.
	 */
	private long nchar = 0;
	private String returndata;
	private String nextacion;
	private boolean usesubmit = false;
	private String javascriptmodify;
	private String javascriptnew;
	/**
	 * Default page size; any other value adds pageRow with twice this number to the action URL.
	 */
	private long nrow = 12;
	private String resultboundcolumn;
	private boolean usemono = false;
	private long listminwidth = 0;
	private String formid;

	public int doAfterBody() throws JspException {
		try {
			String temp = "";
			// Button titles are translated into the tag's language before being placed in the
			// markup.
			String nuovoRecordS = getApFull().translate("Nuovo Record", getLang());
			String modicicaRecordS = getApFull().translate("Modifica Record", getLang());
			String pulisciCampiS = getApFull().translate("Pulisci Campi", getLang());
			String cercaS = getApFull().translate("Ricerca", getLang());
			String theAction = getAction();
			if (getNrow() != 12) {
				// String.replace changes every "?"; with one, action svlt?x=1 and nrow 10 give
				// svlt?pageRow=20&x=1. An action without "?" stays unchanged.
				theAction = getAction().replace("?", "?pageRow=" + (getNrow() * 2) + "&");
			}
			StringBuilder jscriptReturnData;
			String searchTxt = "";
			StringBuilder divAj;
			StringBuilder boundColumnHiddenFiled;
			String divListName;
			String body = this.getBodyContent().getString().trim();

			// A blank body produces no markup at all.
			if (!body.isEmpty()) {
				String hiddenBoundColumn = getBoundcolumn();
				// When resultboundcolumn is set, it replaces the bound column for the hidden
				// field's name, id and value and for the list div's id.
				if (getResultboundcolumn() != null)
					hiddenBoundColumn = getResultboundcolumn();
				boundColumnHiddenFiled = new StringBuilder();
				boundColumnHiddenFiled.append("<input  type=\"hidden\" readonly name=\"");
				boundColumnHiddenFiled.append(hiddenBoundColumn);
				boundColumnHiddenFiled.append("\" id=\"");
				boundColumnHiddenFiled.append(hiddenBoundColumn);
				boundColumnHiddenFiled.append("\" value=\"");
				if (getResultboundcolumn() != null)
					boundColumnHiddenFiled.append(escapeAttribute(getResultBoundcolumnValue()));
				else
					boundColumnHiddenFiled.append(escapeAttribute(getBoundcolumnValue()));
				boundColumnHiddenFiled.append("\"/>");
				divAj = new StringBuilder();
				divAj.append("<div class='box box-lookup'");
				// A positive listminwidth adds an inline width, e.g. 300 gives
				// style="min-width:300px;".
				if (getListminwidth() > 0) {
					divAj.append(" style=\"min-width:");
					divAj.append(getListminwidth())
							.append("px;\"");
				}
				divAj.append("><div id=\"");
				String boundColumnNoId;
				if (getResultboundcolumn() != null)
					boundColumnNoId = getResultboundcolumn().substring(3);
				else
					boundColumnNoId = getBoundcolumn().substring(3);
				// Drops the first three characters of the column and capitalizes the next one:
				// column fk_cliente gives listaCliente. The column needs at least four characters,
				// or substring throws and the catch below reports it.
				divListName = new StringBuilder("lista")
						.append(boundColumnNoId.substring(0, 1).toUpperCase())
						.append(boundColumnNoId.substring(1))
						.toString();
				divAj.append(divListName);
				divAj.append("\" class='box-body'></div></div>");
				// Prendo il name della InputText presente nel body
				// 1. estraggo la stringa a partire da <input
				int inputIdx = body.indexOf("<input");
				// Only the first <input in the body is used; a body without one makes
				// substring(-1) throw.
				temp = body.substring(inputIdx);
				// estraggo il name che mi dice delle chiamate successive qual
				// è l'oggetto della ricerca
				int searchTextId = temp.indexOf("name=\"");
				// Skips the six characters of name=" and keeps text up to the closing quote:
				// name="desc" gives desc.
				searchTxt = temp.substring(searchTextId + 6);
				searchTxt = searchTxt.substring(0, searchTxt.indexOf("\""));
				// costruisco il parametro x la jsAjSearchText4 partendo dal
				// bound column
				jscriptReturnData = new StringBuilder();
				// Unless returndata already names the hidden column, the list starts with it and
				// the search field, e.g. main.fk_x,main.desc for form main.
				if (!getReturndata().contains(hiddenBoundColumn)) {
					jscriptReturnData.append(getFormid()).append(".").append(hiddenBoundColumn).append(",")
							.append(getFormid()).append(".").append(searchTxt);
				}

				// pulisci campi
				// aggiungi solo i campi definiti, non si sa mai....
				StringBuilder clearDiv = new StringBuilder(
						new StringBuilder("<span class=\"input-group-addon \"><a href=\"javascript:Ab.clrField('")
								.append(getFormid())
								.append("','")
								.toString());
				// Ab.clrField gets the form id, hidden column, search field and each returndata
				// token: returndata a,b gives Ab.clrField('main','fk_x','desc','a','b').
				clearDiv.append(hiddenBoundColumn).append("','");
				clearDiv.append(searchTxt);
				// costruisco il parametro x la jsAjSearchText4
				StringTokenizer st = new StringTokenizer(getReturndata(), ",");
				String token;
				while (st.hasMoreTokens()) {
					token = st.nextToken().trim();
					// An empty token adds only a comma, leaving an empty slot in the list.
					if (token.isEmpty()) {
						jscriptReturnData.append(",");
						continue;
					}
					// Avoids a leading comma when the hidden pair was skipped and this is the
					// first field.
					if (jscriptReturnData.length() != 0)
						jscriptReturnData.append(",");
					jscriptReturnData.append(getFormid()).append(".").append(token);
					clearDiv.append("','").append(token);
				}
				clearDiv.append("')\"><i class=\"fa fa-refresh fa-sm\" title=\"").append(pulisciCampiS)
						.append("\"></i> </a></span>");
				StringBuilder cercaDiv = new StringBuilder();
				// The search button appears only when nchar is 0; its link fires a keydown with
				// code '13' on the search field.
				if (this.getNchar() == 0) {
					cercaDiv = new StringBuilder(
							"<span class=\"input-group-addon hidden-lg hidden-sm\"><a href=\"javascript:");
					cercaDiv.append(
							getJavascriptSearch(theAction, searchTxt, divListName, jscriptReturnData.toString(),
									this.getNextacion(),
									isUsesubmit(), isUsemono()));
					cercaDiv.append("\"><i class=\"fa fa-search\" title=\"").append(cercaS).append("\"></i></a></span>");
				}

				String javascript = jsAjSearchText4(theAction, searchTxt, divListName, jscriptReturnData.toString(),
						getNchar(), this.getNextacion(),
						isUsesubmit(), isUsemono());
				StringBuilder modificaDiv = new StringBuilder();
				// Edit and new buttons appear only for non-blank JavaScript, which is inserted as
				// given after javascript:.
				if (!this.getJavascriptmodify().isEmpty()) {
					modificaDiv = new StringBuilder("<span class=\"input-group-addon \"><a href=\"javascript:");
					modificaDiv.append(this.getJavascriptmodify()).append("\"><i class=\"fa fa-edit\" title=\"")
							.append(modicicaRecordS)
							.append("\"></i></a></span>");
				}

				StringBuilder nuovoDiv = new StringBuilder();
				if (!this.getJavascriptnew().isEmpty()) {
					nuovoDiv = new StringBuilder("<span class=\"input-group-addon \"><a href=\"javascript:");
					nuovoDiv.append(this.getJavascriptnew()).append("\"><i class=\"fa fa-plus\" title=\"")
							.append(nuovoRecordS)
							.append("\"></i></a></span>");
				}

				// ricompongo il body con il campo nascosto, gli eventi javascript
				// sulla input e i pulsanti
				bodyString = new StringBuilder();
				// Result order: text before the input, hidden field, input with event attributes,
				// buttons, the rest of the body, then the list div.
				bodyString.append(body.substring(0, inputIdx));
				bodyString.append(boundColumnHiddenFiled);
				// The first "/>" after the start of the input is taken as the input's end. The
				// event attributes go just before it.
				int slashInputIdx = body.indexOf("/>", inputIdx);
				bodyString.append(body.substring(inputIdx, slashInputIdx));
				bodyString.append(javascript);
				bodyString.append("/>");
				bodyString.append(cercaDiv);
				bodyString.append(clearDiv);
				bodyString.append(modificaDiv);
				bodyString.append(nuovoDiv);
				bodyString.append(body.substring(slashInputIdx + 2));
				bodyString.append(divAj.toString());
			} // fine !isEmpty
		}
		catch (Exception e) {
			// Every failure above, including substring and reflection errors, surfaces as a
			// JspException that keeps only the message.
			throw new JspException("Tag InpuntAjax: doAfterBody(): " + e.getMessage());
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			if (this.getBodyContent() == null) {
				throw new JspException("Tag optionFlg: doEndTag(): body content must be NOT empty");
			}
			// Prints what doAfterBody built into the page's enclosing writer.
			this.getBodyContent().getEnclosingWriter().print(bodyString.toString());
		}
		catch (IOException ioe) {
			throw new JspException("Tag optionFlg: doEndTag(): " + ioe.getMessage());
		}
		// Reset because the container may reuse this handler for another tag, which must not see
		// this use's markup or column.
		this.bodyString = null;
		this.boundcolumn = null;
		return super.doEndTag();
	}

	/**
	 * Inizia la costruzione del tag vero e proprio
	 * 
	 * @return EVAL_BODY_BUFFERED
	 */
	public int doStartTag() throws JspException {
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Restituisce il valore corrente della colonna descrizione
	 * 
	 * @param flgValue
	 * 
	 * @return String
	 */

	private String getDesccolumnValue(String flgValue) throws JspException {
		// Bean lookup order: the bean name "null" returns "" at once; then the dbadapter
		// attribute, the request attribute named by bean, the request attribute bean, and last CR.
		if ("null".equals(this.getBean()))
			return "";
		Object obj = getDbadapter();
		if (obj == null && getBean() != null)
			// ricerca bean definito nella request
			obj = (DBAdapter) getReq().getAttribute(this.getBean());

		if (obj == null)
			obj = (DBAdapter) getReq().getAttribute("bean");
		if (obj == null)
			obj = (CRAdapter) getReq().getAttribute("CR");

		if (obj != null) {
			String getMethodName = "";
			try {
				// The getter takes a long: boundcolumn fk_stato with flgValue 2 calls getStato(2).
				// Any failure, including a non-numeric flgValue, is reported as a missing method.
				String descColumn = this.getBoundcolumn().substring(3);
				getMethodName = "get"
						+ descColumn.substring(0, 1).toUpperCase()
						+ descColumn.substring(1);
				Class[] parm = new Class[1];
				parm[0] = Long.TYPE;
				Long[] parmValue = { new Long(flgValue) };
				Method getMth = obj.getClass().getMethod(getMethodName, parm);
				if (!getLang().isEmpty())
					return getApFull().translate(getMth.invoke(obj, parmValue).toString(), getLang());
				return getMth.invoke(obj, parmValue).toString();
			}
			catch (Exception e) {
				throw new JspException(
						"OptionFlgTag - getDesccolumnValue(Object): metodo " + getMethodName + "()  inesistente!!!!");
			}
		}
		return "";
	}

	public void setBoundcolumn(String newBoundcolumn) {
		this.boundcolumn = newBoundcolumn;
	}

	/**
	 * @return String - language per eventuale traduzione della option
	 */
	@Override
	public String getLang() {
		// Lower-cased and trimmed; null becomes "", which skips translation in getDesccolumnValue.
		return lang == null ? "" : lang.toLowerCase().trim();
	}

	/**
	 * @param lang - language per eventuale traduzione della option
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * Restituisce il valore corrente della bound column
	 * 
	 * @return String
	 */
	private String getBoundcolumnValue() throws JspException {
		if ("null".equals(this.getBean()))
			return "";
		Object obj = this.getDbadapter();
		if (obj == null && this.getBean() != null)
			// ricerca bean definito nella request
			obj = (DBAdapter) getReq().getAttribute(this.getBean());

		if (obj == null)
			obj = (DBAdapter) getReq().getAttribute("bean");
		if (obj == null)
			obj = (CRAdapter) getReq().getAttribute("CR");
		if (obj != null) {
			String getMethodName = "";
			try {
				// The getter keeps the full column name: fk_cliente calls getFk_cliente() with no
				// arguments, and the result's toString is the value.
				getMethodName = "get" + this.getBoundcolumn().substring(0, 1).toUpperCase()
						+ this.getBoundcolumn().substring(1);
				Method getMth = obj.getClass().getMethod(getMethodName, null);
				return getMth.invoke(obj, null).toString();
			}
			catch (Exception e) {
				throw new JspException("BoundcolumnValue: " + e.toString() + " " + getMethodName);
			}
		}
		return "";
	}

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public DBAdapter getDbadapter() {
		return dbadapter;
	}

	public void setDbadapter(DBAdapter dbAdapter) {
		this.dbadapter = dbAdapter;
	}

	/**
	 * Builds the attribute string inserted inside the input tag. nextField is added only for a
	 * non-null nextFocus without "(". From doAfterBody, nextFocus is never null, so an empty
	 * nextacion still gives nextField="". useMono appends M to the Ab function names.
	 */
	static final private String jsAjSearchText4(String theSvlt, String searchField, String divList, String returnFields,
			long nChar, String nextFocus, boolean useSubmit, boolean useMono) {
		// costruisce gli attributi evento javascript (Ab.caricaLista /
		// Ab.caricaListaS) con i parametri descritti di seguito:
		// theSvlt : la servlet da richiamare
		// searchField : name del campo di ricerca
		// divList : id del div che contiene la lista dei risultati
		// returnFields : elenco dei campi del form da valorizzare
		// nChar : numero di caratteri digitati prima di cominciare la ricerca
		// nextFocus : determina il focus al prossimo campo

		String nextField = nextFocus != null && nextFocus.indexOf('(') < 0 ? " nextField=\"" + nextFocus + "\" "
				: "";

		final String onFocus = " onFocus=\"this.select();\"";
		String onKeyUp = "",
				onMouseUp = "",
				onKeyDown;
		final String mono = useMono ? "M" : "";

		if (nChar > 0) {
			// With useSubmit, the nextFocus argument is replaced by an empty string and a trailing
			// true.
			if (useSubmit)
				onKeyDown = " onKeyDown='Ab.caricaLista" + mono + "(\"" + theSvlt + "\",\"" + searchField + "\",\""
						+ divList + "\",\""
						+ returnFields + "\",event," + nChar + ",\"\",true)'";

			else
				onKeyDown = " onKeyDown='Ab.caricaLista" + mono + "(\"" + theSvlt + "\",\"" + searchField + "\",\""
						+ divList + "\",\""
						+ returnFields + "\",event," + nChar + ",\"" + nextFocus + "\")'";
		} else {
			// Only this case adds an onKeyUp handler; onMouseUp stays empty in every case.
			if (useSubmit) {
				onKeyDown = " onKeyDown='Ab.caricaListaS" + mono + "(\"" + theSvlt + "\",\"" + searchField + "\",\""
						+ divList + "\",\""
						+ returnFields
						+ "\",event,\"\",true)'";
				onKeyUp = " onKeyUp='Ab.startSearchWithBlanks(\"" + theSvlt + "\",\"" + searchField + "\",\""
						+ divList + "\",\"" + returnFields
						+ "\",event,\"\",true)'";
			} else
				onKeyDown = " onKeyDown='Ab.caricaListaS" + mono + "(\"" + theSvlt + "\",\"" + searchField + "\",\""
						+ divList + "\",\""
						+ returnFields + "\",event,\"" + nextFocus + "\")'";
		}

		// Example for nChar 0, no submit, no mono: nextField and onFocus, then
		// onKeyDown='Ab.caricaListaS("svlt","desc","listaCliente","main.fk_x,main.desc",event,"")'.
		return nextField + onFocus + onKeyDown + onKeyUp + onMouseUp;
	}

	public String getBoundcolumn() {
		return boundcolumn;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getNchar() {
		return nchar;
	}

	public void setNchar(long nchar) {
		this.nchar = nchar;
	}

	public String getReturndata() {
		return returndata == null ? "" : returndata.trim();
	}

	public void setReturndata(String returndata) {
		this.returndata = returndata;
	}

	public String getNextacion() {
		return nextacion == null ? "" : nextacion.trim();
	}

	public void setNextacion(String nextacion) {
		this.nextacion = nextacion;
	}

	public boolean isUsesubmit() {
		return usesubmit;
	}

	public void setUsesubmit(boolean usesubmit) {
		this.usesubmit = usesubmit;
	}

	public boolean isUsemono() {
		return usemono;
	}

	public void setUsemono(boolean usemono) {
		this.usemono = usemono;
	}

	public String getJavascriptmodify() {
		return javascriptmodify == null ? "" : javascriptmodify.trim();
	}

	public void setJavascriptmodify(String javascriptmodify) {
		this.javascriptmodify = javascriptmodify;
	}

	public String getJavascriptnew() {
		return javascriptnew == null ? "" : javascriptnew.trim();
	}

	public void setJavascriptnew(String javascriptnew) {
		this.javascriptnew = javascriptnew;
	}

	public long getNrow() {
		return nrow;
	}

	public void setNrow(long nrow) {
		this.nrow = nrow;
	}

	public String getResultboundcolumn() {
		return resultboundcolumn;
	}

	public void setResultboundcolumn(String resultboundcolumn) {
		this.resultboundcolumn = resultboundcolumn;
	}

	/**
	 * Restituisce il valore corrente della result bound column
	 * 
	 * @return String
	 */
	private String getResultBoundcolumnValue() throws JspException {
		if ("null".equals(this.getBean()))
			return "";
		Object obj = getDbadapter();
		if (obj == null && getBean() != null)
			// ricerca bean definito nella request
			obj = getReq().getAttribute(this.getBean());

		if (obj == null)
			obj = (DBAdapter) getReq().getAttribute("bean");
		if (obj == null)
			obj = (CRAdapter) getReq().getAttribute("CR");
		if (obj != null) {
			String getMethodName = "";
			try {
				// Uses the full result column name: fk_x gives getFk_x().
				getMethodName = "get" + this.getResultboundcolumn().substring(0, 1).toUpperCase()
						+ this.getResultboundcolumn().substring(1);
				Method getMth = obj.getClass().getMethod(getMethodName, null);
				return getMth.invoke(obj, null).toString();
			}
			catch (Exception e) {
				throw new JspException("ResultBoundcolumnValue: " + e.toString() + " " + getMethodName);
			}
		}
		return "";
	}

	public long getListminwidth() {
		return listminwidth;
	}

	public void setListminwidth(long listminwidth) {
		this.listminwidth = listminwidth;
	}

	/**
	 * Only searchField reaches the output: desc gives Ab.triggerEvent('desc','keydown','13').
	 */
	public String getJavascriptSearch(String theSvlt, String searchField, String divList, String returnFields,
			String nextFocus,
			boolean useSubmit, boolean useMono) {
		final String mono = useMono ? "M" : "";
		StringBuilder sb = new StringBuilder();
		sb.append("Ab.triggerEvent('");
		sb.append(searchField);
		sb.append("','keydown','13')");
		return sb.toString();

	}

	public String getFormid() {
		// Defaults to main; the id prefixes every return field and is the first argument of
		// Ab.clrField.
		return formid==null ? "main":formid.trim();
	}

	/**
	 * Escapes the five HTML-special characters for the double-quoted value attribute. Example: a"b
	 * becomes a&quot;b, and null gives "".
	 */
	private static String escapeAttribute(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setFormid(String formId) {
		this.formid = formId;
	}
}
