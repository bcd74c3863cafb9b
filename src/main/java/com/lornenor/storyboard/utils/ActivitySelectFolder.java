/*
 * Browses folders: lists "..", the subfolders, then the files whose names match the "ext"
 * pattern. Tapping a folder or ".." opens it; the select button returns the folder shown under
 * "path".
 */
package com.lornenor.storyboard.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ActivitySelectFolder extends SherlockActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private File folder;
    private String pattern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Kernel.themeResId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_folder);
        String path = getIntent().getStringExtra("path");
        pattern = getIntent().getStringExtra("ext");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.bt_select).setOnClickListener(this);
        showFolder(new File(path == null ? "/" : path));
    }

    private void showFolder(File dir) {
        folder = dir;
        ((TextView) findViewById(R.id.tv_path)).setText(dir.getAbsolutePath());
        names.clear();
        names.add("..");
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            // Folders are marked with a trailing '/'
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName() + "/");
                }
            }
            for (File file : files) {
                if (file.isFile() && (pattern == null || file.getName().matches(pattern))) {
                    names.add(file.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = names.get(position);
        if (name.equals("..")) {
            if (folder.getParentFile() != null) {
                showFolder(folder.getParentFile());
            }
        } else if (name.endsWith("/")) {
            showFolder(new File(folder, name.substring(0, name.length() - 1)));
        }
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("path", folder.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
