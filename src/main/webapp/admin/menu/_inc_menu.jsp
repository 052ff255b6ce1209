<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Pagina di IndexSvlt: il menu --%>
<jsp:include page="menu.jsp"/>
