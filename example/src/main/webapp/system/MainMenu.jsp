<%@ page contentType="text/html; charset=UTF-8" import="com.velvadex.util.system.*" %>
<html>
<head><title>Main menu</title></head>
<body>
<h1>Welcome, <%= RequestProcessor.getUsername(request) %></h1>
<ul>
  <li><a href="<%= request.getContextPath() %>/system/MainMenu.jsp">Main menu</a></li>
<% if (Security.isUserInRole(request, "admin")) { %>
  <li><a href="<%= request.getContextPath() %>/admin/Report.jsp">Administration report</a></li>
<% } %>
</ul>
<form method="post" action="<%= request.getContextPath() %>/system/LogonForm.do">
  <input type="submit" name="logout_action" value="Log out">
</form>
</body>
</html>
