/*
 * Works out, for each user or sign task of a process definition, which other nodes it may be moved
 * to on approval and on reject. The result is stored as one row per node with two comma-joined
 * ranges. createJumpRange, updateJumpRange and copyJumpRange build or diff these rows and pass
 * them to the inherited batch methods, whose hooks keep a per-node cache in step.
 * buildNewJumpRange parses the XML, runs a forward weight traversal and a backward pass from end
 * nodes, once per mode, and then groups nodes by equal weight. The traversal keeps its state in
 * static fields, which init resets before each pass.
 */
package com.lc.ibps.bpmn.domain;

import com.google.common.collect.Lists;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.model.setting.BpmJumpAreaWeightDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineJumpRangeDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineJumpRangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;
import com.lc.ibps.bpmn.repository.BpmDefineJumpRangeRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：预留节点范围Service
 * </pre>
 */
@Service
public class BpmDefineJumpRange extends AbstractDomain<String, BpmDefineJumpRangePo> {

    /**
     * The static fields below hold the running state of one weight traversal. They are shared by
     * every instance and every call, so a call to init must come before each traversal, and
     * buildNewJumpRange runs its traversals under the class lock, one definition at a time.
     */
    private static final Logger logger = LoggerFactory.getLogger(BpmDefineJumpRange.class);

    private static final long serialVersionUID = 1503517045273795025L;
    /**
     * 区域标识，用来记录与上一个节点，是否为同一个区域
     * */
    private static int AREA_WEIGHT;

    /**
     * 总的分组数，区域权重依据此数字生成
     * */
    private static int GLOBAL_WEIGHT;

    /**
     * 是否为主流程计算
     * */
    private static boolean isMain;

    /**
     * 是否为并行/包容网关嵌套的流程，
     * e.g. 并行网关里包含并行网关或包容网关
     * */
    private static boolean isParallelOrInclusive;

    /**
     * True during the reject pass. Subprocesses are then never entered inline, and call activities
     * and end nodes are only marked visited, with no weight. endNodeVerificationData also steps
     * over every subprocess in this mode.
     */
    private static boolean isRejectMode;

    /**
     * Set by init. The nodes endNodeVerificationData has walked, so that a loop back is walked once.
     */
    private static List<String> verifiedNodeIds;

    /**
     * Read from configuration and false when unset. postCreateBatch writes new rows to the cache
     * only when this is true, the repository has caching on and the repository is not skipping the
     * cache.
     */
    @Value("${cache.com.lc.ibps.bpmn.repository.impl.BpmDefineJumpRangeRepositoryImpl.enabled:false}")
    private boolean jumpRangeCacheEnabled;


    /**
     * The DAOs are injected lazily. The getters below fall back to a lookup in the application
     * context when a field is still null, so code in this class reaches the DAOs through those
     * getters.
     */
    @Resource
    @Lazy
    private BpmDefineJumpRangeDao bpmDefineJumpRangeDao;
    @Resource
    @Lazy
    private BpmDefineJumpRangeQueryDao bpmDefineJumpRangeQueryDao;
    /**
     * Used for cache keys and eviction in the batch hooks and for the lookup in deleteJumpRange.
     * Unlike the DAOs, it has no context-lookup fallback.
     */
    @Resource
    @Lazy
    private BpmDefineJumpRangeRepository bpmDefineJumpRangeRepository;
    /**
     * Turns definition XML into node definitions with outgoing, incoming and parent links, which
     * both traversals walk.
     */
    @Resource
    @Lazy
    private IBpmDefineReader bpmDefineReader;

    public BpmDefineJumpRange() {
        super();
    }

    /**
     * This inherited no-argument hook does nothing. The traversal state is reset by the private
     * init(int, Boolean) further down, not here.
     */
    @Override
    protected void init() {
    }

    private BpmDefineJumpRangeDao getBpmDefineJumpRangeDao() {
        if (bpmDefineJumpRangeDao == null) {
            bpmDefineJumpRangeDao = AppUtil.getBean(BpmDefineJumpRangeDao.class);
        }
        return bpmDefineJumpRangeDao;
    }

    private BpmDefineJumpRangeQueryDao getBpmDefineJumpRangeQueryDao() {
        if (bpmDefineJumpRangeQueryDao == null) {
            bpmDefineJumpRangeQueryDao = AppUtil.getBean(BpmDefineJumpRangeQueryDao.class);
        }
        return bpmDefineJumpRangeQueryDao;
    }

    @Override
    public Class<BpmDefineJumpRangePo> getPoClass() {
        return BpmDefineJumpRangePo.class;
    }

    @Override
    protected IDao<String, BpmDefineJumpRangePo> getInternalDao() {
        return getBpmDefineJumpRangeDao();
    }

    @Override
    protected IQueryDao<String, BpmDefineJumpRangePo> getInternalQueryDao() {
        return getBpmDefineJumpRangeQueryDao();
    }

    @Override
    public boolean isUpdateLogOpenning(){
        return false;
    }

    @Override
    public String getInternalCacheName() {
        return "ibps.bpm.def";
    }

    @Override
    public String getInternalType() {
        return "BpmDefineJumpRange";
    }

