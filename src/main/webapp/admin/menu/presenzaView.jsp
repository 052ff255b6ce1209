<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.pre.Presenza" %>
<%-- Presenze di oggi dell'utente collegato (PresenzaSvlt cmd=view). Attributi: list, msg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Presenze di oggi</title></head>
<body>
<h1>Presenze di oggi</h1>
<p>${msg}</p>
<table border="1">
<tr><th>N.</th><th>Movimento</th><th>Registrato</th></tr>
<% java.util.List<?> list = (java.util.List<?>) request.getAttribute("list");
   if (list != null) for (Object o : list) { Presenza p = (Presenza) o; %>
<tr><td><%= p.get_Id() %></td><td><%= p.getFlgIngressoUscita() == 1 ? "Entrata" : "Uscita" %></td><td><%= p.getLastUpdInfo() %></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/admin/menu/Presenza.abl?cmd=in">Entrata</a> | <a href="<%= ctx %>/admin/menu/Presenza.abl?cmd=out">Uscita</a> |
<a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
</body>
</html>
