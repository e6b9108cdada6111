/*
 * Exercises BpmDefineJumpRange against the database: it stores ranges for sample definitions and
 * compares each definition's rows, flattened to a sorted string, with fixed expectations. Tests
 * cover create, update, delete and copy. They also cover the areas formed by exclusive gateways,
 * embedded and multi-instance subprocesses and call activities, edge cases of subprocess flows,
 * and 400 definitions saved from four threads. Each test queries only its own definition ids, so
 * rows left by one test do not reach another's asserts.
 */
package com.lc.ibps.bpmn.domain;

import static com.lc.ibps.bpmn.TestData.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lc.ibps.base.framework.cache.MemoryCache;
import com.lc.ibps.bpmn.BpmApplication;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineJumpRangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = BpmApplication.class)
class BpmDefineJumpRangeTest {

    /**
     * Expected rows of the leave sample as TreeMap text. t1 may jump to end, g1 and t4 and be
     * rejected to g1 and t4; t4 has the same ranges toward t1. end appears only in jump ranges.
     */
    static final String LEAVE_RANGES = "{t1=end,g1,t4|g1,t4, t4=end,g1,t1|g1,t1}";
    /**
     * Expected rows of the subprocess sample: all four nodes may jump to every other node, but s1
     * and s2 reject only to each other, and so do t1 and t2.
     */
    static final String SUBPROCESS_RANGES = "{s1=end,s2,sEnd,t1,t2|s2, s2=end,s1,sEnd,t1,t2|s1, t1=end,s1,s2,sEnd,t2|t2, t2=end,s1,s2,sEnd,t1|t1}";

    @Autowired
    BpmDefineJumpRange bpmDefineJumpRange;
    @Autowired
    BpmDefineJumpRangeQueryDao queryDao;
    @Autowired
    MemoryCache cache;

    /** The stored rows of a definition: node id to "jump range|reject range", each sorted. */
    Map<String, String> ranges(String defId) {
        // A TreeMap orders node ids, so toString gives braces and key=value pairs joined by comma
        // and space in sorted order, whatever order the DAO returns.
        Map<String, String> ranges = new TreeMap<String, String>();
        for (BpmDefineJumpRangePo po : queryDao.findByDefId(defId)) {
            // Both ranges are sorted because the tests compare text, not sets of ids.
            ranges.put(po.getNodeId(), sorted(po.getJumpRange()) + "|" + sorted(po.getRejectJumpRange()));
        }
        return ranges;
    }

    static String sorted(String joined) {
        // An empty range still splits to one empty string, so sorted of an empty range returns it
        // empty and a row such as e1 reads |e2; a null range throws here.
        String[] ids = joined.split(",");
        Arrays.sort(ids);
        return String.join(",", ids);
    }

    String idOf(String defId, String nodeId) {
        // Finds the row id of a node; get throws NoSuchElementException if the definition has no
        // row for it.
        return queryDao.findByDefId(defId).stream().filter(po -> po.getNodeId().equals(nodeId)).findFirst().get().getId();
    }

    @Test
    void createJumpRangeStoresEachTaskWithOtherNodesInItsArea() throws IOException {
        bpmDefineJumpRange.createJumpRange("create", xml("leave"));
        assertEquals(LEAVE_RANGES, ranges("create").toString());
        // This class leaves the cache property unset, and the created rows are expected to leave
        // no entry under the cache key.
        assertNull(cache.get(bpmDefineJumpRange.getCacheName(), BpmDefineJumpRange.createPkString("create", "t1")));
    }

