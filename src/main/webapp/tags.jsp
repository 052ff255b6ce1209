<%@ page contentType="text/html; charset=UTF-8" import="com.ralvitra.db.ApplParm,com.ralvitra.db.ApplParmFull,com.ralvitra.db.DBAdapter,com.ralvitra.help.Help,com.ralvitra.common.Access,com.ralvitra.bookmark.Bookmark,com.ralvitra.bookmark.BookmarkItem,com.ralvitra.util.Vectumerator" %>
<%@ taglib uri="/WEB-INF/ab.tld" prefix="ab" %>
<%-- Esempio della libreria di tag ab (WEB-INF/ab.tld) per le pagine di altre applicazioni: ogni tag
     una volta. La pagina non passa da una servlet: gli scriptlet mettono nella request quello che ci
     metterebbe AcServlet (_PARM_, la lista paginata "list", "listaArgomenti") e il segnalibro in
     sessione. Dati: gli argomenti di help TAG e LINGUE dello script dello schema; i file sotto DOCBASE
     (parametro PARM). Parametri: pageNumber; errore=else|optionvec|selectyear|headercolumn mostra come
     un tag segnala l'uso sbagliato. --%>
<%
	ServletContext sc = application;
	ApplParm ap = new ApplParm(Integer.parseInt(sc.getInitParameter("dbDriver")), sc.getInitParameter("database"),
			sc.getInitParameter("user"), sc.getInitParameter("password"), Integer.parseInt(sc.getInitParameter("initialCons")),
			Integer.parseInt(sc.getInitParameter("maxCons")), Integer.parseInt(sc.getInitParameter("timeout")));
	ap.setPropertyFileName(sc.getInitParameter("dbPropertyFile"));
	request.setAttribute("_PARM_", ap);
	ApplParmFull apf = new ApplParmFull(ap);

	int pageNumber = 1;
	try {
		pageNumber = Integer.parseInt(request.getParameter("pageNumber"));
	} catch (NumberFormatException e) {
	}
	Help tag = new Help(apf);
	tag.findByCodice("TAG");
	Vectumerator figli = tag.findFigli(pageNumber, 3);
	request.setAttribute("list", figli);
	request.setAttribute("listaArgomenti", tag.findFigliVisibili(0, 0));

	Access maschera = new Access(apf);
	maschera.setFlgMaskType(Access.MASK_TYPE_SEARCH_DETAIL);

	if (session.getAttribute("bookmark") == null) {
		Bookmark bm = new Bookmark();
		bm.addBookmarkItem(new BookmarkItem(request.getRequestURI()));
		session.setAttribute("bookmark", bm);
	}
	long giorno = 24L * 60 * 60 * 1000;
	String ieri = apf.getDataFormat().format(new java.util.Date(System.currentTimeMillis() - giorno));
	String domani = apf.getDataFormat().format(new java.util.Date(System.currentTimeMillis() + giorno));
	String errore = request.getParameter("errore");
%>
<% if ("else".equals(errore)) { %><ab:else>else senza if</ab:else><% } %>
<% if ("optionvec".equals(errore)) { %><select><ab:optionvec vectumerator="listaArgomenti" boundcolumn="codice" desccolumn="titolo_it"></ab:optionvec></select><% } %>
<% if ("selectyear".equals(errore)) { %><ab:selectyear start="2020" stop="2021">anno</ab:selectyear><% } %>
<% if ("headercolumn".equals(errore)) { %><ab:whilevec vectumerator="list" headercolumn="gruppo">riga</ab:whilevec><% } %>
<!DOCTYPE html>
<html>
<head><title>Libreria di tag ab</title>
<ab:customcss><meta name="tema" content="colors/green"></ab:customcss>
</head>
<body>
<h1><ab:productlogo width="32" height="32">logo</ab:productlogo> Libreria di tag ab</h1>

