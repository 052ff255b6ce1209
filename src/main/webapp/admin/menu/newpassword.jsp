<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Cambio password scaduta (cmdIU=np) verso la servlet di logon che ha inoltrato qui. Attributo: msg --%>
<% String svlt = (String) request.getAttribute("javax.servlet.forward.servlet_path");
   if (svlt == null || !svlt.endsWith(".abl")) svlt = "/admin/menu/Logon.abl"; %>
<!DOCTYPE html>
<html>
<head><title>Nuova password</title></head>
<body>
<h1>Password scaduta</h1>
<p>${msg}</p>
<form method="post" action="<%= request.getContextPath() + svlt %>">
<input type="hidden" name="cmdIU" value="np">
<p>Login <input type="text" name="login"></p>
<p>Password attuale <input type="password" name="pwd"></p>
<p>Nuova password <input type="password" name="newpwd"></p>
<p>Ripeti nuova password <input type="password" name="newpwd2"></p>
<p><input type="submit" value="Cambia password"></p>
</form>
</body>
</html>
