<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.common.Blacklist" %>
<%-- Copiata da AcServlet in /admin/menu/blacklist.jsp per gli IP in BLACKLIST. Attributo: bean --%>
<% Blacklist bl = (Blacklist) request.getAttribute("bean"); %>
<!DOCTYPE html>
<html>
<head><title>Accesso bloccato</title></head>
<body>
<h1>Accesso bloccato</h1>
<p>L'indirizzo <%= request.getRemoteAddr() %> e' in blacklist.</p>
<% if (bl != null) { %>
<p>Bloccato dal: <%= bl.getTmstStartBlacklist() == null ? "" : bl.getTmstStartBlacklist() %></p>
<% } %>
</body>
</html>
