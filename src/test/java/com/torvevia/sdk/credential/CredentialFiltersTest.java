package com.torvevia.sdk.credential;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Test;

/**
 * The credential filters in a Jetty container, in front of a servlet at /app/reports/* that
 * answers with the signed-on user, and an error page at /app/error.
 */
public class CredentialFiltersTest {

    private Server server;
    private final HttpClient client = HttpClient.newHttpClient();
    /** What the filters under test threw to the container. */
    private final List<Throwable> escaped = new ArrayList<Throwable>();

    private static final String ALICE = "Negotiate " + Base64.getEncoder().encodeToString("alice@EXAMPLE.COM".getBytes());

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void kerberosFilterSignsOnOnlyFlaggedRequests() throws Exception {
        start(KerberosFilter.class);
        HttpResponse<String> plain = get("/app/reports/r1");
        assertEquals(200, plain.statusCode());
        assertEquals("report for null, sso: VSJ authentication was not performed for this request", plain.body());

        HttpResponse<String> challenged = get("/app/reports/r1", "BO-PerformKerberosAuth", "true");
        assertEquals(401, challenged.statusCode());
        assertEquals(List.of("Negotiate"), challenged.headers().allValues("WWW-Authenticate"));

        HttpResponse<String> signedOn = get("/app/reports/r1", "BO-PerformKerberosAuth", "true", "Authorization", ALICE);
        assertEquals(200, signedOn.statusCode());
        assertEquals("report for alice@EXAMPLE.COM, sso: credential extracted", signedOn.body());
    }

    @Test
    public void kerberosFilterWithRestrictedParameterDoesNotLoadSignOn() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            start(KerberosFilter.class, "idm.allowNTLM", "true");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("Use of parameter idm.allowNTLM is restricted.  Filter will not load."));
        assertEquals(200, get("/app/reports/r1").statusCode());
        HttpResponse<String> flagged = get("/app/reports/r1", "BO-PerformKerberosAuth", "true", "Authorization", ALICE);
        assertEquals(500, flagged.statusCode());
    }

    @Test
    public void wrappedFilterRefusesToLoadWithRestrictedParameter() throws Exception {
        try {
            start(WrappedResponseAuthFilter.class, "idm.access.policy", "any");
            fail("filter loaded");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("Use of parameter idm.access.policy is restricted.  Filter will not load."));
        }
        stop();
        start(WrappedResponseAuthFilter.class, "idm.allowNTLM", "false");
        assertEquals(401, get("/app/reports/r1").statusCode());
    }

    @Test
    public void wrappedFilterHandlesErrorResponses() throws Exception {
        start(WrappedResponseAuthFilter.class, "error.page", "/error");
        HttpResponse<String> challenged = get("/app/reports/r1");
        assertEquals(401, challenged.statusCode());
        assertTrue(challenged.headers().allValues("WWW-Authenticate").contains("Negotiate"));
        assertEquals("<html><head><SCRIPT>location.replace ( '/error');</SCRIPT></head><body></body></html>", challenged.body());

        assertEquals("[]", escaped.toString());

        HttpResponse<String> refused = get("/app/reports/r1", "Authorization", "Negotiate !!");
        assertEquals("error page for /app/reports/r1", refused.body());

        assertEquals("report for alice@EXAMPLE.COM, sso: credential extracted", get("/app/reports/r1", "Authorization", ALICE).body());
    }

    private void start(Class<? extends Filter> filter, String... initParams) throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/app");
        context.addFilter(new FilterHolder(new Filter() {
            public void init(FilterConfig config) {}
            public void destroy() {}
            public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
                try {
                    chain.doFilter(req, resp);
                } catch (IOException | ServletException | RuntimeException e) {
                    escaped.add(e);
                    throw e;
                }
            }
        }), "/*", EnumSet.of(DispatcherType.REQUEST));
        FilterHolder holder = new FilterHolder(filter);
        for (int i = 0; i < initParams.length; i += 2) holder.setInitParameter(initParams[i], initParams[i + 1]);
        context.addFilter(holder, "/reports/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                String sso;
                try {
                    new CredExtractor(req);
                    sso = "credential extracted";
                } catch (Exception e) {
                    sso = e.getMessage();
                }
                resp.getWriter().write("report for " + req.getRemoteUser() + ", sso: " + sso);
            }
        }), "/reports/*");
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                resp.getWriter().write("error page for " + req.getAttribute("javax.servlet.forward.request_uri"));
            }
        }), "/error");
        server.setHandler(context);
        server.start();
    }

    private HttpResponse<String> get(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path));
        for (int i = 0; i < headers.length; i += 2) request.header(headers[i], headers[i + 1]);
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
