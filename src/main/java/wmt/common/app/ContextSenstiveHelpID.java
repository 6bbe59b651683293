package wmt.common.app;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Maps full event OIDs to help topic IDs, as listed in an OIDToHelpMapping.xml file:
 * <Mapping oid="..." helpId="..."/> elements under one root.
 */
public class ContextSenstiveHelpID {

    private static final Map<File, ContextSenstiveHelpID> _instances = new HashMap<File, ContextSenstiveHelpID>();

    private final Map<String, String> _helpIds  = new HashMap<String, String>();

    /**
     * Returns the instance for a mapping file, which is read on the first call only.
     */
    public static synchronized ContextSenstiveHelpID instance(File oidToHelpMappingXml) {
        ContextSenstiveHelpID instance = _instances.get(oidToHelpMappingXml);
        if (instance == null) {
            instance = new ContextSenstiveHelpID(oidToHelpMappingXml);
            _instances.put(oidToHelpMappingXml, instance);
        }
        return instance;
    }

    private ContextSenstiveHelpID(File oidToHelpMappingXml) {
        try {
            NodeList mappings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(oidToHelpMappingXml).getElementsByTagName("Mapping");
            for (int i = 0; i < mappings.getLength(); i++) {
                Element mapping = (Element) mappings.item(i);
                _helpIds.put(mapping.getAttribute("oid"), mapping.getAttribute("helpId"));
            }
        } catch (Exception e) {
            // A missing or unreadable file maps nothing.
            e.printStackTrace();
        }
    }

    /**
     * Returns the topic ID mapped to a full OID, or "" where there is none.
     */
    public String getHelpID(String oid) {
        String helpId = _helpIds.get(oid);
        return helpId == null ? "" : helpId;
    }
}
