<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- UserProfileSvlt, cmd=view. Attributi: bean (UserProfile), msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Profilo utente</title></head>
<body>
<h1>Profilo utente ${bean.id_userProfile}</h1>
<p>${msg} ${grantMsg}</p>
<p>Descrizione: <ab:htmltextformat>${bean.descrizione}</ab:htmltextformat></p>
<p>Policy: <ab:htmltextformat>${bean.policy}</ab:htmltextformat></p>
<p><a href="<%= ctx %>/admin/config/UserProfile.abl?cmd=search&amp;act=back">Elenco</a></p>
</body>
</html>
