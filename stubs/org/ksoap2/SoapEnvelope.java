package org.ksoap2;

/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry here): only the members
 * that the app calls. It names the SOAP version that an envelope is written in.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    /** The SOAP 1.1 envelope namespace. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
