<%-- Parametro in sola lettura (ParmSvlt cmd=view): il dettaglio parm.jsp, che con cmd=view disabilita i campi --%>
<jsp:forward page="parm.jsp"/>
