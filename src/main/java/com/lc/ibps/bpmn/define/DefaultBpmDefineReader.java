/*
 * Builds node definitions from BPMN XML. It parses the document with namespaces, takes the first
 * process element, and reads its direct children into nodes, recursing into each subprocess with
 * that subprocess as parent. It then links the nodes of each level along that level's sequence
 * flows. Stored definitions are read from BPM_DEFINE by id and parsed the same way on every call,
 * and getNode searches the result depth-first.
 */
package com.lc.ibps.bpmn.define;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.DefaultBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads process definitions from their BPMN XML, the stored ones from table BPM_DEFINE.
 */
@Service
public class DefaultBpmDefineReader implements IBpmDefineReader {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<IBpmNodeDefine> findBpmNodeDefineListByXml(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, DOM getLocalName returns null, and every name check
            // below would fail on prefixed elements such as bpmn:userTask.
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
            // Only the first process element, in any namespace, is read; its nodes get no parent.
            return readNodes((Element) root.getElementsByTagNameNS("*", "process").item(0), null);
        } catch (Exception e) {
            // Any parse or read failure is rethrown as a BaseException with state 0.
            throw new BaseException(e);
        }
    }

    @Override
    public IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine(String defId) {
        // No row gives an empty list and so null; if several rows share the id, the first is used.
        List<String> xmls = jdbcTemplate.queryForList("SELECT DEF_XML_ FROM BPM_DEFINE WHERE ID_ = ?", String.class, defId);
        return xmls.isEmpty() ? null : new DefaultBpmProcDefine(findBpmNodeDefineListByXml(xmls.get(0)));
    }

    @Override
    public IBpmNodeDefine getNode(String defId, String nodeId) {
        return findNode(getBpmProcDefine(defId).getBpmNodeDefineList(), nodeId);
    }

    private IBpmNodeDefine findNode(List<IBpmNodeDefine> nodes, String nodeId) {
        for (IBpmNodeDefine node : nodes) {
            // A node's own id is checked before the nodes of its subprocess, and the first match
            // in list order wins; a subprocess is searched only when its own id does not match.
            IBpmNodeDefine found = node.getNodeId().equals(nodeId) ? node
                    : node instanceof SubProcNodeDefine ? findNode(((SubProcNodeDefine) node).getBpmChildProcDefine().getBpmNodeDefineList(), nodeId) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The nodes directly under the process or subprocess element, joined in the order of its
     * sequence flows.
     */
    private List<IBpmNodeDefine> readNodes(Element container, IBpmNodeDefine parent) {
        // LinkedHashMap keeps the XML order of the nodes; a repeated id replaces the earlier node
        // but keeps the earlier position.
        Map<String, BaseNodeDefine> nodes = new LinkedHashMap<String, BaseNodeDefine>();
        List<Element> flows = new ArrayList<Element>();
        for (Element element : children(container)) {
            NodeType type = typeOf(element);
            // Sequence flows are set aside here; typeOf gives them no type, so they are skipped as
            // nodes just below.
            if ("sequenceFlow".equals(element.getLocalName())) {
                flows.add(element);
            }
            // Elements of no known node type, such as flows or extension elements, yield no node.
            if (type == null) {
                continue;
            }
            String nodeId = element.getAttribute("id");
            String name = element.getAttribute("name");
            BaseNodeDefine node;
            if (type == NodeType.SUBPROCESS) {
                Element loop = child(element, "multiInstanceLoopCharacteristics");
                SubProcNodeDefine subProc = new SubProcNodeDefine(nodeId, name, readAttributes(element),
                        loop == null ? null : !"true".equals(loop.getAttribute("isSequential")));
                // The children are read with this subprocess as parent, and only flows inside it
                // link them, so flows never cross a subprocess boundary.
                subProc.setBpmChildProcDefine(new DefaultBpmProcDefine(readNodes(element, subProc)));
                node = subProc;
            } else {
                node = new BaseNodeDefine(nodeId, name, type, readAttributes(element));
            }
            node.setParentBpmNodeDefine(parent);
            nodes.put(nodeId, node);
        }
        // Flows are linked only after every node of the level is read, since a flow may appear in
        // the XML before the nodes it joins.
        for (Element flow : flows) {
            BaseNodeDefine source = nodes.get(flow.getAttribute("sourceRef"));
            BaseNodeDefine target = nodes.get(flow.getAttribute("targetRef"));
            source.getOutgoingNodeList().add(target);
            target.getIncomeNodeList().add(source);
        }
        return new ArrayList<IBpmNodeDefine>(nodes.values());
    }

    private NodeType typeOf(Element element) {
        // Only this check yields SIGNTASK; the loop below skips it, so an element named signTask
        // is not a node.
        if ("userTask".equals(element.getLocalName()) && child(element, "multiInstanceLoopCharacteristics") != null) {
            return NodeType.SIGNTASK;
        }
        for (NodeType type : NodeType.values()) {
            if (type != NodeType.SIGNTASK && type.getKey().equals(element.getLocalName())) {
                return type;
            }
        }
        return null;
    }

    /**
     * allowPromoterStop on the element, and the buttons under its extensionElements.
     */
    private NodeAttributes readAttributes(Element element) {
        NodeAttributes attributes = new NodeAttributes();
        if (element.hasAttribute("allowPromoterStop")) {
            // Boolean.valueOf gives true only for "true", ignoring case; any other value gives
            // false.
            attributes.setAllowPromoterStop(Boolean.valueOf(element.getAttribute("allowPromoterStop")));
        }
        Element extension = child(element, "extensionElements");
        if (extension != null) {
            // Only direct children named button count, each giving one Button in document order.
            for (Element button : children(extension)) {
                if ("button".equals(button.getLocalName())) {
                    attributes.getButtons().add(new Button(button.getAttribute("alias"), button.getAttribute("name")));
                }
            }
        }
        return attributes;
    }

    /**
     * Looks one level deep only and returns the first matching child, or null.
     */
    private Element child(Element element, String localName) {
        for (Element child : children(element)) {
            if (localName.equals(child.getLocalName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Keeps only element children, dropping text, comments and other node kinds.
     */
    private List<Element> children(Element element) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
