/*
 * A stand-in for the simpleML library's XMLRequest, which no package registry serves: it GETs a
 * URL in the background, parses the XML reply, and hands the request to the sketch's
 * netEvent(XMLRequest) on the sketch's own thread, just before a draw().
 */
package simpleML;

import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import processing.core.PApplet;

public class XMLRequest implements Runnable {
  PApplet parent;
  String url;
  Document reply;
  volatile boolean replied;

  public XMLRequest(PApplet parent, String url) {
    this.parent = parent;
    this.url = url;
    parent.registerMethod("pre", this);
  }

  public void makeRequest() {
    new Thread(this, "XMLRequest").start();
  }

  public void run() {
    try {
      reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url);
      replied = true;
    } catch (Exception e) {
      System.err.println("XMLRequest: no reply from " + url + ": " + e);
    }
  }

  // Processing calls this before each draw().
  public void pre() throws Exception {
    if (replied) {
      replied = false;
      parent.getClass().getMethod("netEvent", XMLRequest.class).invoke(parent, this);
    }
  }

  public String[] getElementArray(String name) {
    NodeList elements = reply.getElementsByTagName(name);
    String[] texts = new String[elements.getLength()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = elements.item(i).getTextContent();
    }
    return texts;
  }
}
