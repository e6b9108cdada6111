/*
 * Checks task transfers and rebuilds transfer chains. isHaveShiftRights looks up who currently
 * holds a task: the running transfer executors if there are any, otherwise the task's assignees.
 * It requires the caller to be one of them and forbids any proposed new executor who already holds
 * the task, throwing a BaseException otherwise. handleTaskChangeRecord loads every assign row of
 * the given transfer records and replays the running ones oldest first through handleChangeAssigns
 * and removeExecutor. Those two keep a map from each current executor to the owners it took over
 * from, and one owner/executor map per pair is added to the caller's list.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeTbl;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BpmChangeUtil {
    /**
     * 是否有转签权限
     * @param data
     * @param userId
     */
    public static void isHaveShiftRights(BpmTaskChangePo data, String userId) {
        // 是否还有转签权限
        boolean isHaveRights = false;
        boolean isShiftCurrentAssign = false; // 不能转签给当前代理人
        // Collects the executors proposed by this transfer, so they can be matched against whoever
        // holds the task now.
        List<String> executorIds = new ArrayList<String>();
        List<BpmTaskChangeAssignPo> changeAssigns = data.getBpmTaskChangeAssignPoList();
        for (BpmTaskChangeAssignPo assign : changeAssigns) {
            executorIds.add(assign.getExecutor());
        }
        BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
        // Running transfer executors take precedence; the task's assign table is consulted only
        // when no running transfer executor exists.
        List<Map<String,String>> maps = bpmTaskChangeRepository.findUserByTask(data.getTaskId(), "running");
        if(BeanUtils.isNotEmpty(maps)){
            for(Map<String,String> map : maps){
                String eid = map.get("id");
                if(eid.equals(userId)){
                    isHaveRights = true;
                }
                // Stops at the first conflict, so isHaveRights may stay false; this is harmless
                // because the conflict is checked and thrown first below.
                if(executorIds.contains(eid)){
                    isShiftCurrentAssign = true;
                    break;
                }
            }
        }else{
            BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
            List<BpmTaskAssignPo> taskAssigns = bpmTaskAssignRepository.getByTask(data.getTaskId());
            // 是否可以转签给当前代理人
            for (BpmTaskAssignPo bpmTaskAssign : taskAssigns) {
                if (bpmTaskAssign.getExecutor().equals(userId)) {
                    isHaveRights = true;
                }
                if (executorIds.contains(bpmTaskAssign.getExecutor())) {
                    isShiftCurrentAssign = true;
                    break;
                }
            }
        }

        // The conflict check comes before the rights check, so a request naming a current holder
        // always gets the shift-to-current-assign error, even when the caller also lacks rights.
        if (isShiftCurrentAssign) {
            throw new BaseException(StateEnum.ERROR_BPMN_SHIFT_TO_CURRENT_ASSIGN.getCode(), StateEnum.ERROR_BPMN_SHIFT_TO_CURRENT_ASSIGN.getText());
        }

        if (!isHaveRights) {
            throw new BaseException(StateEnum.ERROR_BPMN_SHIFT.getCode(), StateEnum.ERROR_BPMN_SHIFT.getText());
        }
    }

    /**
     * 处理转签记录
     * @param pos
     * @param rs
     */
    public static void handleTaskChangeRecord(List<BpmTaskChangePo> pos , List<Map<String, String>> rs){
        // Null or empty input returns without touching rs.
        if (BeanUtils.isEmpty(pos)) return;
        List<String> changeIds = new ArrayList<String>();
        for (BpmTaskChangePo change : pos) {
            if (BeanUtils.isNotEmpty(change)) {
                changeIds.add(change.getId());
            }
        }
        if(BeanUtils.isEmpty(changeIds))return;
        BpmTaskChangeAssignRepository bpmTaskChangeAssignRepository = AppUtil.getBean(BpmTaskChangeAssignRepository.class);
        DefaultQueryFilter queryFilter = new DefaultQueryFilter();
        // One IN query fetches the assign rows of all records at once, instead of one query per
        // record.
        queryFilter.addFilterWithRealValue("TASK_CHANGE_ID_", changeIds, changeIds, QueryOP.IN);
        List<BpmTaskChangeAssignPo> changeAssigns = bpmTaskChangeAssignRepository.query(queryFilter);
        // Groups the assign rows by the id of their transfer record, so each record's executors
        // can be replayed together.
        Map<String, List<BpmTaskChangeAssignPo>> assignMap = new HashMap<String, List<BpmTaskChangeAssignPo>>();
        for (BpmTaskChangeAssignPo changeAssign : changeAssigns) {
            String taskChangeId = changeAssign.getTaskChangeId();// 转签记录id
            if(assignMap.containsKey(taskChangeId)){
                assignMap.get(taskChangeId).add(changeAssign);
            }else{
                List<BpmTaskChangeAssignPo> list = new ArrayList<BpmTaskChangeAssignPo>();
                list.add(changeAssign);
                assignMap.put(changeAssign.getTaskChangeId(), list);
            }
        }
        // Sorts the caller's list in place by creation time, so a transfer is replayed only after
        // the transfers it builds on.
        pos.sort(Comparator.comparing(BpmTaskChangeTbl::getCreateTime));
        Map<String, List<String>> changeMap = new HashMap<String, List<String>>();
        for (BpmTaskChangePo change : pos) {
            String taskChangeId = change.getId();
            List<BpmTaskChangeAssignPo> changeAssignList = assignMap.get(taskChangeId);
            for (BpmTaskChangeAssignPo changeAssign : changeAssignList) {
                // Only running assignments change the chain map; other statuses are ignored here.
                if (changeAssign.getAssignStatus().equals("running")) {
                    // 只处理进行中的转签执行人
                    handleChangeAssigns(change, changeAssign, changeMap);
                }
            }
        }
        // records makes sure each executor's owner list is emitted once, even when the executor
        // appears in several assign rows.
        List<String> records = new ArrayList<String>();
        // Walks all assign rows, not only running ones, but only executors that are still keys in
        // changeMap produce output; type is taken from the first row met for that executor.
        for (BpmTaskChangeAssignPo changeAssign : changeAssigns) {
            String executorId = changeAssign.getExecutor();
            List<String> ownerIds = changeMap.get(executorId);
            if (BeanUtils.isNotEmpty(ownerIds) && !records.contains(executorId)) {
                for (String ownerId : ownerIds) {
                    rs.add(createChangeMap(ownerId, executorId, changeAssign.getType()));
                }
                records.add(executorId);
            }
        }
    }

    /**
     * 处理转签
     * @param change
     * @param changeAssign
     * @param changeMap
     */
    private static void handleChangeAssigns(BpmTaskChangePo change, BpmTaskChangeAssignPo changeAssign, Map<String, List<String> > changeMap) {
        // Example: A transfers to B, giving {B:[A]}; then B transfers to C, so B's list moves to C
        // and B is appended, giving {C:[A,B]}. The output then holds the pairs (A,C) and (B,C).
        List<String> ownerIds = new ArrayList<String>();
        String executorId = changeAssign.getExecutor();
        String ownerId = change.getOwnerId();
        if (changeMap.containsKey(executorId)) { // 包含执行人，向执行人的移交者列表添加ownerId
            ownerIds = changeMap.get(executorId);
            ownerIds.add(ownerId);
        } else if (changeMap.containsKey(ownerId)) { // 包含移交者ownerId，将ownerId的移交者列表转给executorId
            ownerIds = changeMap.get(ownerId);
            if (ownerIds.contains(executorId)) { // 去重化处理，ownerIds不能保存executorId
                ownerIds.remove(executorId);
            }
            ownerIds.add(ownerId);
            changeMap.put(executorId, ownerIds);
            changeMap.remove(ownerId);
        } else {
            ownerIds.add(ownerId);
            changeMap.put(executorId, ownerIds);
        }
        // After the update, the new executor must no longer appear as an owner in any other chain.
        removeExecutor(executorId, changeMap);
    }

    /**
     * 去除执行人
     * @param executorId
     * @param changeMap
     */
    private static void removeExecutor(String executorId, Map<String, List<String>> changeMap) {
        // Deletes executorId from every owner list. A list whose only entry is executorId has its
        // key marked for removal instead of being left empty.
        if(BeanUtils.isEmpty(changeMap))return;
        String removeKey = null;
        for (Map.Entry<String, List<String>> entry : changeMap.entrySet()) {
            List<String> ownerIds = entry.getValue();
            if (ownerIds.contains(executorId)) {
                if(ownerIds.size()==1){ // 长度为1，需要将key移除掉
                    removeKey = entry.getKey();
                }else{
                    ownerIds.remove(executorId);
                }
            }
        }
        // The key is removed after the loop because removing from a HashMap while iterating its
        // entrySet would throw ConcurrentModificationException; removeKey holds a single key.
        if(StringUtil.isNotBlank(removeKey)){
            changeMap.remove(removeKey);
        }
    }

    /**
     * 组合成接口结构中所需的数据结构
     * @param ownerId
     * @param executorId
     * @param type
     * @return
     */
    private static Map<String, String> createChangeMap(String ownerId, String executorId, String type) {
        // Key names follow the response structure: "employee" carries the assign type, "oid" the
        // owner and "id" the executor.
        Map<String, String> map = new HashMap<String, String>();
        map.put("employee", type);
        map.put("oid", ownerId);
        map.put("id", executorId);
        return map;
    }
}
