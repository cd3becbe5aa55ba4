<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Logon</title></head>
<body>
<h1>Logon</h1>
<% Object message = session.getAttribute(com.velvadex.util.aas.Constants.EXCEPTION_MESSAGE);
   if (message != null) { session.removeAttribute(com.velvadex.util.aas.Constants.EXCEPTION_MESSAGE); %>
<p class="error"><%= message %></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/system/LogonForm.do">
  <label>User name <input name="username"></label>
  <label>Password <input name="password" type="password"></label>
  <label>Language
    <select name="language"><option value="en_US">English</option><option value="pt_BR">Portugues</option></select>
  </label>
  <input type="submit" name="logon_action" value="Log on">
</form>
</body>
</html>
