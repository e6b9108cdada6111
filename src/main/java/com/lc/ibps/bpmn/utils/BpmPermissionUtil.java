/*
 * Decides whether the current user may perform an action on a task, and either returns a boolean
 * or throws. validatePermission returns false early for blank input, an unknown task, the revoke
 * action, or an end-process request by the instance creator on a node that allows promoter stop;
 * it returns true for super users. Otherwise it sets a mark if any of these holds: one of the
 * user's groups is an assignee, the user is a direct or party-resolved candidate, the user is a
 * running transfer executor, or the user has a task authorization for the process key. It then
 * returns false only when the mark is set and the action matches a button alias on the task's
 * node, and throws PermissionException in every other case. handleSubProcess searches nested
 * sub-process definitions for the task's node to read its promoter-stop flag.
 */
package com.lc.ibps.bpmn.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.PartyVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class BpmPermissionUtil {

    /**
     * 验证权限
     *  @param taskId 任务id
     * @param action 动作
     * @param curUser 当前用户
     */
    public static boolean validatePermission(String taskId, String action, String curUser) throws Exception {
        // Blank taskId or action, and a task id that does not exist, all return false before any
        // user lookup.
        if (StringUtil.isBlank(taskId) || StringUtil.isBlank(action)) {
            return false;
        }
        BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
        BpmTaskPo task = bpmTaskRepository.get(taskId);
        if (task == null) {
            return false;
        }
        // Revoke is matched case-insensitively and returns false before any user or permission
        // check.
        if (ActionType.REVOKE.getKey().equalsIgnoreCase(action)) {
            return false;
        }
        // Checked before the super-user test, so the instance creator ending the process on an
        // allowing node gets false.
        if (validatePermissionPromoterStop(taskId, action, curUser, task)) {
            return false;
        }
        // The context user drives the group, candidate and button checks, while curUser drives the
        // promoter-stop and authorization checks.
        User defaultUser = ContextUtil.getCurrentUser();
        boolean mark = false;

        // pes holds the user's party entities and is used later to derive group ids for button
        // resolution.
        List<PartyEntityPo> pes = null;
        // 如果是管理人则返回true
        if (defaultUser.isSuper()) {
            return true;
        }

        BpmTaskService bpmTaskService = AppUtil.getBean(BpmTaskService.class);
        // Fetched before the party lookup; this list is replaced at the transfer check further
        // down.
        List<Map<String, String>> users = bpmTaskService.getUserByTask(taskId);
        String userId = defaultUser.getUserId();
        //获取当前用户的参与方
        IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
        APIResult<List<PartyEntityPo>> entityResult = partyEntityService.findAllByUserId(defaultUser.getUserId());
        if (entityResult.isSuccess()) {
            pes = entityResult.getData();

            String pgId = null;
            // The group list travels as a variable on the API result alongside the entity data;
            // each entry contributes its "id".
            List<Map<String, Object>> partyGroups = (List<Map<String, Object>>) entityResult.getVariable("userGroupList");
            if (BeanUtils.isNotEmpty(partyGroups)) {
                /**
                 * 判断当前人员是否拥有当前任务的管理权限
                 */
                BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);

                List<BpmTaskAssignPo> bpmTaskAssignPos = bpmTaskAssignRepository.getByTask(taskId);
                Set<String> groupIdSet = Sets.newHashSet();
                for (Map<String, Object> partyGroup : partyGroups) {
                    groupIdSet.add(MapUtil.getString(partyGroup, "id"));
                }
                // The first assign row whose executor is one of the user's group ids grants the
                // mark directly.
                for (BpmTaskAssignPo bpmTaskAssignPo : bpmTaskAssignPos) {
                    String executorId = bpmTaskAssignPo.getExecutor();
                    if (StringUtil.isNotBlank(executorId)) {
                        if (groupIdSet.contains(executorId)) {
                            pgId = executorId;
                            break;
                        }
                    }
                }
            }
            if (StringUtil.isNotEmpty(pgId)) {
                mark = true;
            } else {
                List<PartyVo> partyVos = Lists.newArrayList();

                for (Map<String, String> user : users) {
                    // Entries of type "party" are collected and later expanded into their members;
                    // any other entry is compared to the user id directly.
                    if ("party".equals(user.get("type"))) {
                        String type = user.get("partyType");
                        String id = user.get("id");
                        partyVos.add(new PartyVo(type, id));
                    } else {
                        if (user.containsKey("id")) {
                            if (userId.equals(user.get("id").toString())) {
                                mark = true;
                                break;
                            }
                        }
                    }
                }
                // Party expansion is a remote call, so it runs only when no direct match was
                // found.
                if (!mark && BeanUtils.isNotEmpty(partyVos)) {
                    IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
                    APIResult<Map<String, List<DefaultPartyUserPo>>> usersResult = partyUserService.findByPartys(partyVos);
                    List<DefaultPartyUserPo> usersTemp = Lists.newArrayList();
                    if (usersResult.isSuccess()) {
                        Map<String, List<DefaultPartyUserPo>> result = usersResult.getData();
                        Collection<List<DefaultPartyUserPo>> values = result.values();
                        for (List<DefaultPartyUserPo> value : values) {
                            // A null member list for a party counts as empty instead of failing
                            // the merge.
                            usersTemp.addAll(Optional.ofNullable(value).orElse(new ArrayList<>()));
                        }
                        List<User> usersList = cast2User(usersTemp);
                        if (containsUser(usersList, defaultUser)) {
                            mark = true;
                        }
                    } else {
                        // A failed member lookup is thrown with the remote state and cause instead
                        // of being treated as no permission.
                        throw new NotRequiredI18nException(usersResult.getState(), usersResult.getCause());
                    }
                }
            }

            //判断当前用户是否为进行中的转签执行人
            BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
            // Runs whatever the earlier outcome, so a running transfer executor is marked even
            // without any assignment.
            users = bpmTaskChangeRepository.findUserByTask(taskId, "running");
            for (Map<String, String> user : users) {
                if (user.containsKey("id")) {
                    if (userId.equals(user.get("id").toString())) {
                        mark = true;
                        break;
                    }
                }
            }

            //判断是否有授权
            BpmAuthRepository bpmAuthRepository = AppUtil.getBean(BpmAuthRepository.class);
            Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUser, "task", true, false);
            String actRights = (String) actRightMap.get("authIds");
            // The process key is searched with surrounding single quotes, so key A does not match
            // an authIds string such as 'AB'.
            if (StringUtil.isNotBlank(actRights) && actRights.contains(StringUtil.build("'", task.getProcDefKey(), "'"))) {
                mark = true;
            }

            // 如果有权限，判断动作是否在节点按钮中
            if (mark) {
                String defId = task.getProcDefId();
                String nodeId = task.getNodeId();
                IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
                // Buttons are read from the node definition of the task's process definition and
                // node.
                IBpmNodeDefine taskNodeDef = bpmDefineReader.getNode(defId, nodeId);
                List<PartyEntity> groups = new ArrayList<>();
                groups.addAll(pes);
                List<String> gids = PartyUtil.partyToGroupId(groups);
                // Buttons depend on the node, the task, the user and the user's group ids.
                List<Button> buttons = BpmButtonUtil.getButtons(taskNodeDef, task, defaultUser.getUserId(), gids);
                for (Button button : buttons) {
                    // Exact, case-sensitive match of the action against the button alias; a match
                    // returns false.
                    if (action.equals(button.getAlias())) {
                        return false;
                    }
                }
            }
            // Reached when no mark was set, or when the mark was set but the action is not one of
            // the node's buttons.
            throw new PermissionException(I18nUtil.getMessage("com.lc.ibps.bpmn.utils.BpmPermissionUtil.validatePermission", task.getSubject()));
        } else {
            throw new NotRequiredI18nException(entityResult.getState(), entityResult.getCause());
        }
    }

    /**
     * 节点允许发起人终止时，流程发起人才有权限终止流程
     *
     * @param taskId
     * @param action
     * @param curUser
     * @param task
     * @return
     */
    private static boolean validatePermissionPromoterStop(String taskId, String action, String curUser, BpmTaskPo task) {
        // Only the end-process action, compared case-sensitively, can take this path; every other
        // action yields false.
        if (ActionType.END_PROCESS.getKey().equals(action)) {
            //判断节点是否允许发起人终止
            IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
            IBpmProcDefine<IBpmProcExtendDefine> procDefine = bpmDefineReader.getBpmProcDefine(task.getProcDefId());
            boolean isAllow = handleSubProcess(task, procDefine);
            //允许发起人终止时，判断是否是流程启动人
            if (isAllow) {
                BpmInstRepository instanceRepository = AppUtil.getBean(BpmInstRepository.class);
                IBpmProcInst bpmProcInst = instanceRepository.get(task.getProcInstId());
                // Returns true only when curUser is non-blank and equals the creator of the task's
                // process instance.
                if (bpmProcInst != null) {
                    if (StringUtil.isNotBlank(curUser) && curUser.equals(bpmProcInst.getCreateBy()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是允许发起人终止的节点，子流程逐级向下递归遍历
     *
     * @param task
     * @param procDefine
     * @return
     */
    private static boolean handleSubProcess(BpmTaskPo task, IBpmProcDefine<?> procDefine) {
        boolean isAllow = false;
        // A missing definition or an empty node list means promoter stop is not allowed.
        if (procDefine == null || procDefine.getBpmNodeDefineList() == null || procDefine.getBpmNodeDefineList().size() == 0)
            return false;
        for (IBpmNodeDefine bpmNodeDefine : procDefine.getBpmNodeDefineList()) {
            if (bpmNodeDefine == null || StringUtil.isBlank(bpmNodeDefine.getNodeId())) {
                continue;
            }
            // A matching node whose flag is null or false does not stop the loop; the node still
            // goes through the sub-process check below.
            if (bpmNodeDefine.getNodeId().equals(task.getNodeId())) {
                // Only the first node property entry is read.
                Boolean allowPromoterStop = bpmNodeDefine.getNodePropertiesList().get(0).getAllowPromoterStop();
                if (allowPromoterStop != null && allowPromoterStop) {
                    isAllow = true;
                    break;
                }
            }
            // Only sub-process nodes are descended into; any other node is skipped.
            if (!bpmNodeDefine.getType().getKey().equalsIgnoreCase(NodeType.SUBPROCESS.getKey())) {
                continue;
            }
            IBpmProcDefine<?> subProcDefine = ((SubProcNodeDefine) bpmNodeDefine).getBpmChildProcDefine();
            if (subProcDefine == null || subProcDefine.getBpmNodeDefineList() == null || subProcDefine.getBpmNodeDefineList().size() == 0) {
                continue;
            }
            // Recurses depth-first into the child definition and stops at the first level that
            // allows promoter stop.
            isAllow = handleSubProcess(task, subProcDefine);
            if (isAllow) {
                break;
            }
        }
        return isAllow;
    }

    /**
     * Membership is decided by user id equality only.
     */
    private static boolean containsUser(List<User> userList, User defaultUser) {
        if (BeanUtils.isEmpty(userList)) return false;
        for (User u : userList) {
            if (u.getUserId().equals(defaultUser.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each DefaultPartyUserPo is added as a User unchanged, into a new list.
     */
    private static List<User> cast2User(List<DefaultPartyUserPo> users) {
        if (BeanUtils.isEmpty(users)) return Collections.emptyList();
        List<User> res = new ArrayList<>();
        for (DefaultPartyUserPo user : users) {
            res.add(user);
        }
        return res;
    }
}
