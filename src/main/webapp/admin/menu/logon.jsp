<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Pagina di logon (context-param loginPage). Attributi: msg, logon; sessione: utenteLogon --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Accesso</title></head>
<body>
<h1>Accesso</h1>
<p>${msg}</p>
<% if (session.getAttribute("utenteLogon") != null) { %>
<p><a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a> | <a href="<%= ctx %>/admin/menu/Logon.abl?cmdIU=login">Esci</a></p>
<% } else { %>
<form method="post" action="<%= ctx %>/admin/menu/Logon.abl">
<input type="hidden" name="cmdIU" value="check">
<p>Login <input type="text" name="login"></p>
<p>Password <input type="password" name="pwd"></p>
<p><input type="submit" value="Accedi"></p>
</form>
<p><a href="<%= ctx %>/admin/menu/Logon.abl?cmdIU=ni">Nuovo utente</a></p>
<% } %>
</body>
</html>
