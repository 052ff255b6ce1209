<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration,com.ralvitra.servlet.AcServletStats,com.ralvitra.servlet.AcServletContextInfo,com.ralvitra.db.ConnectionPool" %>
<%-- Copiata da AcServlet in /admin/menu/stats.jsp (cmd=ab-status). Attributi: stats, cPools, msg --%>
<%
	AcServletStats stats = (AcServletStats) request.getAttribute("stats");
	Enumeration<ConnectionPool> cPools = (Enumeration<ConnectionPool>) request.getAttribute("cPools");
%>
<!DOCTYPE html>
<html>
<head><title>Stato del server</title></head>
<body>
<h1>Stato del server</h1>
<p>${msg}</p>
<% if (stats != null) { %>
<table border="1">
<tr><td>Versione</td><td><%= stats.getVersion() %></td></tr>
<tr><td>Avvio</td><td><%= new java.util.Date(stats.getStartTime()) %></td></tr>
<tr><td>Minuti di attivita'</td><td><%= Math.round(stats.getUptimeMinute()) %></td></tr>
<tr><td>Richieste totali</td><td><%= stats.getTotalHits() %></td></tr>
</table>

<h2>Contesti</h2>
<table border="1">
<tr><th>Contesto</th><th>Richieste</th><th>Richieste/minuto</th><th>Ultime 1000 (al minuto)</th></tr>
<% Enumeration<AcServletContextInfo> infos = stats.getContextInfos();
   while (infos.hasMoreElements()) { AcServletContextInfo info = infos.nextElement(); %>
<tr><td><%= info.getName() %></td><td><%= info.getTotalHits() %></td>
<td><%= Math.round(info.getHitsMinute(stats.getUptimeMinute())) %></td><td><%= Math.round(info.getHitsMinuteRT()) %></td></tr>
<% } %>
</table>
<% } %>

<h2>Pool di connessioni</h2>
<table border="1">
<tr><th>Database</th><th>Utente</th><th>Libere</th><th>In uso</th><th>Massimo</th></tr>
<% while (cPools != null && cPools.hasMoreElements()) { ConnectionPool cp = cPools.nextElement(); %>
<tr><td><%= cp.getAp().getDatabase() %></td><td><%= cp.getAp().getUser() %></td>
<td><%= cp.getFreeCons() %></td><td><%= cp.getUsedCons() %></td><td><%= cp.getAp().getMaxCons() %></td></tr>
<% } %>
</table>

<p>
<a href="?cmd=ab-status">Aggiorna</a> |
<a href="?cmd=ab-status&amp;act=ru">Reset connessioni in uso</a> |
<a href="?cmd=ab-status&amp;act=rh">Reset di tutte le applicazioni</a> |
<a href="?cmd=ab-status&amp;act=gc">Garbage collection</a>
</p>
</body>
</html>
