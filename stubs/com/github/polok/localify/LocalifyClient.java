/*
 * Stand-in for the asset-loading library that MoreActivity uses; no registry serves it. It reads
 * an asset file as UTF-8 text.
 */
package com.github.polok.localify;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class LocalifyClient {

    private final AssetManager assetManager;

    private LocalifyClient(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public Localify localify() {
        return new Localify();
    }

    public class Localify {

        /**
         * The asset's whole text, or null when it cannot be read.
         */
        public String loadAssetsFile(String fileName) {
            try (InputStream in = assetManager.open(fileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }
    }

    public static class Builder {

        private AssetManager assetManager;

        public Builder withAssetManager(AssetManager assetManager) {
            this.assetManager = assetManager;
            return this;
        }

        public LocalifyClient build() {
            return new LocalifyClient(assetManager);
        }
    }
}
