<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- TipoPostazioneSvlt (servlet semplice: dettaglio, ricerca ed elenco nella stessa pagina).
     Attributi: bean (TipoPostazione), CR (TipoPostazioneCR), list, msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Tipi postazione</title></head>
<body>
<h1>Tipi postazione</h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="<%= ctx %>/admin/config/TipoPostazione.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_tipoPostazione" value="${bean.id_tipoPostazione}">
<p>Id ${bean.id_tipoPostazione}</p>
<p>Descrizione <input type="text" name="descrizione" value="<ab:inputTextFormat>${bean.descrizione}</ab:inputTextFormat>"></p>
<p><button name="act" value="save">Salva</button>
<ab:if wherecondition="${bean.DBState == 1}"><button name="act" value="del">Elimina</button></ab:if>
<a href="<%= ctx %>/admin/config/TipoPostazione.abl?cmd=ni">Nuovo</a>
<a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
</form>
<form method="get" action="<%= ctx %>/admin/config/TipoPostazione.abl">
<input type="hidden" name="cmd" value="search">
<p>Cerca (descrizione) <input type="text" name="searchTxt" value="<ab:inputTextFormat>${CR.searchTxt}</ab:inputTextFormat>">
<input type="submit" value="Cerca"></p>
</form>
<table border="1">
<tr><th>Id</th><th>Descrizione</th><th></th></tr>
<ab:whilevec vectumerator="list" rowbeanname="row" rowbeanclass="com.ralvitra.common.TipoPostazione">
<tr><td><a href="<%= ctx %>/admin/config/TipoPostazione.abl?cmd=md&amp;id_tipoPostazione=${row.id_tipoPostazione}">${row.id_tipoPostazione}</a></td>
<td><ab:htmltextformat>${row.descrizione}</ab:htmltextformat></td>
<td><a href="<%= ctx %>/admin/config/TipoPostazione.abl?cmd=view&amp;id_tipoPostazione=${row.id_tipoPostazione}">Vedi</a></td></tr>
</ab:whilevec>
</table>
<p><ab:prevvec vectumerator="list" link="TipoPostazione.abl?cmd=search&amp;act=back&amp;pageNumber=#">&lt;</ab:prevvec>
<ab:nextvec vectumerator="list" link="TipoPostazione.abl?cmd=search&amp;act=back&amp;pageNumber=#">&gt;</ab:nextvec></p>
</body>
</html>
