<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- BlacklistSvlt, ricerca ed elenco (cmd=search, print). Attributi: CR (BlacklistCR), list, msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Blacklist</title></head>
<body>
<h1>Blacklist</h1>
<p>${msg} ${grantMsg}</p>
<form method="get" action="<%= ctx %>/admin/config/Blacklist.abl">
<input type="hidden" name="cmd" value="search">
<p>Cerca (descrizione, IP, e-mail) <input type="text" name="searchTxt" value="<ab:inputTextFormat>${CR.searchTxt}</ab:inputTextFormat>">
Attivo <select name="flgAttivo">
<option value="-1">-- tutti --</option>
<option value="1" ${CR.flgAttivo == 1 ? 'selected' : ''}>Si</option>
<option value="0" ${CR.flgAttivo == 0 ? 'selected' : ''}>No</option>
</select>
<input type="submit" value="Cerca"></p>
</form>
<p><a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=ni">Nuovo</a>
<a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=print">Stampa</a>
<a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
<table border="1">
<tr><th>Id</th><th>Attivo</th><th>Descrizione</th><th>IP</th><th>E-mail</th><th>Inizio</th><th></th></tr>
<ab:whilevec vectumerator="list" rowbeanname="row" rowbeanclass="com.ralvitra.common.Blacklist">
<tr><td><a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=md&amp;id_blacklist=${row.id_blacklist}">${row.id_blacklist}</a></td>
<td>${row.attivo}</td><td><ab:htmltextformat>${row.descrizione}</ab:htmltextformat></td><td>${row.ipAddress}</td>
<td><ab:htmltextformat>${row.EMail}</ab:htmltextformat></td><td>${row.tmstStartBlacklist}</td>
<td><a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=view&amp;id_blacklist=${row.id_blacklist}">Vedi</a></td></tr>
</ab:whilevec>
</table>
<p><ab:prevvec vectumerator="list" link="Blacklist.abl?cmd=search&amp;act=back&amp;pageNumber=#">&lt;</ab:prevvec>
<ab:nextvec vectumerator="list" link="Blacklist.abl?cmd=search&amp;act=back&amp;pageNumber=#">&gt;</ab:nextvec></p>
</body>
</html>
