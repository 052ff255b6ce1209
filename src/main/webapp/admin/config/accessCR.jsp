<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.common.AccessCR,com.ralvitra.util.Vectumerator,java.net.URLEncoder" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Tabelle e voci di menu (righe ACCESS), ricerca e lista (HelpSvlt: cmd=search, print).
     Attributi: CR, list, msg, grantMsg. Con flgReport (Stampa) la lista e' intera e senza comandi. --%>
<% AccessCR CR = request.getAttribute("CR") == null ? new AccessCR() : (AccessCR) request.getAttribute("CR");
   boolean stampa = !CR.getFlgReport().isEmpty() || "print".equals(request.getParameter("cmd"));
   String crLink = "Help.abl?cmd=search&searchTxt=" + URLEncoder.encode(CR.getSearchTxt(), "UTF-8") + "&flgTabella=" + CR.getFlgTabella();
   String pageLink = crLink + "&pageNumber=#";
   Vectumerator list = (Vectumerator) request.getAttribute("list"); %>
<!DOCTYPE html>
<html>
<head><title>Tabelle e voci di menu</title></head>
<body>
<h1>Tabelle e voci di menu</h1>
<p>${msg} ${grantMsg}</p>
<% if (!stampa) { %>
<form method="post" action="Help.abl">
<input type="hidden" name="cmd" value="search">
<p>Testo <input type="text" name="searchTxt" value="<ab:inputTextFormat><%= CR.getSearchTxt() %></ab:inputTextFormat>">
Tabella <select name="flgTabella">
<option value="-1">Tutte</option>
<option value="1" <%= CR.getFlgTabella() == 1 ? "selected" : "" %>>Si</option>
<option value="0" <%= CR.getFlgTabella() == 0 ? "selected" : "" %>>No</option>
</select>
<input type="submit" value="Cerca"></p>
</form>
<p><a href="Help.abl?cmd=ni">Nuova voce</a> | <a href="<%= crLink %>&flgReport=1">Stampa</a> |
<a href="TableDesc.abl?cmd=search">Descrizione colonne</a> |
<a href="<%= request.getContextPath() %>/admin/menu/menu.jsp">Menu</a></p>
<% } %>
<table border="1">
<tr><th>Id</th><th>Descrizione</th><th>Tabella</th><th>Classe</th><th>Percorso</th><th>Maschera</th><th>Pagine generate</th></tr>
<ab:whilevec vectumerator="list" rowbeanclass="com.ralvitra.common.Access">
<tr>
<td><% if (stampa) { %><%= rowBean.getId_access() %><% } else { %><a href="Help.abl?cmd=md&id_access=<%= URLEncoder.encode(rowBean.getId_access(), "UTF-8") %>"><%= rowBean.getId_access() %></a><% } %></td>
<td><ab:htmltextformat><%= rowBean.getDescrizione() %></ab:htmltextformat></td>
<td><%= rowBean.getFlgTabella() == 1 ? "S" : "" %></td>
<td><ab:htmltextformat><%= rowBean.getNomeClasse() %></ab:htmltextformat></td>
<td><ab:htmltextformat><%= rowBean.getServletPath() %></ab:htmltextformat></td>
<td><%= rowBean.getMaskType() %></td>
<td><%= rowBean.getFlgAutoPD() == 1 ? "dettaglio " : "" %><%= rowBean.getFlgAutoCR() == 1 ? "ricerca" : "" %></td>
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
