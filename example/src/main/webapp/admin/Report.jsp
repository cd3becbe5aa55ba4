<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1>Administration report</h1><p>Only the admin role may open this page.</p></body></html>
