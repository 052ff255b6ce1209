<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/ab.tld" prefix="ab" %>
<%-- Menu dopo il logon (LogonSvlt, PresenzaSvlt); incluso da _inc-menu.jsp e _inc_menu.jsp. Attributo: msg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Menu</title></head>
<body>
<h1>Menu</h1>
<p>${msg}</p>
<h2>Configurazione</h2>
<ul>
<li><a href="<%= ctx %>/admin/config/Parm.abl?cmd=search">Parametri</a>
 (<a href="<%= ctx %>/admin/config/Parm.abl?cmd=init">ricarica parametri standard</a>)</li>
<li><a href="<%= ctx %>/admin/config/UserProfile.abl?cmd=search">Profili utente</a></li>
<li><a href="<%= ctx %>/admin/config/Help.abl?cmd=search">Tabelle e voci di menu (ACCESS)</a></li>
<li><a href="<%= ctx %>/admin/config/TableDesc.abl?cmd=search">Descrizione tabelle</a></li>
<li><a href="<%= ctx %>/admin/config/Postazione.abl?cmd=search">Postazioni</a></li>
<li><a href="<%= ctx %>/admin/config/TipoPostazione.abl?cmd=search">Tipi postazione</a></li>
<li><a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=search">Blacklist</a></li>
<li><a href="<%= ctx %>/admin/config/Log.abl?cmd=search">Log</a></li>
<li><a href="<%= ctx %>/admin/config/LogMail.abl?cmd=search">Log mail</a></li>
<li><a href="<%= ctx %>/admin/menu/StatusMsg.abl">Messaggi di stato</a></li>
<li><a href="<%= ctx %>/admin/config/ToolLte.abl">Convertitore LTE</a></li>
</ul>
<h2>Presenze</h2>
<ul>
<li><a href="<%= ctx %>/admin/menu/Presenza.abl?cmd=in">Entrata</a></li>
<li><a href="<%= ctx %>/admin/menu/Presenza.abl?cmd=out">Uscita</a></li>
<li><a href="<%= ctx %>/admin/menu/Presenza.abl?cmd=view">Presenze di oggi</a></li>
</ul>
<ab:logon><p><a href="<%= ctx %>/admin/menu/Index.abl?cmd=ab-status">Stato del server</a> |
<a href="<%= ctx %>/admin/menu/Logon.abl?cmdIU=login">Esci</a></p></ab:logon>
<ab:elselogon><p><a href="<%= ctx %>/admin/menu/logon.jsp">Accesso</a></p></ab:elselogon>
</body>
</html>
