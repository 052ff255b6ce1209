<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ab" uri="/WEB-INF/ab.tld" %>
<%-- Pagina semplice (filtro, lista e dettaglio insieme) generata da Access.creaSimpleDetailJspPage
     (modello admin/config/_template/simple.jsp) dalle righe TABLE_DESC di <?= className ?>.
     Attributi: bean, CR, list, nf, msg, grantMsg --%>
<% <?= beanClass ?> bean = request.getAttribute("bean") == null ? new <?= beanClass ?>() : (<?= beanClass ?>) request.getAttribute("bean");
   <?= beanCRClass ?> CR = request.getAttribute("CR") == null ? new <?= beanCRClass ?>() : (<?= beanCRClass ?>) request.getAttribute("CR");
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
<form method="post" action="<?= actionPage ?>" name="formCR" id="formCR"<?= hiddenFilter ?>>
<input type="hidden" name="cmd" value="search">
<?= filterBody ?>
</form>
<table border="1">
<tr><?= thead ?></tr>
<ab:whilevec vectumerator="list" rowbeanclass="<?= beanClass ?>">
<tr <?= trSuccess ?>><td><a href="<?= actionPage ?>?cmd=md&<%=rowBean.get_IdName()%>=<%=java.net.URLEncoder.encode(rowBean.get_Id(), "UTF-8")%>">Apri</a></td><?= rowTd ?></tr>
</ab:whilevec>
</table>
<p><ab:prevvec vectumerator="list" link="<?= actionPage ?>?cmd=search&act=back&pageNumber=#">&lt; Precedenti</ab:prevvec>
<ab:nextvec vectumerator="list" link="<?= actionPage ?>?cmd=search&act=back&pageNumber=#">Successivi &gt;</ab:nextvec></p>
<form method="post" action="<?= actionPage ?>" name="main" id="main">
<input type="hidden" name="cmd" value="asq">
<input type="hidden" name="lastUpdTmst" value="<%=bean.getLastUpdTmstString()%>">
<?= hiddenFields ?>
<?= detailBody ?>
<p><button type="submit" name="act" value="save">Salva</button>
<button type="submit" name="act" value="del" onclick="return confirm('Cancellare?')">Cancella</button>
<a href="<?= actionPage ?>?cmd=ni">Nuovo</a></p>
</form>
</body>
</html>
