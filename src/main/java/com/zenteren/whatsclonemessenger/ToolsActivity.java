/*
 * Serves as the tools menu opened from InitActivity. onCreate wires buttons that open
 * MainActivity, StatusActivity and sendActivity, start a WebView data backup, or show a rating
 * dialog. A backup goes through checkStoragePermission: when write access is missing, it is
 * requested, and onRequestPermissionsResult calls backupWithPermission again once it is granted.
 * backupWV then creates folders on external storage and copies the app's private app_webview
 * directory there with copyRecursive on a background thread, reporting the outcome in a toast.
 * Which buttons are visible depends on InitActivity's static appActive.
 */
package com.zenteren.whatsclonemessenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.zenteren.whatsclonemessenger.statusclone.StatusActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ToolsActivity extends AppCompatActivity {

    /**
     * Supplies the device name and Android version appended to feedback emails.
     */
    UtilApp utilApp = new UtilApp();

    /**
     * Builds both the ZAPCLONE and WHATSCLONE trees, each with app_webview and app_xwalkcore
     * children. mkdir creates only the last path element, so each parent is made before its
     * children. Existing folders are left untouched.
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
     * Request code 1 matches the case handled in onRequestPermissionsResult. When the permission
     * has to be asked for, the backup starts from that callback instead of from here.
     */
    private void backupWithPermission() {
        if (checkStoragePermission(1)) {
            backupWV(getApplicationContext());
        }
    }

    /**
     * Mirrors srcFile onto desFile. Directories are recreated with mkdirs, and files are copied in
     * 1 KB chunks over any existing file of the same name. For example, a source holding file x
     * and folder y with file z yields desFile/x and desFile/y/z. An IOException closes the open
     * streams and propagates, and anything copied before it stays in place.
     */
    private void copyRecursive(File srcFile, File desFile) throws IOException {
        if (srcFile.isDirectory()) {
            if (!desFile.exists()) {
                desFile.mkdirs();
            }
            // Each child name is joined to both parents, so relative paths are kept at every
            // depth.
            String[] children = srcFile.list();
            for (int i = 0; i < srcFile.listFiles().length; i++) {
                copyRecursive(new File(srcFile, children[i]), new File(desFile, children[i]));
            }
        } else {
            // A source that is missing or unreadable fails here with FileNotFoundException before
            // the destination is touched.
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
                // The loop ends when read returns -1. A 2500-byte file, for example, is written as
                // 1024, 1024 and 452 bytes.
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
     * On API 23 and up, returns true only if write access is already granted; otherwise it
     * requests the permission under requestCode and returns false. Below API 23 the permission
     * comes with installation, so it returns true.
     */
    private boolean checkStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Permission is granted");
                return true;
            } else {
                System.out.println("Pemission Revogate");
                this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        } else {
            System.out.println("Permission is Default in Sdk");
            return true;
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    private void openStatusActivity() {
        startActivity(new Intent(getApplicationContext(), StatusActivity.class));
    }

    /**
     * Only request code 1 is handled. After a grant, backupWithPermission runs again, now passes
     * the check, and starts the backup. A denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("Permission", "Permission: " + permissions[0] + "was " + grantResults[0]);
                    backupWithPermission();
                }
        }
    }

    /**
     * Only form submission is handled here. The feedback text, device name and Android version go
     * into an email intent that is offered through a chooser.
     */
    private void showRatingDialog() {
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3f)
                .title(getResources().getString(R.string.ratemessage))
                .titleTextColor(R.color.black)
                .positiveButtonText(getResources().getString(R.string.no))
                .negativeButtonText(getResources().getString(R.string.never))
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.accent)
                .formTitle(getResources().getString(R.string.formtitle))
                .formHint(getResources().getString(R.string.hint))
                .formSubmitText(getResources().getString(R.string.submitext))
                .formCancelText(getResources().getString(R.string.cancel))
                .ratingBarColor(R.color.white)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Avaliação via App " + getResources().getString(R.string.app_name));
                        // For feedback "ok", the body is "ok", then a line with the device name
                        // and text such as "Android SDK: 30 (11)", then " WebView".
                        sendIntent.putExtra(Intent.EXTRA_TEXT, feedback + "\n" + utilApp.getDeviceName() + " " + utilApp.getAndroidVersion() + "\n WebView");
                        // With the message/rfc822 type, the chooser offers apps that handle email.
                        sendIntent.setType("message/rfc822");
                        startActivity(Intent.createChooser(sendIntent, "Email App"));
                    }
                }).build();
        ratingDialog.show();
    }

    private void openSendActivity() {
        startActivity(new Intent(getApplicationContext(), sendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });
        findViewById(R.id.openStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatusActivity();
            }
        });
        findViewById(R.id.shared).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSendActivity();
            }
        });
        findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupWithPermission();
            }
        });
        findViewById(R.id.rateme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });
        // Runs after setContentView, because it looks the buttons up by id.
        updateButtonVisibility();

    }

    /**
     * When appActive exists, the open and backup buttons are made visible only if getWeb is true;
     * otherwise they keep their layout state. If InitActivity.onCreate has not run in this
     * process, appActive is null and both buttons are shown.
     */
    private void updateButtonVisibility() {
        if (InitActivity.appActive != null) {
            if (InitActivity.appActive.getWeb()) {
                findViewById(R.id.open).setVisibility(View.VISIBLE);
                findViewById(R.id.backup).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.open).setVisibility(View.VISIBLE);
            findViewById(R.id.backup).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void backupWV(final Context appContext) {
        // Copies from the app's private app_webview folder under the data directory to
        // WHATSCLONE/app_webview on external storage.
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        final File file = new File(data, "/data/com.zenteren.whatsclonemessenger/app_webview/");
        final File backup = new File(sd, "/WHATSCLONE/app_webview/");
        AsyncTask<Void, Void, Void> backupWV = new AsyncTask<Void, Void, Void>() {
            // Written on the worker thread and read in onPostExecute, which AsyncTask runs on the
            // main thread after doInBackground returns.
            private boolean failed;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // failed is true only when copyRecursive threw. A missing source folder also
                // counts, because opening it as a file throws FileNotFoundException.
                Toast.makeText(appContext, appContext.getResources().getString(failed ? R.string.fail_backup : R.string.sucess_backup), Toast.LENGTH_LONG).show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Creating the folders first makes sure the destination parents exist before
                // copying.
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
}
