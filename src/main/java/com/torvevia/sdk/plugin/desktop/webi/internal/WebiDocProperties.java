/*
 * Keeps the document's name/value properties as a list, built from WEBI_PROP elements in an XML
 * string, from a given node list, or empty. init wraps each element's NAME and VALUE attributes in
 * a WebIDocProperty. add and itemByName keep names unique by returning the existing entry for a
 * known name, while delete, clear and item work by position. toString concatenates the entries'
 * own string forms in list order.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiDocProperties;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocProperty;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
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
 * to parse the xml blob
 * 
 * <WEBI_PROPS> <WEBI_PROP NAME="<propname>" VALUE="<propvalue>"> </WEBI_PROPS>
 */
class WebiDocProperties implements IWebiDocProperties {
  private List properties;
  private Document document = null;

  WebiDocProperties(String xmlToParse) throws SAXException, IOException,
      ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // keep external entities and DTDs out of the parsed blob
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    InputSource is = new InputSource(new StringReader(xmlToParse));
    this.document = builder.parse(is);
    Element webiDocProps = this.document.getDocumentElement();
    // getElementsByTagName matches WEBI_PROP at any depth below the root, in document order.
    NodeList webiProps = webiDocProps.getElementsByTagName("WEBI_PROP");
    init(webiProps);
  }

  WebiDocProperties() {
    init(null);
  }

  public WebiDocProperties(NodeList webiProps) {
    init(webiProps);
  }

  private void init(NodeList webiProps) {
    // A null list, as passed by the no-argument constructor, gives an empty collection.
    int size = (webiProps == null) ? 0 : webiProps.getLength();
    this.properties = new ArrayList(size);
    for (int i = 0; i < size; i++) {
      NamedNodeMap attributes = webiProps.item(i).getAttributes();
      // get the attributes
      String name = attributes.getNamedItem("NAME").getNodeValue();
      // NAME and VALUE are both required; if either is missing, getNamedItem returns null and the
      // getNodeValue call throws NullPointerException.
      String value = attributes.getNamedItem("VALUE").getNodeValue();
      // Duplicate NAME values read from XML are all kept, but add and itemByName only ever find
      // the first of them.
      this.properties.add(new WebIDocProperty(name, value));
    }
  }

  /**
   * Add a document property to the collection. If an instance of IWebiDocProperty with 
   * the same name already exists in the collection, that instance is returned instead.
   * 
   * @param name name of the property, never null
   * @return an instance of IWebiDocProperty
   */
  public IWebiDocProperty add(String name) {
    IWebiDocProperty wdp = this.itemByName(name);
    if (wdp == null) {
      wdp = new WebIDocProperty(name);
      this.properties.add(wdp);
    }
    return wdp;
  }

  public void clear() {
    this.properties.clear();
  }

  public int count() {
    return this.properties.size();
  }

  public void delete(int index) {
    // Later entries shift down by one after the removal.
    this.properties.remove(index);
  }

  public IWebiDocProperty item(int index) {
    return (IWebiDocProperty) this.properties.get(index);
  }

  public IWebiDocProperty itemByName(String name) {
    // Linear search in list order that returns the first exact, case-sensitive name match, or null
    // when nothing matches or the list is empty.
    Iterator iter = this.properties.iterator();
    while (iter.hasNext()) {
      IWebiDocProperty wdp = (IWebiDocProperty)iter.next();
      if (wdp.getName().equals(name)) {
        return wdp;
      }
    }
    return null;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i=0; i < this.properties.size(); i++) {
      sb.append(item(i).toString());
    }    
    return sb.toString();
  }
}
