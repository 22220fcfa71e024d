/*
 * Holds stateless helpers, so callers create a fresh UtilApp wherever one is needed. Boolean flags
 * live in the "<package>_preferences" file that InitActivity uses. Device and Android descriptions
 * feed ToolsActivity's feedback email, and there are also a network check, the current hour,
 * Base64 decoding and an analytics event. Backups copy the private app_webview or app_xwalkcore
 * folder to WHATSCLONE on external storage, and restores copy from ZAPCLONE back into private
 * storage. Each copy runs copyRecursive inside an AsyncTask, with toasts shown on the main thread
 * before and after.
 */
package com.zenteren.whatsclonemessenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class UtilApp {


    /**
     * Makes the ZAPCLONE and WHATSCLONE trees with their app_webview and app_xwalkcore children,
     * each parent before its children, because mkdir creates one level at a time.
     */
    private void createAppFolders() {
        File oldBackupDir = new File(Environment.getExternalStorageDirectory() + "/ZAPCLONE/");
        File oldWebViewDir = new File(Environment.getExternalStorageDirectory() + "/ZAPCLONE/app_webview/");
        File oldXwalkDir = new File(Environment.getExternalStorageDirectory() + "/ZAPCLONE/app_xwalkcore/");
        File backupDir = new File(Environment.getExternalStorageDirectory() + "/WHATSCLONE/");
        File backupWebViewDir = new File(Environment.getExternalStorageDirectory() + "/WHATSCLONE/app_webview/");
        File backupXwalkDir = new File(Environment.getExternalStorageDirectory() + "/WHATSCLONE/app_xwalkcore/");
        if (!oldBackupDir.exists()) {
            oldBackupDir.mkdir();
        }
        if (!oldWebViewDir.exists()) {
            oldWebViewDir.mkdir();
        }
        if (!oldXwalkDir.exists()) {
            oldXwalkDir.mkdir();
        }
        if (!backupDir.exists()) {
            backupDir.mkdir();
        }
        if (!backupWebViewDir.exists()) {
            backupWebViewDir.mkdir();
        }
        if (!backupXwalkDir.exists()) {
            backupXwalkDir.mkdir();
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace, leaving the other
     * characters as they are. A non-letter does not use up the pending capital: "abc def" becomes
     * "Abc Def", and "1st x" becomes "1St X". Null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) return str;
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Mirrors srcFile onto desFile recursively, overwriting files of the same name and propagating
     * the first IOException after closing its streams.
     */
    private void copyRecursive(File srcFile, File desFile) throws IOException {
        if (srcFile.isDirectory()) {
            if (!desFile.exists()) {
                desFile.mkdirs();
            }
            String[] children = srcFile.list();
            for (int i = 0; i < srcFile.listFiles().length; i++) {
                copyRecursive(new File(srcFile, children[i]), new File(desFile, children[i]));
            }
        } else {
            InputStream in = null;
            try {
                in = new FileInputStream(srcFile);
            } catch (FileNotFoundException e) {
                throw e;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(desFile);
            } catch (FileNotFoundException e) {
                in.close();
                throw e;
            }
            byte[] buf = new byte[1024];
            int length;
            if (in != null) {
                // Copies in 1 KB chunks until read returns -1; 1500 bytes are written as 1024 and
                // then 476.
                while ((length = in.read(buf)) > 0) {
                    if (out != null) {
                        try {
                            out.write(buf, 0, length);
                        } catch (IOException e) {
                            in.close();
                            out.close();
                            throw e;
                        }
                    }
                }
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }


    /**
     * Returns the hour of day, 0 to 23, in the default time zone, and also prints it to standard
     * output.
     */
    public static int getHour() {

        Calendar calendar = Calendar.getInstance();
        System.out.println(calendar.get(Calendar.HOUR_OF_DAY));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Decodes Base64 from the input's UTF-8 bytes with default flags and builds the string with
     * the platform charset. Null input yields an empty string, and malformed Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static String decodeMopub(String encodedUrl) {
        if (encodedUrl != null) {
            byte[] decoded = new byte[0];
            try {
                decoded = Base64.decode(encodedUrl.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
            }
            return new String(decoded);
        }
        return "";

    }

    @SuppressLint("StaticFieldLeak")
    public void backupWV(final Context appContext) {
        // Copies private app_webview to WHATSCLONE/app_webview on external storage, with a toast
        // before and after on the main thread.
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        final File file = new File(data, "/data/com.zenteren.whatsclonemessenger/app_webview/");
        final File backup = new File(sd, "/WHATSCLONE/app_webview/");
        AsyncTask<Void, Void, Void> backupWV = new AsyncTask<Void, Void, Void>() {
            // Set on the worker thread and read in onPostExecute once doInBackground has returned.
            private boolean failed;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(appContext, appContext.getResources().getString(failed ? R.string.fail_backup : R.string.sucess_backup), Toast.LENGTH_LONG).show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The folders must exist before the copy writes into them.
                createAppFolders();
                try {
                    copyRecursive(file, backup);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                Toast.makeText(appContext, appContext.getResources().getString(R.string.execute_backup), Toast.LENGTH_LONG).show();
            }
        };
        backupWV.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void backupXV(final Context appContext) {
        // Works like backupWV but for the app_xwalkcore folder, copied to
        // WHATSCLONE/app_xwalkcore.
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        final File file = new File(data, "/data/com.zenteren.whatsclonemessenger/app_xwalkcore/");
        final File backup = new File(sd, "/WHATSCLONE/app_xwalkcore/");
        AsyncTask<Void, Void, Void> backupXV = new AsyncTask<Void, Void, Void>() {
            private boolean failed;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(appContext, appContext.getResources().getString(failed ? R.string.fail_backup : R.string.sucess_backup), Toast.LENGTH_LONG).show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                createAppFolders();
                try {
                    copyRecursive(file, backup);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                Toast.makeText(appContext, appContext.getResources().getString(R.string.execute_backup), Toast.LENGTH_LONG).show();
            }
        };
        backupXV.execute();
    }

    //Obtem a versão do android
    public String getAndroidVersion() {
        // Gives, for example, "Android SDK: 30 (11)".
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK: " + sdkVersion + " (" + release + ")";
    }

    //Obtem o marca e o modelo do celular
    public String getDeviceName() {
        // If the model already starts with the manufacturer (case-sensitive), only the model is
        // returned, capitalized. Otherwise the result is the capitalized manufacturer, a space and
        // the raw model. With manufacturer "acme", model "acme one" gives "Acme One" and model
        // "X1" gives "Acme X1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    //Verifica se a conexão está disponivel.
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        // getSystemService may return null, so the lookup is guarded and no service means no
        // network.
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    //Verifica se é um usuario antigo
    public boolean isOldUser() {
        File sd = Environment.getExternalStorageDirectory();

        // createAppFolders also makes ZAPCLONE, so this returns true after any backup has run.
        final File file = new File(sd, "/ZAPCLONE/");
        return (file.exists());
    }

    //Guarda um boolean em SharePreference
    public void preferencesSaveBoolean(Context mCtx, String key, boolean value) {
        // Same file as preferencesHasKey. apply writes to disk in the background but updates
        // memory at once, so an immediate preferencesHasKey sees the key.
        final String packageName = "com.zenteren.whatsclonemessenger";
        final String prefName = packageName + "_preferences";
        SharedPreferences preferences = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    //verifica se uma Chave está existe em SharePreference
    public boolean preferencesHasKey(Context mCtx, String key) {
        final String packageName = "com.zenteren.whatsclonemessenger";
        final String prefName = packageName + "_preferences";
        SharedPreferences preferences = mCtx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Checks presence only, so a key stored as false still counts.
        return preferences.contains(key);
    }

    //Copia o backup do ZAPCLONE
    @SuppressLint("StaticFieldLeak")
    public void restoreWV(final Context appContext) {
        // Copies ZAPCLONE/app_webview back into private app_webview, overwriting files of the same
        // name. No folders are created, so a missing ZAPCLONE source ends with the failure toast.
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        final File file = new File(data, "/data/com.zenteren.whatsclonemessenger/app_webview/");
        final File backup = new File(sd, "/ZAPCLONE/app_webview/");
        AsyncTask<Void, Void, Void> restoreWV = new AsyncTask<Void, Void, Void>() {
            private boolean failed;

            @Override
            protected void onPostExecute(Void aVoid) {
                Toast.makeText(appContext, appContext.getResources().getString(failed ? R.string.fail_restore : R.string.sucess_restore), Toast.LENGTH_LONG).show();
                onRestoreDone(appContext);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    copyRecursive(backup, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                Toast.makeText(appContext, appContext.getResources().getString(R.string.execute_restore), Toast.LENGTH_LONG).show();
            }
        };
        restoreWV.execute();
    }

    /**
     * Does nothing; both restore tasks call it on the main thread after their result toast.
     */
    private void onRestoreDone(Context appContext) {

    }

    //Copia o backup do ZAPCLONE
    @SuppressLint("StaticFieldLeak")
    public void restoreXV(final Context appContext) {
        // Works like restoreWV but copies from ZAPCLONE/app_xwalkcore into private app_xwalkcore.
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        final File file = new File(data, "/data/com.zenteren.whatsclonemessenger/app_xwalkcore/");
        final File backup = new File(sd, "/ZAPCLONE/app_xwalkcore/");
        AsyncTask<Void, Void, Void> restoreXV = new AsyncTask<Void, Void, Void>() {
            private boolean failed;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(appContext, appContext.getResources().getString(failed ? R.string.fail_restore : R.string.sucess_restore), Toast.LENGTH_LONG).show();
                onRestoreDone(appContext);

            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    copyRecursive(backup, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                Toast.makeText(appContext, appContext.getResources().getString(R.string.execute_restore), Toast.LENGTH_LONG).show();
            }
        };
        restoreXV.execute();
    }

    public void setEvent(Context appContext) {
        // Each call logs one analytics event of this name with the parameter full_text set to
        // "ads".
        String eventName = "mopub_ad_impression";
        Bundle params = new Bundle();
        params.putString("full_text", "ads");
        FirebaseAnalytics.getInstance(appContext).logEvent(eventName, params);
    }
}
