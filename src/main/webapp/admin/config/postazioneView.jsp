<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- PostazioneSvlt, cmd=view. Attributi: bean (Postazione), msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Postazione</title></head>
<body>
<h1>Postazione ${bean.id_postazione}</h1>
<p>${msg} ${grantMsg}</p>
<p>Descrizione: <ab:htmltextformat>${bean.descrizione}</ab:htmltextformat></p>
<p>Indirizzo IP: ${bean.ipAddress}</p>
<p>Hostname: <ab:htmltextformat>${bean.hostname}</ab:htmltextformat></p>
<p>Stampante A4: <ab:htmltextformat>${bean.stampanteA4}</ab:htmltextformat></p>
<p>Stampante etichette: <ab:htmltextformat>${bean.stampanteEtichette}</ab:htmltextformat></p>
<p>Tipo: ${bean.flgTipo}</p>
<p><a href="<%= ctx %>/admin/config/Postazione.abl?cmd=search&amp;act=back">Elenco</a></p>
</body>
</html>
