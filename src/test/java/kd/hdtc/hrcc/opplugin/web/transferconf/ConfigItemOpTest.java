/*
 * Runs save, enable and disable on config groups, config items, batch item entry and
 * related-entity config through OperationTestSupport, then reads the stored hrcc rows and their
 * ricc config-center copies. Each test seeds its own rows with distinct numbers (c_g1, c_i1 and so
 * on), because stored rows are shared and a reused number would trip the duplicate checks against
 * hrcc or ricc. The option string decides the path: group saves pass pageData, item saves sync to
 * ricc only with ispagesave, and saves with an empty option leave ricc untouched.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf;

import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.errors;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.run;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.save;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.stored;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.storedWhere;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.entity.operate.result.OperationResult;

/**
 * 配置项分组、配置项与实体关联配置的操作，经引擎与项目元数据
 */
class ConfigItemOpTest {

    /**
     * Option passed on every group save made through run; with it the saved group is copied to
     * ricc_configtree.
     */
    private static final String PAGE_DATA = "{'pageData':'{}'}";
    /**
     * Marks an item save as a page save; an item saved without it gets no ricc_configitems row.
     */
    private static final String PAGE_SAVE = "{'ispagesave':'true'}";

    /**
     * Stores a group through a plain save with an empty option and returns its id, for tests that
     * only need a group for items to point at.
     */
    private static long saveGroup(String number) {
        return save("hrcc_configtree", "{'number':'" + number + "','name':'分组'}");
    }

    /**
     * Sets number and confignumber to the same value; group is spliced in unquoted, so a long id
     * gives a JSON number and null gives JSON null, which is how the missing-group case is built.
     */
    private static String item(Object group, String confignumber, String bizentity) {
        return "{'number':'" + confignumber + "','confignumber':'" + confignumber + "','name':'配置项','group':" + group + ",'bizentity':'" + bizentity + "'}";
    }

    @Test
    void groupSaveIsSyncedToConfigCenter() {
        OperationResult result = run("hrcc_configtree", "save", "{'number':'c_g1','name':'分组1'}", PAGE_DATA);
        assertTrue(result.isSuccess());
        // The ricc copy is read under the same primary key as the hrcc group, so the sync keeps
        // both ids equal.
        assertEquals("c_g1", stored("ricc_configtree", result.getSuccessPkIds().get(0)).getString("number"));
    }

    @Test
    void groupValidatorRefusesPrefixAndNumberTakenInConfigCenter() {
        // Seeding ricc alone is enough for the later c_g2 save to be refused, so the group
        // validator checks numbers against the config center as well.
        save("ricc_configtree", "{'number':'c_g2'}");
        // g2 lacks the c_ prefix required of non-preset data.
        assertEquals(Arrays.asList("保存失败，非预置数据编码需以“c_”开头"), errors(run("hrcc_configtree", "save", "{'number':'g2'}", PAGE_DATA)));
        assertEquals(Arrays.asList("编码” 值 “c_g2” 已存在，请输入其他值。"), errors(run("hrcc_configtree", "save", "{'number':'c_g2'}", PAGE_DATA)));
    }

    @Test
    void groupSyncFailureDeletesNewAndRestoresEdited() {
        save("ricc_configtree", "{'number':'c_g3'}");
        // 两条数据时不查重，同步时才失败
        OperationResult result = run("hrcc_configtree", "save", "[{'number':'c_g3'},{'number':'c_g4'}]", PAGE_DATA);
        assertEquals("配置项分组同步失败：编码c_g3在配置中心已被其他数据使用。", result.getMessage());
        // After the sync failure the newly created c_g3 row is deleted again, so no unsynced group
        // stays in hrcc.
        assertTrue(storedWhere("hrcc_configtree", "number", "c_g3").isEmpty());

        // Edited case: a stored row renamed to the taken c_g3 is not deleted but put back to its
        // stored number c_g5.
        long edited = save("hrcc_configtree", "{'number':'c_g5'}");
        assertFalse(run("hrcc_configtree", "save", "[{'id':" + edited + ",'number':'c_g3'},{'number':'c_g6'}]", PAGE_DATA).isSuccess());
        assertEquals("c_g5", stored("hrcc_configtree", edited).getString("number"));
    }

    @Test
    void itemPageSaveIsSyncedAsCustom() {
        OperationResult result = run("hrcc_configitems", "save", item(saveGroup("c_g7"), "c_i1", "ent_1"), PAGE_SAVE);
        assertTrue(result.isSuccess());
        assertFalse(stored("ricc_configitems", result.getSuccessPkIds().get(0)).getBooleanValue("issyspreset"));
    }

