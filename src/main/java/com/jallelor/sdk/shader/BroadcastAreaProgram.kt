/*
 * Builds a GL program whose fragment stage leaves rows between two limits unchanged. At or above
 * topAreaYLimit, or at or below botAreaYLimit, it samples from a rectangle given by its top-left
 * and bottom-right corners, stretched across that band. The shader is compiled once per instance
 * in init, and use() uploads none of the uniforms.
 */
package com.jallelor.sdk.shader

import com.jallelor.sdk.opengl.ShaderFactory

/**
 * Fills the regions above the top limit and below the bottom limit by stretching the top and bottom source areas over them
 */
class BroadcastAreaProgram : GlProgram() {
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
         * In the top band with topAreaYLimit 0.8 and y 0.9, yNormed is 0.5. Corners (0.1,0.8) and
         * (0.9,0.6) then give sample y 0.7 and sample x 0.1+0.8*x. The top test runs first, so it
         * wins where the two bands overlap.
         */
        private val fShader = """precision highp float;

uniform mediump sampler2D iChannel0;
varying vec2 texCoord;
uniform vec2 topAreaTL;
uniform vec2 topAreaBR;
uniform float topAreaYLimit;
uniform vec2 botAreaTL;
uniform vec2 botAreaBR;
uniform float botAreaYLimit;

vec2 getBroadcastCoordinateTop(vec2 coord) {
   float yVal = coord.y - topAreaYLimit;   float yDiff = 1.0 - topAreaYLimit;   float yNormed = yVal / yDiff;   float areaHeight = topAreaTL.y - topAreaBR.y;   float areaWidth = topAreaBR.x - topAreaTL.x;   float offsetY = areaHeight * yNormed;   float offsetX = areaWidth * coord.x;   return vec2(topAreaTL.x + offsetX, topAreaBR.y + offsetY);}
vec2 getBroadcastCoordinateBot(vec2 coord) {
   float yNormed = coord.y / botAreaYLimit;   float areaHeight = botAreaTL.y - botAreaBR.y;   float areaWidth = botAreaBR.x - botAreaTL.x;   float offsetY = areaHeight * yNormed;   float offsetX = areaWidth * coord.x;   return vec2(botAreaTL.x + offsetX, botAreaBR.y + offsetY);}
void main() {
   if (texCoord.y >= topAreaYLimit) { 
       gl_FragColor = texture2D(iChannel0, getBroadcastCoordinateTop(texCoord));
   } else if (texCoord.y <= botAreaYLimit){
       gl_FragColor = texture2D(iChannel0, getBroadcastCoordinateBot(texCoord));
   } else {
       gl_FragColor = texture2D(iChannel0, texCoord);
   }
}"""
    }
}