    /**
     * Runs after createBatch. When all three cache conditions hold, it stores each new row under
     * the key from createPkString, passed through the repository's getPKString.
     */
    @Override
    public void postCreateBatch(List<BpmDefineJumpRangePo> ps) {
        if(isJumpRangeCacheEnabled() && !bpmDefineJumpRangeRepository.isSkipCache() && bpmDefineJumpRangeRepository.isCacheOpenning() && BeanUtils.isNotEmpty(ps)){
            for (BpmDefineJumpRangePo po : ps) {
                String cacheKey = bpmDefineJumpRangeRepository.getPKString(createPkString(po.getDefId(), po.getNodeId()));
                getCache().set(getCacheName(), cacheKey, po);
            }
        }
    }

    /**
     * Evicts each row's cached entry, keyed by defId and nodeId rather than by primary key, before
     * the update is written, so the cached entry holding the old ranges is dropped.
     */
    @Override
    public void preUpdateBatch(List<BpmDefineJumpRangePo> ps) {
        for (BpmDefineJumpRangePo po : ps) {
            bpmDefineJumpRangeRepository.evict(createPkString(po.getDefId(), po.getNodeId()));
        }
    }

    /**
     * Only ids arrive here, so the rows are loaded first to learn their defId and nodeId, which
     * form the cache key. Ids with no stored row cause no eviction.
     */
    @Override
    public void preDeleteByIds(String... objId) {
        List<BpmDefineJumpRangePo> pos = bpmDefineJumpRangeRepository.findByIds(Arrays.asList(objId));
        if(BeanUtils.isNotEmpty(pos)){
            for(BpmDefineJumpRangePo po : pos){
                bpmDefineJumpRangeRepository.evict(createPkString(po.getDefId(), po.getNodeId()));
            }
        }
    }

    /**
     * 创建缓存Key。
     * @param processDefId 流程定义ID
     * @param nodeId 节点ID
     * @return
     */
    public static String createPkString(String processDefId, String nodeId) {
        // Example: definition d1 and node n2 give the key jumpRange.d1.n2.
        return StringUtil.build(createPkStringPrefix(), ".", processDefId, ".", nodeId);
    }

    /**
     * 创建缓存keyd的前缀
     * @return
     */
    public static String createPkStringPrefix() {
        return "jumpRange";
    }

    public boolean isJumpRangeCacheEnabled() {
        return jumpRangeCacheEnabled;
    }

    @Override
    public void create(BpmDefineJumpRangePo defineJumpRangePo) {
        super.create(defineJumpRangePo);
    }

    /**
     * Saves the rows of a new definition in one batch. Nothing is written when the XML has no
     * nodes, has no approval weights, or has no task with a non-empty range, because
     * buildNewJumpRange then returns null or an empty list.
     */
    public void createJumpRange(String defId, String xml) {
        List<BpmDefineJumpRangePo> bpmDefineNodeJumpRanges = buildNewJumpRange(defId, xml);
        if (BeanUtils.isEmpty(bpmDefineNodeJumpRanges)) {
            return;
        }

        createBatch(bpmDefineNodeJumpRanges);
    }

    /**
     * Rebuilds rows from the XML and reconciles them with the stored rows of the same definition.
     * New nodes are added, nodes whose ranges changed are updated under their stored id, and
     * stored nodes absent from the new result are deleted.
     */
    public void updateJumpRange(String defId, String xml) {
        List<BpmDefineJumpRangePo> newJumpRanges = buildNewJumpRange(defId, xml);
        List<BpmDefineJumpRangePo> oldJumpRanges = getBpmDefineJumpRangeQueryDao().findByDefId(defId);

        List<BpmDefineJumpRangePo> addPos = new ArrayList<BpmDefineJumpRangePo>();
        List<BpmDefineJumpRangePo> updatePos = new ArrayList<BpmDefineJumpRangePo>();
        List<String> deleteIds = new ArrayList<String>();

        // A node-by-node diff is needed only when both sides have rows. Otherwise one side is
        // empty, and the result is either all new rows or all deletions.
        if (BeanUtils.isNotEmpty(newJumpRanges) && BeanUtils.isNotEmpty(oldJumpRanges)) {
            analysisJumpRange(newJumpRanges, oldJumpRanges, addPos, updatePos, deleteIds);
        } else {
            // With no stored rows, the fresh list is saved directly, bypassing addPos.
            if (BeanUtils.isEmpty(oldJumpRanges)) {
                if (BeanUtils.isNotEmpty(newJumpRanges)) {
                    createBatch(newJumpRanges);
                }
            }

            // The new result is empty, so every stored row of the definition is deleted.
            if (BeanUtils.isEmpty(newJumpRanges) && BeanUtils.isNotEmpty(oldJumpRanges)) {
                for (BpmDefineJumpRangePo oldJumpRange : oldJumpRanges) {
                    deleteIds.add(oldJumpRange.getId());
                }
            }
        }

        if (BeanUtils.isNotEmpty(addPos)) {
            createBatch(addPos);
        }

        if (BeanUtils.isNotEmpty(deleteIds)) {
            deleteByIds(deleteIds.toArray(new String[0]));
        }

        if (BeanUtils.isNotEmpty(updatePos)) {
            updateBatch(updatePos);
        }
    }

