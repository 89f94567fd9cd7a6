package example;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Runs ChartServlet at /chart in an embedded Jetty on localhost, on the port given by the system
 * property example.port (8080 by default), until the process is stopped.
 */
public class ChartServer
{
	public static void main(String args[]) throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		int port = Integer.getInteger("example.port", 8080);
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(ChartServlet.class, "/chart");
		server.setHandler(context);
		server.start();
		System.out.println("chart servlet at http://localhost:" + port + "/chart");
		server.join();
	}
}
