/*
 * Static helpers: a short toast, connectivity and storage checks, and phone and email patterns.
 * Others keep the logged-in user as Gson JSON in private SharedPreferences, read the app's version
 * code, find the first non-loopback IPv4 address and convert dip to pixels.
 */
package com.alnotro.edu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.alnotro.edu.entity.mine.LoginModel;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utils {
    private static final String USER_INFO = "userInfo";

    public static void toastError(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly eleven digits starting with 1 whose second digit is 3 to 9. matches
        // tests the whole string, so spaces or a leading plus sign fail.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static void saveUserLogin(LoginModel model, Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // The whole model goes in as one JSON string under USER_INFO, in the file of the same
        // name, replacing any earlier login.
        sp.edit().putString(USER_INFO, new Gson().toJson(model)).apply();
    }

    public static LoginModel getUserLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // With nothing stored, getString gives null and Gson turns a null string into a null
        // model. Callers therefore get null before the first save or after deleteUserInfo.
        return new Gson().fromJson(sp.getString(USER_INFO, null), LoginModel.class);
    }

    public static void deleteUserInfo(Context context) {
        // Clears the entire preferences file, not only the USER_INFO key.
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().clear().apply();
    }

    //当前版本号
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addresses = en.nextElement().getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LLog.e("getLocalIpAddress", e.toString());
        }
        return "127.0.0.1";
    }

    public static int dip2px(int dip, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
