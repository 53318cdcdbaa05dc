// Stand-in for Firebase Storage's FileDownloadTask: only holds the download result type.
package com.google.firebase.storage;

public class FileDownloadTask {
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
