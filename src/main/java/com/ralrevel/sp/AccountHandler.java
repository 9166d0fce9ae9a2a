/*
 * Keeps an in-memory list of FireUser accounts, most recent login first, and mirrors it to a
 * SharedPreferences file opened through SharedPreferenceHelper. The constructor loads the saved
 * list, then imports entries from the app-private "userCache" preferences through saveHwAccount.
 * Each import is moved to the front and written back. saveHwAccount and deleteUser rewrite the
 * whole file through saveFireUsers, which stores one "accountInfor" JSON value built from
 * listToJSString plus a count. When the preferences cannot be opened, reads and writes are skipped
 * and, given a Context, a Toast asks for storage permission.
 */
package com.ralrevel.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.ralrevel.sp.config.RalrevelConfig;
import com.ralrevel.sp.helper.SharedPreferenceHelper;
import com.ralrevel.sp.inter.RalrevelAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHandler implements RalrevelAccount {

    /**
     * Null when the helper could not open the file; methods that touch it check first through
     * isSharedPrefsNull.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Index 0 is the most recent login; saveHwAccount removes an earlier entry with the same
     * username before inserting at the front.
     */
    private ArrayList<FireUser> fUsersList;
    private Context mcontext;

    /**
     * Last user built by readSdkUserData; when it is non-null afterwards, at least one cache entry
     * was imported.
     */
    FireUser user;

    public AccountHandler(Context context) {
        mcontext = context;
        fUsersList = new ArrayList<>();
        mSharedPreferences = SharedPreferenceHelper.getFromsdcard(mcontext, RalrevelConfig.FILE_LOGIN);
        // Order matters: readFireUsers clears and reloads the list, so running it after the import
        // would discard the imported entries whenever stored JSON exists.
        readFireUsers();
        readSdkUserData();
    }

    /**
     * 检查mSharedPreferences是否为空
     */
    private boolean isSharedPrefsNull() {
        // True means the preferences are missing; every such call shows the Toast again.
        boolean flag = true;
        if (mSharedPreferences == null) {
            if (mcontext != null) {
                Toast.makeText(mcontext, "无法读取或保存账号，请在系统设置找到本程序，并开启手机读写存储权限",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Leaves every field null, so the list-based methods need an instance built with the Context
     * constructor.
     */
    public AccountHandler() {
    }

    @Override
    public void saveHwCache() {
    }

    /**
     * 保存用户登录成功的账号，并将其更新为最近一次登录的用户
     */
    @Override
    public void saveHwAccount(FireUser fuser) {
        if (fuser != null) {
            FireUser tempUser = null;
            // Example: list [a, b, c] and saving b gives [b, a, c]; saving a new d gives [d, b, a,
            // c].
            for (FireUser fUser : fUsersList) {
                if (fUser.getUsername().equals(fuser.getUsername())) {
                    tempUser = fUser;
                    break;
                }
            }
            if (tempUser != null) {
                fUsersList.remove(tempUser);
            }
            fUsersList.add(0, fuser);
            // With no preferences the change stays in memory only.
            saveFireUsers();
        } else {
            Log.e("FIRE.LOG", "" + AccountHandler.class.getSimpleName());
        }
    }

    /**
     * 获取最近一次登录成功的用户，没有已保存的用户时返回null
     */
    @Override
    public FireUser getUserForLastLogin() {
        Log.d("FIRE.LOG", "getUserForLastLogin");
        if (fUsersList.size() == 0) {
            return null;
        }
        return fUsersList.get(0);
    }

    /**
     * 删除用户数据
     *
     * @param username 要删除的用户名
     */
    @Override
    public void deleteUser(String username) {
        // Unknown usernames leave the list unchanged, but the file is still rewritten.
        Log.d("FIRE.LOG", "deleteUser");
        FireUser tempUser = null;
        for (FireUser fUser : fUsersList) {
            if (fUser.getUsername().equals(username)) {
                tempUser = fUser;
                break;
            }
        }
        if (tempUser != null) {
            fUsersList.remove(tempUser);
        }
        saveFireUsers();
    }

    /**
     * 未实现，始终返回null
     */
    @Override
    public List<FireUser> getAllUser() {
        return null;
    }

    /**
     * 获取已保存账号列表的json字符串
     */
    @Override
    public String getCache() {
        Log.d("FIRE.LOG", "getCache");
        // Returns the same bracketed array text that is stored, "[]" when the list is empty.
        return listToJSString();
    }

    @Override
    public Map<String, ?> getUserMap(String forName) {
        // The login file is checked before the requested one is opened, so a missing login file
        // also blocks reading other files.
        if (isSharedPrefsNull()) {
            return null;
        }
        SharedPreferences forPreferences = SharedPreferenceHelper.getFromsdcard(mcontext, forName);
        if (forPreferences == null) {
            return null;
        }
        return forPreferences.getAll();
    }

    /**
     * 从sharedPreferences中读取已保存的账号数据
     */
    private void readFireUsers() {
        if (isSharedPrefsNull()) {
            return;
        }
        // Same key that saveFireUsers writes.
        String userArraysJson = mSharedPreferences.getString("accountInfor", null);

        if (userArraysJson != null) {
            if (fUsersList == null) {
                fUsersList = new ArrayList<FireUser>();
            }
            if (fUsersList.size() != 0) {
                // Clearing makes a reload replace the list instead of appending to it.
                fUsersList.clear();
            }

            try {
                JSONObject accountJsonObject = new JSONObject(userArraysJson);
                // "Accounts" holds the list as a string, not a nested array, so it is read as text
                // and parsed again below.
                String userListJson = accountJsonObject.getString("Accounts");
                // The value is discarded, but a missing "count" throws and the outer catch ends
                // the load.
                accountJsonObject.getInt("count");
                JSONArray userArrays = new JSONArray(userListJson);
                for (int i = 0; i < userArrays.length(); i++) {
                    String userJson = userArrays.getString(i);
                    // The inner catch skips only an entry missing a field; the outer catch stops
                    // on bad top-level JSON and keeps the entries already added.
                    try {
                        JSONObject jsonObject = new JSONObject(userJson);
                        FireUser user = new FireUser();
                        user.setUsername(jsonObject.getString("username"));
                        user.setPassword(jsonObject.getString("password"));
                        user.setType(jsonObject.getString("type"));
                        user.setSessionId(jsonObject.getString("sessionId"));
                        // The id is stored under the empty key, matching what listToJSString
                        // writes.
                        user.setId(jsonObject.getInt(""));
                        fUsersList.add(user);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * 从sdk的sharedPreferences中读取缓存的app账号数据
     */
    private void readSdkUserData() {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences("userCache", Context.MODE_PRIVATE); // 用于存储本地账号和密码
        // Reads keys user0 through user10 inclusive, eleven slots; absent keys are skipped and bad
        // JSON only prints a trace.
        for (int i = 0; i <= 10; i++) {
            try {
                String userStr = sharedPreferences.getString("user" + i, null);
                if (userStr != null) {
                    JSONObject userStrJson = new JSONObject(userStr);
                    String username = userStrJson.getString("username");
                    String password = userStrJson.getString("password");

                    user = new FireUser();
                    user.setUsername(username);
                    user.setPassword(password);
                    user.setType("normal");
                    user.setSessionId("");
                    user.setId(0);

                    // Each import moves to the front and rewrites the file, so the highest slot
                    // ends first: slots 0 and 3 give [user3, user0, previously stored...]. A
                    // stored user with the same name is replaced with type "normal" and an empty
                    // session id.
                    saveHwAccount(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The cache is cleared only when something was imported and the login file exists, so
        // entries are not dropped when they could not be saved.
        if (user != null && mSharedPreferences != null) {
            SharedPreferences.Editor cacheDelete = sharedPreferences.edit();
            cacheDelete.clear();
            cacheDelete.commit();
        }
    }

    /**
     * 保存账号数据
     */
    private void saveFireUsers() {
        if (isSharedPrefsNull()) {
            return;
        }
        // Clearing first means the file afterwards holds only "accountInfor"; any other key in it
        // is removed.
        mSharedPreferences.edit().clear().commit();

        String listToJson = listToJSString();
        JSONObject accountJson = new JSONObject();

        try {
            // The list goes in as a JSON string value, giving for one user
            // {"Accounts":"[{...}]","count":1}.
            accountJson.put("Accounts", listToJson);
            accountJson.put("count", fUsersList.size());
        } catch (Exception e) {
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("accountInfor", accountJson.toString());
        editor.commit();
    }

    /**
     * 将获取到的用户登录信息列表转换为json字符串，以方便保存到sharedPreferences中
     */
    private String listToJSString() {
        // Entries are comma-joined, then wrapped: two users give "[{...},{...}]", none give "[]".
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < fUsersList.size(); i++) {
            FireUser fuser = fUsersList.get(i);
            JSONObject accountJson = new JSONObject();
            // A failed put leaves the object partial, but it is still appended.
            try {
                accountJson.put("username", fuser.getUsername());
                accountJson.put("password", fuser.getPassword());
                accountJson.put("type", fuser.getType());
                accountJson.put("sessionId", fuser.getSessionId());
                accountJson.put("", fuser.getId());
            } catch (Exception e) {

            }
            // Only the last entry gets no trailing comma.
            if (i < fUsersList.size() - 1) {
                sBuilder.append(accountJson.toString()).append(",");
            } else {
                sBuilder.append(accountJson.toString());
            }
        }
        sBuilder.append("]");
        sBuilder.insert(0, "[");
        return sBuilder.toString();
    }

}
