/*
 * Tests BpmPermissionUtil.validatePermission on task perm1, with the leave definition and the
 * organisation's users stored again before every test. validate puts the user into ContextUtil as
 * current user and passes the same id to the method. A pass returns false, or true in the one
 * super-user case tested. A refusal throws PermissionException, whose message names the task by
 * its subject.
 */
package com.lc.ibps.bpmn.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.BpmApplication;
import com.lc.ibps.bpmn.TestData;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.stub.InMemoryPartyService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.jdbc.Sql;

@SpringBootTest(classes = BpmApplication.class)
@Sql(scripts = "/tasks.sql", executionPhase = Sql.ExecutionPhase.BEFORE_TEST_CLASS)
class BpmPermissionUtilTest {

    /**
     * Each of these users is expected to be allowed agree and refused reject on perm1.
     */
    static final String[] USERS_WITH_RIGHTS = {"u-direct", "u-group", "u-role", "u-shift", "u-auth"};

    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    InMemoryPartyService partyService;

    @BeforeEach
    void storeDefinitionAndUsers() throws Exception {
        TestData.storeLeave(jdbcTemplate, "perm-def");
        // Only parties of type group reach the stub's userGroupList; u-admin and u-ghost are never
        // added.
        partyService.addUser(new DefaultPartyUserPo("u-group", false), new PartyEntityPo("grp1", "group"));
        partyService.addUser(new DefaultPartyUserPo("u-role", false), new PartyEntityPo("role1", "role"));
        for (String userId : new String[] {"u-direct", "u-shift", "u-auth", "u-none", "u-creator"}) {
            partyService.addUser(new DefaultPartyUserPo(userId, false));
        }
    }

    static boolean validate(String taskId, String action, String userId, boolean isSuper) throws Exception {
        ContextUtil.setCurrentUser(new DefaultPartyUserPo(userId, isSuper));
        return BpmPermissionUtil.validatePermission(taskId, action, userId);
    }

    static void assertRefused(String action, String userId) {
        PermissionException e = assertThrows(PermissionException.class, () -> validate("perm1", action, userId, false));
        assertEquals("You have no right to do this on the task \"Leave of Ann\"", e.getMessage());
    }

    @Test
    void validatePermissionAllowsANodeButtonToAUserWithARight() throws Exception {
        assertFalse(validate("perm1", "agree", "u-direct", false));
    }

    @Test
    void validatePermissionPassesBlankUnknownAndRevokeAndSuperUsers() throws Exception {
        assertFalse(validate("", "agree", "u-none", false));
        assertFalse(validate("no-task", "agree", "u-none", false));
        // A blank id, an unknown task and the revoke action all pass, even for u-none, who is
        // refused agree on perm1.
        assertFalse(validate("perm1", "revoke", "u-none", false));
        assertTrue(validate("perm1", "reject", "u-admin", true));
        // u-creator passes endProcess while u-none is refused it, so the user decides here, not
        // the action alone.
        assertFalse(validate("perm1", "endProcess", "u-creator", false));
    }

    @Test
    void everyRightAllowsTheButtonsAndRefusesOtherActions() throws Exception {
        for (String userId : USERS_WITH_RIGHTS) {
            assertFalse(validate("perm1", "agree", userId, false), userId);
            assertRefused("reject", userId);
        }
    }

    @Test
    void usersWithoutARightAreRefusedAndUnknownUsersReportTheOrganisation() {
        assertRefused("agree", "u-none");
        assertRefused("endProcess", "u-none");
        // u-ghost is unknown to the party service, whose answer then carries state 404, and the
        // test expects NotRequiredI18nException rather than PermissionException.
        assertThrows(NotRequiredI18nException.class, () -> validate("perm1", "agree", "u-ghost", false));
    }
}
