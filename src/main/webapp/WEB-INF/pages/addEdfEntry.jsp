<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/multexi.tld" prefix="multexi" %>
<multexi:defaultTable tableTitle="addEdfEntry.title">
<html:form action="/addEdfEntry" method="post" enctype="multipart/form-data">
<table>
	<tr><td><bean:message key="addEdfEntry.file"/></td><td><html:file property="file"/></td></tr>
	<tr><td><bean:message key="addEdfEntry.url"/></td><td><html:text property="url" size="60"/></td></tr>
</table>
<html:submit property="submit"><bean:message key="addEdfEntry.submit"/></html:submit>
</html:form>
</multexi:defaultTable>
