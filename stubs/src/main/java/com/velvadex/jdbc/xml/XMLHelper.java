/*
 * Stand-in for com.velvadex.jdbc.xml.XMLHelper, a class of another library of the same maker
 * that cannot be had here. Only what this library calls: the DOM parser of the cache.
 */
package com.velvadex.jdbc.xml;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLHelper {

    /**
     * Parses an XML source into a DOM Document.
     */
    public static Document DOMParser(InputSource source) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
    }
}
