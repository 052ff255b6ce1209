<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Errore di AblServletSvlt. Attributi: msg (pagina richiesta), errorMsg --%>
<!DOCTYPE html>
<html>
<head><title>Errore</title></head>
<body>
<h1>Errore</h1>
<p>${msg}</p>
<pre>${errorMsg}</pre>
<p><a href="<%= request.getContextPath() %>/admin/menu/menu.jsp">Menu</a></p>
</body>
</html>
