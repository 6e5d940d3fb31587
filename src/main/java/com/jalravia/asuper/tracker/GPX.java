package com.jalravia.asuper.tracker;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class GPX {

    /**
     * Returns the trimmed text of the first node named target in the list, or "".
     */
    public static String searchNodeListForTaget(NodeList list, String target) {
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (target.equals(node.getNodeName())) {
                return node.getTextContent().trim();
            }
        }
        return "";
    }

    /**
     * Returns the track points (trkpt elements, with lat and lon attributes) of a GPX file.
     */
    public static NodeList ReadTrackPoints(String fullFileName) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fullFileName))
                .getElementsByTagName("trkpt");
    }
}
