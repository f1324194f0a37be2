/*
 * Compiles one shader program at construction, for either an OES or a 2D sampler, and keeps a
 * direct buffer holding a full-screen quad. createTexture and draw use the same target, so a
 * texture from createTexture matches its drawer. The constructor, draw and release all need the
 * same GL context current.
 */
package com.beltazo.tourvids.transcode;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Draws a 2D or external (OES) texture over the whole viewport of the current GL context. */
public class TextureDrawer {
    /**
     * Four vertices of x, y, u, v, in triangle-strip order: corners (-1,-1), (1,-1), (-1,1) and
     * (1,1) cover clip space, with texture coordinates from 0 to 1.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};
    private final int target;
    private final int program;
    private final FloatBuffer quad;

    public TextureDrawer(boolean external) {
        target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        // The texture matrix multiplies the texture coordinate, so a SurfaceTexture's flip or crop
        // is applied here; GL fills aTex's missing z and w with 0 and 1.
        String vertex = "uniform mat4 uTex;attribute vec4 aPos;attribute vec4 aTex;varying vec2 vTex;"
                + "void main(){gl_Position=aPos;vTex=(uTex*aTex).xy;}";
        // External textures need the OES extension line and samplerExternalOES; the newline is
        // needed because the directive must stand on its own line.
        String fragment = (external ? "#extension GL_OES_EGL_image_external : require\n" : "")
                + "precision mediump float;varying vec2 vTex;uniform " + (external ? "samplerExternalOES" : "sampler2D")
                + " sTex;void main(){gl_FragColor=texture2D(sTex,vTex);}";
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        // Four bytes per float, in native order and direct, as glVertexAttribPointer needs for
        // client-side arrays.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** A new texture of this drawer's kind, with linear filtering. */
    public int createTexture() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(target, tex[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }

    public void draw(int texture, float[] texMatrix, int width, int height) {
        if (texMatrix == null) {
            // A null matrix is replaced by the identity, so texture coordinates pass through
            // unchanged.
            texMatrix = new float[16];
            Matrix.setIdentityM(texMatrix, 0);
        }
        // The viewport matches the target size, and the opaque black clear sits under the quad.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0);
        int pos = GLES20.glGetAttribLocation(program, "aPos"), tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // The 16-byte stride is four floats: position 0 reads x and y, and position 2 reads u and
        // v from the same buffer. For the second vertex that gives position (1,-1) and texture
        // coordinate (1,0).
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }
}
