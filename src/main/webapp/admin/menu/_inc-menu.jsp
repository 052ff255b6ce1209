<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/ab.tld" prefix="ab" %>
<%-- Menu di Logon4Svlt, che la usa anche come pagina di logon: senza utente in sessione mostra il form --%>
<ab:logon>
<jsp:include page="menu.jsp"/>
</ab:logon><ab:elselogon>
<!DOCTYPE html>
<html>
<head><title>Accesso</title></head>
<body>
<h1>Accesso</h1>
<p>${msg}</p>
<form method="post" action="<%= request.getContextPath() %>/admin/menu/Logon4.abl">
<input type="hidden" name="cmdIU" value="check">
<p>Login <input type="text" name="login"></p>
<p>Password <input type="password" name="pwd"></p>
<p><input type="submit" value="Accedi"></p>
</form>
</body>
</html>
</ab:elselogon>
