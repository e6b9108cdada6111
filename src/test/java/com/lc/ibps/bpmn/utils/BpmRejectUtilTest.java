/*
 * Tests BpmRejectUtil.rejectValidation on the leave definition that is stored under the id reject
 * before each test. A refused reject throws BaseException with a state from StateEnum.
 */
package com.lc.ibps.bpmn.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmApplication;
import com.lc.ibps.bpmn.TestData;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = BpmApplication.class)
class BpmRejectUtilTest {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void storeDefinition() throws IOException {
        TestData.storeLeave(jdbcTemplate, "reject");
    }

    /**
     * Returns the state of the expected BaseException; a normal return fails the test.
     */
    int stateOfReject(String srcNodeId, String tarNodeId) {
        return assertThrows(BaseException.class, () -> BpmRejectUtil.rejectValidation("reject", srcNodeId, tarNodeId)).getState();
    }

    @Test
    void rejectValidationPassesOutsideParallelRegions() {
        BpmRejectUtil.rejectValidation("reject", "t4", "t1");
    }

    @Test
    void rejectValidationRefusesAcrossAndInsideParallelRegions() {
        // From t2 out to t1 and from t4 into t2 are refused with different states, while t4 to t1
        // above passes.
        assertEquals(StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getCode(), stateOfReject("t2", "t1"));
        assertEquals(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getCode(), stateOfReject("t4", "t2"));
        BaseException e = assertThrows(BaseException.class, () -> BpmRejectUtil.rejectValidation("reject", "t3", "t2"));
        assertEquals(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getCode(), e.getState());
        // The expected message is the StateEnum text used as a format template and filled with
        // Manager.
        assertEquals(String.format(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getText(), "Manager"), e.getMessage());
    }
}
