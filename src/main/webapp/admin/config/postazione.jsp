<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- PostazioneSvlt (servlet semplice: dettaglio, ricerca ed elenco nella stessa pagina).
     Attributi: bean (Postazione), CR (PostazioneCR), list, msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Postazioni</title></head>
<body>
<h1>Postazioni</h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="<%= ctx %>/admin/config/Postazione.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_postazione" value="${bean.id_postazione}">
<p>Id ${bean.id_postazione}</p>
<p>Descrizione <input type="text" name="descrizione" value="<ab:inputTextFormat>${bean.descrizione}</ab:inputTextFormat>"></p>
<p>Indirizzo IP <input type="text" name="ipAddress" value="<ab:inputTextFormat>${bean.ipAddress}</ab:inputTextFormat>"></p>
<p>Hostname <input type="text" name="hostname" value="<ab:inputTextFormat>${bean.hostname}</ab:inputTextFormat>"></p>
<p>Stampante A4 <input type="text" name="stampanteA4" value="<ab:inputTextFormat>${bean.stampanteA4}</ab:inputTextFormat>"></p>
<p>Stampante etichette <input type="text" name="stampanteEtichette" value="<ab:inputTextFormat>${bean.stampanteEtichette}</ab:inputTextFormat>"></p>
<p>Tipo <input type="text" name="flgTipo" value="${bean.flgTipo}"></p>
<p><button name="act" value="save">Salva</button>
<ab:if wherecondition="${bean.DBState == 1}"><button name="act" value="del">Elimina</button></ab:if>
<a href="<%= ctx %>/admin/config/Postazione.abl?cmd=ni">Nuovo</a>
<a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
</form>
<form method="get" action="<%= ctx %>/admin/config/Postazione.abl">
<input type="hidden" name="cmd" value="search">
<p>Cerca (descrizione, IP) <input type="text" name="searchTxt" value="<ab:inputTextFormat>${CR.searchTxt}</ab:inputTextFormat>">
<input type="submit" value="Cerca"></p>
</form>
<table border="1">
<tr><th>Id</th><th>Descrizione</th><th>IP</th><th>Hostname</th><th></th></tr>
<ab:whilevec vectumerator="list" rowbeanname="row" rowbeanclass="com.ralvitra.common.Postazione">
<tr><td><a href="<%= ctx %>/admin/config/Postazione.abl?cmd=md&amp;id_postazione=${row.id_postazione}">${row.id_postazione}</a></td>
<td><ab:htmltextformat>${row.descrizione}</ab:htmltextformat></td><td>${row.ipAddress}</td><td><ab:htmltextformat>${row.hostname}</ab:htmltextformat></td>
<td><a href="<%= ctx %>/admin/config/Postazione.abl?cmd=view&amp;id_postazione=${row.id_postazione}">Vedi</a></td></tr>
</ab:whilevec>
</table>
<p><ab:prevvec vectumerator="list" link="Postazione.abl?cmd=search&amp;act=back&amp;pageNumber=#">&lt;</ab:prevvec>
<ab:nextvec vectumerator="list" link="Postazione.abl?cmd=search&amp;act=back&amp;pageNumber=#">&gt;</ab:nextvec></p>
</body>
</html>
