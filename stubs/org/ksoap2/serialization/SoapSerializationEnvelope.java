package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request as a SOAP 1.1 envelope and
 * reads the answer, the text of the first child of the ...Response element, or throws a SOAP
 * fault as an IOException carrying its faultstring.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the request's properties are written in the operation's namespace. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }

    /** The request as XML. Without dotNet only the operation is qualified, not its properties. */
    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        String element = dotNet ? request.name : "n0:" + request.name;
        sb.append('<').append(element).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties) {
            String value = property.value == null ? "" : property.value.toString();
            sb.append('<').append(property.name).append('>').append(escape(value))
                    .append("</").append(property.name).append('>');
        }
        sb.append("</").append(element).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads the answer envelope into the response, or throws the fault that it carries. */
    public void read(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Not a SOAP envelope: " + e.getMessage(), e);
        }
        Element answer = body == null ? null : firstElement(body);
        if (answer == null) {
            throw new IOException("Empty SOAP body");
        }
        if (answer.getLocalName().equals("Fault")) {
            Node faultString = answer.getElementsByTagName("faultstring").item(0);
            throw new IOException(faultString == null ? "SOAP fault" : faultString.getTextContent());
        }
        Element result = firstElement(answer);
        response = new SoapPrimitive(result == null ? "" : result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
