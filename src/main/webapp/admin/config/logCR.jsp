<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- LogSvlt, ricerca ed elenco del log (cmd=search, gr, print, delLogByCr).
     Attributi: CR (LogCR), list, listaUsers, msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Log</title></head>
<body>
<h1>Log</h1>
<p>${msg} ${grantMsg}</p>
<form method="get" action="<%= ctx %>/admin/config/Log.abl">
<p>Descrizione o IP <input type="text" name="descLog" value="<ab:inputTextFormat>${CR.descLog}</ab:inputTextFormat>">
Cognome o nome utente <input type="text" name="descUser" value="<ab:inputTextFormat>${CR.descUser}</ab:inputTextFormat>">
E-mail o IP in blacklist <input type="text" name="descBlacklist" value="<ab:inputTextFormat>${CR.descBlacklist}</ab:inputTextFormat>"></p>
<p>Utente <select name="id_users"><ab:optionvec vectumerator="listaUsers" boundcolumn="id_users" desccolumn="cognomeNome" value="${CR.id_users}">-- tutti --</ab:optionvec></select>
Movimento <select name="flgMovimento"><ab:optionflg boundcolumn="flgMovimento" bean="CR" valuelist="0,1,2,3,4,5,10,15,16,20,21,22,30,31,32,99">-</ab:optionflg></select></p>
<p>Tabella <input type="text" name="tabella" value="<ab:inputTextFormat>${CR.tabella}</ab:inputTextFormat>">
Chiave <input type="text" name="pkValue" value="<ab:inputTextFormat>${CR.pkValue}</ab:inputTextFormat>">
Dal <input type="text" name="dataLogDa" value="<ab:dateformat>${CR.dataLogDa}</ab:dateformat>">
al <input type="text" name="dataLogA" value="<ab:dateformat>${CR.dataLogA}</ab:dateformat>"></p>
<p><button name="cmd" value="search">Cerca</button>
<button name="cmd" value="delLogByCr">Cancella i log trovati</button></p>
</form>
<p><a href="<%= ctx %>/admin/config/Log.abl?cmd=getClog">Log del crontab</a>
<a href="<%= ctx %>/admin/config/Log.abl?cmd=gr&amp;act=delClog">Svuota il log del crontab</a>
<a href="<%= ctx %>/admin/config/Log.abl?cmd=print">Stampa</a>
<a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
<table border="1">
<tr><th>Id</th><th>Data</th><th>Ora</th><th>Movimento</th><th>Utente</th><th>IP</th><th>Tabella</th><th>Chiave</th><th></th></tr>
<ab:whilevec vectumerator="list" rowbeanname="row" rowbeanclass="com.ralvitra.log.Log">
<tr><td><a href="<%= ctx %>/admin/config/Log.abl?cmd=md&amp;id_log=${row.id_log}">${row.id_log}</a></td>
<td><ab:dateformat>${row.dataLog}</ab:dateformat></td><td>${row.oraLog}</td><td>${row.movimento}</td>
<td><ab:htmltextformat>${row.users.cognomeNome}</ab:htmltextformat></td><td>${row.ipAddress}</td>
<td>${row.tabella}</td><td><ab:htmltextformat>${row.pkValue}</ab:htmltextformat></td>
<td><a href="<%= ctx %>/admin/config/Log.abl?cmd=view&amp;id_log=${row.id_log}">Vedi</a></td></tr>
</ab:whilevec>
</table>
<p><ab:prevvec vectumerator="list" link="Log.abl?cmd=search&amp;act=back&amp;pageNumber=#">&lt;</ab:prevvec>
<ab:nextvec vectumerator="list" link="Log.abl?cmd=search&amp;act=back&amp;pageNumber=#">&gt;</ab:nextvec></p>
</body>
</html>
