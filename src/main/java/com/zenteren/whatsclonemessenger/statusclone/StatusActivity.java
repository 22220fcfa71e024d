package com.zenteren.whatsclonemessenger.statusclone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenteren.whatsclonemessenger.R;
import com.zenteren.whatsclonemessenger.statusclone.adapter.StatusAdapter;

import java.io.File;
import java.util.ArrayList;

public class StatusActivity extends AppCompatActivity {

    private RecyclerView mediaView;
    public static final String TAG = "Home";

    @NonNull
    private ArrayList<File> listStatusFiles(@NonNull final File targetDir) {
        final ArrayList<File> inFiles = new ArrayList<>();

        final File[] statusFiles = targetDir.listFiles();

        if (statusFiles != null) {
            for (final File file : statusFiles) {
                if ((file.getName().endsWith(".jpg") ||
                        file.getName().endsWith(".gif") ||
                        file.getName().endsWith(".mp4")) && !inFiles.contains(file)) {
                    inFiles.add(file);
                }
            }
        }

        return inFiles;
    }

    private void setupMediaList() {
        // Fixed path under the external storage root. The leading dot makes it a hidden folder.
        final File statusDir = new File(Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses");
        final ArrayList<File> list = listStatusFiles(statusDir);

        StatusAdapter adapter = new StatusAdapter(list, this);
        mediaView.setAdapter(adapter);
    }

    /**
     * On API 23 and above this returns false while the permission is missing and asks for it. The
     * answer arrives in onRequestPermissionsResult with the same code. Below 23 it always returns
     * true.
     */
    private boolean checkStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Permission is granted");
                return true;
            } else {
                System.out.println("Pemission Revogate");

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            System.out.println("Permission is Default in Sdk");
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        this.mediaView = findViewById(R.id.recyclerViewMedia);

        LinearLayoutManager llm = new LinearLayoutManager(this);

        this.mediaView.setHasFixedSize(true);
        this.mediaView.setLayoutManager(llm);

        // Request code 5 must match the check in onRequestPermissionsResult.
        if (checkStoragePermission(5)) {
            setupMediaList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. If it is denied, no adapter is ever set and the list
        // stays blank.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 5) {
            Log.v("Permission", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            setupMediaList();
        }
    }
}
