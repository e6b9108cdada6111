/*
 * Checks whether a task may be rejected from a source node back to a target node, given the
 * parallel and inclusive gateway regions of the process definition. rejectValidation asks BpmUtil
 * for the gateway region of each node. It allows the reject when neither node is in such a region,
 * and throws a direction-specific BaseException when exactly one of them is. When both are in one,
 * it walks backward from the source's incoming nodes with findTargetNodeUntilGateway and throws
 * unless the target is reached before a parallel or inclusive gateway.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 驳回类
 */
public class BpmRejectUtil {

	private static final Logger logger=LoggerFactory.getLogger(BpmRejectUtil.class);
	
	/**
	 * 判断并抛出不同的异常，不能驳回的时候，返回具体的异常
	 * 
	 * @param procDefId 流程定义ID
	 * @param srcNodeId 源节点
	 * @param tarNodeId 目标节点
	 */
	public static void rejectValidation(String procDefId, String srcNodeId, String tarNodeId) {
		String srcGatewayId =BpmUtil.readBetweenParallelOrInclusiveGateway(procDefId, srcNodeId);
		String tarGatewayId =BpmUtil.readBetweenParallelOrInclusiveGateway(procDefId, tarNodeId);
		
		if(StringUtil.isBlank(srcGatewayId) && StringUtil.isBlank(tarGatewayId)) {
			//都不在并行, 或包含网关区域中
			return;
		}else if(StringUtil.isBlank(srcGatewayId) && StringUtil.isNotBlank(tarGatewayId)) {
			//从并行区域或包含区域外部向区域内驳回
			if (logger.isDebugEnabled()) {
				logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
			}
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getCode(),StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getText());
		} else if(StringUtil.isNotBlank(srcGatewayId) && StringUtil.isBlank(tarGatewayId)) {
			//从并行区域或包含区域内向区域外驳回
			if (logger.isDebugEnabled()) {
				logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
			}
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getCode(),StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getText());
		} else {//都在并行区域或都在包含区域
			// The two gateway ids are not compared; the backward walk alone decides.
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(procDefId, srcNodeId);
			List<IBpmNodeDefine> incomeNodes = nodeDefine.getIncomeNodeList();
			String nodeId = findTargetNodeUntilGateway(incomeNodes, new HashSet<String>(),tarNodeId);
			// A null result or a gateway id means the target was not found on the source's
			// incoming path.
			if (!tarNodeId.equals(nodeId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
				}
				IBpmNodeDefine targetNodeDefine = bpmDefineReader.getNode(procDefId, tarNodeId);
				// The message is formatted with the target node's name, which is also passed to
				// the exception.
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getCode(),String.format(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getText(), targetNodeDefine.getName()), targetNodeDefine.getName());
			} 
		}
	}

	/**
	 * 沿来源节点递归查找目标节点，遇到并行或包含网关时停止
	 * @param incomeNodes
	 * @param readedSet 避免循环
	 * @param tarNodeId
	 * @return
	 */
	private static String findTargetNodeUntilGateway(List<IBpmNodeDefine> incomeNodes,Set<String> readedSet,String tarNodeId) {
		// Example: source S comes from X, and X comes from T, which returns T. If X comes from a
		// parallel gateway G instead, G is returned, and the caller throws.
		String incomeGatewayNodeId = null;
		for (IBpmNodeDefine incomeNode:incomeNodes) {
			// readedSet is shared across the whole recursion; meeting a visited node stops
			// scanning the current list.
			if(readedSet.contains(incomeNode.getNodeId())) {
				break; //已找过,避免循环
			}
			readedSet.add(incomeNode.getNodeId());
			if (NodeType.PARALLELGATEWAY.equals(incomeNode.getType()) || NodeType.INCLUSIVEGATEWAY.equals(incomeNode.getType())) {
				incomeGatewayNodeId = incomeNode.getNodeId();
				break;
			}
			if(incomeNode.getNodeId().equals(tarNodeId)) {
				return tarNodeId;
			}
			// A non-blank result from a deeper level, either the target or a gateway id, is
			// returned at once and ends the search of the other branches.
			incomeGatewayNodeId = findTargetNodeUntilGateway(incomeNode.getIncomeNodeList(),readedSet,tarNodeId);
			if(StringUtil.isNotBlank(incomeGatewayNodeId)) {
				return incomeGatewayNodeId;
			}
		}
		return incomeGatewayNodeId;
	}
}
