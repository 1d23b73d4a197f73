/*
 * Runs a chain of GlProgram filters over one input texture, drawing the same four vertices once
 * per filter. Intermediate passes render into two offscreen targets that renderFrame alternates
 * between, so each pass reads the texture the previous one wrote, while the last filter draws
 * without binding an offscreen target. The targets are created lazily and rebuilt whenever the
 * frame size changes. Filters run in the order they were added.
 */
package com.jallelor.sdk.shader;

import android.opengl.GLES20;

import com.jallelor.sdk.gl.GlRenderer;
import com.jallelor.sdk.gl.RenderAction;

import java.util.ArrayList;

public class MultiPassRenderer extends GlRenderer {
    /**
     * List order is pass order; a filter added twice runs twice.
     */
    private final ArrayList<GlProgram> filters = new ArrayList<>();
    private RenderAction pingFbo;
    private RenderAction pongFbo;


    public MultiPassRenderer(float[] coordinates) {
        super(coordinates);
    }

    private void ensureBuffers(int width, int height) {
        RenderAction renderAction = this.pingFbo;
        // Each target is rebuilt only when missing or when either dimension differs from the
        // requested frame, so frames of a steady size reuse the same two.
        if (renderAction == null || renderAction.getHeight() != height || this.pingFbo.getWidth() != width) {
            this.pingFbo = new RenderAction(width, height, 33988);
        }
        RenderAction renderAction2 = this.pongFbo;
        if (renderAction2 == null || renderAction2.getHeight() != height || this.pongFbo.getWidth() != width) {
            this.pongFbo = new RenderAction(width, height, 33989);
        }
    }

    @Override
    public void renderFrame(int texture, int width, int height) {
        ensureBuffers(width, height);
        int size = this.filters.size();
        int pass = 0;
        RenderAction target = null;
        // With three filters, pass 1 reads texture into ping, pass 2 reads ping into pong, and
        // pass 3 reads pong and goes through drawFinalFilter; an empty list draws nothing.
        for (GlProgram filter : this.filters) {
            pass++;
            int inputTexture;
            // Passes alternate between the two framebuffers, each reading what the previous pass wrote.
            if (pass == 1) {
                inputTexture = texture;
                target = this.pingFbo;
            } else if (target == this.pingFbo) {
                inputTexture = this.pingFbo.getTextureId();
                target = this.pongFbo;
            } else {
                inputTexture = this.pongFbo.getTextureId();
                target = this.pingFbo;
            }
            // The last pass returns right after its final draw; with a single filter, the input is
            // also first rendered into ping.
            if (pass == size) {
                if (size == 1) {
                    drawFilter(filter, inputTexture, width, height, texture, target);
                }
                drawFinalFilter(filter, inputTexture, width, height);
                return;
            }
            drawFilter(filter, inputTexture, width, height, texture, target);
        }
    }


    private void drawFilter(GlProgram filter, int texture, int width, int height, int sourceTexture, RenderAction renderAction) {
        // Filters using the intermediate buffer receive sourceTexture, the frame's original input,
        // as a second texture beside the previous pass output.
        if (!filter.usesIntermediateBuffer()) {
            drawFilterPlain(filter, texture, width, height, renderAction);
        } else {
            drawFilterWithClear(filter, texture, width, height, sourceTexture, renderAction);
        }
    }

    private void drawFilterWithClear(GlProgram filter, int texture, int width, int height, int sourceTexture, RenderAction renderAction) {
        bindPass(filter.getProgramId(), new int[]{width, height}, new int[]{texture, sourceTexture}, new int[][]{{width, height}, {width, height}});
        filter.use();
        renderAction.bind();
        // Clears the reused target before drawing so the prior frame's content does not remain
        // under this pass.
        GLES20.glClear(16384);
        GLES20.glDrawArrays(5, 0, 4);
        renderAction.unbind();
        GLES20.glClear(16384);
    }

    private void drawFilterPlain(GlProgram filter, int texture, int width, int height, RenderAction renderAction) {
        bindPass(filter.getProgramId(), new int[]{width, height}, new int[]{texture}, new int[][]{{width, height}, {width, height}});
        filter.use();
        renderAction.bind();
        GLES20.glClear(16384);
        GLES20.glDrawArrays(5, 0, 4);
        renderAction.unbind();
        GLES20.glClear(16384);
    }

    /**
     * Draws into whatever framebuffer is bound after the previous pass unbinds its target, and
     * skips the clear that intermediate passes do.
     */
    private void drawFinalFilter(GlProgram filter, int texId, int pxW, int pxH) {
        bindPass(filter.getProgramId(), new int[]{pxW, pxH}, new int[]{texId}, new int[][]{{pxW, pxH}, {pxW, pxH}});
        filter.use();
        GLES20.glDrawArrays(5, 0, 4);
    }


    public void addFilter(final GlProgram filter) {
        filters.add(filter);
    }

    /**
     * Removes only the first matching entry when the same filter was added more than once.
     */
    public synchronized void removeFilter(final GlProgram filter) {
        filters.remove(filter);
    }
}
