/*
 * Base for shader programs: a subclass stores its GL program handle in programId and implements
 * use(), while the static helpers upload values to a uniform location, usually one found through
 * getUniformLocation.
 */
package com.jallelor.sdk.shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public abstract class GlProgram {

	public abstract void use();

	protected int programId;
    
    /**
     * Defaults to false; a subclass returning true makes MultiPassRenderer also bind the frame's
     * original input texture for its intermediate passes.
     */
    public boolean usesIntermediateBuffer() {
        return false;
    }

    public int getProgramId() {
        return programId;
    }

    protected final int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    public static void setUniform1i(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    public static void setUniform2fv(int location, float[] value) {
        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(value));
    }

    public static void setUniform3fv(int location, float[] value) {
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(value));
    }

    public static void setUniform4fv(int location, float[] value) {
        GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(value));
    }

    public static void setUniform1fv(int location, float[] value) {
        // Sends value.length floats as an array uniform, unlike the vector setters, which send a
        // count of one.
        GLES20.glUniform1fv(location, value.length, FloatBuffer.wrap(value));
    }

    public static void setUniform1f(int location, float value) {
        GLES20.glUniform1f(location, value);
    }
}
