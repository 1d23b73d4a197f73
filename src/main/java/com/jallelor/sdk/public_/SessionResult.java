/*
 * Immutable value object holding three strings, a camera facing, a camera state, a score and an
 * encoder type, assembled through the nested Builder. The Builder's constructor takes the three
 * strings, its package-private setters chain, and build hands every held field to the
 * package-private constructor.
 */
package com.jallelor.sdk.public_;

import com.jallelor.sdk.cameray.CameraFacing;
import com.jallelor.sdk.cameray.CameraState;
import com.jallelor.sdk.class_.EncoderType;

public class SessionResult {
    private final String title;
    private final String subtitle;
    private final String summary;
    private final CameraFacing info;
    private final CameraState config;
    /**
     * Boxed, so the score can be null; getScore returns it as stored.
     */
    private final Double score;
    private final EncoderType meta;

    /**
     * Mutable collector; each setter returns the same Builder so calls chain, and fields left
     * unset reach build as null.
     */
    public static class Builder {
        private Double score;
        private EncoderType meta;
        private CameraFacing info;
        private CameraState config;
        private String title;
        private String subtitle;
        private String summary;

        public Builder(String title, String subtitle, String summary) {
            this.title = title;
            this.subtitle = subtitle;
            this.summary = summary;
        }

        Builder setInfo(CameraFacing info) {
            this.info = info;

            return this;
        }

        Builder setConfig(CameraState config) {
            this.config = config;

            return this;
        }

        Builder setMeta(EncoderType meta) {
            this.meta = meta;

            return this;
        }

        /**
         * Each call creates a new result from the Builder's current fields, so one Builder can
         * produce several results.
         */
        public SessionResult build() {
            return new SessionResult(this.title, this.subtitle, this.summary, this.info, this.config, this.score, this.meta);
        }
    }

    SessionResult(String title, String subtitle, String summary, CameraFacing info, CameraState config, Double score, EncoderType meta) {
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.info = info;
        this.config = config;
        this.score = score;
        this.meta = meta;
    }

    public String getTitle() {
        return this.title;
    }

    public CameraFacing getInfo() {
        return this.info;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public Double getScore() {
        return this.score;
    }

    /**
     * True only when a camera state was supplied; otherwise getConfig returns null.
     */
    public boolean hasConfig() {
        return this.config != null;
    }

    public CameraState getConfig() {
        return this.config;
    }

    public EncoderType getMeta() {
        return this.meta;
    }

    @Override
    public String toString() {
        // Only the three strings are joined, with " | " between them; a null string prints as
        // "null".
        return this.title + " | " + this.subtitle + " | " + this.summary;
    }
}
