/*
 * Plain holder for one RSS item, with a static parser. parse builds a DOM from the XML text, takes
 * every item element in document order, and copies six child texts into the fields, using an empty
 * string for any child that is missing.
 */
package uk.co.sylalor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One item of an RSS feed: a story, a news source or a status message.
 */
public class RssItem {
	public String title;
	public String link;
	public String description;
	public String author;
	public String date;
	public String kicks;

	/**
	 * The items of an RSS document, in feed order; null when the document cannot be read.
	 */
	public static ArrayList<RssItem> parse(String xml) {
		// Lets callers pass getHttp's null result straight through.
		if (xml == null) {
			return null;
		}
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
					.getElementsByTagName("item");
			ArrayList<RssItem> items = new ArrayList<RssItem>();
			for (int i = 0; i < nodes.getLength(); i++) {
				// getElementsByTagName finds item elements at any depth, not only directly under
				// the channel.
				Element element = (Element) nodes.item(i);
				RssItem item = new RssItem();
				item.title = text(element, "title");
				item.link = text(element, "link");
				item.description = text(element, "description");
				item.author = text(element, "author");
				item.date = text(element, "pubDate");
				item.kicks = text(element, "kicks");
				items.add(item);
			}
			return items;
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		// Only the first matching descendant counts; an item with two title elements keeps the
		// first one's text. getTextContent joins all the text below that element.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
