/*
 * Represents one prompt: its ID, question text, locale, response kind, value type, ordering and
 * flags, plus the data provider IDs it applies to. The nested lookup classes map fixed lowercase
 * words to their list positions, so the prompt stores small integer codes. toString turns those
 * codes back into words when it writes a WEBI_PROMPT element with escaped attribute values and one
 * DPID child per linked ID. Parsing uses the five-argument constructor; the other two leave fields
 * at their defaults.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiDocPrompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class WebiDocPrompt implements IWebiDocPrompt {
  interface Fields {
    // XML Fields
    final String LOCALE = "LOCALE";
    final String PID = "PID";
    final String QUESTION = "QUESTION";
    final String RESPONSE = "RESPONSE";
    final String TYPE = "TYPE";

    // Infoview XML only fields
    final String INDEXAWARE = "INDEXAWARE";
    final String OPTIONAL = "OPTIONAL";
    final String ORDER = "ORDER";
    final String ORIGIN = "ORIGIN";
    final String PERSISTENT = "PERSISTENT";
  }

  /**
   * The position in values is the code: date is 0, number 1, text 2.
   */
  static class ResponseValueType {
    private static final List values = new ArrayList();

    static {
      values.add(0, "date");
      values.add(1, "number");
      values.add(2, "text");
    }

    static int parseType(String s) {
      // Matching is exact and case-sensitive; for example "number" gives 1, while "Number" or
      // "currency" gives -1.
      return values.contains(s) ? values.indexOf(s) : -1;
    }

    static String parseType(int i) {
      // Codes outside the list, including -1 from a failed parse, come back as an empty string, so
      // an unknown word read in is written out as an empty attribute value.
      return (String) (((i >= 0) && (i < values.size())) ? values.get(i) : "");
    }

  }

  static class ResponseOrigin {
    private static final List values = new ArrayList();

    static {
      // universe is code 0 and user is code 1.
      values.add(0, "universe");
      values.add(1, "user");
    }

    static int parseType(String s) {
      return values.contains(s) ? values.indexOf(s) : -1;
    }

    static String parseType(int i) {
      return (String) (((i >= 0) && (i < values.size())) ? values.get(i) : "");
    }

  }

  static class ResponseType {
    private static final List values = new ArrayList();

    static {
      // list is code 0 and unique is code 1.
      values.add(0, "list");
      values.add(1, "unique");
    }

    static int parseType(String s) {
      return values.contains(s) ? values.indexOf(s) : -1;
    }

    static String parseType(int i) {
      return (String) (((i >= 0) && (i < values.size())) ? values.get(i) : "");
    }

  }

  static class YesNoType {
    static String parseType(boolean b) {
      // Produces the lowercase words that the parser compares against "yes" without regard to
      // case.
      return ((b) ? "yes" : "no");
    }

  }

  private Locale locale;
  private String pid;
  private String question;
  private int response;
  private int type;

  /**
   * These five fields are package-visible and stay false or 0 until set; an origin of 0 is written
   * out as universe.
   */
  boolean indexAware;
  boolean optional;
  int order;
  int origin;
  boolean persistent;
  /**
   * IDs appended by setDataProvider in call order; duplicates are kept.
   */
  private List dpids = new ArrayList();

  WebiDocPrompt() {
  }

  WebiDocPrompt(String name) {
    this();
    this.pid = name;
  }

  WebiDocPrompt(String locale, String pid, String question, String response,
      String type) {
    this();
    // All five values are required here; any null throws before a field is assigned.
    if (locale == null || pid == null || question == null || response == null
        || type == null) {
      throw new NullPointerException();
    }
    // The whole string becomes the language part of the Locale, which the Locale constructor
    // lowercases.
    this.locale = new Locale(locale);
    this.pid = pid;
    this.question = question;
    // Only the response word is lowercased, using a fixed English locale so the result does not
    // depend on the default locale; "LIST" becomes "list" and code 0. The type word is matched
    // exactly as given.
    this.response = ResponseType.parseType(response.toLowerCase(Locale.ENGLISH));
    this.type = ResponseValueType.parseType(type);
  }

  public String getDataProvider(int index) {
    // index must be within 0..getDataProviderCount()-1, or the list throws
    // IndexOutOfBoundsException.
    return (String) this.dpids.get(index);
  }

  public int getDataProviderCount() {
    return this.dpids.size();
  }

  public String getID() {
    return this.pid;
  }

  public String getLocale() {
    return this.locale.toString();
  }

  public int getOrder() {
    return this.order;
  }

  public int getOrigin() {
    return this.origin;
  }

  public String getQuestion() {
    return this.question;
  }

  public int getType() {
    return this.type;
  }

  public boolean hasIndexAware() {
    return this.indexAware;
  }

  public boolean isOptional() {
    return this.optional;
  }

  public boolean isPersistent() {
    return this.persistent;
  }

  public void setDataProvider(String dataProviderID) {
    // Despite the set name, each call adds another ID rather than replacing the earlier ones.
    this.dpids.add(dataProviderID);
  }

  public void setID(String newID) {
    this.pid = newID;
  }

  public void setIndexAware(boolean indexAware) {
    this.indexAware = indexAware;
  }

  public void setLocale(String locale) {
    this.locale = new Locale(locale);
  }

  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public void setOrigin(int origin) {
    this.origin = origin;
  }

  public void setPersistent(boolean persistent) {
    this.persistent = persistent;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getResponseType() {
    return response;
  }

  public void setResponseType(int responseType) {
    response = responseType;
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    // Attributes are written in a fixed order, and each value is passed through XmlCharEscaper
    // before it is quoted; integer codes are turned back into words, so an unknown response, type
    // or origin code is written as an empty string.
    s.append("<").append("WEBI_PROMPT");
    s.append(" ").append(Fields.LOCALE).append("=\"").append(XmlCharEscaper.XML.escape(this.locale.toString())).append(
            "\"");
    s.append(" ").append(Fields.PID).append("=\"").append(XmlCharEscaper.XML.escape(this.pid)).append("\"");
    s.append(" ").append(Fields.QUESTION).append("=\"").append(XmlCharEscaper.XML.escape(this.question)).append("\"");
    s.append(" ").append(Fields.RESPONSE).append("=\"").append(XmlCharEscaper.XML.escape(ResponseType
      .parseType(this.response).toString())).append("\"");
    s.append(" ").append(Fields.TYPE).append("=\"").append(XmlCharEscaper.XML.escape(ResponseValueType
      .parseType(this.type).toString())).append("\"");
    s.append(" ").append(Fields.INDEXAWARE).append("=\"").append(XmlCharEscaper.XML.escape(YesNoType
      .parseType(this.indexAware).toString())).append("\"");
    s.append(" ").append(Fields.OPTIONAL).append("=\"").append(XmlCharEscaper.XML.escape(YesNoType
      .parseType(this.optional).toString())).append("\"");
    s.append(" ").append(Fields.ORDER).append("=\"").append(XmlCharEscaper.XML.escape(Integer.toString(
      this.order))).append("\"");
    s.append(" ").append(Fields.ORIGIN).append("=\"").append(XmlCharEscaper.XML.escape(ResponseOrigin
      .parseType(this.origin))).append("\"");
    s.append(" ").append(Fields.PERSISTENT).append("=\"").append(XmlCharEscaper.XML.escape(YesNoType
      .parseType(this.persistent).toString())).append("\"");
    s.append(">");
    // Each linked ID becomes a separate DPID child element, the same shape WebiDocPrompts reads
    // back.
    for (int i = 0; i < this.dpids.size(); i++) {
      s.append("<").append("DPID").append(">");
      s.append(XmlCharEscaper.XML.escape(this.dpids.get(i).toString()));
      s.append("</").append("DPID").append(">");
    }
    s.append("</").append("WEBI_PROMPT").append(">");
    return s.toString();
  }
}
