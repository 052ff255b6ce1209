<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Pagina di dettaglio generata da Access.creaPrimaryDetailJspPage (modello admin/config/_template/primaryDetail.jsp)
     dalle righe TABLE_DESC di <?= className ?>. Attributi: bean, nf, msg, grantMsg --%>
<% <?= beanClass ?> bean = request.getAttribute("bean") == null ? new <?= beanClass ?>() : (<?= beanClass ?>) request.getAttribute("bean");
   java.text.NumberFormat nf = (java.text.NumberFormat) request.getAttribute("nf");
   java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yyyy") {
     public StringBuffer format(java.util.Date d, StringBuffer sb, java.text.FieldPosition fp) { return d == null ? sb : super.format(d, sb, fp); } }; %>
<!DOCTYPE html>
<html>
<head><title><?= pageTitle ?></title>
<script src="<?= javaScriptPage ?>"></script></head>
<body>
<h1><?= pageTitle ?></h1>
<p>${msg} ${grantMsg}</p>
<form method="post" action="<?= actionPage ?>" name="main" id="main">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="lastUpdTmst" value="<%=bean.getLastUpdTmstString()%>">
<?= hiddenFields ?>
<?= detailBody ?>
<p><button type="submit" name="act" value="save">Salva</button>
<button type="submit" name="act" value="ni">Salva e nuovo</button>
<button type="submit" name="act" value="del" onclick="return confirm('Cancellare?')">Cancella</button></p>
</form>
<p><%=bean.getLastUpdInfo()%></p>
<p><a href="<%=request.getContextPath()%><?= backToSearch ?>.abl?cmd=search&act=back">Torna alla ricerca</a> |
<a href="<?= actionPage ?>?cmd=ni">Nuovo</a></p>
</body>
</html>
