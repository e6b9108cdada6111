/*
 * Tests BpmChangeUtil against rows that tasks.sql loads once for the class. isHaveShiftRights
 * either returns quietly or throws BaseException, and stateOfShift returns that exception's state
 * so it can be compared with StateEnum codes. handleTaskChangeRecord appends maps to a list the
 * test owns.
 */
package com.lc.ibps.bpmn.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmApplication;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.jdbc.Sql;

/**
 * BEFORE_TEST_CLASS runs the script once, so all tests share the same rows, and a row changed by
 * one test would be seen by the tests that run after it.
 */
@SpringBootTest(classes = BpmApplication.class)
@Sql(scripts = "/tasks.sql", executionPhase = Sql.ExecutionPhase.BEFORE_TEST_CLASS)
class BpmChangeUtilTest {

    /** A shift of the task to the executors given. */
    static BpmTaskChangePo shift(String taskId, String... executors) {
        BpmTaskChangePo change = new BpmTaskChangePo();
        change.setTaskId(taskId);
        // Adds one assign per executor, in the order given; with no executors the change gets an
        // empty list, not null.
        List<BpmTaskChangeAssignPo> assigns = new ArrayList<BpmTaskChangeAssignPo>();
        for (String executor : executors) {
            BpmTaskChangeAssignPo assign = new BpmTaskChangeAssignPo();
            assign.setExecutor(executor);
            assigns.add(assign);
        }
        change.setBpmTaskChangeAssignPoList(assigns);
        return change;
    }

    /** A stored change of tasks.sql, as the caller holds it. */
    static BpmTaskChangePo change(String id, String ownerId, String createTime) {
        BpmTaskChangePo change = new BpmTaskChangePo();
        change.setId(id);
        change.setOwnerId(ownerId);
        change.setCreateTime(Timestamp.valueOf(createTime));
        return change;
    }

    static int stateOfShift(BpmTaskChangePo change, String userId) {
        return assertThrows(BaseException.class, () -> BpmChangeUtil.isHaveShiftRights(change, userId)).getState();
    }

    @Test
    void isHaveShiftRightsLetsTheRunningShiftExecutorOrElseAnAssigneeShift() {
        BpmChangeUtil.isHaveShiftRights(shift("shift2", "x"), "C");
        BpmChangeUtil.isHaveShiftRights(shift("shift1", "x"), "a1");
    }

    @Test
    void isHaveShiftRightsRefusesCurrentExecutorsAndOtherUsers() {
        // The tests expect a target who already holds the task to be refused, and a list with B
        // beside a new x is refused the same way for C.
        assertEquals(StateEnum.ERROR_BPMN_SHIFT_TO_CURRENT_ASSIGN.getCode(), stateOfShift(shift("shift1", "a1"), "a1"));
        assertEquals(StateEnum.ERROR_BPMN_SHIFT_TO_CURRENT_ASSIGN.getCode(), stateOfShift(shift("shift2", "x", "B"), "C"));
        // a1 may shift shift1 but gets ERROR_BPMN_SHIFT on shift2, so the right is checked per
        // task, not per user.
        assertEquals(StateEnum.ERROR_BPMN_SHIFT.getCode(), stateOfShift(shift("shift1", "x"), "z"));
        assertEquals(StateEnum.ERROR_BPMN_SHIFT.getCode(), stateOfShift(shift("shift2", "x"), "a1"));
    }

    @Test
    void handleTaskChangeRecordGivesTheLastExecutorEveryOwnerOfTheChain() {
        List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
        // The list is wrapped in an ArrayList because the fixed-size view from Arrays.asList
        // refuses add and remove; c2 (10:00) is passed before c1 (09:00).
        BpmChangeUtil.handleTaskChangeRecord(new ArrayList<BpmTaskChangePo>(Arrays.asList(
                change("c2", "B", "2026-01-01 10:00:00"), change("c1", "A", "2026-01-01 09:00:00"))), rs);
        // A comes before B although c1 was passed second, so the output is not in input order;
        // both maps carry C as id, with each change's owner as oid.
        assertEquals(List.of(Map.of("employee", "user", "id", "C", "oid", "A"), Map.of("employee", "user", "id", "C", "oid", "B")), rs);
    }

    @Test
    void handleTaskChangeRecordLeavesOutAssignsNotRunningAndEmptyLists() {
        List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
        BpmChangeUtil.handleTaskChangeRecord(new ArrayList<BpmTaskChangePo>(Arrays.asList(change("c3", "D", "2026-01-01 11:00:00"))), rs);
        // A null list and an empty list must both add nothing and not throw.
        BpmChangeUtil.handleTaskChangeRecord(null, rs);
        BpmChangeUtil.handleTaskChangeRecord(new ArrayList<BpmTaskChangePo>(), rs);
        assertEquals("[]", rs.toString());
    }
}
