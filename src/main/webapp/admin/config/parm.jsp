<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.common.Parm,java.text.NumberFormat" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Parametro, dettaglio (ParmSvlt: cmd=ni, md, asq; da parmView.jsp con cmd=view in sola lettura).
     Attributi: bean, listaTipiParm, nf, msg, grantMsg --%>
<% Parm bean = request.getAttribute("bean") == null ? new Parm() : (Parm) request.getAttribute("bean");
   NumberFormat nf = (NumberFormat) request.getAttribute("nf");
   boolean vista = "view".equals(request.getParameter("cmd")); %>
<!DOCTYPE html>
<html>
<head><title>Parametro</title></head>
<body>
<h1>Parametro <ab:htmltextformat><%= bean.getCodice() %></ab:htmltextformat></h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="Parm.abl">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="id_parm" value="<%= bean.getId_parm() %>">
<input type="hidden" name="lastUpdTmst" value="<%= bean.getLastUpdTmstString() %>">
<fieldset<%= vista ? " disabled" : "" %>>
<table>
<tr><td>Codice</td><td><input type="text" name="codice" maxlength="100" value="<ab:inputTextFormat><%= bean.getCodice() %></ab:inputTextFormat>"></td></tr>
<tr><td>Descrizione</td><td><input type="text" name="descrizione" size="60" maxlength="255" value="<ab:inputTextFormat><%= bean.getDescrizione() %></ab:inputTextFormat>"></td></tr>
<tr><td>Tipo parametro</td><td><select name="tipoParm"><ab:optionvec vectumerator="listaTipiParm" boundcolumn="tipoParm" desccolumn="tipoParm" value="<%= bean.getTipoParm() %>">&nbsp;</ab:optionvec></select>
 nuovo <input type="text" name="tipoParmNew" maxlength="100"></td></tr>
<tr><td>Tipo valore</td><td><select name="flgTipo">
<option value="0" <%= bean.getFlgTipo() == Parm.TIPO_TEXT ? "selected" : "" %>>Testo</option>
<option value="1" <%= bean.getFlgTipo() == Parm.TIPO_NUMBER ? "selected" : "" %>>Numero</option>
<option value="2" <%= bean.getFlgTipo() == Parm.TIPO_DATE ? "selected" : "" %>>Data</option>
<option value="3" <%= bean.getFlgTipo() == Parm.TIPO_TIME ? "selected" : "" %>>Ora</option>
<option value="4" <%= bean.getFlgTipo() == Parm.TIPO_COLOR ? "selected" : "" %>>Colore</option>
<option value="5" <%= bean.getFlgTipo() == Parm.TIPO_BOOL ? "selected" : "" %>>Booleano (numero 0/1)</option>
</select></td></tr>
<tr><td>Solo amministratore</td><td><select name="flgAdmin"><option value="0">No</option><option value="1" <%= bean.getFlgAdmin() == 1 ? "selected" : "" %>>Si</option></select></td></tr>
<tr><td>Testo</td><td><textarea name="testo" rows="4" cols="60"><ab:htmltextformat changenl="false"><%= bean.getTesto() %></ab:htmltextformat></textarea></td></tr>
<tr><td>Numero</td><td><input type="text" name="numero" value="<%= nf.format(bean.getNumero()) %>"></td></tr>
<tr><td>Data (gg/mm/aaaa)</td><td><input type="text" name="dataParm" maxlength="10" value="<ab:dateformat><%= bean.getDataParm() %></ab:dateformat>"></td></tr>
<tr><td>Ora (hh:mm)</td><td><input type="text" name="ora" maxlength="8" value="<ab:timeformat><%= bean.getOra() %></ab:timeformat>"></td></tr>
<tr><td>Colore (esadecimale)</td><td><input type="text" name="coloreHex" maxlength="20" value="<ab:inputTextFormat><%= bean.getColoreHex() %></ab:inputTextFormat>"></td></tr>
<tr><td>Nota</td><td><textarea name="nota" rows="4" cols="60"><ab:htmltextformat changenl="false"><%= bean.getNota() %></ab:htmltextformat></textarea></td></tr>
</table>
</fieldset>
<% if (!vista) { %>
<p><button type="submit" name="act" value="save">Salva</button>
<button type="submit" name="act" value="ni">Salva e nuovo</button>
<% if (bean.getId_parm() > 0) { %><button type="submit" name="act" value="del" onclick="return confirm('Cancellare il parametro?')">Cancella</button><% } %></p>
<% } %>
</form>
<p><%= bean.getLastUpdInfo() %></p>
<p><a href="Parm.abl?cmd=search&act=back">Torna alla lista</a> | <a href="Parm.abl?cmd=ni">Nuovo parametro</a>
<% if (bean.getId_parm() > 0) { %>| <a href="Parm.abl?cmd=view&id_parm=<%= bean.getId_parm() %>">Vista</a>
| <a href="Parm.abl?cmd=_RST_ALL_D&id_parm=<%= bean.getId_parm() %>">Ricarica tutto</a>
| <a href="Parm.abl?cmd=_RST_BUNDLE_D&id_parm=<%= bean.getId_parm() %>">Ricarica bundle</a>
| <a href="Parm.abl?cmd=_TEST_MAIL_D&id_parm=<%= bean.getId_parm() %>">Mail di prova</a><% } %></p>
</body>
</html>