    /**
     * Diffs by nodeId. Each stored row is matched to the first new row with the same node that is
     * not already matched. A match keeps the stored id and goes to updatePos only when the
     * approval or reject range text differs. An unmatched stored row is deleted, and new rows left
     * unmatched are additions. Example: stored {A:"B", C:"D"} and new {A:"B,E", F:"G"} give update
     * A, delete C and add F.
     */
    private void analysisJumpRange(List<BpmDefineJumpRangePo> newJumpRanges, List<BpmDefineJumpRangePo> oldJumpRanges,
                                   List<BpmDefineJumpRangePo> addPos, List<BpmDefineJumpRangePo> updatePos, List<String> deleteIds) {
        List<String> recordIds = new ArrayList<String>();
        for (BpmDefineJumpRangePo oldJumpRange : oldJumpRanges) {
            boolean isDelete = true;
            String nodeId = oldJumpRange.getNodeId();
            for (BpmDefineJumpRangePo newJumpRange : newJumpRanges) {
                if (newJumpRange.getNodeId().equals(nodeId)) {
                    // recordIds stops a second stored row for the same node from claiming the same
                    // new row. That duplicate then finds no match and is deleted.
                    if (!recordIds.contains(newJumpRange.getNodeId())) {
                        recordIds.add(newJumpRange.getNodeId());
                        if (!newJumpRange.getJumpRange().equals(oldJumpRange.getJumpRange()) ||
                                !newJumpRange.getRejectJumpRange().equals(oldJumpRange.getRejectJumpRange())) {
                            // Reusing the stored id makes updateBatch overwrite the existing row
                            // instead of using the freshly generated id.
                            newJumpRange.setId(oldJumpRange.getId());
                            updatePos.add(newJumpRange);
                        }

                        isDelete = false;
                        break;
                    }
                }
            }

            if (isDelete) {
                deleteIds.add(oldJumpRange.getId());
            }
        }

        // New rows whose node never matched a stored row become inserts with their generated ids.
        for (BpmDefineJumpRangePo newJumpRange : newJumpRanges) {
            if (!recordIds.contains(newJumpRange.getNodeId())) {
                addPos.add(newJumpRange);
            }
        }
    }

    /**
     * Loads the definition's rows through the repository and deletes them by id, so preDeleteByIds
     * also evicts each node's cache entry. Does nothing when there are no rows.
     */
    public void deleteJumpRange(String defId) {
        List<BpmDefineJumpRangePo> jumpRanges = bpmDefineJumpRangeRepository.findByDefId(defId);
        if (BeanUtils.isEmpty(jumpRanges)) {
            return;
        }

        List<String> deleteIds = new ArrayList<String>();
        for (BpmDefineJumpRangePo jumpRange : jumpRanges) {
            deleteIds.add(jumpRange.getId());
        }

        deleteByIds(deleteIds.toArray(new String[0]));
    }

    /**
     * Clones every stored row of oldDefId onto newDefId. The loaded objects get fresh ids and the
     * new definition id in place and are then inserted, leaving the stored rows of the old
     * definition as they were.
     */
    public void copyJumpRange(String oldDefId, String newDefId) {
        List<BpmDefineJumpRangePo> jumpRanges = getBpmDefineJumpRangeQueryDao().findByDefId(oldDefId);
        if (BeanUtils.isEmpty(jumpRanges)) {
            return;
        }

        for (BpmDefineJumpRangePo jumpRange : jumpRanges) {
            jumpRange.setId(UniqueIdUtil.getId());
            jumpRange.setDefId(newDefId);
        }

        createBatch(jumpRanges);
    }