    @Test
    void updateJumpRangeUpdatesChangedRowsDeletesVanishedAndAddsNew() throws IOException {
        String xml = xml("exclusive");
        // The definition has no rows yet, so this first update must add all three.
        bpmDefineJumpRange.updateJumpRange("update", xml);
        assertEquals("{t1=end,t2,t3|t2,t3, t2=end,t1,t3|t1,t3, t3=end,t1,t2|t1,t2}", ranges("update").toString());
        String t1Id = idOf("update", "t1");

        // Every quoted t3, the task and its flow ends, becomes t5, so t3's row must vanish and
        // t5's must appear.
        bpmDefineJumpRange.updateJumpRange("update", xml.replace("\"t3\"", "\"t5\""));
        assertEquals("{t1=end,t2,t5|t2,t5, t2=end,t1,t5|t1,t5, t5=end,t1,t2|t1,t2}", ranges("update").toString());
        // t1 keeps its row id, so an unchanged node is updated in place, not deleted and
        // recreated.
        assertEquals(t1Id, idOf("update", "t1"));

        // A definition with only start, end and one flow has no task, so every row goes.
        bpmDefineJumpRange.updateJumpRange("update", "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\"><process id=\"p\">"
                + "<startEvent id=\"start\"/><endEvent id=\"end\"/><sequenceFlow id=\"f\" sourceRef=\"start\" targetRef=\"end\"/></process></definitions>");
        assertEquals("{}", ranges("update").toString());
    }

    @Test
    void deleteJumpRangeRemovesTheDefinitionsRows() throws IOException {
        bpmDefineJumpRange.createJumpRange("delete", xml("leave"));
        bpmDefineJumpRange.deleteJumpRange("delete");
        assertEquals("{}", ranges("delete").toString());
    }

    @Test
    void copyJumpRangeStoresTheRowsAgainUnderTheNewDefinition() throws IOException {
        bpmDefineJumpRange.createJumpRange("copyFrom", xml("leave"));
        bpmDefineJumpRange.copyJumpRange("copyFrom", "copyTo");
        assertEquals(LEAVE_RANGES, ranges("copyTo").toString());
        // The source rows stay as they were.
        assertEquals(LEAVE_RANGES, ranges("copyFrom").toString());
        // The copy gets new row ids rather than reusing the source's.
        assertNotEquals(idOf("copyFrom", "t1"), idOf("copyTo", "t1"));
    }

    @Test
    void areasOfGatewaysSubprocessesAndCallActivities() throws IOException {
        // the branches of an exclusive split share one area
        bpmDefineJumpRange.createJumpRange("exclusive", xml("exclusive"));
        assertEquals("{t1=end,t2,t3|t2,t3, t2=end,t1,t3|t1,t3, t3=end,t1,t2|t1,t2}", ranges("exclusive").toString());
        // an embedded subprocess shares the approval area, but is its own reject area
        String subprocess = xml("subprocess");
        bpmDefineJumpRange.createJumpRange("embedded", subprocess);
        assertEquals(SUBPROCESS_RANGES, ranges("embedded").toString());
        // a multi-instance subprocess is its own area in both
        bpmDefineJumpRange.createJumpRange("multi", subprocess.replace("name=\"Review\">",
                "name=\"Review\"><multiInstanceLoopCharacteristics isSequential=\"true\"/>"));
        // Once the subprocess is multi-instance, s1 and s2 reach only each other and sEnd, and t1
        // and t2 no longer reach s1, s2 or sEnd.
        assertEquals("{s1=s2,sEnd|s2, s2=s1,sEnd|s1, t1=end,t2|t2, t2=end,t1|t1}", ranges("multi").toString());
        // a call activity is in the approval range only
        bpmDefineJumpRange.createJumpRange("callactivity", xml("callactivity"));
        // c1 shows up in the jump ranges of t1 and t2 but in no reject range, and it gets no row
        // of its own.
        assertEquals("{t1=c1,end,t2|t2, t2=c1,end,t1|t1}", ranges("callactivity").toString());
    }

