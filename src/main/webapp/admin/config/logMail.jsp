<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- LogMailSvlt, dettaglio di una mail inviata (cmd=md): le righe le scrive l'invio delle mail,
     qui si leggono e si cancellano (con gli allegati). Attributi: bean (LogMail), listaAllegati,
     msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Log mail</title></head>
<body>
<h1>Mail ${bean.id_logMail}</h1>
<p>${msg} ${grantMsg}</p>
<p>Inviata ${bean.tsInvio} - Utente <ab:htmltextformat>${bean.users.cognomeNome}</ab:htmltextformat></p>
<p>A: <ab:htmltextformat>${bean.lmTo}</ab:htmltextformat></p>
<p>Cc: <ab:htmltextformat>${bean.lmCc}</ab:htmltextformat></p>
<p>Ccn: <ab:htmltextformat>${bean.lmBcc}</ab:htmltextformat></p>
<p>Oggetto: <ab:htmltextformat>${bean.oggetto}</ab:htmltextformat></p>
<p>Esito: <ab:htmltextformat>${bean.result}</ab:htmltextformat></p>
<p><ab:htmltextformat>${bean.testoMessaggioText}</ab:htmltextformat></p>
<ul>
<ab:whilevec vectumerator="listaAllegati" rowbeanname="att" rowbeanclass="com.ralvitra.log.LogMailAttach">
<li><ab:htmltextformat>${att.nomeFile}</ab:htmltextformat></li>
</ab:whilevec>
</ul>
<form method="post" action="<%= ctx %>/admin/config/LogMail.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_logMail" value="${bean.id_logMail}">
<p><ab:if wherecondition="${bean.DBState == 1}"><button name="act" value="del">Elimina</button></ab:if>
<a href="<%= ctx %>/admin/config/LogMail.abl?cmd=search&amp;act=back">Elenco</a></p>
</form>
</body>
</html>
