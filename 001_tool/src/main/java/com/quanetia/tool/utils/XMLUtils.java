/*
 * Loads module-config.xml from the working directory into a map from each module element's name to
 * the names of its child elements. read parses a file with dom4j and yields null on any failure,
 * which readConfig turns into an empty map, as it does for a missing file.
 */
package com.quanetia.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XMLUtils {

    /**
     * 获得Document
     */
    public static Document read(String fileName) {
        SAXReader reader = new SAXReader();
        Document dom = null;
        try {
            // do not resolve external entities or DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            try (FileInputStream fin = new FileInputStream(new File(fileName))) {
                dom = reader.read(fin);
            }
        } catch (Exception e) {
            // Errors are only printed, so callers must handle the null return.
            e.printStackTrace();
        }
        return dom;
    }

    public static Map<String, List<String>> readConfig() {
        Map<String, List<String>> modules = new HashMap<>();
        String filePath = FileUtils.path(System.getProperty("user.dir"), "module-config.xml");
        if (FileUtils.exists(filePath)) {
            Document doc = read(filePath);
            if (doc == null) {
                return modules;
            }
            Element root = doc.getRootElement();
            List<Element> children = root.elements();
            if (children != null && children.size() > 0) {
                for (Element module : children) {
                    List<String> list = new ArrayList<>();
                    // Only element names are collected, not text or attributes; for example
                    // <modules><a><b/><c/></a></modules> gives {a=[b, c]}.
                    List<Element> links = module.elements();
                    if (links != null && links.size() > 0) {
                        for (Element link : links) {
                            list.add(link.getName());
                        }
                        // Modules without children are left out, and a repeated module name keeps
                        // only its last list.
                        modules.put(module.getName(), list);
                    }
                }
            }
        }
        return modules;
    }

}
