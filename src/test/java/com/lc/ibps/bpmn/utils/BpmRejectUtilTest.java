package com.lc.ibps.bpmn.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmApplication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StreamUtils;

@SpringBootTest(classes = BpmApplication.class)
class BpmRejectUtilTest {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void storeDefinition() throws IOException {
        String xml = StreamUtils.copyToString(new ClassPathResource("bpmn/leave.xml").getInputStream(), StandardCharsets.UTF_8);
        jdbcTemplate.update("MERGE INTO BPM_DEFINE (ID_, DEF_KEY_, DEF_XML_) KEY (ID_) VALUES ('reject', 'leave', ?)", xml);
    }

    int stateOfReject(String srcNodeId, String tarNodeId) {
        return assertThrows(BaseException.class, () -> BpmRejectUtil.rejectValidation("reject", srcNodeId, tarNodeId)).getState();
    }

    @Test
    void rejectValidationPassesOutsideParallelRegions() {
        BpmRejectUtil.rejectValidation("reject", "t4", "t1");
    }

    @Test
    void rejectValidationRefusesAcrossAndInsideParallelRegions() {
        assertEquals(StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getCode(), stateOfReject("t2", "t1"));
        assertEquals(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getCode(), stateOfReject("t4", "t2"));
        BaseException e = assertThrows(BaseException.class, () -> BpmRejectUtil.rejectValidation("reject", "t3", "t2"));
        assertEquals(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getCode(), e.getState());
        assertEquals(String.format(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getText(), "Manager"), e.getMessage());
    }
}
