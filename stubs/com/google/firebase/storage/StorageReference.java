/*
 * Stand-in for Firebase Storage's StorageReference: one file in FirebaseStorage's folder.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** Writes the bytes to the file; the task fails when the write does. */
    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        // Metadata is ignored and the write finishes before returning, unlike the real
        // asynchronous upload.
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            source.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(file)));
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }
}
