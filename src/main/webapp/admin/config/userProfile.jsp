<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- UserProfileSvlt (servlet semplice: dettaglio ed elenco nella stessa pagina).
     Attributi: bean (UserProfile), CR, list, msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Profili utente</title></head>
<body>
<h1>Profili utente</h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="<%= ctx %>/admin/config/UserProfile.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_userProfile" value="${bean.id_userProfile}">
<p>Id ${bean.id_userProfile}</p>
<p>Descrizione <input type="text" name="descrizione" value="<ab:inputTextFormat>${bean.descrizione}</ab:inputTextFormat>"></p>
<p>Policy (*, # o elenco di id di profilo) <input type="text" name="policy" value="<ab:inputTextFormat>${bean.policy}</ab:inputTextFormat>"></p>
<p><button name="act" value="save">Salva</button>
<ab:if wherecondition="${bean.DBState == 1}"><button name="act" value="del">Elimina</button></ab:if>
<a href="<%= ctx %>/admin/config/UserProfile.abl?cmd=ni">Nuovo</a>
<a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
</form>
<table border="1">
<tr><th>Id</th><th>Descrizione</th><th>Policy</th><th></th></tr>
<ab:whilevec vectumerator="list" rowbeanname="row" rowbeanclass="com.ralvitra.common.UserProfile">
<tr><td><a href="<%= ctx %>/admin/config/UserProfile.abl?cmd=md&amp;id_userProfile=${row.id_userProfile}">${row.id_userProfile}</a></td>
<td><ab:htmltextformat>${row.descrizione}</ab:htmltextformat></td><td><ab:htmltextformat>${row.policy}</ab:htmltextformat></td>
<td><a href="<%= ctx %>/admin/config/UserProfile.abl?cmd=view&amp;id_userProfile=${row.id_userProfile}">Vedi</a></td></tr>
</ab:whilevec>
</table>
<p><ab:prevvec vectumerator="list" link="UserProfile.abl?cmd=search&amp;act=back&amp;pageNumber=#">&lt;</ab:prevvec>
<ab:nextvec vectumerator="list" link="UserProfile.abl?cmd=search&amp;act=back&amp;pageNumber=#">&gt;</ab:nextvec></p>
</body>
</html>
