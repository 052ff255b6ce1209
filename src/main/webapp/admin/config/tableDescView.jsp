<%-- Colonna in sola lettura (TableDescSvlt cmd=view): il dettaglio tableDesc.jsp, che con cmd=view disabilita i campi --%>
<jsp:forward page="tableDesc.jsp"/>
