/*
 * Builds a GL program that scales each texel's RGB by its pixel distance from the texture centre.
 * use() uploads the two radius constants to uniform locations looked up once in init, and
 * iResolution is not set by this class.
 */
package com.jallelor.sdk.shader

import com.jallelor.sdk.opengl.ShaderFactory

/**
 * Applies a radial vignette around the centre of the texture
 */
class RadialVignetteProgram : GlProgram() {

    private val innerRadiusLocation : Int
    private val outerRadiusLocation : Int

    override fun use() {
        setUniform1f(innerRadiusLocation, INNER_RADIUS)
        setUniform1f(outerRadiusLocation, OUTER_RADIUS)
    }

    init {
        programId = ShaderFactory.createProgram(vShader, fShader)
        innerRadiusLocation = getUniformLocation("innerRadius")
        outerRadiusLocation = getUniformLocation("outerRadius")
    }

    companion object {
        /**
         * Radii are compared with distances in pixels, because the shader scales texCoord by
         * iResolution.xy.
         */
        const val INNER_RADIUS = 20f
        const val OUTER_RADIUS = 0.5f

        private val vShader = """attribute vec4 vPosition;
attribute vec4 vTexCoord;

varying vec2 texCoord;

void main() {
    gl_Position = vPosition;
    texCoord = vTexCoord.xy;
}"""

        /**
         * myDistance equals the Euclidean distance, since |dy/sin(atan(dy/dx))| = sqrt(dx²+dy²): a
         * point 30 px across and 40 px up from the centre gives 50. Beyond innerRadius,
         * vec4(vec3(m),1.0) multiplies only RGB by the factor and leaves alpha as sampled.
         */
        private val fShader = """precision highp float;
uniform mediump sampler2D iChannel0;
uniform float innerRadius;
uniform float outerRadius;
varying vec2 texCoord;
uniform vec3 iResolution;

float myDistance(vec2 point, vec2 centre) {
   float xDist = centre.x - point.x;
   float yDist = centre.y - point.y;
   float theta = atan(yDist / xDist);
   float sine = sin(theta);
   float totalD = abs(yDist / sine);
   return totalD;
}
void main() {
    vec2 coord = texCoord.xy * iResolution.xy;
    vec2 centre = vec2(0.5) * iResolution.xy;
    float distance = myDistance(coord, centre);
    if(distance < innerRadius) {
       gl_FragColor = texture2D(iChannel0, texCoord);
    } else {
       float colorMultiplier = 1.0 - ((distance - innerRadius) / (outerRadius - innerRadius));
       gl_FragColor = vec4(vec3(colorMultiplier),1.0) * texture2D(iChannel0, texCoord);
    }
}"""
    }
}
