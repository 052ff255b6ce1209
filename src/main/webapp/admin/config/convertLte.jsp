<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Conversione delle tabelle al layout LTE (ToolLteSvlt). Attributi: source, result --%>
<%! static String html(Object s) { return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); } %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Conversione tabelle LTE</title></head>
<body>
<h1>Conversione tabelle LTE</h1>
<form method="post" action="<%= ctx %>/admin/config/ToolLte.abl">
<p><select name="cmd">
<option value="convertiTabRicerca">Tabella di ricerca</option>
<option value="convertiTabListe">Tabella liste</option>
<option value="convertiTabDettaglio">Tabella di dettaglio</option>
</select> <input type="submit" value="Converti"></p>
<p>Tabella da convertire<br><textarea name="source" rows="15" cols="120"><%= html(request.getAttribute("source")) %></textarea></p>
</form>
<p>Risultato<br><textarea rows="15" cols="120" readonly><%= html(request.getAttribute("result")) %></textarea></p>
</body>
</html>