    @Test
    void itemValidatorRefusesPrefixAndMissingGroup() {
        long group = saveGroup("c_g8");
        // Rows in order: i2 (no prefix), c_i3 (null group), i12 (no prefix); the errors come
        // grouped by rule, both prefix errors first and the group error last, not in row order.
        OperationResult result = run("hrcc_configitems", "save", "[" + item(group, "i2", "ent_2") + "," + item(null, "c_i3", "ent_3") + "," + item(group, "i12", "ent_2") + "]", PAGE_SAVE);
        assertEquals(Arrays.asList("保存失败，非预置数据编码需以“c_”开头", "保存失败，非预置数据编码需以“c_”开头", "配置项分组不存在，请选择分组。"), errors(result));
        // c_i3 passes the prefix rule yet is still not stored.
        assertTrue(storedWhere("hrcc_configitems", "confignumber", "c_i3").isEmpty());
    }

    @Test
    void itemSyncFailureDeletesNewAndRestoresEdited() {
        long group = saveGroup("c_g9");
        save("ricc_configitems", "{'confignumber':'c_i4'}");
        OperationResult result = run("hrcc_configitems", "save", item(group, "c_i4", "ent_4"), PAGE_SAVE);
        assertEquals(Arrays.asList("编码c_i4在配置中心已被其他数据使用。"), errors(result));
        // The failed save still reports the new id among the success keys, but the row under that
        // id has been deleted after the sync failure.
        assertNull(stored("hrcc_configitems", result.getSuccessPkIds().get(0)));

        // Edited case: setting confignumber to the taken c_i4 fails at sync and the stored row
        // keeps c_i5.
        long edited = (Long) run("hrcc_configitems", "save", item(group, "c_i5", "ent_5"), PAGE_SAVE).getSuccessPkIds().get(0);
        assertFalse(run("hrcc_configitems", "save", "{'id':" + edited + ",'confignumber':'c_i4'}", PAGE_SAVE).isSuccess());
        assertEquals("c_i5", stored("hrcc_configitems", edited).getString("confignumber"));
    }

    @Test
    void batchSaveCreatesSyncedItemsAndDeletesThemOnSyncFailure() {
        long group = saveGroup("c_g10");
        String rows = "[{'confignumber':'c_b1','name':'一','bizentity':'ent_6'},{'confignumber':'c_b2','name':'二','bizentity':'ent_7'}]";
        // One group on the batch header applies to every entry row, and each row becomes its own
        // hrcc_configitems record.
        assertTrue(run("hrcc_configitembatch", "save", "{'group':" + group + ",'entryentity':" + rows + "}", "{}").isSuccess());
        long item = storedWhere("hrcc_configitems", "confignumber", "c_b2").get(0).getLongValue("id");
        // The ricc copy shares the hrcc item's id and carries the batch group.
        assertEquals(group, stored("ricc_configitems", item).getLongValue("group"));

        // With c_b4 taken in ricc the second batch fails at sync, and c_b3, though valid, is
        // removed too, so the batch stands or falls as a whole.
        save("ricc_configitems", "{'confignumber':'c_b4'}");
        rows = "[{'confignumber':'c_b3','bizentity':'ent_8'},{'confignumber':'c_b4','bizentity':'ent_9'}]";
        assertFalse(run("hrcc_configitembatch", "save", "{'group':" + group + ",'entryentity':" + rows + "}", "{}").isSuccess());
        assertTrue(storedWhere("hrcc_configitems", "confignumber", "c_b3").isEmpty());
    }

    @Test
    void batchValidatorRefusesPrefixAndExistingNumber() {
        long group = saveGroup("c_g11");
        save("hrcc_configitems", item(group, "c_b5", "ent_10"));
        String rows = "[{'confignumber':'b6','bizentity':'ent_11'},{'confignumber':'c_b5','bizentity':'ent_12'},{'confignumber':'c_b5','bizentity':'ent_19'}]";
        // The expected errors are not in row order: the in-batch duplicate (row 3) comes first,
        // then the missing prefix (row 1), then the number already stored (row 2); rows in the
        // messages count from 1.
        assertEquals(Arrays.asList("新增配置项，第3条编码为c_b5与前面的配置项重复，请检查！", "新增配置项，第1条配置编码为b6为非预置数据，需以“c_”开头",
                "新增配置项，第2条编码为c_b5已经存在，请检查！"),
                errors(run("hrcc_configitembatch", "save", "{'group':" + group + ",'entryentity':" + rows + "}", "{}")));
    }

