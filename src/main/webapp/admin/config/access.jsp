<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.common.Access,java.net.URLEncoder" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Voce ACCESS (tabella o voce di menu), dettaglio (HelpSvlt: cmd=ni, md, asq; da accessView.jsp con cmd=view
     in sola lettura). Attributi: bean, readonly (voce gia' salvata: id non modificabile), msg, grantMsg --%>
<%! static String siNo(String name, long value) {
	return "<select name=\"" + name + "\"><option value=\"0\">No</option><option value=\"1\"" + (value == 1 ? " selected" : "") + ">Si</option></select>";
} %>
<% Access bean = request.getAttribute("bean") == null ? new Access() : (Access) request.getAttribute("bean");
   boolean vista = "view".equals(request.getParameter("cmd")); %>
<!DOCTYPE html>
<html>
<head><title>Tabella o voce di menu</title></head>
<body>
<h1>Tabella o voce di menu <%= bean.getId_access() %></h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="Help.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="lastUpdTmst" value="<%= bean.getLastUpdTmstString() %>">
<fieldset<%= vista ? " disabled" : "" %>>
<table>
<tr><td>Id (nome tabella o M_voce)</td><td><input type="text" name="id_access" maxlength="100" value="<ab:inputTextFormat><%= bean.getId_access() %></ab:inputTextFormat>"<%= request.getAttribute("readonly") != null ? " readonly" : "" %>></td></tr>
<tr><td>Descrizione</td><td><input type="text" name="descrizione" size="60" maxlength="255" value="<ab:inputTextFormat><%= bean.getDescrizione() %></ab:inputTextFormat>"></td></tr>
<tr><td>Tabella</td><td><%= siNo("flgTabella", bean.getFlgTabella()) %></td></tr>
<tr><td>Classe del bean</td><td><input type="text" name="nomeClasse" size="60" maxlength="255" value="<ab:inputTextFormat><%= bean.getNomeClasse() %></ab:inputTextFormat>"></td></tr>
<tr><td>Percorso della servlet</td><td><input type="text" name="servletPath" maxlength="255" value="<ab:inputTextFormat><%= bean.getServletPath() %></ab:inputTextFormat>"></td></tr>
<tr><td>Voce padre</td><td><input type="text" name="id_accessHeader" maxlength="100" value="<ab:inputTextFormat><%= bean.getId_accessHeader() %></ab:inputTextFormat>"></td></tr>
<tr><td>Maschera</td><td><select name="flgMaskType"><ab:optionflg boundcolumn="flgMaskType" valuelist="0,1" dbadapter="<%= bean %>"> </ab:optionflg></select></td></tr>
<tr><td>Suffisso pagine dettaglio / ricerca / finestra</td><td><input type="text" name="suffissoPD" size="10" maxlength="50" value="<ab:inputTextFormat><%= bean.getSuffissoPD() %></ab:inputTextFormat>">
 <input type="text" name="suffissoCR" size="10" maxlength="50" value="<ab:inputTextFormat><%= bean.getSuffissoCR() %></ab:inputTextFormat>">
 <input type="text" name="suffissoE" size="10" maxlength="50" value="<ab:inputTextFormat><%= bean.getSuffissoE() %></ab:inputTextFormat>"></td></tr>
<tr><td>Pagine generate: dettaglio / ricerca / ricerca ajax</td><td><%= siNo("flgAutoPD", bean.getFlgAutoPD()) %> <%= siNo("flgAutoCR", bean.getFlgAutoCR()) %> <%= siNo("flgAutoAJST", bean.getFlgAutoAJST()) %></td></tr>
<tr><td>Campi in maiuscolo (lista o *)</td><td><input type="text" name="attrMaiuscoli" size="60" value="<ab:inputTextFormat><%= bean.getAttrMaiuscoli() %></ab:inputTextFormat>"></td></tr>
<tr><td>Campi in minuscolo (lista o *)</td><td><input type="text" name="attrMinuscoli" size="60" value="<ab:inputTextFormat><%= bean.getAttrMinuscoli() %></ab:inputTextFormat>"></td></tr>
<tr><td>Campi con iniziale maiuscola (lista o *)</td><td><input type="text" name="attr1Maiuscoli" size="60" value="<ab:inputTextFormat><%= bean.getAttr1Maiuscoli() %></ab:inputTextFormat>"></td></tr>
<tr><td>Campi codificati (lista)</td><td><input type="text" name="attrEncoded" size="60" value="<ab:inputTextFormat><%= bean.getAttrEncoded() %></ab:inputTextFormat>">
 <select name="flgEncodeAlgoritmo"><ab:optionflg boundcolumn="flgEncodeAlgoritmo" valuelist="1,2,3" dbadapter="<%= bean %>">&nbsp;</ab:optionflg></select>
 <select name="flgEncodeModalita"><ab:optionflg boundcolumn="flgEncodeModalita" valuelist="0,1" dbadapter="<%= bean %>"> </ab:optionflg></select></td></tr>
<tr><td>Aggiornamento sicuro / cancellazione a cascata</td><td><%= siNo("flgSafeUpdate", bean.getFlgSafeUpdate()) %> <%= siNo("flgDeleteCascade", bean.getFlgDeleteCascade()) %></td></tr>
<tr><td>Combo</td><td><select name="flgCombo"><ab:optionflg boundcolumn="flgCombo" valuelist="0,1,2" dbadapter="<%= bean %>"> </ab:optionflg></select>
 colonna descrizione <input type="text" name="comboDescColumn" maxlength="100" value="<ab:inputTextFormat><%= bean.getComboDescColumn() %></ab:inputTextFormat>"></td></tr>
<tr><td>Ricerca ajax: servlet / campi restituiti</td><td><input type="text" name="ajaxSearchServlet" maxlength="255" value="<ab:inputTextFormat><%= bean.getAjaxSearchServlet() %></ab:inputTextFormat>">
 <input type="text" name="ajstReturnFields" maxlength="255" value="<ab:inputTextFormat><%= bean.getAjstReturnFields() %></ab:inputTextFormat>"></td></tr>
<tr><td>Help</td><td><textarea name="help" rows="5" cols="60"><ab:htmltextformat changenl="false"><%= bean.getHelp() %></ab:htmltextformat></textarea></td></tr>
</table>
</fieldset>
<% if (!vista) { %>
<p><button type="submit" name="act" value="save">Salva</button>
<button type="submit" name="act" value="ni">Salva e nuovo</button>
<% if (bean.getDBState() == 1) { %><button type="submit" name="act" value="del" onclick="return confirm('Cancellare la voce?')">Cancella</button><% } %></p>
<% } %>
</form>
<p><%= bean.getLastUpdInfo() %></p>
<p><a href="Help.abl?cmd=search&act=back">Torna alla lista</a> | <a href="Help.abl?cmd=ni">Nuova voce</a>
<% if (bean.getDBState() == 1) { String id = URLEncoder.encode(bean.getId_access(), "UTF-8"); %>| <a href="Help.abl?cmd=view&id_access=<%= id %>">Vista</a>
| <a href="TableDesc.abl?cmd=createTableDesc&id_access=<%= id %>">Crea descrizione colonne</a>
| <a href="TableDesc.abl?cmd=search&searchTxt=<%= id %>">Descrizione colonne</a><% } %></p>
</body>
</html>
