package com.lc.ibps.bpmn.api.define;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;

/**
 * Definitions are read from BPMN XML, either given directly or stored under a definition id.
 */
public interface IBpmDefineReader {

    /**
     * The nodes of the process in the BPMN XML, joined by their sequence flows.
     */
    List<IBpmNodeDefine> findBpmNodeDefineListByXml(String xml);

    /**
     * The stored definition, null if there is none.
     */
    IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine(String defId);

    /**
     * The node of the stored definition, searched in its subprocesses too.
     */
    IBpmNodeDefine getNode(String defId, String nodeId);
}