    @Test
    void itemSaveWithoutPageIsNotSynced() {
        long item = save("hrcc_configitems", item(saveGroup("c_g12"), "c_i6", "ent_13"));
        assertEquals("c_i6", stored("hrcc_configitems", item).getString("confignumber"));
        // Nothing is found in ricc under the hrcc id, because a save with the empty option does
        // not sync.
        assertNull(stored("ricc_configitems", item));
    }

    @Test
    void enableAndDisableSyncPresetAndCustomItems() {
        long group = saveGroup("c_g13");
        // The preset item p1 needs no c_ prefix; on enable its preset flag is carried to ricc
        // while the custom item stays non-preset.
        long preset = save("hrcc_configitems", "{'confignumber':'p1','issyspreset':true,'group':" + group + ",'bizentity':'ent_14'}");
        long custom = save("hrcc_configitems", item(group, "c_i7", "ent_15"));
        String both = "[{'id':" + preset + "},{'id':" + custom + "}]";
        assertTrue(run("hrcc_configitems", "enable", both, "{}").isSuccess());
        assertTrue(stored("ricc_configitems", preset).getBooleanValue("issyspreset"));
        assertFalse(stored("ricc_configitems", custom).getBooleanValue("issyspreset"));
        // enable is stored as text, 1 after enable and 0 after disable.
        assertEquals("1", stored("ricc_configitems", custom).getString("enable"));
        assertTrue(run("hrcc_configitems", "disable", both, "{}").isSuccess());
        assertEquals("0", stored("ricc_configitems", preset).getString("enable"));

        save("ricc_configitems", "{'confignumber':'c_i8'}");
        long clash = save("hrcc_configitems", item(group, "c_i8", "ent_16"));
        // c_i8 already taken in ricc makes enable fail; this message ends with \r\n, unlike the
        // group sync message, so the exact text matters.
        assertEquals("配置项同步失败：编码c_i8在配置中心已被其他数据使用。\r\n", run("hrcc_configitems", "enable", "{'id':" + clash + "}", "{}").getMessage());
    }

    @Test
    void enableValidatorRefusesTwoItemsOfOneEntityAndAnEntityAlreadyEnabled() {
        long group = saveGroup("c_g14");
        long first = save("hrcc_configitems", item(group, "c_i9", "ent_17"));
        long second = save("hrcc_configitems", item(group, "c_i10", "ent_17"));
        String both = "[{'id':" + first + "},{'id':" + second + "}]";
        // Two items on ent_17 in one enable call are both refused, each message prefixed with its
        // own confignumber.
        assertEquals(Arrays.asList("c_i9：相同实体只能操作一条数据，请检查。", "c_i10：相同实体只能操作一条数据，请检查。"),
                errors(run("hrcc_configitems", "enable", both, "{}")));
        // Once one item of the entity is enabled, enabling the other alone is refused by the
        // already-enabled check.
        assertTrue(run("hrcc_configitems", "enable", "{'id':" + first + "}", "{}").isSuccess());
        assertEquals(Arrays.asList("c_i10：实体配置项已存在启用的配置项，请检查。"), errors(run("hrcc_configitems", "enable", "{'id':" + second + "}", "{}")));
    }

    @Test
    void relEntityConfSaveReplacesRowsBuiltInOrder() {
        long item = save("hrcc_configitems", item(saveGroup("c_g15"), "c_i11", "ent_18"));
        OperationResult result = run("hrcc_relentityconf", "save",
                "[{'configitem':" + item + ",'relentity':'ent_b','order':2},{'configitem':" + item + ",'relentity':'ent_a','order':1}]", "{}");
        long second = storedWhere("hrcc_relentityconf", "relentity", "ent_b").get(0).getLongValue("id");
        long first = storedWhere("hrcc_relentityconf", "relentity", "ent_a").get(0).getLongValue("id");
        // The rows arrive as order 2 then order 1, yet ent_a (order 1) gets the smaller id, so
        // rows are built sorted by order and ids rise in build order.
        assertTrue(result.isSuccess() && first < second);

        // A save with only id and relentity keeps the stored configitem, so fields left out are
        // taken from the stored row.
        run("hrcc_relentityconf", "save", "{'id':" + first + ",'relentity':'ent_c'}", "{}");
        assertEquals("ent_c", stored("hrcc_relentityconf", first).getString("relentity"));
        assertEquals(item, stored("hrcc_relentityconf", first).getLongValue("configitem"));
    }
}
