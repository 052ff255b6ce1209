<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.common.Parm,com.ralvitra.common.ParmCR,com.ralvitra.util.Vectumerator,java.net.URLEncoder" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Parametri, ricerca e lista (ParmSvlt: cmd=search, print, init, cambiaBool, _RST_ALL, _RST_BUNDLE, _TEST_MAIL).
     Attributi: CR, list, listaTipiParm, msg, grantMsg. Con flgReport (Stampa) la lista e' intera e senza comandi. --%>
<% ParmCR CR = request.getAttribute("CR") == null ? new ParmCR() : (ParmCR) request.getAttribute("CR");
   boolean stampa = !CR.getFlgReport().isEmpty() || "print".equals(request.getParameter("cmd"));
   String crLink = "Parm.abl?cmd=search&searchTxt=" + URLEncoder.encode(CR.getSearchTxt(), "UTF-8")
       + "&tipoParm=" + URLEncoder.encode(CR.getTipoParm(), "UTF-8");
   String pageLink = crLink + "&pageNumber=#";
   Vectumerator list = (Vectumerator) request.getAttribute("list"); %>
<!DOCTYPE html>
<html>
<head><title>Parametri</title></head>
<body>
<h1>Parametri</h1>
<p>${msg} ${grantMsg}</p>
<% if (!stampa) { %>
<form method="post" action="Parm.abl">
<input type="hidden" name="cmd" value="search">
<p>Testo <input type="text" name="searchTxt" value="<ab:inputTextFormat><%= CR.getSearchTxt() %></ab:inputTextFormat>">
Tipo <select name="tipoParm"><ab:optionvec vectumerator="listaTipiParm" boundcolumn="tipoParm" desccolumn="tipoParm" value="<%= CR.getTipoParm() %>">&nbsp;</ab:optionvec></select>
<input type="submit" value="Cerca"></p>
</form>
<p><a href="Parm.abl?cmd=ni">Nuovo parametro</a> |
<a href="<%= crLink %>&flgReport=1">Stampa</a> |
<a href="Parm.abl?cmd=init">Ricarica parametri standard</a> |
<a href="Parm.abl?cmd=_RST_ALL">Ricarica tutto</a> |
<a href="Parm.abl?cmd=_RST_BUNDLE">Ricarica bundle</a> |
<a href="Parm.abl?cmd=_TEST_MAIL">Mail di prova</a> |
<a href="<%= request.getContextPath() %>/admin/menu/menu.jsp">Menu</a></p>
<% } %>
<table border="1">
<tr><th>Codice</th><th>Descrizione</th><th>Tipo parametro</th><th>Tipo</th><th>Valore</th><th>Admin</th></tr>
<ab:whilevec vectumerator="list" rowbeanclass="com.ralvitra.common.Parm">
<tr>
<td><% if (stampa) { %><%= rowBean.getCodice() %><% } else { %><a href="Parm.abl?cmd=md&id_parm=<%= rowBean.getId_parm() %>"><%= rowBean.getCodice() %></a><% } %></td>
<td><ab:htmltextformat><%= rowBean.getDescrizione() %></ab:htmltextformat></td>
<td><ab:htmltextformat><%= rowBean.getTipoParm() %></ab:htmltextformat></td>
<td><%= rowBean.getTipo() %></td>
<td><% if (rowBean.getFlgTipo() == Parm.TIPO_DATE) { %><ab:dateformat><%= rowBean.getDataParm() %></ab:dateformat><% } else { %><ab:htmltextformat><%= rowBean.getValore() %></ab:htmltextformat><% } %>
<% if (!stampa && rowBean.getFlgTipo() == Parm.TIPO_BOOL) { %> <a href="Parm.abl?cmd=cambiaBool&id_parm=<%= rowBean.getId_parm() %>">cambia</a><% } %></td>
<td><%= rowBean.getFlgAdmin() == 1 ? "S" : "" %></td>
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
