package hhwservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/*
 * Stand-in for the HHW WCF service (IHHWService, namespace http://tempuri.org/), which cannot be
 * had here: a SOAP 1.1 server on loopback that does the work of each operation the app calls.
 * It numbers and stores visitors, stores surveys and images under the visitor's SQL user id, and
 * answers the operator, location and event-type lists from lists.properties beside it. An
 * unknown operation is answered with a SOAP fault. Start it with: HHWServiceStandIn <port>
 */
public class HHWServiceStandIn implements HttpHandler {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://tempuri.org/";

    /** Visitors by SQL user id, each as its property names and values. */
    public final Map<String, Map<String, String>> visitors = new LinkedHashMap<>();
    /** Surveys by their number; each holds the SQL_User_ID it was sent with. */
    public final Map<String, Map<String, String>> surveys = new LinkedHashMap<>();
    /** Base64 images by SQL user id and image name, such as "3/Image1". */
    public final Map<String, String> images = new LinkedHashMap<>();

    private final Properties lists = new Properties();
    private final HttpServer server;
    private int lastUserId;

    public HHWServiceStandIn(int port) throws IOException {
        try (InputStream in = HHWServiceStandIn.class.getResourceAsStream("lists.properties")) {
            lists.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        HHWServiceStandIn service = new HHWServiceStandIn(Integer.parseInt(args[0]));
        System.out.println("HHW service stand-in at " + service.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/HHWService.svc";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String operation = action.substring(action.lastIndexOf('/') + 1);
        Map<String, String> p = new LinkedHashMap<>();
        try {
            Element body = (Element) parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
            Node call = body.getFirstChild();
            while (!(call instanceof Element)) {
                call = call.getNextSibling();
            }
            for (Node c = call.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    p.put(c.getLocalName(), c.getTextContent());
                }
            }
        } catch (Exception e) {
            reply(exchange, 500, fault("Bad request: " + e.getMessage()));
            return;
        }
        String sqlUserId = p.getOrDefault("SQL_User_ID", "");
        System.out.println("HHW service: " + operation + " SQL_User_ID=" + sqlUserId);
        String result;
        switch (operation) {
            case "SyncHHWUserData":
                if (sqlUserId.isEmpty() || sqlUserId.equals("0")) {
                    sqlUserId = String.valueOf(++lastUserId);
                }
                visitors.put(sqlUserId, p);
                result = sqlUserId;
                break;
            case "SyncHHWSurveyData":
                result = String.valueOf(surveys.size() + 1);
                surveys.put(result, p);
                break;
            case "SyncImage1":
            case "SyncImage2":
            case "SyncImage3":
                String image = "Image" + operation.charAt(operation.length() - 1);
                images.put(sqlUserId + "/" + image, p.get(image));
                result = sqlUserId;
                break;
            case "SyncOperator":
            case "SyncFacility":
            case "SyncEventType":
                result = lists.getProperty(operation);
                break;
            default:
                reply(exchange, 500, fault("Unknown operation: " + operation));
                return;
        }
        reply(exchange, 200, envelope("<" + operation + "Response xmlns=\"" + NAMESPACE + "\"><" + operation + "Result>"
                + escape(result) + "</" + operation + "Result></" + operation + "Response>"));
    }

    private static org.w3c.dom.Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    private static String fault(String message) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></s:Fault>");
    }

    private static String envelope(String body) {
        return "<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