<h2>Elenchi: whilevec, wvheader, wvfooter, prevvec, nextvec, vecpagelist, vecpagelist2, vecpagelist3</h2>
<table border="1">
<ab:whilevec vectumerator="list" rowbeanname="argomento" rowbeanclass="com.ralvitra.help.Help" headercolumn="flgTipoHelp">
<ab:wvheader idx="0"><tr><th colspan="2">Tipo <%= argomento.getFlgTipoHelp() %></th></tr></ab:wvheader>
<tr class="<%= argomentocolor ? "pari" : "dispari" %>"><td><%= argomento.getCodice() %></td><td><%= argomento.getTitolo_it() %></td></tr>
<ab:wvfooter idx="0"><tr><td colspan="2">Fine tipo <%= argomento.getFlgTipoHelp() %></td></tr></ab:wvfooter>
</ab:whilevec>
</table>
<p class="pagine"><ab:prevvec vectumerator="list" link="tags.jsp?pageNumber=#">precedente</ab:prevvec>
[<ab:vecpagelist vectumerator="list" link="tags.jsp?pageNumber=#" separator=" | ">pagine</ab:vecpagelist>]
<ab:nextvec vectumerator="list" link="tags.jsp?pageNumber=#">successiva</ab:nextvec></p>
<ul class="pagine2"><ab:vecpagelist2 vectumerator="list" link="tags.jsp?pageNumber=#" useli="true">pagine</ab:vecpagelist2></ul>
<ul class="pagine3"><ab:vecpagelist3 vectumerator="list" link="tags.jsp?pageNumber=#" cssclassactive="attiva"><li class="#CLASS_ACTIVE#">#PAGE_NUMBER#</li></ab:vecpagelist3></ul>

<h2>Campi di un form: optionvec, optionflg, inputajax, inputTextFormat, selectyear, selecttime</h2>
<form id="main" name="main" action="tags.jsp">
<p>Argomento <select name="codice"><ab:optionvec vectumerator="listaArgomenti" boundcolumn="codice" desccolumn="titolo_it" value="TAG_FORMATI">nessuno</ab:optionvec></select></p>
<p>Maschera <select name="flgMaskType"><ab:optionflg boundcolumn="flgMaskType" valuelist="0,1" dbadapter="<%= maschera %>">-</ab:optionflg></select></p>
<p>Cerca argomento <ab:inputajax boundcolumn="id_help" action="tags.jsp?cerca=s" dbadapter="<%= tag %>" nchar="3"><input type="text" name="desHelp" value="<ab:inputTextFormat><%= tag.getTitolo_it() %> "ab"</ab:inputTextFormat>"/></ab:inputajax></p>
<p>Anno <ab:selectyear start="2020" stop="2026" value="2024"><select name="anno"></select></ab:selectyear>
 Ora <ab:selecttime start="480" stop="600" step="60" value="540"><select name="ora"></select></ab:selecttime></p>
</form>

<h2>Condizioni: if, else, ifparm, ifusergrant, iflocalhost, iffileexist, ifimg, elseimg, ifblockdate, version, elseversion</h2>
<ul class="condizioni">
<li><ab:if wherecondition="<%= figli.getTotNumberOfRecords() > 0 %>">Ci sono <%= figli.getTotNumberOfRecords() %> argomenti,
<ab:if wherecondition="<%= figli.getTotNumberOfRecords() > 10 %>">molti.</ab:if><ab:else>pochi.</ab:else>
</ab:if><ab:else>Nessun argomento.</ab:else></li>
<li><ab:ifparm codice="PWD_CRYPT" value="0" condition="false">Password salvate cifrate.</ab:ifparm><ab:else>Password salvate in chiaro.</ab:else></li>
<li><ab:ifusergrant grant="PARM" rw="2">Puoi modificare i parametri.</ab:ifusergrant><ab:else>Non puoi modificare i parametri.</ab:else></li>
<li><ab:iflocalhost>Richiesta dal computer locale.</ab:iflocalhost><ab:else>Richiesta da un altro computer.</ab:else></li>
<li><ab:iffileexist path="_img/logo/" filename="logo.png">Il logo e in _img/logo/.</ab:iffileexist><ab:else>Logo mancante.</ab:else></li>
<li><ab:ifimg scaledWidth="16" alt="Miniatura non disponibile."><img src="_img/logo/logo.png" alt="miniatura"></ab:ifimg><ab:elseimg> (senza miniatura)</ab:elseimg></li>
<li><ab:ifimg src="/_img/logo/manca.png"><img src="_img/logo/manca.png" alt="manca"></ab:ifimg><ab:elseimg>Immagine manca.png assente.</ab:elseimg></li>
<li><ab:ifblockdate dataDa="<%= ieri %>" dataA="<%= domani %>">Periodo in corso. <%= blockText %></ab:ifblockdate><ab:else>Fuori periodo.</ab:else></li>
<li><ab:version key="DEMO">Versione dimostrativa.</ab:version><ab:elseversion>Versione completa.</ab:elseversion></li>
</ul>

