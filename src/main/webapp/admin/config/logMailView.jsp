<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- LogMailSvlt, cmd=view. Attributi: bean (LogMail), listaAllegati, msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Log mail</title></head>
<body>
<h1>Mail ${bean.id_logMail}</h1>
<p>${msg} ${grantMsg}</p>
<p>Inviata ${bean.tsInvio} a <ab:htmltextformat>${bean.lmTo}</ab:htmltextformat></p>
<p>Oggetto: <ab:htmltextformat>${bean.oggetto}</ab:htmltextformat></p>
<div>${bean.testoMessaggio}</div>
<ul>
<ab:whilevec vectumerator="listaAllegati" rowbeanname="att" rowbeanclass="com.ralvitra.log.LogMailAttach">
<li><ab:htmltextformat>${att.nomeFile}</ab:htmltextformat></li>
</ab:whilevec>
</ul>
<p><a href="<%= ctx %>/admin/config/LogMail.abl?cmd=search&amp;act=back">Elenco</a></p>
</body>
</html>