    /**
     * 依据流程定义xml，创建新的预留节点范围
     *
     * @param defId 流程定义ID
     * @param xml   流程定义XML
     */
    private List<BpmDefineJumpRangePo> buildNewJumpRange(String defId, String xml) {
        List<BpmDefineJumpRangePo> bpmDefineNodeJumpRanges = new ArrayList<BpmDefineJumpRangePo>();

        // 区域对应关系，权重值：区域内的所有节点
        Map<Integer, List<String>> approvalValueMap = new HashMap<Integer, List<String>>();
        Map<Integer, List<String>> rejectValueMap = new HashMap<Integer, List<String>>();
        Map<String, Integer> approvalWeightMap = new HashMap<String, Integer>();
        Map<String, Integer> rejectWeightMap = new HashMap<String, Integer>();
        try {
            // The returned list is extended further down with subprocess tasks, so it is changed
            // in place.
            List<IBpmNodeDefine> nodeDefines = bpmDefineReader.findBpmNodeDefineListByXml(xml);
            if (BeanUtils.isEmpty(nodeDefines)) {
                // Returns null rather than an empty list; callers treat both as nothing to save.
                return null;
            }

            // The grouping that follows uses only local maps, so it stays outside the lock.
            synchronized (BpmDefineJumpRange.class) {
                //获取审批权重Map
                getApprovalAreaWeight(approvalWeightMap, nodeDefines);
                //获取驳回权重Map
                getRejectAreaWeight(rejectWeightMap, nodeDefines);
            }
            //如果没有权重计算，则不需要计算
            if (BeanUtils.isEmpty(approvalWeightMap)) {
                // Without any approval weight, the definition yields no rows, even when reject
                // weights exist.
                return null;
            }

            //将审批区域Map，转换为权重值对应Map
            for (Map.Entry<String, Integer> entry : approvalWeightMap.entrySet()) {
                // Inverts nodeId-to-weight into weight-to-nodeIds. Example: {A:2, B:2, C:1}
                // becomes {2:[A,B], 1:[C]}. The approval pass also weights opening gateways, end
                // nodes and call activities, so their ids can appear in a task's approval range.
                String nodeId = entry.getKey();
                int weight = entry.getValue();
                if (approvalValueMap.containsKey(weight)) {
                    approvalValueMap.get(weight).add(nodeId);
                } else {
                    List<String> list = new ArrayList<String>();
                    list.add(nodeId);
                    approvalValueMap.put(weight, list);
                }
            }

            //将驳回区域Map，转换为权重值对应Map
            for (Map.Entry<String, Integer> entry : rejectWeightMap.entrySet()) {
                String nodeId = entry.getKey();
                int weight = entry.getValue();
                if (rejectValueMap.containsKey(weight)) {
                    rejectValueMap.get(weight).add(nodeId);
                } else {
                    List<String> list = new ArrayList<String>();
                    list.add(nodeId);
                    rejectValueMap.put(weight, list);
                }
            }

            // Both passes may weight tasks inside subprocesses. Collecting the user and sign tasks
            // of each subprocess's child definition lets those tasks get rows as well.
            List<IBpmNodeDefine> subProcess = new ArrayList<IBpmNodeDefine>();
            for (IBpmNodeDefine nodeDefine : nodeDefines) {
                if (nodeDefine.getType().equals(NodeType.SUBPROCESS)) {
                    SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) nodeDefine;
                    List<IBpmNodeDefine> childDefines = subProcNodeDefine.getBpmChildProcDefine().getBpmNodeDefineList();
                    if (BeanUtils.isNotEmpty(childDefines)) {
                        for (IBpmNodeDefine childDefine : childDefines) {
                            if (childDefine.getType().equals(NodeType.USERTASK) || childDefine.getType().equals(NodeType.SIGNTASK)) {
                                subProcess.add(childDefine);
                            }
                        }
                    }
                }
            }

            //这里将子流程中的用户任务和会签节点，添加到nodeDefines集合中
            if (BeanUtils.isNotEmpty(subProcess)) {
                nodeDefines.addAll(subProcess);
            }

            // Only user and sign tasks get rows. Gateways, end nodes and call activities appear
            // only as members of a range.
            for (IBpmNodeDefine node : nodeDefines) {
                if (node.getType().equals(NodeType.USERTASK) || node.getType().equals(NodeType.SIGNTASK)) {
                    String nodeId = node.getNodeId();
                    // Tasks that neither pass weighted are skipped.
                    if (BeanUtils.isEmpty(approvalWeightMap.get(nodeId)) && BeanUtils.isEmpty(rejectWeightMap.get(nodeId))) {
                        continue;
                    }

                    // A node's range is every other node with the same weight. Example: area 2 =
                    // [A,B] gives A the range "B" and B the range "A".
                    // A node with a weight in one mode only gets an empty range in the other.
                    List<String> approvalRanges = Lists.newArrayList(approvalValueMap.getOrDefault(approvalWeightMap.get(nodeId), new ArrayList<String>()));
                    approvalRanges.remove(nodeId);

                    List<String> rejectRanges = Lists.newArrayList(rejectValueMap.getOrDefault(rejectWeightMap.get(nodeId), new ArrayList<String>()));
                    rejectRanges.remove(nodeId);

                    // A task that shares its weight with no other node in either mode gets no row.
                    if (!BeanUtils.isNotEmpty(approvalRanges) && !BeanUtils.isNotEmpty(rejectRanges)) {
                        continue;
                    }

                    BpmDefineJumpRangePo po = new BpmDefineJumpRangePo();
                    po.setId(UniqueIdUtil.getId());
                    po.setDefId(defId);
                    po.setNodeId(nodeId);
                    po.setJumpRange(StringUtil.join(approvalRanges, ","));
                    po.setRejectJumpRange(StringUtil.join(rejectRanges, ","));

                    bpmDefineNodeJumpRanges.add(po);
                }
            }
        } catch (Exception e) {
            // Any failure, including a definition without a START node, surfaces as a
            // BaseException wrapping the cause.
            throw new BaseException(e);
        }

