<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Pagina nuovi utenti (context-param newUsersPage, cmdIU=ni) --%>
<!DOCTYPE html>
<html>
<head><title>Nuovo utente</title></head>
<body>
<h1>Nuovo utente</h1>
<p>${msg}</p>
<p>Per ottenere un accesso rivolgersi all'amministratore.</p>
<p><a href="<%= request.getContextPath() %>/admin/menu/logon.jsp">Accesso</a></p>
</body>
</html>
