/*
 * Stand-in for the SOAP client library's HTTP transport: posts a SOAP 1.1 envelope over
 * HttpURLConnection and reads the answer's body into SoapObject and SoapPrimitive values.
 * Timeouts are real, and a SocketTimeoutException reaches the caller as such.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = write(envelope);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
					: connection.getInputStream();
			if (in == null) {
				// An error status with no body ends in a plain IOException naming the status; the
				// real transport throws HttpResponseException, which carries the status code.
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			try {
				envelope.bodyIn = read(in);
			} finally {
				in.close();
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			connection.disconnect();
		}
	}

	private byte[] write(SoapSerializationEnvelope envelope) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		KXmlSerializer xml = new KXmlSerializer();
		xml.setOutput(bytes, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		if (envelope.headerOut != null) {
			xml.startTag(ENV, "Header");
			for (Element header : envelope.headerOut) {
				header.write(xml);
			}
			xml.endTag(ENV, "Header");
		}
		xml.startTag(ENV, "Body");
		SoapObject request = (SoapObject) envelope.bodyOut;
		xml.setPrefix("", request.getNamespace());
		xml.startTag(request.getNamespace(), request.getName());
		for (int i = 0; i < request.getPropertyCount(); i++) {
			// .NET style (dotNet), the only one the callers use: parameters in the method's namespace.
			Object value = request.getProperty(i);
			xml.startTag(request.getNamespace(), request.getPropertyName(i));
			if (value != null) {
				xml.text(value.toString());
			}
			xml.endTag(request.getNamespace(), request.getPropertyName(i));
		}
		xml.endTag(request.getNamespace(), request.getName());
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
		return bytes.toByteArray();
	}

	/** Reads up to the Body and returns its first element, or throws its Fault. */
	private SoapObject read(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")) {
				parser.nextTag();
				Object body = readElement(parser);
				if (!(body instanceof SoapObject)) {
					throw new IOException("no SOAP body element");
				}
				SoapObject element = (SoapObject) body;
				if (element.getName().equals("Fault")) {
					// A Fault is thrown from call here; the real library stores it in bodyIn and
					// throws it only from getResponse.
					throw new SoapFault(valueOf(element, "faultstring"));
				}
				return element;
			}
		}
		throw new IOException("no SOAP body");
	}

	private static String valueOf(SoapObject element, String name) {
		try {
			return element.getPropertyAsString(name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** An element with child elements is a SoapObject; one without is a SoapPrimitive. */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// Attributes, xsi:type included, are ignored, so every leaf becomes a SoapPrimitive of its
		// text; the real envelope can map typed elements to other classes.
		return object != null ? object : new SoapPrimitive(text.toString());
	}
}