    @Test
    void subprocessWithTwoOutgoingFlowsNoIncomingFlowOrALoop() throws IOException {
        String subprocess = xml("subprocess");
        // the second outgoing flow of a subprocess is followed in reject mode too
        bpmDefineJumpRange.createJumpRange("twoFlows", subprocess.replace("<endEvent id=\"end\"/>", "<endEvent id=\"end\"/><userTask id=\"t3\"/>"
                + "<sequenceFlow id=\"f5\" sourceRef=\"sp\" targetRef=\"t3\"/><sequenceFlow id=\"f6\" sourceRef=\"t3\" targetRef=\"end\"/>"));
        // t3, reached by the added flow f5 from sp, joins every jump range and the reject ranges
        // of t1 and t2, but not those of s1 or s2.
        assertEquals("{s1=end,s2,sEnd,t1,t2,t3|s2, s2=end,s1,sEnd,t1,t2,t3|s1, t1=end,s1,s2,sEnd,t2,t3|t2,t3, "
                + "t2=end,s1,s2,sEnd,t1,t3|t1,t3, t3=end,s1,s2,sEnd,t1,t2|t1,t2}", ranges("twoFlows").toString());
        // the tasks of a subprocess that no flow reaches have a reject area only
        bpmDefineJumpRange.createJumpRange("noIncoming", subprocess.replace("<userTask id=\"t2\"", "<subProcess id=\"ev\" triggeredByEvent=\"true\">"
                + "<startEvent id=\"eStart\"/><userTask id=\"e1\"/><userTask id=\"e2\"/><endEvent id=\"eEnd\"/><sequenceFlow id=\"e_f1\" sourceRef=\"eStart\" targetRef=\"e1\"/>"
                + "<sequenceFlow id=\"e_f2\" sourceRef=\"e1\" targetRef=\"e2\"/><sequenceFlow id=\"e_f3\" sourceRef=\"e2\" targetRef=\"eEnd\"/></subProcess><userTask id=\"t2\""));
        // substring(1) drops the opening brace of SUBPROCESS_RANGES, so the expected text is e1
        // and e2 with empty jump ranges, followed by the usual four rows.
        assertEquals("{e1=|e2, e2=|e1, " + SUBPROCESS_RANGES.substring(1), ranges("noIncoming").toString());
        // a loop back around the subprocess through an exclusive gateway
        bpmDefineJumpRange.createJumpRange("loop", subprocess.replace("targetRef=\"t2\"", "targetRef=\"g\"").replace("sourceRef=\"t2\"", "sourceRef=\"g\"")
                .replace("<endEvent id=\"end\"/>", "<endEvent id=\"end\"/><exclusiveGateway id=\"g\"/><sequenceFlow id=\"f5\" sourceRef=\"g\" targetRef=\"sp\"/>"));
        // With t2's flows moved to g, t2 gets no row and t1 keeps an empty reject range.
        assertEquals("{s1=end,s2,sEnd,t1|s2, s2=end,s1,sEnd,t1|s1, t1=end,s1,s2,sEnd|}", ranges("loop").toString());
    }

    @Test
    void definitionsSavedAtTheSameTimeGetTheirOwnRanges() throws Exception {
        String leave = xml("leave");
        String subprocess = xml("subprocess");
        // Four threads share one BpmDefineJumpRange bean, so the saves overlap.
        ExecutorService executor = Executors.newFixedThreadPool(4);
        List<Future<?>> saves = new ArrayList<Future<?>>();
        for (int i = 0; i < 400; i++) {
            // Even i stores leave and odd i stores subprocess, so parallel6 gets leave and
            // parallel7 gets subprocess.
            String defId = "parallel" + i, xml = i % 2 == 0 ? leave : subprocess;
            // Each iteration declares its own defId and xml, which the lambda captures.
            saves.add(executor.submit(() -> bpmDefineJumpRange.createJumpRange(defId, xml)));
        }
        for (Future<?> save : saves) {
            // get waits for each save and rethrows any failure wrapped in ExecutionException,
            // which fails the test.
            save.get();
        }
        executor.shutdown();
        for (int i = 0; i < 400; i++) {
            // The message names the definition whose rows came out wrong.
            assertEquals(i % 2 == 0 ? LEAVE_RANGES : SUBPROCESS_RANGES, ranges("parallel" + i).toString(), "parallel" + i);
        }
    }
}
