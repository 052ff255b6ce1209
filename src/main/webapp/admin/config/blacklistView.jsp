<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- BlacklistSvlt, cmd=view. Attributi: bean (Blacklist), msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Blacklist</title></head>
<body>
<h1>Blacklist ${bean.id_blacklist}</h1>
<p>${msg} ${grantMsg}</p>
<p><ab:htmltextformat>${bean.descrizioneCompleta}</ab:htmltextformat></p>
<p>Attivo: ${bean.attivo}</p>
<p>Intervallo IP: ${bean.ipMin} - ${bean.ipMax}</p>
<p>Contatore errori: ${bean.fatalCount}</p>
<p>Nota: <ab:htmltextformat>${bean.notaBlacklist}</ab:htmltextformat></p>
<p>Inizio blacklist: ${bean.tmstStartBlacklist}</p>
<p><a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=search&amp;act=back">Elenco</a></p>
</body>
</html>
