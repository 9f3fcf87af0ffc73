package com.videogo.universalimageloader.core;

/**
 * Stand-in for the EZVIZ SDK's bundled copy of Universal Image Loader (com.videogo, not served by
 * any registry): display options, built on the served loader's. The SDK's own options for
 * encrypted covers have nothing to do here, since the stand-in's pictures are never encrypted.
 */
public class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(Builder builder) {
        options = builder.builder.build();
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder needDecrypt(boolean needDecrypt) {
            return this;
        }

        public Builder showImageOnDecryptFail(int imageRes) {
            return this;
        }

        public Builder method(boolean method) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
