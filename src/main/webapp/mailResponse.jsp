<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Risposta del form mail (AcMailer.abl con mailResponsePage=mailResponse.jsp). Attributo: msg --%>
<%
	Object msg = request.getAttribute("msg");
	String testo = msg == null ? "" : msg.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%>
<!DOCTYPE html>
<html>
<head><title>Invio mail</title></head>
<body>
<h1>Invio mail</h1>
<p><%= testo %></p>
</body>
</html>
