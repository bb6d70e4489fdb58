/*
 * Builds an in-memory list of data-provider entries in one of three ways: by parsing an XML string
 * for WEBI_DP elements, from a node list that is already selected, or as an empty list. Each
 * constructor funnels into init, which reads four required attributes per element and wraps them
 * in WebiDocDataProvider objects. After that, add, delete, clear and item edit the list by
 * position, and toString concatenates each entry's own string form in list order.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiDocDataProvider;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocDataProviders;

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
 * A collection of IWebiDocDataProvider interfaces.
 */
class WebiDocDataProviders implements IWebiDocDataProviders {
  /**
   * Raw list holding the WebiDocDataProvider entries built by init and the ones created by add;
   * item casts each element back to IWebiDocDataProvider.
   */
  private List providers = null;
  private Document document = null;

  /**
   * Attribute names that init reads from each WEBI_DP element.
   */
  interface Fields {
    final String DPID = "DPID";
    final String DPNAME = "DPNAME";
    final String DSID = "DSID";
    final String DSNAME = "DSNAME";

  }

  WebiDocDataProviders(String xmlToParse) throws ParserConfigurationException, SAXException, IOException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // keep external entities and DTDs out of the parsed blob
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // These features must be set before newDocumentBuilder so that the builder made from the
    // factory carries them; setFeature throws ParserConfigurationException if the parser
    // implementation does not support one.
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    InputSource is = new InputSource(new StringReader(xmlToParse));
    this.document = builder.parse(is);
    Element webiDocProps = this.document.getDocumentElement();
    // getElementsByTagName matches at any depth below the root, not only direct children, and
    // returns elements in document order.
    NodeList webiProps = webiDocProps.getElementsByTagName("WEBI_DP");
    init(webiProps);
  }

  WebiDocDataProviders(NodeList webiProps) {
    init(webiProps);
  }

  WebiDocDataProviders() {
    init(null);
  }

  private void init(NodeList webiProps) {
    // A null list, as passed by the no-argument constructor, gives an empty collection.
    int size = (webiProps == null) ? 0 : webiProps.getLength();
    this.providers = new ArrayList(size);
    for (int i=0; i < size; i++) {
      NamedNodeMap attributes = webiProps.item(i).getAttributes();
      // get the attributes
      String dpid = attributes.getNamedItem(Fields.DPID).getNodeValue();
      // getNamedItem returns null when an attribute is absent, so an element lacking any of the
      // four attributes makes getNodeValue throw NullPointerException and ends construction.
      String dpname = attributes.getNamedItem(Fields.DPNAME).getNodeValue();
      String dsid = attributes.getNamedItem(Fields.DSID).getNodeValue();
      String dsname = attributes.getNamedItem(Fields.DSNAME).getNodeValue();
      
      this.providers.add(new WebiDocDataProvider(dpid, dpname, dsid, dsname));
    }
  }
  
  /**
   * Add a new data provider.
   * 
   * @param name name of the data provider
   * @return an IWebiDocDataProvider instance that has been added to the document
   */
  public IWebiDocDataProvider add(String name) {
    IWebiDocDataProvider wddp = null;
    
    // search for the existing data provider with the same name
    // and return if it is already found
    boolean isExist = false;
    // The loop condition stops at the first provider whose name matches, so wddp keeps that match;
    // if none matches, wddp is replaced below.
    for (int i = 0; !isExist && i < providers.size(); i++) {
      wddp = (IWebiDocDataProvider)providers.get(i);
      if (wddp.getName().equals(name)) {
        isExist = true;
      }
    }

    if (!isExist) {
      wddp = new WebiDocDataProvider(name);
      providers.add(wddp);
    }
    return wddp;
  }
  
  public void clear() {
    this.providers.clear();
  }
  
  public int count() {
    return this.providers.size();
  }
  
  public void delete(int index) {
    // index must be in 0..count()-1; List.remove shifts later entries down by one, so any indices
    // callers hold for those entries change too.
    this.providers.remove(index);
  }

  public IWebiDocDataProvider item(int index) {
    return (IWebiDocDataProvider)this.providers.get(index);
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i=0; i < this.providers.size(); i++) {
      sb.append(item(i).toString());
    }    
    return sb.toString();
  }

}
