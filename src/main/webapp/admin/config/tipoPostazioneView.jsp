<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- TipoPostazioneSvlt, cmd=view. Attributi: bean (TipoPostazione), msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Tipo postazione</title></head>
<body>
<h1>Tipo postazione ${bean.id_tipoPostazione}</h1>
<p>${msg} ${grantMsg}</p>
<p>Descrizione: <ab:htmltextformat>${bean.descrizione}</ab:htmltextformat></p>
<p><a href="<%= ctx %>/admin/config/TipoPostazione.abl?cmd=search&amp;act=back">Elenco</a></p>
</body>
</html>