        return bpmDefineNodeJumpRanges;
    }


    /**
     * Approval pass. It walks forward from the start node so that each reached task, call
     * activity, end node and opening parallel or inclusive gateway gets an area weight. It then
     * walks back from the end nodes, resetting the trailing tasks to weight 1. Ordinary
     * subprocesses are entered inline. Parallel or multi-instance ones are skipped inline and
     * walked afterwards, each in a fresh area.
     */
    private void getApprovalAreaWeight(Map<String, Integer> approvalWeightMap, List<IBpmNodeDefine> nodeDefines) {
        //已经设置了权重信息的nodeId
        List<String> nodeIdRecords = new ArrayList<String>();
        List<BpmJumpAreaWeightDefine> approvalWeightDefines = new ArrayList<BpmJumpAreaWeightDefine>();
        //初始视为用户驳回时区域分组依据
        int initGlobalWeight = 1;
        IBpmNodeDefine startNodeDefine = null;
        List<IBpmNodeDefine> endNodeDefines = new ArrayList<IBpmNodeDefine>();
        List<SubProcNodeDefine> subMultiNodeDefines = new ArrayList<SubProcNodeDefine>();

        // A single loop sorts the nodes; with several START nodes, the last one wins.
        for (IBpmNodeDefine nodeDefine : nodeDefines) {
            if (nodeDefine.getType().equals(NodeType.START)) {
                startNodeDefine = nodeDefine;
            } else if (nodeDefine.getType().equals(NodeType.END)) {
                endNodeDefines.add(nodeDefine);
            } else if (nodeDefine.getType().equals(NodeType.SUBPROCESS)) {
                SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) nodeDefine;
                if (subProcNodeDefine.isParallel() || subProcNodeDefine.supportMuliInstance()) {
                    subMultiNodeDefines.add(subProcNodeDefine);
                }
            }
        }

        //获取开始节点的下一个节点集合,同时代表着下级所有分叉线
        List<IBpmNodeDefine> nextDefines = startNodeDefine.getOutgoingNodeList();
        // Resets the static state to area 1 and approval mode. This has to come before the walk
        // because the previous pass left its own values there.
        this.init(initGlobalWeight, false);
        for (IBpmNodeDefine nextDefine : nextDefines) {
            calculateWeight(nextDefine, approvalWeightDefines, nodeIdRecords);
        }

        // These run after the main walk, so each opens a new area above every weight issued so
        // far.
        if (BeanUtils.isNotEmpty(subMultiNodeDefines)) {
            for (SubProcNodeDefine subProcNodeDefine : subMultiNodeDefines) {
                calculateSubProc(subProcNodeDefine, approvalWeightDefines, nodeIdRecords, true);
            }
        }

        // Copied into the map before the backward pass, because endNodeVerificationData edits the
        // map, not the record list.
        for (BpmJumpAreaWeightDefine weightDefine : approvalWeightDefines) {
            approvalWeightMap.put(weightDefine.getNodeId(), weightDefine.getJumpWeight());
        }

        //如果结束节点有包容或者并行网关 可能存在问题
        for (IBpmNodeDefine endNode : endNodeDefines) {
            // All end nodes share the verifiedNodeIds list set by init, so a node reachable
            // backwards from several ends is visited once.
            endNodeVerificationData(endNode, approvalWeightMap, initGlobalWeight);
        }
    }

    /**
     * Reject pass. It works like the approval pass, except that every subprocess is skipped inline
     * and walked afterwards in its own area, keeping subprocess tasks apart from the outer flow.
     * End nodes and call activities get no weight.
     */
    private void getRejectAreaWeight(Map<String, Integer> rejectWeightMap, List<IBpmNodeDefine> nodeDefines) {
        //已经设置了权重信息的nodeId
        List<String> nodeIdRecords = new ArrayList<String>();
        List<BpmJumpAreaWeightDefine> rejectWeightDefines = new ArrayList<BpmJumpAreaWeightDefine>();
        //初始视为用户驳回时区域分组依据
        int initGlobalWeight = 1;
        IBpmNodeDefine startNodeDefine = null;
        List<IBpmNodeDefine> endNodeDefines = new ArrayList<IBpmNodeDefine>();
        List<SubProcNodeDefine> subProcNodeDefines = new ArrayList<SubProcNodeDefine>();

        for (IBpmNodeDefine nodeDefine : nodeDefines) {
            if (nodeDefine.getType().equals(NodeType.START)) {
                startNodeDefine = nodeDefine;
            } else if (nodeDefine.getType().equals(NodeType.END)) {
                endNodeDefines.add(nodeDefine);
            } else if (nodeDefine.getType().equals(NodeType.SUBPROCESS)) {
                // Collects all subprocesses here, not only the parallel or multi-instance ones the
                // approval pass collects.
                subProcNodeDefines.add((SubProcNodeDefine) nodeDefine);
            }
        }

        //获取开始节点的下一个节点集合,同时代表着下级所有分叉线
        List<IBpmNodeDefine> nextDefines = startNodeDefine.getOutgoingNodeList();
        this.init(initGlobalWeight, true);
        for (IBpmNodeDefine nextDefine : nextDefines) {
            calculateWeight(nextDefine, rejectWeightDefines, nodeIdRecords);
        }

        if (BeanUtils.isNotEmpty(subProcNodeDefines)) {
            for (SubProcNodeDefine subProcNodeDefine : subProcNodeDefines) {
                calculateSubProc(subProcNodeDefine, rejectWeightDefines, nodeIdRecords, true);
            }
        }

        for (BpmJumpAreaWeightDefine weightDefine : rejectWeightDefines) {
            rejectWeightMap.put(weightDefine.getNodeId(), weightDefine.getJumpWeight());
        }

        //如果结束节点有包容或者并行网关 可能存在问题
        for (IBpmNodeDefine endNode : endNodeDefines) {
            endNodeVerificationData(endNode, rejectWeightMap, initGlobalWeight);
        }
    }

    /**
     * 初始化全局数据
     *
     * @param initGlobalWeight 初始化权限标识值
     */
    private void init(int initGlobalWeight, Boolean isReject) {
        // AREA_WEIGHT is the weight given to the next weighted node. GLOBAL_WEIGHT is the highest
        // weight issued so far, and each new area takes GLOBAL_WEIGHT + 1.
        AREA_WEIGHT = initGlobalWeight;
        GLOBAL_WEIGHT = initGlobalWeight;
        isMain = true;
        isParallelOrInclusive = false;
        isRejectMode = isReject;
        verifiedNodeIds = new ArrayList<String>();
    }

    /**
     * 计算权重值，通过递归计算，正常的递归计算是A到B到C，这里则视为B是个特殊节点，那么需要分别计算B前和B后的节点权重
     * <p>注意，这里会涉及到区域权重值重复的问题，再做逻辑处理时需要注意
     *
     * @param nodeDefine
     * @param weightDefines
     * @param nodeIdRecords
     */
    private void calculateWeight(IBpmNodeDefine nodeDefine, List<BpmJumpAreaWeightDefine> weightDefines, List<String> nodeIdRecords) {
        // Depth-first forward walk. A node already in nodeIdRecords, or any END node, ends the
        // current path. Weighted types are recorded with the current AREA_WEIGHT before their
        // outgoing nodes are walked, and gateways and subprocesses shift the area as described at
        // each branch. Any other node type gets no weight, is not recorded, and is passed through
        // to its outgoing nodes.
        if (nodeIdRecords.contains(nodeDefine.getNodeId()) ||//去除重复线路计算
                nodeDefine.getType().equals(NodeType.END)//去除结束节点
        ) {
            // On first arrival at an end node, approval mode records it in the current area, while
            // reject mode only marks it visited.
            if (!nodeIdRecords.contains(nodeDefine.getNodeId())) {//结束节点，第一次解析时，需要取到上一个权重值
                if (!isRejectMode)
                    setAreaWeightRecord(nodeDefine, weightDefines, nodeIdRecords, AREA_WEIGHT);
                else
                    nodeIdRecords.add(nodeDefine.getNodeId());
            }

            // An end node inside an inline subprocess continues the walk with the subprocess
            // node's outgoing nodes in the parent flow. isMain is true for that stretch and false
            // again before returning into the subprocess walk. This return path skips the area
            // bump below.
            if (!isMain && nodeDefine.getType().equals(NodeType.END)) {//如果是子流程，还需要计算父流程节点的下游权重值
                IBpmNodeDefine subNodeDefine = nodeDefine.getParentBpmNodeDefine();

                isMain = true;
                for (IBpmNodeDefine outGoingNode : subNodeDefine.getOutgoingNodeList()) {
                    calculateWeight(outGoingNode, weightDefines, nodeIdRecords);
                }
                isMain = false;
                return;
            }

            // Inside a parallel or inclusive branch, ending a path opens a new area, so the next
            // branch's nodes get a different weight. A path ends at an end node or at a node
            // already visited, such as the join gateway met by the second branch.
            if (isParallelOrInclusive) {//如果是在并行/包容网关范围内的流程结束标识，则递加权重值
                GLOBAL_WEIGHT++;
                AREA_WEIGHT = GLOBAL_WEIGHT;
            }
            return;
        }


        // Reject mode and parallel or multi-instance subprocesses skip the inner nodes here,
        // because the passes walk them later. Other subprocesses are walked inline in the current
        // area.
        if (nodeDefine.getType().equals(NodeType.SUBPROCESS)) {//驳回模式或多实例子流程，直接计算子流程节点的下游
            SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) nodeDefine;
            if (isRejectMode || subProcNodeDefine.isParallel() || subProcNodeDefine.supportMuliInstance()) {
                for (IBpmNodeDefine outGoingNode : subProcNodeDefine.getOutgoingNodeList()) {
                    calculateWeight(outGoingNode, weightDefines, nodeIdRecords);
                }
                return;
            }

            calculateSubProc(subProcNodeDefine, weightDefines, nodeIdRecords, false);
            return;
		} else if ((nodeDefine.getType().equals(NodeType.INCLUSIVEGATEWAY)//都走这一步
        ) ||
				(nodeDefine.getType().equals(NodeType.PARALLELGATEWAY))) {//并行/包容网关，驳回模式和审批模式都需要走这一步

            // Worked example in approval mode, starting from AREA=GLOBAL=1. Opening gateway G gets
            // 1, then GLOBAL=AREA=2. Branch task A gets 2 and reaches join J first; J is not an
            // opening gateway, so AREA drops to 1. Task C after J gets 1, and C's end node gets 1
            // and, being inside G's branches, bumps GLOBAL=AREA=3. Branch task B then gets 3,
            // meets the visited J and bumps the weights to 4. Result: A and B are in separate
            // areas, and C is back in G's area.
            Boolean isStartGateWay = isStartGateWay(nodeDefine);
            Boolean originalValue = isParallelOrInclusive;
            if (isStartGateWay) {
                setAreaWeightRecord(nodeDefine, weightDefines, nodeIdRecords, AREA_WEIGHT);
                GLOBAL_WEIGHT++;
                AREA_WEIGHT = GLOBAL_WEIGHT;
            } else {
                // A gateway with more than one incoming node is treated as a join. Stepping AREA
                // back by one returns, as in the example above, to the area of the opening
                // gateway.
                AREA_WEIGHT--;
                nodeIdRecords.add(nodeDefine.getNodeId());
            }

            // The flag is set only while the branches of an opening gateway are walked and
            // restored afterwards, so each nesting level puts back what it found.
            if (isStartGateWay)
                isParallelOrInclusive = true;

            List<IBpmNodeDefine> outGoingNodeDefines = nodeDefine.getOutgoingNodeList();
            for (IBpmNodeDefine outGoingNode : outGoingNodeDefines) {
                calculateWeight(outGoingNode, weightDefines, nodeIdRecords);
            }

            if (isStartGateWay)
                isParallelOrInclusive = originalValue;
            return;
        } else if (nodeDefine.getType().equals(NodeType.EXCLUSIVEGATEWAY)) {//都走这一步
            if (isStartGateWay(nodeDefine)) {//如果是网关的开始
                calculateExclusiveStartGateway(nodeDefine, weightDefines, nodeIdRecords);
            } else {
                nodeIdRecords.add(nodeDefine.getNodeId());
                List<IBpmNodeDefine> outGoingNodeDefines = nodeDefine.getOutgoingNodeList();
                for (IBpmNodeDefine outGoingNode : outGoingNodeDefines) {
                    calculateWeight(outGoingNode, weightDefines, nodeIdRecords);
                }
            }
            return;
        } else if (nodeDefine.getType().equals(NodeType.USERTASK) || nodeDefine.getType().equals(NodeType.SIGNTASK)) {//都走这一步
            // User and sign tasks are weighted in both modes.
            setAreaWeightRecord(nodeDefine, weightDefines, nodeIdRecords, AREA_WEIGHT);
        } else if (nodeDefine.getType().equals(NodeType.CALLACTIVITY)) { //子流程节点,审批时生成权重，驳回时跳过
            // Call activities are weighted only in approval mode. In reject mode they are only
            // marked visited, so no reject range contains them.
            if (!isRejectMode)
                setAreaWeightRecord(nodeDefine, weightDefines, nodeIdRecords, AREA_WEIGHT);
            else nodeIdRecords.add(nodeDefine.getNodeId());
        }

        // Tasks, call activities and any node type not matched above continue along all of their
        // outgoing nodes.
        List<IBpmNodeDefine> outGoingNodeDefines = nodeDefine.getOutgoingNodeList();
        for (IBpmNodeDefine outGoingNode : outGoingNodeDefines) {
            calculateWeight(outGoingNode, weightDefines, nodeIdRecords);
        }
    }

    /**
     * 计算排他网关开始的线路
     *
     * @param nodeDefine
     * @param weightDefines
     * @param nodeIdRecords
     */
    private void calculateExclusiveStartGateway(IBpmNodeDefine nodeDefine, List<BpmJumpAreaWeightDefine> weightDefines, List<String> nodeIdRecords) {

        // Each branch restarts at the area held at the gateway, so exclusive alternatives share
        // one area. Example: AREA=GLOBAL=2 at the gateway gives tasks on both branches weight 2.
        // isParallelOrInclusive is cleared meanwhile, so ending a branch opens no new area, and it
        // is restored afterwards. A parallel gateway nested in a branch raises GLOBAL_WEIGHT, and
        // AREA is finally set to GLOBAL_WEIGHT so later nodes land in the newest area.
        Boolean isReverse = false;
        nodeIdRecords.add(nodeDefine.getNodeId());
        int gateWayWeight = AREA_WEIGHT;

        // 进入排他网关分支线路，需要将并行/包容网关所标识的是否为嵌套流程，设置为false
        if (isParallelOrInclusive) {
            isParallelOrInclusive = false;
            isReverse = true;
        }

        List<IBpmNodeDefine> outGoingNodeDefines = nodeDefine.getOutgoingNodeList();
        for (IBpmNodeDefine outGoingNode : outGoingNodeDefines) {
            AREA_WEIGHT = gateWayWeight;
            calculateWeight(outGoingNode, weightDefines, nodeIdRecords);
        }

        if (isReverse) // 说明进入该分支时，标识isParallelOrInclusive为true，需要告诉下级流程
            isParallelOrInclusive = true;//是并行

        AREA_WEIGHT = GLOBAL_WEIGHT;
    }

    /**
     * 计算子流程内节点的权重
     *
     * @param subProcNodeDefine
     * @param weightDefines
     * @param nodeIdRecords
     * @param main
     */
    private void calculateSubProc(SubProcNodeDefine subProcNodeDefine, List<BpmJumpAreaWeightDefine> weightDefines, List<String> nodeIdRecords, Boolean main) {
        // With main false (called inline from calculateWeight), the subprocess continues the
        // current area, and isMain is cleared so its end node leads back into the parent flow.
        // With main true (called by the passes), it opens a new area and isMain stays true, so the
        // walk stops at the child's end nodes. The child definition must contain a START node.
        if (!main)
            isMain = false;

        if (main) {
            GLOBAL_WEIGHT++;
            AREA_WEIGHT = GLOBAL_WEIGHT;
        }

        IBpmNodeDefine startNode = null;
        List<IBpmNodeDefine> subList = subProcNodeDefine.getBpmChildProcDefine().getBpmNodeDefineList();
        for (IBpmNodeDefine nodeDefine : subList) {
            if (nodeDefine.getType().equals(NodeType.START)) {
                startNode = nodeDefine;
                break;
            }
        }

        List<IBpmNodeDefine> outgoingNodeList = startNode.getOutgoingNodeList();
        for (IBpmNodeDefine outGoingNode : outgoingNodeList) {
            calculateWeight(outGoingNode, weightDefines, nodeIdRecords);
        }

        if (!main) {
            isMain = true;
        }
    }

    /**
     * 判定是否为网关的开始节点，只有一个流入节点即视为开始节点，否则为结束节点
     *
     * @param nodeDefine
     * @return
     */
    private Boolean isStartGateWay(IBpmNodeDefine nodeDefine) {
        // A gateway with exactly one incoming node counts as a fork, even if it has one outgoing
        // node. Two or more incoming nodes, or none, mean a join.
        if (nodeDefine.getIncomeNodeList().size() == 1)
            return true;

        return false;
    }

    /**
     * 设置权重数据
     *
     * @param nodeDefine
     * @param weightDefines
     * @param nodeIdRecords
     * @param weight
     */
    private void setAreaWeightRecord(IBpmNodeDefine nodeDefine, List<BpmJumpAreaWeightDefine> weightDefines, List<String> nodeIdRecords, int weight) {
        // Records the weight and marks the node visited in one step, so calculateWeight never
        // weights it twice.
        String nodeId = nodeDefine.getNodeId();
        weightDefines.add(new BpmJumpAreaWeightDefine(nodeId, weight));
        nodeIdRecords.add(nodeId);
    }

    /**
     * 检查结束节点数据，从结束节点向上递归，有权重数据的节点重置为初始权重值。
     * <p>如果遇到了包容或并行网关，则停止向上递归。
     *
     * @param nodeDefine
     * @param weightMap
     * @param initWeight
     */
    private void endNodeVerificationData(IBpmNodeDefine nodeDefine, Map<String, Integer> weightMap, int initWeight) {
        // Backward walk over incoming nodes from an end node; verifiedNodeIds bounds it, so loops
        // terminate. Weighted tasks and call activities on the way are set to initWeight, which is
        // 1. This pulls the nodes between the last parallel or inclusive gateway and the end back
        // into the start area. The walk stops at those gateways, at START, and at a node already
        // holding initWeight.
        if (verifiedNodeIds.contains(nodeDefine.getNodeId()))
            return;
        verifiedNodeIds.add(nodeDefine.getNodeId());

        if (nodeDefine.getType().equals(NodeType.INCLUSIVEGATEWAY) ||
                nodeDefine.getType().equals(NodeType.PARALLELGATEWAY) ||
                nodeDefine.getType().equals(NodeType.START)
        ) {

            // A START reached inside an inline subprocess continues with the incoming nodes of the
            // subprocess node in the parent flow. isMain is true for that stretch.
            if (!isMain && nodeDefine.getType().equals(NodeType.START)) {
                isMain = true;
                IBpmNodeDefine subNodeDefine = nodeDefine.getParentBpmNodeDefine();
                List<IBpmNodeDefine> incomeNodeList = subNodeDefine.getIncomeNodeList();
                for (IBpmNodeDefine incomeNode : incomeNodeList) {
                    endNodeVerificationData(incomeNode, weightMap, initWeight);
                }
                isMain = false;
            }

            return;
        }

        if (nodeDefine.getType().equals(NodeType.SUBPROCESS)) {

            SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) nodeDefine;

            // As in the forward walk, these subprocesses are not entered, and the walk continues
            // with the subprocess node's own incoming nodes.
            if (isRejectMode || subProcNodeDefine.isParallel() || subProcNodeDefine.supportMuliInstance()) {
                List<IBpmNodeDefine> incomeNodeList = subProcNodeDefine.getIncomeNodeList();

                for (IBpmNodeDefine incomeNode : incomeNodeList) {
                    endNodeVerificationData(incomeNode, weightMap, initWeight);
                }
                return;
            }

            // Inline subprocess: walks back from each of the child's end nodes with isMain false.
            // The way back out to the parent runs through the child START branch above, so the
            // subprocess node's own incoming nodes are not walked here.
            isMain = false;
            List<IBpmNodeDefine> endNodes = new ArrayList<IBpmNodeDefine>();
            List<IBpmNodeDefine> subList = subProcNodeDefine.getBpmChildProcDefine().getBpmNodeDefineList();

            for (IBpmNodeDefine endNode : subList) {
                if (endNode.getType().equals(NodeType.END)) {
                    endNodes.add(endNode);
                }
            }

            for (IBpmNodeDefine endNode : endNodes) {
                List<IBpmNodeDefine> incomeNodeList = endNode.getIncomeNodeList();
                for (IBpmNodeDefine incomeNode : incomeNodeList) {
                    endNodeVerificationData(incomeNode, weightMap, initWeight);
                }
            }
            isMain = true;
        } else {
            String nodeId = nodeDefine.getNodeId();
            if (nodeDefine.getType().equals(NodeType.USERTASK) || nodeDefine.getType().equals(NodeType.SIGNTASK)
                    || nodeDefine.getType().equals(NodeType.CALLACTIVITY)) {
                // Only nodes the forward pass weighted are reset. Unweighted nodes, such as
                // exclusive gateways, are passed through.
                if (BeanUtils.isNotEmpty(weightMap.get(nodeId))) {
                    int old = weightMap.get(nodeId);
                    // The node already holds initWeight, so this path stops here and the nodes
                    // before it stay as they are.
                    if (initWeight == old)
                        return;
                    weightMap.put(nodeId, initWeight);
                }
            }

            // Nodes with several incoming nodes, such as exclusive joins, fan the walk out to
            // every branch.
            List<IBpmNodeDefine> incomeNodeList = nodeDefine.getIncomeNodeList();
            for (IBpmNodeDefine incomeNode : incomeNodeList) {
                endNodeVerificationData(incomeNode, weightMap, initWeight);
            }
        }
    }

}
