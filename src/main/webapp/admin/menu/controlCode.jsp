<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Esito del codice di controllo (cmdIU=ckcclnk) e form del codice (cmdIU=checkCC). Attributo: msg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Codice di controllo</title></head>
<body>
<h1>Codice di controllo</h1>
<p>${msg}</p>
<% if (session.getAttribute("utenteLogon") != null) { %>
<p><a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
<% } else { %>
<form method="post" action="<%= ctx %>/admin/menu/Logon.abl">
<input type="hidden" name="cmdIU" value="checkCC">
<p>Codice di controllo <input type="text" name="controlCode"></p>
<p><input type="submit" value="Conferma"></p>
</form>
<p><a href="<%= ctx %>/admin/menu/logon.jsp">Accesso</a></p>
<% } %>
</body>
</html>
