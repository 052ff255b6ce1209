<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/ab.tld" prefix="ab" %>
<%-- Pagina di logon (context-param loginPage). Attributi: msg, logon; sessione: loginUser_id (ab:logon), lang --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html lang="${sessionScope.lang}">
<head><title>Accesso</title></head>
<body>
<h1>Accesso</h1>
<p>${msg}</p>
<ab:logon>
<p><a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a> | <a href="<%= ctx %>/admin/menu/Logon.abl?cmdIU=login">Esci</a></p>
</ab:logon><ab:elselogon>
<form method="post" action="<%= ctx %>/admin/menu/Logon.abl">
<input type="hidden" name="cmdIU" value="check">
<p>Login <input type="text" name="login"></p>
<p>Password <input type="password" name="pwd"></p>
<p><input type="submit" value="Accedi"></p>
</form>
<p><a href="<%= ctx %>/admin/menu/Logon.abl?cmdIU=ni">Nuovo utente</a></p>
</ab:elselogon>
</body>
</html>
