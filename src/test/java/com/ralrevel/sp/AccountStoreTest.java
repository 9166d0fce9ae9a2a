/*
 * Tests the two account stores: AccountMain and AccountHandler for named accounts, and
 * AccountNumberMain and AccountNumberHandler for number accounts. Both keep JSON account lists in
 * files under ralrevel_info_sec-market on external storage. A store answers nothing until init()
 * has run. Re-saving a name moves it to the front with the new password, and passwords never
 * appear in the file bytes. Old userCache preferences are migrated once. Without external storage
 * a toast warns and accounts live only in memory.
 */
package com.ralrevel.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralrevel.AppTestBase;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountStoreTest extends AppTestBase {

    /**
     * The id is the name's length, so user("bb", "2") has id 2 and session s-bb, which the
     * last-login assertion reads back.
     */
    private static FireUser user(String name, String password) {
        FireUser user = new FireUser();
        user.setUsername(name);
        user.setPassword(password);
        user.setType("phone");
        user.setSessionId("s-" + name);
        user.setId(name.length());
        return user;
    }

    private static FireNumberUser number(String name, String password) {
        FireNumberUser user = new FireNumberUser();
        user.setUsername(name);
        user.setPassword(password);
        return user;
    }

    /**
     * Joins the usernames of a JSON array cache in order, so [{a},{bb}] gives a,bb and assertions
     * can check list order.
     */
    private static String names(String cache) throws Exception {
        JSONArray list = new JSONArray(cache);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            names.append(i > 0 ? "," : "").append(list.getJSONObject(i).getString("username"));
        }
        return names.toString();
    }

    @Test
    public void accountsAreKeptOncePerNameLatestFirstOnTheSdCard() throws Exception {
        AccountMain main = AccountMain.getInstance(createApp());
        main.init();
        main.save(user("a", "1"));
        main.save(user("bb", "2"));
        // Re-saving a gives a,bb rather than bb,a,a: the name is kept once, moved to the front,
        // and carries password 3.
        main.save(user("a", "3"));
        assertEquals("a,bb", names(main.getUserCache()));
        assertEquals("3", new JSONArray(main.getUserCache()).getJSONObject(0).getString("password"));
        assertEquals("a", main.getSPuinfo().getUsername());
        main.deleteUser("a");
        // Deleting an unknown name changes nothing. A fresh AccountHandler then reads bb back with
        // all its fields, so the account was written to the store file and not only kept in
        // AccountMain.
        main.deleteUser("nobody");
        FireUser last = new AccountHandler(app).getUserForLastLogin();
        assertEquals("bb 2 phone s-bb 2", last.getUsername() + " " + last.getPassword() + " " + last.getType() + " "
                + last.getSessionId() + " " + last.getId());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ralrevel_info_sec-market/loginInfo-market.xml").exists());
        main.deleteUser("bb");
        // Removing the last account leaves no last-login user and the cache string "[]".
        assertNull(main.getSPuinfo());
        assertEquals("[]", main.getUserCache());
    }

    @Test
    public void passwordsOnTheSdCardAreEncryptedAndEarlierPlainAccountsStillRead() throws Exception {
        createApp();
        File store = new File(Environment.getExternalStorageDirectory(), "ralrevel_info_sec-market/loginInfo-market.xml");
        store.getParentFile().mkdirs();
        // Builds an old-format store by hand: one plain-password account inside the Accounts
        // string, with quotes escaped as &quot; in an XML string map.
        JSONObject old = new JSONObject().put("username", "old").put("password", "pw-old").put("type", "normal").put("sessionId", "")
                .put("", 0);
        String plain = new JSONObject().put("Accounts", "[" + old + "]").put("count", 1).toString();
        Files.write(store.toPath(), ("<map><string name=\"accountInfor\">" + plain.replace("\"", "&quot;") + "</string></map>")
                .getBytes("UTF-8"));
        AccountMain main = AccountMain.getInstance(app);
        main.init();
        main.save(user("a", "pw-a"));
        assertEquals("a,old", names(new AccountHandler(app).getCache()));
        // The in-memory cache still holds the plain password; only the file bytes, checked below
        // for any "pw-", must not.
        assertTrue(main.getUserCache().contains("\"pw-old\""));
        AccountNumberMain numbers = AccountNumberMain.getInstance(app);
        numbers.init();
        numbers.save(number("n", "pw-n"));
        assertEquals("pw-n", new AccountNumberHandler(app).getUserForLastLogin().getPassword());
        // Both store files are checked, including the account that was first read from a plain
        // entry.
        for (String name : new String[]{"loginInfo-market.xml", "numberloginInfo-market.xml"}) {
            assertFalse(new String(Files.readAllBytes(new File(store.getParentFile(), name).toPath()), "UTF-8").contains("pw-"));
        }
    }

    @Test
    public void readingAnotherStoreLeavesAccountsInTheirOwnFile() throws Exception {
        AccountMain main = AccountMain.getInstance(createApp());
        main.init();
        // Asking for other-market returns an empty map. Accounts saved afterwards still land in
        // this store's own file, and number accounts stay out of the named store's other-market
        // view.
        assertTrue(main.getUserMap("other-market").isEmpty());
        main.save(user("a", "1"));
        assertEquals("a", names(new AccountHandler(app).getCache()));
        AccountNumberMain numbers = AccountNumberMain.getInstance(app);
        numbers.init();
        assertTrue(numbers.getUserMap("other-market").isEmpty());
        numbers.save(number("n", "1"));
        assertEquals("n", names(new AccountNumberHandler(app).getCache()));
        assertTrue(new AccountHandler(app).getUserMap("other-market").isEmpty());
    }

    @Test
    public void numberAccountsAreKeptOncePerNameLatestFirst() throws Exception {
        AccountNumberMain main = AccountNumberMain.getInstance(createApp());
        main.init();
        main.save(number("n1", "1"));
        main.save(number("n2", "2"));
        // Number accounts follow the same rule: n1 is kept once and moved to the front, and
        // deleting it leaves n2 as the last login.
        main.save(number("n1", "3"));
        assertEquals("n1,n2", names(main.getUserCache()));
        main.deleteUser("n1");
        FireNumberUser last = new AccountNumberHandler(app).getUserForLastLogin();
        assertEquals("n2 2", last.getUsername() + " " + last.getPassword());
    }

    @Test
    public void oldUserCacheAccountsAreTakenInOnce() throws Exception {
        File prefs = new File(createApp().getDataDir(), "shared_prefs");
        prefs.mkdirs();
        // userCache.xml holds user0 and user3 as escaped JSON. Migration lists old3 ahead of old0
        // and gives them type normal.
        Files.write(new File(prefs, "userCache.xml").toPath(), ("<map><string name=\"user0\">{&quot;username&quot;:&quot;old0&quot;,"
                + "&quot;password&quot;:&quot;p0&quot;}</string><string name=\"user3\">{&quot;username&quot;:&quot;old3&quot;,"
                + "&quot;password&quot;:&quot;p3&quot;}</string></map>").getBytes("UTF-8"));
        AccountMain main = AccountMain.getInstance(app);
        main.init();
        assertEquals("old3,old0", names(main.getUserCache()));
        assertEquals("normal", main.getSPuinfo().getType());
        // The old preferences are emptied once they are taken in, so a second init has nothing to
        // import again.
        assertTrue(app.getSharedPreferences("userCache", 0).getAll().isEmpty());
        main.deleteUser("old3");
        assertEquals("old0", names(new AccountHandler(app).getCache()));
    }

    @Test
    public void storesAnswerNothingBeforeInit() {
        AccountMain main = AccountMain.getInstance(createApp());
        // Before init, save is dropped and reads return null. After init both caches are "[]", so
        // the earlier saves were not kept.
        main.save(user("a", "1"));
        assertNull(main.getUserCache());
        assertNull(main.getSPuinfo());
        AccountNumberMain numbers = AccountNumberMain.getInstance(app);
        numbers.save(number("n", "1"));
        assertNull(numbers.getUserCache());
        assertNull(numbers.getSPuinfo());
        main.init();
        numbers.init();
        assertEquals("[]", main.getUserCache());
        assertEquals("[]", numbers.getUserCache());
    }

    @Test
    public void withoutSdCardAccountsWarnAndLastOnlyThisSession() throws Exception {
        createApp();
        // With external storage reported removed, init shows the permission toast. Saves stay in
        // the in-memory cache, while a new handler reads an empty file cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AccountMain main = AccountMain.getInstance(app);
        main.init();
        assertEquals("无法读取或保存账号，请在系统设置找到本程序，并开启手机读写存储权限", ShadowToast.getTextOfLatestToast());
        main.save(user("a", "1"));
        assertEquals("a", names(main.getUserCache()));
        assertEquals("[]", new AccountHandler(app).getCache());
    }

    @Test
    public void withoutSdCardOldUserCacheIsKeptAndNumberStoreStillServes() throws Exception {
        createApp().getSharedPreferences("userCache", 0).edit().putString("user0", "{\"username\":\"old0\",\"password\":\"p0\"}").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AccountMain.getInstance(app).init();
        // Without external storage the userCache entry is left in place, while the number store
        // still keeps saves in memory.
        assertNotNull(app.getSharedPreferences("userCache", 0).getString("user0", null));
        AccountNumberMain numbers = AccountNumberMain.getInstance(app);
        numbers.init();
        numbers.save(number("n", "1"));
        assertEquals("n", names(numbers.getUserCache()));
    }
}
