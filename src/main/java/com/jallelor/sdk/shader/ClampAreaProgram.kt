/*
 * Builds a GL program that samples the texture unchanged between botAreaYLimit and topAreaYLimit.
 * Outside them it repeats the row at the nearer limit while keeping x, and use() sets no uniforms.
 */
package com.jallelor.sdk.shader

import com.jallelor.sdk.opengl.ShaderFactory

/**
 * Clamps sampling above the top limit and below the bottom limit to the texture row at that limit
 */
class ClampAreaProgram : GlProgram() {

    override fun use() {
    }

    init {
        programId = ShaderFactory.createProgram(vShader, fShader)
    }

    companion object {
        private val vShader = """attribute vec4 vPosition;
attribute vec4 vTexCoord;

varying vec2 texCoord;

void main() {
    gl_Position = vPosition;
    texCoord = vTexCoord.xy;
}"""

        /**
         * With topAreaYLimit 0.9, a fragment at (0.3, 0.95) samples (0.3, 0.9). The top test runs
         * first, so it wins if the limits overlap.
         */
        private val fShader = """precision mediump float;

uniform mediump sampler2D iChannel0;
varying vec2 texCoord;
uniform float botAreaYLimit;
uniform float topAreaYLimit;

void main() {

   if (texCoord.y >= topAreaYLimit) {
       vec2 coord = vec2(texCoord.x, topAreaYLimit);
       gl_FragColor = texture2D(iChannel0, coord);
   } else if (texCoord.y <= botAreaYLimit) {
       vec2 coord = vec2(texCoord.x, botAreaYLimit);
       gl_FragColor = texture2D(iChannel0, coord);
   } else {
       gl_FragColor = texture2D(iChannel0, texCoord);
   }
}"""
    }
}
