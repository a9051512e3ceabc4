<%@ page contentType="text/html; charset=UTF-8" import="org.zenridex.multexi.backend.BAM" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/multexi.tld" prefix="multexi" %>
<% request.setAttribute ("extensions", BAM.getInstance().getEdfManager().extensionList()); %>
<multexi:defaultTable tableTitle="edfList.title">
<html:form action="/editEdf">
<table>
	<tr><th></th><th><bean:message key="edfList.name"/></th><th><bean:message key="edfList.guid"/></th><th><bean:message key="edfList.url"/></th></tr>
	<logic:iterate id="extension" name="extensions">
	<tr>
		<td><html:multibox property="ids"><bean:write name="extension" property="guid"/></html:multibox></td>
		<td><bean:write name="extension" property="customName"/></td>
		<td><bean:write name="extension" property="guid"/></td>
		<td><a href="<bean:write name="extension" property="url"/>"><bean:write name="extension" property="url"/></a></td>
	</tr>
	</logic:iterate>
</table>
<html:hidden property="selection" value="remove"/>
<html:submit><bean:message key="edfList.remove"/></html:submit>
</html:form>
</multexi:defaultTable>
