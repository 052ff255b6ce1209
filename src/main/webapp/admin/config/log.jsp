<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- LogSvlt, dettaglio di una riga di log (cmd=md): le righe le scrive l'applicazione, qui si
     leggono e si cancellano. Attributi: bean (Log), msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Log</title></head>
<body>
<h1>Log ${bean.id_log}</h1>
<p>${msg} ${grantMsg}</p>
<p>Data <ab:dateformat>${bean.dataLog}</ab:dateformat> ${bean.oraLog} - IP ${bean.ipAddress}
- Utente <ab:htmltextformat>${bean.users.cognomeNome}</ab:htmltextformat></p>
<p>Tabella ${bean.tabella} <ab:htmltextformat>${bean.pk}=${bean.pkValue}</ab:htmltextformat></p>
<div>${bean.descrizioneCompleta}</div>
<form method="post" action="<%= ctx %>/admin/config/Log.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_log" value="${bean.id_log}">
<p><ab:if wherecondition="${bean.DBState == 1}"><button name="act" value="del">Elimina</button></ab:if>
<a href="<%= ctx %>/admin/config/Log.abl?cmd=search&amp;act=back">Elenco</a></p>
</form>
</body>
</html>
