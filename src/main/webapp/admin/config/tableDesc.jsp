<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.common.TableDesc" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Descrizione di una colonna, dettaglio (TableDescSvlt: cmd=ni, md, asq, createTableDesc; da tableDescView.jsp con
     cmd=view in sola lettura). Attributi: bean, listaAccess, msg, grantMsg.
     Righe e ordini > 0 mettono la colonna nelle pagine generate da Access (dettaglio, ricerca, lista). --%>
<%! static String siNo(String name, long value) {
	return "<select name=\"" + name + "\"><option value=\"0\">No</option><option value=\"1\"" + (value == 1 ? " selected" : "") + ">Si</option></select>";
}
static String num(String name, long value) {
	return "<input type=\"text\" name=\"" + name + "\" size=\"4\" value=\"" + value + "\">";
} %>
<% TableDesc bean = request.getAttribute("bean") == null ? new TableDesc() : (TableDesc) request.getAttribute("bean");
   boolean vista = "view".equals(request.getParameter("cmd")); %>
<!DOCTYPE html>
<html>
<head><title>Descrizione colonna</title></head>
<body>
<h1>Descrizione colonna <%= bean.getId_access() %> <%= bean.getNomeColonna() %></h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="TableDesc.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_tableDesc" value="<%= bean.getId_tableDesc() %>">
<input type="hidden" name="lastUpdTmst" value="<%= bean.getLastUpdTmstString() %>">
<fieldset<%= vista ? " disabled" : "" %>>
<table>
<tr><td>Tabella</td><td><input type="text" name="id_access" list="tabelle" maxlength="100" value="<ab:inputTextFormat><%= bean.getId_access() %></ab:inputTextFormat>">
<datalist id="tabelle"><ab:optionvec vectumerator="listaAccess" boundcolumn="id_access" desccolumn="descrizione" value="<%= bean.getId_access() %>"> </ab:optionvec></datalist></td></tr>
<tr><td>Colonna</td><td><input type="text" name="nomeColonna" maxlength="100" value="<ab:inputTextFormat><%= bean.getNomeColonna() %></ab:inputTextFormat>"></td></tr>
<tr><td>Etichetta</td><td><input type="text" name="label" size="40" maxlength="255" value="<ab:inputTextFormat><%= bean.getLabel() %></ab:inputTextFormat>"></td></tr>
<tr><td>Tooltip</td><td><textarea name="toolTip" rows="3" cols="60"><ab:htmltextformat changenl="false"><%= bean.getToolTip() %></ab:htmltextformat></textarea></td></tr>
<tr><td>Tipo (java.sql.Types)</td><td><select name="flgTipo"><ab:optionflg boundcolumn="flgTipo" valuelist="12,-1,1,4,-5,5,3,8,6,91,92,93,16" dbadapter="<%= bean %>"> </ab:optionflg></select>
 lunghezza <%= num("maxLenght", bean.getMaxLenght()) %></td></tr>
<tr><td>Campo</td><td><select name="flgFormField"><ab:optionflg boundcolumn="flgFormField" valuelist="0,1,2,3,4,5,6" dbadapter="<%= bean %>"> </ab:optionflg></select>
 valori del combo flg <input type="text" name="comboFlgValuelist" value="<ab:inputTextFormat><%= bean.getComboFlgValuelist() %></ab:inputTextFormat>"></td></tr>
<tr><td>Chiave / nascosta / sola lettura / html</td><td><%= siNo("flgPk", bean.getFlgPk()) %> <%= siNo("flgHidden", bean.getFlgHidden()) %> <%= siNo("flgReadOnly", bean.getFlgReadOnly()) %> <%= siNo("flgHtml", bean.getFlgHtml()) %></td></tr>
<tr><td>Dettaglio: riga / ordine / col-lg / col-xs</td><td><%= num("rowNumb", bean.getRowNumb()) %> <%= num("ordine", bean.getOrdine()) %> <%= num("colLg", bean.getColLg()) %> <%= num("colXs", bean.getColXs()) %></td></tr>
<tr><td>Ricerca: campo / riga / ordine / col-lg / col-xs</td><td><%= siNo("flgCR", bean.getFlgCR()) %> <%= num("rowNumbCR", bean.getRowNumbCR()) %> <%= num("ordineCR", bean.getOrdineCR()) %> <%= num("colLgCR", bean.getColLgCR()) %> <%= num("colXsCR", bean.getColXsCR()) %></td></tr>
<tr><td>Valore iniziale nella ricerca</td><td><input type="text" name="valoreDefaultCR" maxlength="255" value="<ab:inputTextFormat><%= bean.getValoreDefaultCR() %></ab:inputTextFormat>"></td></tr>
<tr><td>Colonna nella lista</td><td><%= num("numColSearch", bean.getNumColSearch()) %></td></tr>
<tr><td>Scheda: ordine / nome</td><td><%= num("tabOrder", bean.getTabOrder()) %> <input type="text" name="tabName" maxlength="100" value="<ab:inputTextFormat><%= bean.getTabName() %></ab:inputTextFormat>"></td></tr>
<tr><td>Ricerca ajax: stringa / campi restituiti</td><td><input type="text" name="ajaxSearchString" size="40" value="<ab:inputTextFormat><%= bean.getAjaxSearchString() %></ab:inputTextFormat>">
 <input type="text" name="ajaxFieldsMapping" size="40" value="<ab:inputTextFormat><%= bean.getAjaxFieldsMapping() %></ab:inputTextFormat>"></td></tr>
<tr><td>Ricerca ajax: caratteri / azione successiva / submit / mono</td><td><%= num("ajaxNChar", bean.getAjaxNChar()) %>
 <input type="text" name="ajaxNextAction" maxlength="255" value="<ab:inputTextFormat><%= bean.getAjaxNextAction() %></ab:inputTextFormat>">
 <%= siNo("flgAjaxUseSubmit", bean.getFlgAjaxUseSubmit()) %> <%= siNo("flgAjaxUseMono", bean.getFlgAjaxUseMono()) %></td></tr>
<tr><td>Ricerca ajax: javascript modifica / nuovo</td><td><input type="text" name="ajaxJavascriptmodify" size="40" value="<ab:inputTextFormat><%= bean.getAjaxJavascriptmodify() %></ab:inputTextFormat>">
 <input type="text" name="ajaxJavascriptnew" size="40" value="<ab:inputTextFormat><%= bean.getAjaxJavascriptnew() %></ab:inputTextFormat>"></td></tr>
</table>
</fieldset>
<% if (!vista) { %>
<p><button type="submit" name="act" value="save">Salva</button>
<button type="submit" name="act" value="ni">Salva e nuovo</button>
<% if (bean.getId_tableDesc() > 0) { %><button type="submit" name="act" value="del" onclick="return confirm('Cancellare la colonna?')">Cancella</button><% } %></p>
<% } %>
</form>
<p><%= bean.getLastUpdInfo() %></p>
<p><a href="TableDesc.abl?cmd=search&act=back">Torna alla lista</a> | <a href="TableDesc.abl?cmd=ni">Nuova colonna</a>
<% if (bean.getId_tableDesc() > 0) { %>| <a href="TableDesc.abl?cmd=view&id_tableDesc=<%= bean.getId_tableDesc() %>">Vista</a><% } %></p>
</body>
</html>
