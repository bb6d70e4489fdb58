/*
 * Parses prompt definitions from XML into a list of WebiDocPrompt objects and lets callers add,
 * remove, read and rewrite them. Each WEBI_PROMPT element must carry five required attributes,
 * which go to the five-argument WebiDocPrompt constructor. Five further attributes are applied
 * afterwards, each only if it is present and parses, and the text of each DPID child becomes a
 * linked data provider ID. toString concatenates the prompts' own XML forms in list order, with no
 * enclosing root element.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiDocPrompt;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocPrompts;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parse prompts xml blob
 * 
 * <WEBI_PROMPTS> <WEBI_PROMPT LOCALE="<locale>" PID="<id>" QUESTION="<text>" RESPONSE="<list|unique>" TYPE="<date|number|text>"> 
 *   <DPID>{DPID1}</DPID> <DPID>{DPID2}</DPID> </WEBI_PROMPT> </WEBI_PROMPTS>
 */
class WebiDocPrompts implements IWebiDocPrompts {
  private Document document = null;

  /**
   * Holds WebiDocPrompt objects; the cast in toString holds because init and add only ever insert
   * that class.
   */
  private List prompts = null;

  WebiDocPrompts(String xmlToParse) throws ParserConfigurationException,
      SAXException, IOException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // keep external entities and DTDs out of the parsed blob
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    InputSource is = new InputSource(new StringReader(xmlToParse));
    this.document = builder.parse(is);
    Element webiDocProps = this.document.getDocumentElement();
    // getElementsByTagName finds WEBI_PROMPT elements at any depth below the root, in document
    // order.
    NodeList webiProps = webiDocProps.getElementsByTagName("WEBI_PROMPT");
    init(webiProps);
  }

  WebiDocPrompts(NodeList webiProps) {
    init(webiProps);
  }

  WebiDocPrompts() {
    init(null);
  }

  private void init(NodeList webiProps) {
    // A null list, as passed by the no-argument constructor, gives an empty collection.
    int size = (webiProps == null) ? 0 : webiProps.getLength();
    this.prompts = new ArrayList(size);
    for (int i = 0; i < size; i++) {
      NamedNodeMap attributes = webiProps.item(i).getAttributes();
      // get the attributes
      String locale = attributes.getNamedItem(WebiDocPrompt.Fields.LOCALE).getNodeValue();
      // A missing required attribute makes getNamedItem return null and the getNodeValue call
      // throw NullPointerException, which ends the whole parse.
      String pid = attributes.getNamedItem(WebiDocPrompt.Fields.PID).getNodeValue();
      String question = attributes.getNamedItem(WebiDocPrompt.Fields.QUESTION).getNodeValue();
      String response = attributes.getNamedItem(WebiDocPrompt.Fields.RESPONSE).getNodeValue();
      String type = attributes.getNamedItem(WebiDocPrompt.Fields.TYPE).getNodeValue();

      WebiDocPrompt p = new WebiDocPrompt(locale, pid, question, response, type);
      // The prompt is added before the optional attributes are applied, so it stays in the list
      // even if one of them fails.
      this.prompts.add(p);

      String value = null;
      // optional attributes; missing or malformed ones are ignored
      try {
        value = attributes.getNamedItem(WebiDocPrompt.Fields.OPTIONAL).getNodeValue();
        // Any value other than yes, in any letter case, sets false; an absent attribute leaves the
        // default, false.
        boolean optional = "yes".equalsIgnoreCase(value);
        p.setOptional(optional);
      } catch (Exception e) {
      }
      try {
        value = attributes.getNamedItem(WebiDocPrompt.Fields.ORDER).getNodeValue();
        // A non-numeric ORDER throws NumberFormatException, which is swallowed, so order stays 0.
        int order = Integer.parseInt(value);
        p.setOrder(order);
      } catch (Exception e) {
      }
      try {
        value = attributes.getNamedItem(WebiDocPrompt.Fields.ORIGIN).getNodeValue();
        // An unknown origin word does not throw: it stores -1, which toString later writes as an
        // empty ORIGIN value.
        int origin = WebiDocPrompt.ResponseOrigin.parseType(value);
        p.setOrigin(origin);
      } catch (Exception e) {
      }
      try {
        value = attributes.getNamedItem(WebiDocPrompt.Fields.PERSISTENT).getNodeValue();
        boolean persistent = "yes".equalsIgnoreCase(value);
        p.setPersistent(persistent);
      } catch (Exception e) {
      }
      try {
        value = attributes.getNamedItem(WebiDocPrompt.Fields.INDEXAWARE).getNodeValue();
        boolean indexaware = "yes".equalsIgnoreCase(value);
        p.setIndexAware(indexaware);
      } catch (Exception e) {
      }

      NodeList childs = webiProps.item(i).getChildNodes();
      // Only direct children are checked, so a DPID nested deeper is ignored; getTextContent
      // returns all the text inside the element, so <DPID>DP3</DPID> adds "DP3".
      for (int j = 0; j < childs.getLength(); j++) {
        if ("DPID".equals(childs.item(j).getNodeName())) p.setDataProvider(childs.item(j).getTextContent());
      }
    }
  }

  public IWebiDocPrompt add(String name) {
    // Unlike add in the other collections, this makes no search for an existing ID, so the same
    // name can be added twice.
    IWebiDocPrompt p = new WebiDocPrompt(name);
    this.prompts.add(p);
    return p;
  }

  public void clear() {
    this.prompts.clear();
  }

  public int count() {
    return this.prompts.size();
  }

  public void delete(int index) {
    this.prompts.remove(index);
  }

  public IWebiDocPrompt item(int index) {
    return (IWebiDocPrompt)this.prompts.get(index);
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    for (int i=0; i<this.prompts.size(); i++) {
      s.append(((WebiDocPrompt)this.prompts.get(i)).toString());
    }
    return s.toString();
  }
}
