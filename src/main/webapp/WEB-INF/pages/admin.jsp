<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/multexi.tld" prefix="multexi" %>
<html>
<head><title><bean:message key="admin.title"/></title></head>
<body>
<h1><bean:message key="admin.title"/></h1>
<html:errors/>
<multexi:tabTable tableName="admin" tableUrl="admin.do" defaultTab="edfList">
	<multexi:tabTableContent tabId="edfList" tabLangKey="admin.tab.edfList" page="/WEB-INF/pages/edfList.jsp"/>
	<multexi:tabTableContent tabId="addEdfEntry" tabLangKey="admin.tab.addEdfEntry" page="/WEB-INF/pages/addEdfEntry.jsp"/>
	<multexi:tabTableContent tabId="outDatedClients" tabLangKey="admin.tab.outDatedClients" page="/WEB-INF/pages/outDatedClients.jsp"/>
	<multexi:tabTableContent tabId="configuration" tabLangKey="admin.tab.configuration" page="/WEB-INF/pages/configuration.jsp"/>
</multexi:tabTable>
</body>
</html>
