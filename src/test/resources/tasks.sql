-- shifts: task shift1 is assigned to a1; on task shift2, A handed to B, then B to C
MERGE INTO BPM_TASK_ASSIGN KEY (ID_) VALUES ('sa1', 'shift1', 'user', NULL, 'a1');
MERGE INTO BPM_TASK_CHANGE KEY (ID_) VALUES ('c1', 'shift2', 'A', TIMESTAMP '2026-01-01 09:00:00');
MERGE INTO BPM_TASK_CHANGE KEY (ID_) VALUES ('c2', 'shift2', 'B', TIMESTAMP '2026-01-01 10:00:00');
MERGE INTO BPM_TASK_CHANGE KEY (ID_) VALUES ('c3', 'shift3', 'D', TIMESTAMP '2026-01-01 11:00:00');
MERGE INTO BPM_TASK_CHANGE_ASSIGN KEY (ID_) VALUES ('ca1', 'c1', 'user', 'B', 'running');
MERGE INTO BPM_TASK_CHANGE_ASSIGN KEY (ID_) VALUES ('ca2', 'c2', 'user', 'C', 'running');
MERGE INTO BPM_TASK_CHANGE_ASSIGN KEY (ID_) VALUES ('ca3', 'c3', 'user', 'E', 'finish');

-- permissions: task perm1 at node t4 of definition perm-def (key leave), started by u-creator
MERGE INTO BPM_TASK KEY (ID_) VALUES ('perm1', 'Leave of Ann', 'perm-def', 'leave', 't4', 'inst1');
MERGE INTO BPM_INST KEY (ID_) VALUES ('inst1', 'u-creator');
MERGE INTO BPM_TASK_ASSIGN KEY (ID_) VALUES ('pa1', 'perm1', 'user', NULL, 'u-direct');
MERGE INTO BPM_TASK_ASSIGN KEY (ID_) VALUES ('pa2', 'perm1', 'party', 'group', 'grp1');
MERGE INTO BPM_TASK_ASSIGN KEY (ID_) VALUES ('pa3', 'perm1', 'party', 'role', 'role1');
MERGE INTO BPM_TASK_CHANGE KEY (ID_) VALUES ('pc1', 'perm1', 'u-direct', TIMESTAMP '2026-01-01 09:00:00');
MERGE INTO BPM_TASK_CHANGE_ASSIGN KEY (ID_) VALUES ('pca1', 'pc1', 'user', 'u-shift', 'running');
MERGE INTO BPM_AUTH KEY (ID_) VALUES ('auth1', 'u-auth', 'task', 'leave');
