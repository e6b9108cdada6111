package com.lc.ibps.bpmn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StreamUtils;

public class TestData {

    public static String xml(String name) throws IOException {
        // Definitions are read as UTF-8 from bpmn/ on the test classpath. A missing name throws
        // IOException.
        return StreamUtils.copyToString(new ClassPathResource("bpmn/" + name + ".xml").getInputStream(), StandardCharsets.UTF_8);
    }

    /** Stores the definition of the leave process under the id given, with the key leave. */
    public static void storeLeave(JdbcTemplate jdbcTemplate, String defId) throws IOException {
        // MERGE keyed on ID_ replaces any existing row, so storing twice under one id does not
        // fail.
        jdbcTemplate.update("MERGE INTO BPM_DEFINE (ID_, DEF_KEY_, DEF_XML_) KEY (ID_) VALUES (?, 'leave', ?)", defId, xml("leave"));
    }
}
