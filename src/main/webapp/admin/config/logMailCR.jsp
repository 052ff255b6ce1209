<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- LogMailSvlt, ricerca ed elenco delle mail inviate (cmd=search, gr, print, delLogMailByCr).
     Attributi: CR (LogMailCR), list, listaUsers, msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Log mail</title></head>
<body>
<h1>Log mail</h1>
<p>${msg} ${grantMsg}</p>
<form method="get" action="<%= ctx %>/admin/config/LogMail.abl">
<p>Destinatario <input type="text" name="lmTo" value="<ab:inputTextFormat>${CR.lmTo}</ab:inputTextFormat>">
Oggetto <input type="text" name="oggetto" value="<ab:inputTextFormat>${CR.oggetto}</ab:inputTextFormat>">
Utente <select name="id_users"><ab:optionvec vectumerator="listaUsers" boundcolumn="id_users" desccolumn="cognomeNome" value="${CR.id_users}">-- tutti --</ab:optionvec></select></p>
<p><button name="cmd" value="search">Cerca</button>
<button name="cmd" value="delLogMailByCr">Cancella le mail trovate</button></p>
</form>
<p><a href="<%= ctx %>/admin/config/LogMail.abl?cmd=getClog">Log del crontab</a>
<a href="<%= ctx %>/admin/config/LogMail.abl?cmd=gr&amp;act=delClog">Svuota il log del crontab</a>
<a href="<%= ctx %>/admin/config/LogMail.abl?cmd=print">Stampa</a>
<a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
<table border="1">
<tr><th>Id</th><th>Inviata</th><th>A</th><th>Oggetto</th><th>Esito</th><th></th></tr>
<ab:whilevec vectumerator="list" rowbeanname="row" rowbeanclass="com.ralvitra.log.LogMail">
<tr><td><a href="<%= ctx %>/admin/config/LogMail.abl?cmd=md&amp;id_logMail=${row.id_logMail}">${row.id_logMail}</a></td>
<td>${row.tsInvio}</td><td><ab:htmltextformat>${row.lmTo}</ab:htmltextformat></td>
<td><ab:htmltextformat>${row.oggetto}</ab:htmltextformat></td><td><ab:htmltextformat>${row.result}</ab:htmltextformat></td>
<td><a href="<%= ctx %>/admin/config/LogMail.abl?cmd=view&amp;id_logMail=${row.id_logMail}">Vedi</a></td></tr>
</ab:whilevec>
</table>
<p><ab:prevvec vectumerator="list" link="LogMail.abl?cmd=search&amp;act=back&amp;pageNumber=#">&lt;</ab:prevvec>
<ab:nextvec vectumerator="list" link="LogMail.abl?cmd=search&amp;act=back&amp;pageNumber=#">&gt;</ab:nextvec></p>
</body>
</html>
