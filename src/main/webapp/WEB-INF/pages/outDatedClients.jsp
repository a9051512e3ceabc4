<%@ page contentType="text/html; charset=UTF-8" import="java.util.Date,org.zenridex.multexi.backend.BAM,org.zenridex.multexi.backend.MultexiBackendException" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/multexi.tld" prefix="multexi" %>
<%
	try {
		request.setAttribute ("clients", BAM.getInstance().getMCCManager().listOutDatedClients());
	}
	catch (MultexiBackendException e) {
		request.setAttribute ("clientsError", e.getMessage());
	}
%>
<multexi:defaultTable tableTitle="outDatedClients.title">
<logic:present name="clientsError"><p class="errors"><bean:write name="clientsError"/></p></logic:present>
<logic:present name="clients">
<html:form action="/listOutDatedClients">
<table>
	<tr><th><bean:message key="outDatedClients.client"/></th><th><bean:message key="outDatedClients.url"/></th><th><bean:message key="outDatedClients.time"/></th></tr>
	<logic:iterate id="download" name="clients" type="org.zenridex.multexi.bo.ResourceDownload">
	<tr>
		<td><bean:write name="download" property="client.name"/></td>
		<td><bean:write name="download" property="url"/></td>
		<td><%= new Date (download.getTime().longValue()) %></td>
	</tr>
	</logic:iterate>
</table>
<html:hidden property="selection" value="clear"/>
<html:submit><bean:message key="outDatedClients.clear"/></html:submit>
</html:form>
</logic:present>
</multexi:defaultTable>
