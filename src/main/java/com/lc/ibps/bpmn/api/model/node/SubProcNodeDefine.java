package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;

/**
 * An embedded subprocess: a node holding a process definition of its own.
 */
public class SubProcNodeDefine extends BaseNodeDefine {

    /**
     * Set after construction, because its child nodes take this node as their parent.
     */
    private IBpmProcDefine<IBpmProcExtendDefine> bpmChildProcDefine;
    /** Null when the subprocess is not multi-instance, else whether its instances run at once. */
    private final Boolean parallelInstances;

    public SubProcNodeDefine(String nodeId, String name, NodeAttributes attributes, Boolean parallelInstances) {
        super(nodeId, name, NodeType.SUBPROCESS, attributes);
        this.parallelInstances = parallelInstances;
    }

    public IBpmProcDefine<IBpmProcExtendDefine> getBpmChildProcDefine() {
        return bpmChildProcDefine;
    }

    public void setBpmChildProcDefine(IBpmProcDefine<IBpmProcExtendDefine> bpmChildProcDefine) {
        this.bpmChildProcDefine = bpmChildProcDefine;
    }

    /**
     * Multi-instance, with the instances run at once.
     */
    public boolean isParallel() {
        // False both when the instances run one after another and when the subprocess is not
        // multi-instance.
        return Boolean.TRUE.equals(parallelInstances);
    }

    /**
     * Multi-instance, sequential or parallel.
     */
    public boolean supportMuliInstance() {
        return parallelInstances != null;
    }
}
