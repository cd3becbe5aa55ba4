<% response.sendRedirect(request.getContextPath() + com.velvadex.util.aas.Constants.MAIN_MENU); %>
