<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.common.TableDescCR,com.ralvitra.util.Vectumerator,java.net.URLEncoder" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Descrizione colonne (righe TABLE_DESC), ricerca e lista (TableDescSvlt: cmd=search, print, _RST_ALL; il modulo
     in fondo lancia cmd=createTableDesc). Attributi: CR, list, listaAccess, msg, grantMsg.
     Con flgReport (Stampa) la lista e' intera e senza comandi. --%>
<% TableDescCR CR = request.getAttribute("CR") == null ? new TableDescCR() : (TableDescCR) request.getAttribute("CR");
   boolean stampa = !CR.getFlgReport().isEmpty() || "print".equals(request.getParameter("cmd"));
   String crLink = "TableDesc.abl?cmd=search&searchTxt=" + URLEncoder.encode(CR.getSearchTxt(), "UTF-8");
   String pageLink = crLink + "&pageNumber=#";
   Vectumerator list = (Vectumerator) request.getAttribute("list"); %>
<!DOCTYPE html>
<html>
<head><title>Descrizione colonne</title></head>
<body>
<h1>Descrizione colonne</h1>
<p>${msg} ${grantMsg}</p>
<% if (!stampa) { %>
<form method="post" action="TableDesc.abl">
<input type="hidden" name="cmd" value="search">
<p>Tabella <input type="text" name="searchTxt" value="<ab:inputTextFormat><%= CR.getSearchTxt() %></ab:inputTextFormat>">
<input type="submit" value="Cerca"></p>
</form>
<form method="post" action="TableDesc.abl">
<input type="hidden" name="cmd" value="createTableDesc">
<p>Crea le righe delle colonne della tabella <select name="id_access"><ab:optionvec vectumerator="listaAccess" boundcolumn="id_access" desccolumn="id_access">&nbsp;</ab:optionvec></select>
<input type="submit" value="Crea"></p>
</form>
<p><a href="TableDesc.abl?cmd=ni">Nuova colonna</a> | <a href="<%= crLink %>&flgReport=1">Stampa</a> |
<a href="TableDesc.abl?cmd=_RST_ALL">Ricarica tutto</a> | <a href="Help.abl?cmd=search">Tabelle e voci di menu</a> |
<a href="<%= request.getContextPath() %>/admin/menu/menu.jsp">Menu</a></p>
<% } %>
<table border="1">
<tr><th>Tabella</th><th>Colonna</th><th>Etichetta</th><th>Tipo</th><th>Campo</th><th>Dettaglio riga/ordine</th><th>Ricerca riga/ordine</th><th>Lista</th><th>Nascosta</th></tr>
<ab:whilevec vectumerator="list" rowbeanclass="com.ralvitra.common.TableDesc">
<tr>
<td><%= rowBean.getId_access() %></td>
<td><% if (stampa) { %><%= rowBean.getNomeColonna() %><% } else { %><a href="TableDesc.abl?cmd=md&id_tableDesc=<%= rowBean.getId_tableDesc() %>"><%= rowBean.getNomeColonna() %></a><% } %></td>
<td><ab:htmltextformat><%= rowBean.getLabel() %></ab:htmltextformat></td>
<td><%= rowBean.getTipo() %></td>
<td><%= rowBean.getFormField() %></td>
<td><%= rowBean.getRowNumb() %>/<%= rowBean.getOrdine() %></td>
<td><%= rowBean.getFlgCR() == 1 ? rowBean.getRowNumbCR() + "/" + rowBean.getOrdineCR() : "" %></td>
<td><%= rowBean.getNumColSearch() > 0 ? String.valueOf(rowBean.getNumColSearch()) : "" %></td>
<td><%= rowBean.getFlgHidden() == 1 ? "S" : "" %></td>
</tr>
</ab:whilevec>
</table>
<% if (list != null && !stampa) { %>
<p><ab:prevvec vectumerator="list" link="<%= pageLink %>">&lt; Precedenti</ab:prevvec>
Pagina <%= list.getPageNumber() %> di <%= list.getTotNumberOfPages() %> (<%= list.getTotNumberOfRecords() %> righe)
<ab:nextvec vectumerator="list" link="<%= pageLink %>">Successivi &gt;</ab:nextvec></p>
<% } %>
</body>
</html>
