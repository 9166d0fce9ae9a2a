/*
 * Offers one shared HuowuNumberAccount, built as AccountNumberHandler, behind null checks.
 * getInstance keeps the first caller's application Context, and init must run before the other
 * methods do anything. Without it they log and return, or return null.
 */
package com.ralrevel.sp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralrevel.sp.inter.HuowuNumberAccount;

import java.util.Map;

public class AccountNumberMain {
    /**
     * Assigned only when the singleton is first created; later Contexts are ignored.
     */
    private static Context mContext;
    private static AccountNumberMain instance;
    private HuowuNumberAccount mAccount;

    public static AccountNumberMain getInstance(Context context) {
        if (instance == null) {
            instance = new AccountNumberMain();
            mContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * 初始化mAccount，获取了context才能获取到xml文件，并将从xml中读取出来的用户存到list，其他操作才能继续。
     */
    public void init() {
        if (mAccount == null) {
            // The handler constructor loads the saved number accounts, so the file is read once
            // per process.
            mAccount = new AccountNumberHandler(mContext);
        }
    }

    public void save(FireNumberUser fuser) {
        if (mAccount == null) {
            Log.e("FIRE.LOG", "\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd---" + AccountNumberMain.class.getSimpleName());
            return;
        }
        // Moves the account to the front and rewrites the file.
        mAccount.saveHwAccount(fuser);
    }

    public FireNumberUser getSPuinfo() {
        if (mAccount == null) {
            return null;
        }
        Log.e("FIRE.LOG", "\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd---getSPuinfo");
        // Null both before init and when no account is saved.
        return mAccount.getUserForLastLogin();
    }

    public void saveUserCache() {
        if (mAccount == null) {
            Log.e("FIRE.LOG", "");
            return;
        }
        Log.e("FIRE.LOG", "");
        mAccount.saveHwCache();
    }

    public void deleteUser(String userName) {
        // A null name is stopped here and never reaches the handler.
        if (mAccount == null || userName == null) {
            Log.e("FIRE.LOG", "");
            return;
        }
        Log.e("FIRE.LOG", "");
        mAccount.deleteUser(userName);
    }

    public String getUserCache() {
        if (mAccount == null) {
            return null;
        }
        Log.e("FIRE.LOG", "getUserCache");
        // JSON array text of username and password pairs.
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
