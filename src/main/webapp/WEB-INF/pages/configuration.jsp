<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/multexi.tld" prefix="multexi" %>
<multexi:defaultTable tableTitle="configuration.title">
<html:form action="/configuration" method="post">
<table>
	<tr><td><bean:message key="configuration.serverAddress"/></td><td><html:text property="serverAddress"/></td></tr>
	<tr><td><bean:message key="configuration.serverPort"/></td><td><html:text property="serverPort" size="6"/></td></tr>
	<tr><td><bean:message key="configuration.mccUpdateUrl"/></td><td><html:text property="mccUpdateUrl" size="60"/></td></tr>
	<tr><td><bean:message key="configuration.mccMaxUpdateTime"/></td><td><html:text property="mccMaxUpdateTime" size="6"/></td></tr>
</table>
<html:submit><bean:message key="configuration.submit"/></html:submit>
</html:form>
</multexi:defaultTable>
