// Stand-in for the file chooser library's ChooserDialog: an AlertDialog listing a folder
// ("..", then its entries by name); a folder opens, a file goes to the Result and closes the dialog.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooserDialog {
    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private File current;
    private Result result;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withStartFile(String path) {
        current = new File(path).getAbsoluteFile();
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        dialog = new AlertDialog.Builder(context)
                .setTitle(current.getPath())
                .setAdapter(adapter, null)
                .create();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = entries.get(position);
                if (f.isFile()) {
                    dialog.dismiss();
                    result.onChoosePath(f.getAbsolutePath(), f);
                } else {
                    list(f);
                }
            }
        });
        list(current);
        return this;
    }

    public ChooserDialog show() {
        dialog.show();
        return this;
    }

    private void list(File folder) {
        current = folder;
        entries.clear();
        File parent = folder.getParentFile();
        entries.add(parent != null ? parent : folder);
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
            entries.addAll(Arrays.asList(files));
        }
        adapter.clear();
        adapter.add("..");
        for (int i = 1; i < entries.size(); i++) adapter.add(entries.get(i).getName());
        dialog.setTitle(folder.getPath());
    }
}
