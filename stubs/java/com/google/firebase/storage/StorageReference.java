// Stand-in for Firebase Storage's StorageReference: a path below the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
        try {
            File f = file();
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            // The file is written at once, the returned task is already complete and its snapshot
            // holds a file Uri, whereas Firebase uploads finish later.
            return Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(f)));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            return putBytes(Files.readAllBytes(new File(uri.getPath()).toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        try {
            if (!file().isFile()) throw new FileNotFoundException(path);
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        // A file Uri here, not the https download URL that Firebase Storage returns.
        if (file().isFile()) return Tasks.forResult(Uri.fromFile(file()));
        return Tasks.forException(new FileNotFoundException(path));
    }

    /** Deletes the stored object; a folder is no object, so deleting one fails. */
    public Task<Void> delete() {
        if (file().isFile() && file().delete()) return Tasks.forResult(null);
        return Tasks.forException(new FileNotFoundException(path));
    }
}
