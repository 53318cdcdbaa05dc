// Stand-in for the Firebase Glide module: lets Glide 3 load a StorageReference from its local file.
package com.google.firebase.storage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(StorageReference.class, InputStream.class, new ModelLoaderFactory<StorageReference, InputStream>() {
            @Override
            public ModelLoader<StorageReference, InputStream> build(Context ctx, GenericLoaderFactory factories) {
                return new ModelLoader<StorageReference, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(StorageReference ref, int width, int height) {
                        return new Fetcher(ref);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final StorageReference ref;
        private InputStream stream;

        Fetcher(StorageReference ref) {
            this.ref = ref;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            stream = new FileInputStream(ref.file());
            return stream;
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public String getId() {
            return ref.path;
        }

        /**
         * This stub does nothing here and reads a local file, while FirebaseUI's storage loader
         * cancels its running stream download.
         */
        @Override
        public void cancel() {
        }
    }
}