<h2>Formati: dateformat, timeformat, numberformat, nf, htmltextformat, scripttextformat, parm</h2>
<ul class="formati">
<li>Data <ab:dateformat>2024-03-05</ab:dateformat>, anno <ab:dateformat dataformat="yyyy">2024-03-05</ab:dateformat></li>
<li>Ora <ab:timeformat>14:30:00</ab:timeformat></li>
<li>Numero <ab:numberformat minfd="2" maxfd="2">1234.5</ab:numberformat></li>
<li><ab:nf max="3" min="1"/>Pi greco <%= ((java.text.NumberFormat) request.getAttribute("nf3")).format(Math.PI) %></li>
<li>Testo <ab:htmltextformat>a < b & "c"
d</ab:htmltextformat></li>
<li><script>var titolo = '<ab:scripttextformat>L'elenco "dei" tag</ab:scripttextformat>';</script></li>
<li><ab:parm codice="PWD_CRYPT">Parametro <%= parm.getCodice() %> = <%= nfP.format(parm.getNumero()) %></ab:parm></li>
</ul>

<h2>Cicli: for, whiledata, whiledir, randomnumber</h2>
<p>Numeri <ab:for begin="1" end="3" varname="n">[<%= n %>]</ab:for></p>
<p>Giorni <ab:whiledata dataDa='<%= java.sql.Date.valueOf("2024-02-28") %>' dataA='<%= java.sql.Date.valueOf("2024-03-01") %>'>[<ab:dateformat><%= data %></ab:dateformat>]</ab:whiledata></p>
<p>File in _img/logo/: <ab:whiledir dir="_img/logo/">[<%= rowBean.getName() %>]</ab:whiledir></p>
<p><ab:randomnumber startnumber="1" stopnumber="6">Dado <%= rndNumber %></ab:randomnumber></p>

<h2>Sessione: bookmark, cart</h2>
<ul class="segnalibri"><ab:bookmark rowbeanname="segnalibro"><li><a href="<%= segnalibro.getLink() %>"><%= segnalibro.getLink() %></a></li></ab:bookmark></ul>
<ul class="carrello"><ab:cart><li><%= rowBean.getItemId() %> x <%= rowBean.getQuantity() %></li></ab:cart></ul>

<h2>Lingua: lang, caricalang, changelang</h2>
<p><ab:lang>Benvenuto</ab:lang></p>
<ab:caricalang/>
<p class="lingue"><ab:whilevec vectumerator="_listaLang" rowbeanname="lingua" rowbeanclass="com.ralvitra.common.Lang"><ab:changelang targetlang="<%= lingua.getLang() %>" hide="true"><a href="#"><%= lingua.getLang() %></a></ab:changelang> </ab:whilevec></p>

<h2>Help: helplisttree, helplistjqtree, whilehelp</h2>
<div><ab:helplisttree id_help="<%= tag.getId_help() %>" solovisibili="true">albero</ab:helplisttree></div>
<ab:helplistjqtree solovisibili="true">albero</ab:helplistjqtree>
<ul class="menu"><ab:whilehelp rowbeanname="radice"><li><%= radice.getDescrizioneCompleta() %><ul><ab:whilehelp rowbeanname="voce" id_HelpPadre="<%= radice.getId_help() %>" id_HelpPadreSelected="<%= tag.getId_help() %>"><li><%= voce.getDescrizioneCompleta() %></li></ab:whilehelp></ul></li></ab:whilehelp></ul>
</body>
</html>
