<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- BlacklistSvlt, dettaglio (cmd=ni, md, asq). Attributi: bean (Blacklist), msg, grantMsg --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><title>Blacklist</title></head>
<body>
<h1>Blacklist</h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="<%= ctx %>/admin/config/Blacklist.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_blacklist" value="${bean.id_blacklist}">
<p>Id ${bean.id_blacklist}</p>
<p>Attivo <select name="flgAttivo">
<option value="0">No</option>
<option value="1" ${bean.flgAttivo == 1 ? 'selected' : ''}>Si</option>
</select></p>
<p>Descrizione <input type="text" name="descrizione" value="<ab:inputTextFormat>${bean.descrizione}</ab:inputTextFormat>"></p>
<p>Indirizzo IP (0 = tutto l'ottetto) <input type="text" name="ipAddress" value="<ab:inputTextFormat>${bean.ipAddress}</ab:inputTextFormat>"></p>
<p>E-mail <input type="text" name="eMail" value="<ab:inputTextFormat>${bean.EMail}</ab:inputTextFormat>"></p>
<p>Contatore errori <input type="text" name="fatalCount" value="${bean.fatalCount}"></p>
<p>Nota <textarea name="notaBlacklist"><ab:htmltextformat changenl="false">${bean.notaBlacklist}</ab:htmltextformat></textarea></p>
<p>Inizio blacklist ${bean.tmstStartBlacklist}</p>
<p><button name="act" value="save">Salva</button>
<ab:if wherecondition="${bean.DBState == 1}"><button name="act" value="del">Elimina</button></ab:if>
<a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=ni">Nuovo</a>
<a href="<%= ctx %>/admin/config/Blacklist.abl?cmd=search&amp;act=back">Elenco</a></p>
</form>
</body>
</html>
