package app.log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.XMLConstants;

/**
 * One element of a parsed XML text: its name, attributes, text and child elements.
 */
public class XmlNode {
	private final Element element;

	private XmlNode(Element element) {
		this.element = element;
	}

	/** Parses the text; null when it is not well-formed XML. */
	public static XmlNode parse(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			setFeature(factory, "http://apache.org/xml/features/disallow-doctype-decl", true);
			setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
			setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
			setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A reply that is not XML is expected (CSV replies): fail quietly instead of printing.
			builder.setErrorHandler(new DefaultHandler());
			return new XmlNode(builder.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement());
		} catch (Exception e) {
			return null;
		}
	}

	private static void setFeature(DocumentBuilderFactory factory, String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser implementation.
		}
	}

	public static boolean isWellFormed(String xml) {
		return xml != null && parse(xml) != null;
	}

	public String getName() {
		return element.getTagName();
	}

	/** The attribute's value, or null when the element has none of that name. */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getText() {
		return element.getTextContent().trim();
	}

	public List<XmlNode> getChildren() {
		List<XmlNode> children = new ArrayList<XmlNode>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new XmlNode((Element) node));
			}
		}
		return children;
	}
}
