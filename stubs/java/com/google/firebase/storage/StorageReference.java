// Stand-in for Firebase Storage's StorageReference: a path below the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File root;
    final String path; // segments joined by '/', "" for the root

    StorageReference(File root, String path) {
        this.root = root;
        StringBuilder sb = new StringBuilder();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        this.path = sb.toString();
    }

    /** The local file (or folder) of this reference. */
    File file() {
        return path.isEmpty() ? root : new File(root, path);
    }

    public StorageReference child(String childPath) {
        if (childPath.isEmpty()) throw new IllegalArgumentException("childName cannot be null or empty");
        return new StorageReference(root, path + "/" + childPath);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> tcs = new TaskCompletionSource<>();
        try {
            File f = file();
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            tcs.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(f)));
        } catch (IOException e) {
            tcs.setException(e);
        }
        return tcs.getTask();
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> tcs = new TaskCompletionSource<>();
        try {
            File f = file();
            f.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            tcs.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(f)));
        } catch (IOException e) {
            tcs.setException(e);
        }
        return tcs.getTask();
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> tcs = new TaskCompletionSource<>();
        try {
            if (!file().isFile()) throw new FileNotFoundException(path);
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            tcs.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            tcs.setException(e);
        }
        return tcs.getTask();
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> tcs = new TaskCompletionSource<>();
        if (file().isFile()) tcs.setResult(Uri.fromFile(file()));
        else tcs.setException(new FileNotFoundException(path));
        return tcs.getTask();
    }

    /** Deletes the stored object; a folder is no object, so deleting one fails. */
    public Task<Void> delete() {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        if (file().isFile() && file().delete()) tcs.setResult(null);
        else tcs.setException(new FileNotFoundException(path));
        return tcs.getTask();
    }
}
