/*
 * A process definition, read as its list of node definitions.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;

public interface IBpmProcDefine<T extends IBpmProcExtendDefine> {

    List<IBpmNodeDefine> getBpmNodeDefineList();
}
