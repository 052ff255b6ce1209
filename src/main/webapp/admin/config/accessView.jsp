<%-- Voce ACCESS in sola lettura (HelpSvlt cmd=view): il dettaglio access.jsp, che con cmd=view disabilita i campi --%>
<jsp:forward page="access.jsp"/>
