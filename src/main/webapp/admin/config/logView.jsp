<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- LogSvlt, cmd=view. Attributi: bean (Log), msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Log</title></head>
<body>
<h1>Log ${bean.id_log}</h1>
<p>${msg} ${grantMsg}</p>
<p>Data <ab:dateformat>${bean.dataLog}</ab:dateformat> ${bean.oraLog} - IP ${bean.ipAddress}
- Utente <ab:htmltextformat>${bean.users.cognomeNome}</ab:htmltextformat></p>
<div>${bean.descrizioneCompleta}</div>
<p><a href="<%= ctx %>/admin/config/Log.abl?cmd=search&amp;act=back">Elenco</a></p>
</body>
</html>
