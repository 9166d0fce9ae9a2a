/*
 * Keeps FireNumberUser accounts, most recent first, in memory and in the FILE_LOGIN_NUMBER
 * preferences, using the same "accountInfor" layout that AccountHandler uses. The constructor
 * loads the saved list; saveHwAccount and deleteUser reorder or remove entries and rewrite the
 * whole file. Entries are written with only username and password and read back with Gson. Missing
 * preferences are skipped silently, without a Toast, and there is no "userCache" import.
 */
package com.ralrevel.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrevel.sp.config.RalrevelConfig;
import com.ralrevel.sp.helper.SharedPreferenceHelper;
import com.ralrevel.sp.inter.HuowuNumberAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountNumberHandler implements HuowuNumberAccount {

    private SharedPreferences mSharedPreferences;
    /**
     * Index 0 is the latest login; a save removes an earlier entry with the same username.
     */
    private ArrayList<FireNumberUser> fUsersList;
    private Context mcontext;

    public AccountNumberHandler(Context context) {
        mcontext = context;
        fUsersList = new ArrayList<>();
        mSharedPreferences = SharedPreferenceHelper.getFromsdcard(mcontext, RalrevelConfig.FILE_LOGIN_NUMBER);
        // The only load; later changes never re-read the file.
        readFireUsers();
    }

    /**
     * 保存用户登录成功的账号，并将其更新为最近一次登录的用户
     */
    @Override
    public void saveHwAccount(FireNumberUser fuser) {
        if (fuser != null) {
            FireNumberUser tempUser = null;
            for (FireNumberUser fUser : fUsersList) {
                // Example: [a, b] and saving b gives [b, a]; saving c gives [c, b, a].
                if (fUser.getUsername().equals(fuser.getUsername())) {
                    tempUser = fUser;
                    break;
                }
            }
            if (tempUser != null) {
                fUsersList.remove(tempUser);
            }
            fUsersList.add(0, fuser);
            saveFireUsers();
        } else {
            Log.e("FIRE.LOG", "" + AccountNumberHandler.class.getSimpleName());
        }
    }

    /**
     * 获取最近一次登录成功的用户
     *
     * @return 最近一次登录成功的FireNumberUser，没有已保存的用户时为null
     */
    @Override
    public FireNumberUser getUserForLastLogin() {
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
        Log.d("FIRE.LOG", "deleteUser");
        FireNumberUser tempUser = null;
        for (FireNumberUser fUser : fUsersList) {
            if (fUser.getUsername().equals(username)) {
                tempUser = fUser;
                break;
            }
        }
        if (tempUser != null) {
            fUsersList.remove(tempUser);
        }
        // The file is rewritten even when no username matched.
        saveFireUsers();
    }

    /**
     * 未实现，始终返回null
     */
    @Override
    public List<FireNumberUser> getAllUser() {
        return null;
    }

    @Override
    public void saveHwCache() {

    }

    @Override
    public String getCache() {
        Log.d("FIRE.LOG", "getCache");
        // Each entry in the returned array holds only username and password.
        return listToJSString();
    }

    /**
     * 返回指定名称的sharedPreferences的全部内容，账号仍保存在原文件中
     */
    @Override
    public Map<String, ?> getUserMap(String forName) {
        // Unlike AccountHandler, the login file is not checked first, so this works even when that
        // file is missing.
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
        if (mSharedPreferences == null) {
            return;
        }
        String userArraysJson = mSharedPreferences.getString("accountInfor", null);

        if (userArraysJson != null) {
            if (fUsersList == null) {
                fUsersList = new ArrayList<FireNumberUser>();
            }
            if (fUsersList.size() != 0) {
                // Clearing makes a reload replace the list rather than append to it.
                fUsersList.clear();
            }
            try {
                JSONObject accountJsonObject = new JSONObject(userArraysJson);
                String userListJson = accountJsonObject.getString("Accounts");
                // The count is discarded, but a missing key throws and ends the load.
                accountJsonObject.getInt("count");

                JSONArray userArrays = new JSONArray(userListJson);
                Gson gson = new Gson();
                Log.d("FIRE.LOG", "" + userArrays.length());
                for (int i = 0; i < userArrays.length(); i++) {
                    String userJson = userArrays.getString(i);
                    // A malformed entry throws; the single catch stops the loop and keeps the
                    // entries already added.
                    FireNumberUser user = gson.fromJson(userJson, FireNumberUser.class);
                    fUsersList.add(user);
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * 保存账号数据
     */
    private void saveFireUsers() {
        if (mSharedPreferences == null) {
            return;
        }
        // Clearing first leaves "accountInfor" as the only key in the file.
        mSharedPreferences.edit().clear().commit();

        String listToJson = listToJSString();
        JSONObject accountJson = new JSONObject();

        try {
            // Stored as a string value, which is why readFireUsers parses "Accounts" a second
            // time.
            accountJson.put("Accounts", listToJson);
            accountJson.put("count", fUsersList.size());
        } catch (Exception e) {
        }
        Log.d("FIRE.LOG", "" + fUsersList.size());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("accountInfor", accountJson.toString());
        editor.commit();
    }

    /**
     * 将获取到的用户登录信息列表转换为json字符串，以方便保存到sharedPreferences中
     */
    private String listToJSString() {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < fUsersList.size(); i++) {
            FireNumberUser fuser = fUsersList.get(i);
            JSONObject accountJson = new JSONObject();
            try {
                // Only these two values are written, so nothing else the object holds survives a
                // save and reload.
                accountJson.put("username", fuser.getUsername());
                accountJson.put("password", fuser.getPassword());
            } catch (Exception e) {

            }
            // A comma goes between entries only; an empty list yields "[]".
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
