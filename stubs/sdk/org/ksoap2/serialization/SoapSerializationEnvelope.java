/*
 * Replacement for ksoap2 (no registry serves it): writes the request SoapObject as a SOAP 1.1
 * envelope and parses a response envelope into the SoapObject tree that callers walk.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * dotNet is never read in this stub, where in ksoap2 it changes how the request is written.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			xml.append('<').append(name).append('>');
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** Parses a response envelope; bodyIn becomes the body's first element. */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(in);
		Element body = firstElement(firstElement(document.getDocumentElement()));
		if (body == null) {
			throw new IllegalStateException("empty SOAP body");
		}
		// A Fault body throws IllegalStateException here, where ksoap2 parses it into a SoapFault
		// in bodyIn.
		if ("Fault".equals(body.getLocalName())) {
			throw new IllegalStateException("SOAP fault: " + body.getTextContent());
		}
		bodyIn = read(body);
	}

	private static Object read(Element element) {
		SoapObject object = null;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				if (object == null) {
					object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
				}
				object.addProperty(((Element) child).getLocalName(), read((Element) child));
			}
		}
		if (object != null) {
			return object;
		}
		String text = element.getTextContent();
		if (text.isEmpty()) {
			return new SoapObject(element.getNamespaceURI(), "anyType");
		}
		return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), text);
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
