/*
 * Reads a BPMN file, starts the application with its banner off and only warnings logged, and
 * stores the XML in BPM_DEFINE under the id "example", the id every later call uses. It then has
 * the jump range domain build ranges from that XML and prints the rows the repository keeps for
 * the definition. Next it parses the XML again and collects the ids of the top-level user and sign
 * tasks. For each ordered pair of distinct tasks it runs the reject check and prints the outcome.
 * The context is closed when the run ends.
 */
package com.lc.ibps.bpmn.example;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmApplication;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmDefineJumpRange;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;
import com.lc.ibps.bpmn.repository.BpmDefineJumpRangeRepository;
import com.lc.ibps.bpmn.utils.BpmRejectUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.Banner;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stores a BPMN definition (the file given, else example/leave.bpmn), builds its jump ranges and
 * prints them, then prints for each ordered pair of its user tasks whether the first may reject
 * to the second.
 */
public class JumpRangeExample {

    public static void main(String[] args) throws Exception {
        // Takes the path from args[0] when given, otherwise the bundled leave.bpmn;
        // Files.readString decodes the file as UTF-8.
        String xml = Files.readString(Path.of(args.length > 0 ? args[0] : "example/leave.bpmn"));
        // Try-with-resources closes the context after the last line is printed, which shuts the
        // application down.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(BpmApplication.class)
                .bannerMode(Banner.Mode.OFF).properties("logging.level.root=WARN").run(args)) {
            // DefaultBpmDefineReader.getBpmProcDefine looks definitions up by ID_, so the XML is
            // stored under the same id that is passed to createJumpRange and rejectValidation.
            context.getBean(JdbcTemplate.class).update("INSERT INTO BPM_DEFINE (ID_, DEF_KEY_, DEF_XML_) VALUES ('example', 'example', ?)", xml);
            context.getBean(BpmDefineJumpRange.class).createJumpRange("example", xml);
            System.out.println("Jump ranges:");
            for (BpmDefineJumpRangePo po : context.getBean(BpmDefineJumpRangeRepository.class).findByDefId("example")) {
                System.out.println("  " + po.getNodeId() + ": jump range [" + po.getJumpRange() + "], reject range [" + po.getRejectJumpRange() + "]");
            }
            List<String> tasks = new ArrayList<String>();
            // The reader returns only the nodes directly under the process, so tasks inside a
            // subprocess are not collected here.
            for (IBpmNodeDefine node : context.getBean(IBpmDefineReader.class).findBpmNodeDefineListByXml(xml)) {
                // The reader types a userTask that has a multiInstanceLoopCharacteristics child as
                // SIGNTASK, so both kinds must be accepted to cover all top-level tasks.
                if (node.getType() == NodeType.USERTASK || node.getType() == NodeType.SIGNTASK) {
                    tasks.add(node.getNodeId());
                }
            }
            System.out.println("Rejects:");
            // Visits every ordered pair of distinct tasks, so n tasks give n*(n-1) lines; for
            // example, 3 tasks print 6.
            for (String srcNodeId : tasks) {
                for (String tarNodeId : tasks) {
                    if (!srcNodeId.equals(tarNodeId)) {
                        try {
                            // A normal return is printed as allowed and a BaseException is printed
                            // with its message; any other exception ends the run.
                            BpmRejectUtil.rejectValidation("example", srcNodeId, tarNodeId);
                            System.out.println("  " + srcNodeId + " -> " + tarNodeId + ": allowed");
                        } catch (BaseException e) {
                            System.out.println("  " + srcNodeId + " -> " + tarNodeId + ": " + e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
