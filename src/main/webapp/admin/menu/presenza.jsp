<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.pre.Presenza" %>
<%-- Dettaglio di una presenza (PresenzaSvlt cmd=md; con act=refresh il movimento valido ora). Attributi: bean, msg, grantMsg --%>
<% String ctx = request.getContextPath(); Presenza p = (Presenza) request.getAttribute("bean"); %>
<!DOCTYPE html>
<html>
<head><title>Presenza</title></head>
<body>
<h1>Presenza</h1>
<p>${msg} ${grantMsg}</p>
<% if (p != null) { %>
<p>N. <%= p.get_Id() %> - <%= p.getFlgIngressoUscita() == 1 ? "Entrata" : "Uscita" %></p>
<p><%= p.getLastUpdInfo() %></p>
<% } %>
<p><a href="<%= ctx %>/admin/menu/Presenza.abl?cmd=view">Presenze di oggi</a> | <a href="<%= ctx %>/admin/menu/menu.jsp">Menu</a></p>
</body>
</html>
