/*
 * Exposes a single shared RalrevelAccount, built as AccountHandler, behind null checks.
 * getInstance stores the application Context from its first call. init builds the handler from it,
 * which loads and imports saved accounts. Until init runs, each method logs or returns null
 * without touching storage.
 */
package com.ralrevel.sp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralrevel.sp.inter.RalrevelAccount;

import java.util.Map;

/**
 * 这是对外提供接口的实现类，内部使用变量mAccount做中转，在方法调用前需要初始化，否则mAccount始终为null。
 *
 */
public class AccountMain {
    /**
     * Set only on the first getInstance call; Contexts passed later are ignored.
     */
    private static Context mContext;
    private static AccountMain instance;
    private RalrevelAccount mAccount;

    public static AccountMain getInstance(Context context) {
        if (instance == null) {
            instance = new AccountMain();
            mContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * 初始化mAccount，获取了context才能获取到xml文件，并将从xml中读取出来的用户存到list，其他操作才能继续。
     */
    public void init() {
        if (mAccount == null) {
            // Building the handler reads the login file and imports the "userCache" entries, so
            // this work happens once per process.
            mAccount = new AccountHandler(mContext);
        }
    }

    // 使用mAccount功能
    /**
     * 保存用户数据
     */
    public void save(FireUser fuser) {
        if (mAccount == null) {
            Log.e("FIRE.LOG", "\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd---" + AccountMain.class.getSimpleName());
            return;
        }
        mAccount.saveHwAccount(fuser);
    }

    /**
     * 获取最近一次登录的用户
     */
    public FireUser getSPuinfo() {
        if (mAccount == null) {
            return null;
        }
        return mAccount.getUserForLastLogin();
    }

    /**
     * 保存用户sdk缓存的用户数据
     */
    public void saveUserCache() {
        if (mAccount == null) {
            Log.e("FIRE.LOG", "");
            return;
        }
        mAccount.saveHwCache();
    }

    /**
     * 删除用户数据
     */
    public void deleteUser(String userName) {
        // A null name is rejected here before it reaches the handler.
        if (mAccount == null || userName == null) {
            Log.e("FIRE.LOG", "");
            return;
        }

        mAccount.deleteUser(userName);
    }

    /**
     * 获取已保存账号列表的json字符串
     */
    public String getUserCache() {
        if (mAccount == null) {
            return null;
        }
        Log.e("FIRE.LOG", "getUserCache");
        // Returns the JSON array text of saved accounts.
        return mAccount.getCache();
    }

    @Deprecated
    public Map<String, ?> getUserMap(@NonNull String fileName) {
        if (mAccount == null) {
            return null;
        }
        return mAccount.getUserMap(fileName);
    }
}
