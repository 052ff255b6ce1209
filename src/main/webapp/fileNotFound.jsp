<%@ page contentType="text/html; charset=UTF-8" %>
<%-- File non trovato (GetFileSvlt) --%>
<!DOCTYPE html>
<html>
<head><title>File non trovato</title></head>
<body>
<h1>File non trovato</h1>
</body>
</html>
