<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Pagina non trovata (RewriteUrlSvlt). Attributo: msg --%>
<!DOCTYPE html>
<html>
<head><title>Pagina non trovata</title></head>
<body>
<h1>Pagina non trovata</h1>
<p>${msg}</p>
</body>
</html>
