/*
 * Mirrors GLES20 one call at a time: each static method forwards its arguments unchanged to the
 * GLES20 method of the same name, then builds a text of the form name(param: value, ...), plus "->
 * result" when there is one, and passes it to XGLH.post before returning the GL result untouched.
 * Integer parameters that hold GL enums go through XGLH.arge, arrays through XGLH.arga, NIO
 * buffers through XGLH.argb and strings through XGLH.args, while plain numbers and booleans are
 * concatenated as they are. Because the GL call always runs before the text is built, any output
 * array or buffer is described with the values GL has just written into it. glCreateProgram and
 * the array overloads of the glGen methods also work out a failure flag and pass it to post as a
 * second argument, and glCreateShader throws instead of returning a zero id. The class holds no
 * fields; as with GLES20 itself, each call needs an EGL context that is current on the calling
 * thread.
 */
package com.solvelin.wallpaper.xgl;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;

import com.zalvotec.debug.D;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * Static-only facade whose method names, parameter lists and return types match the GLES20
 * overloads they wrap, so a call site switches over by replacing the GLES20 qualifier with XGL and
 * nothing else.
 */
public class XGL {

    /**
     * texture is a unit enum, GL_TEXTURE0 plus the unit index, so it goes through arge rather than
     * being concatenated as a raw number like the object names in other wrappers.
     */
    public static void glActiveTexture(int texture) {
        GLES20.glActiveTexture(texture);
        XGLH.post("glActiveTexture(texture: " + XGLH.arge(texture) + ")");
    }

    /**
     * program and shader are object names returned by the create wrappers below, so they are
     * concatenated as plain integers; arge is kept for parameters that hold enums.
     */
    public static void glAttachShader(int program, int shader) {
        GLES20.glAttachShader(program, shader);
        XGLH.post("glAttachShader(program: " + program + ", shader: " + shader + ")");
    }

    /**
     * GL applies attribute bindings only at the next glLinkProgram, so this call must come before
     * linking to have any effect on the program.
     */
    public static void glBindAttribLocation(int program, int index, String name) {
        GLES20.glBindAttribLocation(program, index, name);
        XGLH.post("glBindAttribLocation(program: " + program + ", index: " + index + ", name: " + XGLH.args(name) + ")");
    }

    /**
     * Buffer name 0 unbinds whatever buffer was bound to target; only target goes through arge.
     */
    public static void glBindBuffer(int target, int buffer) {
        GLES20.glBindBuffer(target, buffer);
        XGLH.post("glBindBuffer(target: " + XGLH.arge(target) + ", buffer: " + buffer + ")");
    }

    /**
     * Framebuffer 0 switches rendering back to the window's default framebuffer, which is how
     * callers leave an offscreen pass.
     */
    public static void glBindFramebuffer(int target, int framebuffer) {
        GLES20.glBindFramebuffer(target, framebuffer);
        XGLH.post("glBindFramebuffer(target: " + XGLH.arge(target) + ", framebuffer: " + framebuffer + ")");
    }

    public static void glBindRenderbuffer(int target, int renderbuffer) {
        GLES20.glBindRenderbuffer(target, renderbuffer);
        XGLH.post("glBindRenderbuffer(target: " + XGLH.arge(target) + ", renderbuffer: " + renderbuffer + ")");
    }

    /**
     * The texture is bound to the unit chosen by the latest glActiveTexture, so the order of those
     * two calls decides which unit receives it.
     */
    public static void glBindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        XGLH.post("glBindTexture(target: " + XGLH.arge(target) + ", texture: " + texture + ")");
    }

    /**
     * The four floats are concatenated with Java's float formatting, so 1.0f appears as 1.0 and
     * 0.25f as 0.25 in the posted text.
     */
    public static void glBlendColor(float red, float green, float blue, float alpha) {
        GLES20.glBlendColor(red, green, blue, alpha);
        XGLH.post("glBlendColor(red: " + red + ", green: " + green + ", blue: " + blue + ", alpha: " + alpha + ")");
    }

    /**
     * Sets one equation for both RGB and alpha; glBlendEquationSeparate below sets them apart.
     */
    public static void glBlendEquation(int mode) {
        GLES20.glBlendEquation(mode);
        XGLH.post("glBlendEquation(mode: " + XGLH.arge(mode) + ")");
    }

    /**
     * Each mode goes through arge on its own, so the RGB and alpha equations appear as two
     * separate arguments in the text.
     */
    public static void glBlendEquationSeparate(int modeRGB, int modeAlpha) {
        GLES20.glBlendEquationSeparate(modeRGB, modeAlpha);
        XGLH.post("glBlendEquationSeparate(modeRGB: " + XGLH.arge(modeRGB) + ", modeAlpha: " + XGLH.arge(modeAlpha) + ")");
    }

    /**
     * Only takes effect while GL_BLEND is enabled through glEnable; both factors go through arge.
     */
    public static void glBlendFunc(int sfactor, int dfactor) {
        GLES20.glBlendFunc(sfactor, dfactor);
        XGLH.post("glBlendFunc(sfactor: " + XGLH.arge(sfactor) + ", dfactor: " + XGLH.arge(dfactor) + ")");
    }

    /**
     * The argument order is srcRGB, dstRGB, srcAlpha, dstAlpha, matching GLES20, and the text
     * keeps that order.
     */
    public static void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
        GLES20.glBlendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
        XGLH.post("glBlendFuncSeparate(srcRGB: " + XGLH.arge(srcRGB) + ", dstRGB: " + XGLH.arge(dstRGB) + ", srcAlpha: " + XGLH.arge(srcAlpha) + ", dstAlpha: " + XGLH.arge(dstAlpha) + ")");
    }

    /**
     * size counts bytes, not elements: a FloatBuffer with 6 floats needs size 24. data goes
     * through argb after GL has copied it into the bound buffer object.
     */
    public static void glBufferData(int target, int size, java.nio.Buffer data, int usage) {
        GLES20.glBufferData(target, size, data, usage);
        XGLH.post("glBufferData(target: " + XGLH.arge(target) + ", size: " + size + ", data: " + XGLH.argb(data) + ", usage: " + XGLH.arge(usage) + ")");
    }

    /**
     * offset and size are bytes into the store made by glBufferData; if offset plus size runs past
     * that store, GL flags an error instead of writing.
     */
    public static void glBufferSubData(int target, int offset, int size, java.nio.Buffer data) {
        GLES20.glBufferSubData(target, offset, size, data);
        XGLH.post("glBufferSubData(target: " + XGLH.arge(target) + ", offset: " + offset + ", size: " + size + ", data: " + XGLH.argb(data) + ")");
    }

    /**
     * The status is an enum, so the result also goes through arge; the raw int is returned
     * unchanged for comparison with GL_FRAMEBUFFER_COMPLETE.
     */
    public static int glCheckFramebufferStatus(int target) {
        int r = GLES20.glCheckFramebufferStatus(target);
        XGLH.post("glCheckFramebufferStatus(target: " + XGLH.arge(target) + ") -> " + XGLH.arge(r));
        return r;
    }

    /**
     * mask is an OR of bit flags rather than a single enum, so it goes through argh instead of
     * arge.
     */
    public static void glClear(int mask) {
        GLES20.glClear(mask);
        XGLH.post("glClear(mask: " + XGLH.argh(mask) + ")");
    }

    public static void glClearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
        XGLH.post("glClearColor(red: " + red + ", green: " + green + ", blue: " + blue + ", alpha: " + alpha + ")");
    }

    /**
     * Only affects later glClear calls that include the depth bit; depth is printed as a plain
     * float.
     */
    public static void glClearDepthf(float depth) {
        GLES20.glClearDepthf(depth);
        XGLH.post("glClearDepthf(depth: " + depth + ")");
    }

    /**
     * Sets the value written by glClear when the mask includes the stencil bit.
     */
    public static void glClearStencil(int s) {
        GLES20.glClearStencil(s);
        XGLH.post("glClearStencil(s: " + s + ")");
    }

    /**
     * Each channel flag is printed as true or false; a false channel is left untouched by draws
     * and by glClear.
     */
    public static void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        GLES20.glColorMask(red, green, blue, alpha);
        XGLH.post("glColorMask(red: " + red + ", green: " + green + ", blue: " + blue + ", alpha: " + alpha + ")");
    }

    /**
     * Compile status is not checked here; callers read it with glGetShaderiv and
     * GL_COMPILE_STATUS, and the log with glGetShaderInfoLog.
     */
    public static void glCompileShader(int shader) {
        GLES20.glCompileShader(shader);
        XGLH.post("glCompileShader(shader: " + shader + ")");
    }

    /**
     * imageSize is the byte length of the compressed data and must match what internalformat
     * implies for width and height, or GL flags an error.
     */
    public static void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, java.nio.Buffer data) {
        GLES20.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
        XGLH.post("glCompressedTexImage2D(target: " + XGLH.arge(target) + ", level: " + level + ", internalformat: " + XGLH.arge(internalformat) + ", width: " + width + ", height: " + height + ", border: " + border + ", imageSize: " + imageSize + ", data: " + XGLH.argb(data) + ")");
    }

    /**
     * format goes through arge like target, while the offsets and sizes are concatenated as
     * numbers.
     */
    public static void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, java.nio.Buffer data) {
        GLES20.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, imageSize, data);
        XGLH.post("glCompressedTexSubImage2D(target: " + XGLH.arge(target) + ", level: " + level + ", xoffset: " + xoffset + ", yoffset: " + yoffset + ", width: " + width + ", height: " + height + ", format: " + XGLH.arge(format) + ", imageSize: " + imageSize + ", data: " + XGLH.argb(data) + ")");
    }

    /**
     * Copies from the framebuffer that is currently bound, so the result depends on
     * glBindFramebuffer calls made before it.
     */
    public static void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border) {
        GLES20.glCopyTexImage2D(target, level, internalformat, x, y, width, height, border);
        XGLH.post("glCopyTexImage2D(target: " + XGLH.arge(target) + ", level: " + level + ", internalformat: " + XGLH.arge(internalformat) + ", x: " + x + ", y: " + y + ", width: " + width + ", height: " + height + ", border: " + border + ")");
    }

    /**
     * Writes into a region of an existing level, so glTexImage2D or glCopyTexImage2D must have
     * defined that level first.
     */
    public static void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        GLES20.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
        XGLH.post("glCopyTexSubImage2D(target: " + XGLH.arge(target) + ", level: " + level + ", xoffset: " + xoffset + ", yoffset: " + yoffset + ", x: " + x + ", y: " + y + ", width: " + width + ", height: " + height + ")");
    }

    /**
     * GL returns 0 when it cannot create a program, so r == 0 is the flag handed to post; the 0 is
     * still returned and callers must test it themselves.
     */
    public static int glCreateProgram() {
        int r = GLES20.glCreateProgram();
        XGLH.post("glCreateProgram() -> " + r, (r == 0));
        return r;
    }

    /**
     * Unlike glCreateProgram, a zero id never reaches the caller: the method throws
     * java.lang.Error, which a catch of Exception does not intercept, so only a catch of Error or
     * Throwable keeps the caller running.
     */
    public static int glCreateShader(int type) {
        boolean err = false;
        // The GL call is made first so that its result decides whether the method throws.
        int r = GLES20.glCreateShader(type);
        if (r == 0)
            err = true;

        // The message pairs the current EGL context with EGL_NO_CONTEXT so a reader can compare
        // them and see whether any context was current on this thread when creation failed.
        if (err)
            throw new Error("Invalid shader id=" + r + ", current glContext=" + ((EGL10)EGLContext.getEGL()).eglGetCurrentContext() +
                    ", EGL_NO_CONTEXT=" + EGL10.EGL_NO_CONTEXT);

        // Reached only with a non-zero id; the same context text is handed to D.e on each
        // successful creation.
        D.e( "Shader id=" + r + ", current glContext=" + ((EGL10)EGLContext.getEGL()).eglGetCurrentContext() +
                ", EGL_NO_CONTEXT=" + EGL10.EGL_NO_CONTEXT);
        // err can only be false at this point, because the zero case threw above.
        XGLH.post("glCreateShader(type: " + XGLH.arge(type) + ") -> " + r, err);
        return r;
    }

    /**
     * Has an effect only while GL_CULL_FACE is enabled; mode goes through arge.
     */
    public static void glCullFace(int mode) {
        GLES20.glCullFace(mode);
        XGLH.post("glCullFace(mode: " + XGLH.arge(mode) + ")");
    }

    /**
     * n names are read starting at buffers[offset], but the whole array goes to arga, not just the
     * deleted range.
     */
    public static void glDeleteBuffers(int n, int[] buffers, int offset) {
        GLES20.glDeleteBuffers(n, buffers, offset);
        XGLH.post("glDeleteBuffers(n: " + n + ", buffers: " + XGLH.arga(buffers) + ", offset: " + offset + ")");
    }

    /**
     * With the IntBuffer overload the names are read from the buffer's current position, and argb
     * describes the buffer after the call.
     */
    public static void glDeleteBuffers(int n, IntBuffer buffers) {
        GLES20.glDeleteBuffers(n, buffers);
        XGLH.post("glDeleteBuffers(n: " + n + ", buffers: " + XGLH.argb(buffers) + ")");
    }

    public static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        GLES20.glDeleteFramebuffers(n, framebuffers, offset);
        XGLH.post("glDeleteFramebuffers(n: " + n + ", framebuffers: " + XGLH.arga(framebuffers) + ", offset: " + offset + ")");
    }

    public static void glDeleteFramebuffers(int n, IntBuffer framebuffers) {
        GLES20.glDeleteFramebuffers(n, framebuffers);
        XGLH.post("glDeleteFramebuffers(n: " + n + ", framebuffers: " + XGLH.argb(framebuffers) + ")");
    }

    /**
     * If the program is still in use, GL only flags it for deletion and frees it once it is no
     * longer current.
     */
    public static void glDeleteProgram(int program) {
        GLES20.glDeleteProgram(program);
        XGLH.post("glDeleteProgram(program: " + program + ")");
    }

    /**
     * Same layout as the buffer overload above: n names read from renderbuffers starting at
     * offset.
     */
    public static void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
        GLES20.glDeleteRenderbuffers(n, renderbuffers, offset);
        XGLH.post("glDeleteRenderbuffers(n: " + n + ", renderbuffers: " + XGLH.arga(renderbuffers) + ", offset: " + offset + ")");
    }

    public static void glDeleteRenderbuffers(int n, IntBuffer renderbuffers) {
        GLES20.glDeleteRenderbuffers(n, renderbuffers);
        XGLH.post("glDeleteRenderbuffers(n: " + n + ", renderbuffers: " + XGLH.argb(renderbuffers) + ")");
    }

    /**
     * A shader still attached to a program is only flagged; GL frees it after it is detached or
     * its program is deleted.
     */
    public static void glDeleteShader(int shader) {
        GLES20.glDeleteShader(shader);
        XGLH.post("glDeleteShader(shader: " + shader + ")");
    }

    /**
     * Deleting a texture that is bound makes GL rebind texture 0 on that target.
     */
    public static void glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
        XGLH.post("glDeleteTextures(n: " + n + ", textures: " + XGLH.arga(textures) + ", offset: " + offset + ")");
    }

    public static void glDeleteTextures(int n, IntBuffer textures) {
        GLES20.glDeleteTextures(n, textures);
        XGLH.post("glDeleteTextures(n: " + n + ", textures: " + XGLH.argb(textures) + ")");
    }

    /**
     * Only applies while GL_DEPTH_TEST is enabled; func goes through arge.
     */
    public static void glDepthFunc(int func) {
        GLES20.glDepthFunc(func);
        XGLH.post("glDepthFunc(func: " + XGLH.arge(func) + ")");
    }

    /**
     * With flag false, depth testing still runs but the depth buffer is not written.
     */
    public static void glDepthMask(boolean flag) {
        GLES20.glDepthMask(flag);
        XGLH.post("glDepthMask(flag: " + flag + ")");
    }

    /**
     * GL clamps both values into the range 0 to 1.
     */
    public static void glDepthRangef(float zNear, float zFar) {
        GLES20.glDepthRangef(zNear, zFar);
        XGLH.post("glDepthRangef(zNear: " + zNear + ", zFar: " + zFar + ")");
    }

    /**
     * Detaching does not change an already linked program; it only matters for the next link or
     * for a shader flagged for deletion.
     */
    public static void glDetachShader(int program, int shader) {
        GLES20.glDetachShader(program, shader);
        XGLH.post("glDetachShader(program: " + program + ", shader: " + shader + ")");
    }

    /**
     * cap goes through arge; glIsEnabled below reads the same state back.
     */
    public static void glDisable(int cap) {
        GLES20.glDisable(cap);
        XGLH.post("glDisable(cap: " + XGLH.arge(cap) + ")");
    }

    /**
     * Once disabled, the attribute at index takes the constant set by the glVertexAttrib calls
     * instead of array data.
     */
    public static void glDisableVertexAttribArray(int index) {
        GLES20.glDisableVertexAttribArray(index);
        XGLH.post("glDisableVertexAttribArray(index: " + index + ")");
    }

    /**
     * count is a number of vertices from first: with first 0 and count 6 in GL_TRIANGLES mode, two
     * triangles are drawn.
     */
    public static void glDrawArrays(int mode, int first, int count) {
        GLES20.glDrawArrays(mode, first, count);
        XGLH.post("glDrawArrays(mode: " + XGLH.arge(mode) + ", first: " + first + ", count: " + count + ")");
    }

    /**
     * This overload's offset is a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER; with
     * GL_UNSIGNED_SHORT indices, offset 12 starts at the seventh index.
     */
    public static void glDrawElements(int mode, int count, int type, int offset) {
        GLES20.glDrawElements(mode, count, type, offset);
        XGLH.post("glDrawElements(mode: " + XGLH.arge(mode) + ", count: " + count + ", type: " + XGLH.arge(type) + ", offset: " + offset + ")");
    }

    /**
     * This overload reads count indices of the given type from client memory through the buffer
     * rather than from a bound element buffer.
     */
    public static void glDrawElements(int mode, int count, int type, java.nio.Buffer indices) {
        GLES20.glDrawElements(mode, count, type, indices);
        XGLH.post("glDrawElements(mode: " + XGLH.arge(mode) + ", count: " + count + ", type: " + XGLH.arge(type) + ", indices: " + XGLH.argb(indices) + ")");
    }

    public static void glEnable(int cap) {
        GLES20.glEnable(cap);
        XGLH.post("glEnable(cap: " + XGLH.arge(cap) + ")");
    }

    /**
     * Must be enabled for index before a draw, or the attribute reads its constant value instead
     * of the array set with glVertexAttribPointer.
     */
    public static void glEnableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
        XGLH.post("glEnableVertexAttribArray(index: " + index + ")");
    }

    /**
     * Blocks until GL has finished all earlier commands, unlike glFlush below, which only pushes
     * them to the driver.
     */
    public static void glFinish() {
        GLES20.glFinish();
        XGLH.post("glFinish()");
    }

    public static void glFlush() {
        GLES20.glFlush();
        XGLH.post("glFlush()");
    }

    /**
     * renderbuffer 0 detaches whatever was attached at the attachment point.
     */
    public static void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
        XGLH.post("glFramebufferRenderbuffer(target: " + XGLH.arge(target) + ", attachment: " + XGLH.arge(attachment) + ", renderbuffertarget: " + XGLH.arge(renderbuffertarget) + ", renderbuffer: " + renderbuffer + ")");
    }

    /**
     * In GL ES 2.0 level must be 0, so attaching any other mipmap level makes GL flag an error.
     */
    public static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
        XGLH.post("glFramebufferTexture2D(target: " + XGLH.arge(target) + ", attachment: " + XGLH.arge(attachment) + ", textarget: " + XGLH.arge(textarget) + ", texture: " + texture + ", level: " + level + ")");
    }

    /**
     * GL_CCW is GL's default; the choice decides which faces glCullFace treats as front.
     */
    public static void glFrontFace(int mode) {
        GLES20.glFrontFace(mode);
        XGLH.post("glFrontFace(mode: " + XGLH.arge(mode) + ")");
    }

    /**
     * Unlike the IntBuffer overload, this one checks its result: only the first slot at offset is
     * tested, so with n of 3 the two later names are not checked, and n of 0 leaves the slot at 0
     * and sets the flag.
     */
    public static void glGenBuffers(int n, int[] buffers, int offset) {
        boolean err = false;
        // Zeroing first makes a leftover 0 mean GL wrote nothing; a null array or an offset
        // outside it fails here with a Java exception before GL is called.
        buffers[offset] = 0;
        GLES20.glGenBuffers(n, buffers, offset);
        // GL never hands out name 0 from a glGen call, so 0 can mark an empty slot; with {7,7,7},
        // offset 1 and n 2, slot 1 becomes 0 and GL then fills slots 1 and 2.
        if (buffers[offset] == 0)
            err = true;
        XGLH.post("glGenBuffers(n: " + n + ", buffers: " + XGLH.arga(buffers) + ", offset: " + offset + ")", err);
    }

    /**
     * No zeroing or check here, so post receives only the text.
     */
    public static void glGenBuffers(int n, IntBuffer buffers) {
        GLES20.glGenBuffers(n, buffers);
        XGLH.post("glGenBuffers(n: " + n + ", buffers: " + XGLH.argb(buffers) + ")");
    }

    /**
     * Works on the texture bound to target on the active unit, whose level 0 must already hold an
     * image.
     */
    public static void glGenerateMipmap(int target) {
        GLES20.glGenerateMipmap(target);
        XGLH.post("glGenerateMipmap(target: " + XGLH.arge(target) + ")");
    }

    /**
     * Same zero-sentinel check as glGenBuffers above, applied to framebuffer names.
     */
    public static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        boolean err = false;
        framebuffers[offset] = 0;
        GLES20.glGenFramebuffers(n, framebuffers, offset);
        if (framebuffers[offset] == 0)
            err = true;
        XGLH.post("glGenFramebuffers(n: " + n + ", framebuffers: " + XGLH.arga(framebuffers) + ", offset: " + offset + ")", err);
    }

    /**
     * Unchecked counterpart of the array overload above.
     */
    public static void glGenFramebuffers(int n, IntBuffer framebuffers) {
        GLES20.glGenFramebuffers(n, framebuffers);
        XGLH.post("glGenFramebuffers(n: " + n + ", framebuffers: " + XGLH.argb(framebuffers) + ")");
    }

    /**
     * Same zero-sentinel check as glGenBuffers above, applied to renderbuffer names.
     */
    public static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        boolean err = false;
        renderbuffers[offset] = 0;
        GLES20.glGenRenderbuffers(n, renderbuffers, offset);
        if (renderbuffers[offset] == 0)
            err = true;
        XGLH.post("glGenRenderbuffers(n: " + n + ", renderbuffers: " + XGLH.arga(renderbuffers) + ", offset: " + offset + ")", err);
    }

    public static void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
        GLES20.glGenRenderbuffers(n, renderbuffers);
        XGLH.post("glGenRenderbuffers(n: " + n + ", renderbuffers: " + XGLH.argb(renderbuffers) + ")");
    }

    /**
     * Same zero-sentinel check as glGenBuffers above, applied to texture names; a zero slot means
     * no texture name came back.
     */
    public static void glGenTextures(int n, int[] textures, int offset) {
        boolean err = false;
        textures[offset] = 0;
        GLES20.glGenTextures(n, textures, offset);
        if (textures[offset] == 0)
            err = true;
        XGLH.post("glGenTextures(n: " + n + ", textures: " + XGLH.arga(textures) + ", offset: " + offset + ")", err);
    }

    public static void glGenTextures(int n, IntBuffer textures) {
        GLES20.glGenTextures(n, textures);
        XGLH.post("glGenTextures(n: " + n + ", textures: " + XGLH.argb(textures) + ")");
    }

    /**
     * TargetApi only tells lint to accept the call; nothing here checks the running version, so
     * callers on older API levels must guard the call.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void glGetActiveAttrib(int program, int index, int bufsize, int[] length, int lengthOffset, int[] size, int sizeOffset, int[] type, int typeOffset, byte[] name, int nameOffset) {
        // name is filled with the attribute name starting at nameOffset, and arga then receives
        // the whole byte array, including any bytes past the written length.
        GLES20.glGetActiveAttrib(program, index, bufsize, length, lengthOffset, size, sizeOffset, type, typeOffset, name, nameOffset);
        XGLH.post("glGetActiveAttrib(program: " + program + ", index: " + index + ", bufsize: " + bufsize + ", length: " + XGLH.arga(length) + ", lengthOffset: " + lengthOffset + ", size: " + XGLH.arga(size) + ", sizeOffset: " + sizeOffset + ", type: " + XGLH.arga(type) + ", typeOffset: " + typeOffset + ", name: " + XGLH.arga(name) + ", nameOffset: " + nameOffset + ")");
    }

    /**
     * Returns the attribute name as a String and writes its size and type into size[sizeOffset]
     * and type[typeOffset]; r is passed on unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String glGetActiveAttrib(int program, int index, int[] size, int sizeOffset, int[] type, int typeOffset) {
        String r = GLES20.glGetActiveAttrib(program, index, size, sizeOffset, type, typeOffset);
        XGLH.post("glGetActiveAttrib(program: " + program + ", index: " + index + ", size/bufsize: " + XGLH.arga(size) + ", sizeOffset/length, type/size: " + XGLH.arga(type) + ", typeOffset: " + typeOffset + ") -> " + r);
        return r;
    }

    /**
     * The buffer overload writes size and type at each buffer's current position.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String glGetActiveAttrib(int program, int index, IntBuffer size, IntBuffer type) {
        String r = GLES20.glGetActiveAttrib(program, index, size, type);
        XGLH.post("glGetActiveAttrib(program: " + program + ", index: " + index + ", size/bufsize: " + XGLH.argb(size) + ", type/length: " + XGLH.argb(type) + ") -> " + r);
        return r;
    }

    /**
     * index runs from 0 to GL_ACTIVE_UNIFORMS minus 1 as read with glGetProgramiv; values outside
     * that range make GL flag an error.
     */
    public static void glGetActiveUniform(int program, int index, int bufsize, int[] length, int lengthOffset, int[] size, int sizeOffset, int[] type, int typeOffset, byte[] name, int nameOffset) {
        GLES20.glGetActiveUniform(program, index, bufsize, length, lengthOffset, size, sizeOffset, type, typeOffset, name, nameOffset);
        XGLH.post("glGetActiveUniform(program: " + program + ", index: " + index + ", bufsize: " + bufsize + ", length: " + XGLH.arga(length) + ", lengthOffset: " + lengthOffset + ", size: " + XGLH.arga(size) + ", sizeOffset: " + sizeOffset + ", type: " + XGLH.arga(type) + ", typeOffset: " + typeOffset + ", name: " + XGLH.arga(name) + ", nameOffset: " + nameOffset + ")");
    }

    /**
     * Returns the uniform name and writes its array size and type into the two arrays at their
     * offsets.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String glGetActiveUniform(int program, int index, int[] size, int sizeOffset, int[] type, int typeOffset) {
        String r = GLES20.glGetActiveUniform(program, index, size, sizeOffset, type, typeOffset);
        XGLH.post("glGetActiveUniform(program: " + program + ", index: " + index + ", size/bufsize: " + XGLH.arga(size) + ", sizeOffset/length, type/size: " + XGLH.arga(type) + ", typeOffset: " + typeOffset + ") -> " + r);
        return r;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String glGetActiveUniform(int program, int index, IntBuffer size, IntBuffer type) {
        String r = GLES20.glGetActiveUniform(program, index, size, type);
        XGLH.post("glGetActiveUniform(program: " + program + ", index: " + index + ", size/bufsize: " + XGLH.argb(size) + ", type/length: " + XGLH.argb(type) + ") -> " + r);
        return r;
    }

    /**
     * GL writes up to maxcount shader names into shaders and the number it actually wrote into
     * count[countOffset].
     */
    public static void glGetAttachedShaders(int program, int maxcount, int[] count, int countOffset, int[] shaders, int shadersOffset) {
        GLES20.glGetAttachedShaders(program, maxcount, count, countOffset, shaders, shadersOffset);
        XGLH.post("glGetAttachedShaders(program: " + program + ", maxcount: " + maxcount + ", count: " + XGLH.arga(count) + ", countOffset: " + countOffset + ", shaders: " + XGLH.arga(shaders) + ", shadersOffset: " + shadersOffset + ")");
    }

    public static void glGetAttachedShaders(int program, int maxcount, IntBuffer count, IntBuffer shaders) {
        GLES20.glGetAttachedShaders(program, maxcount, count, shaders);
        XGLH.post("glGetAttachedShaders(program: " + program + ", maxcount: " + maxcount + ", count: " + XGLH.argb(count) + ", shaders: " + XGLH.argb(shaders) + ")");
    }

    /**
     * Returns -1 when name is not an active attribute of the linked program; the value is posted
     * and returned as is.
     */
    public static int glGetAttribLocation(int program, String name) {
        int r = GLES20.glGetAttribLocation(program, name);
        XGLH.post("glGetAttribLocation(program: " + program + ", name: " + XGLH.args(name) + ") -> " + r);
        return r;
    }

    /**
     * GL writes one or more booleans from params[offset], depending on pname.
     */
    public static void glGetBooleanv(int pname, boolean[] params, int offset) {
        GLES20.glGetBooleanv(pname, params, offset);
        XGLH.post("glGetBooleanv(pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetBooleanv(int pname, IntBuffer params) {
        GLES20.glGetBooleanv(pname, params);
        XGLH.post("glGetBooleanv(pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * Reads a property of the buffer bound to target, such as its size in bytes.
     */
    public static void glGetBufferParameteriv(int target, int pname, int[] params, int offset) {
        GLES20.glGetBufferParameteriv(target, pname, params, offset);
        XGLH.post("glGetBufferParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetBufferParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glGetBufferParameteriv(target, pname, params);
        XGLH.post("glGetBufferParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * Reading an error also clears that flag in GL, so the value posted here is not seen by any
     * later glGetError; r is concatenated as a raw int, not through arge.
     */
    public static int glGetError() {
        int r = GLES20.glGetError();
        XGLH.post("glGetError() -> " + r);
        return r;
    }

    /**
     * The number of floats written depends on pname, so params must have room from offset for all
     * of them.
     */
    public static void glGetFloatv(int pname, float[] params, int offset) {
        GLES20.glGetFloatv(pname, params, offset);
        XGLH.post("glGetFloatv(pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetFloatv(int pname, FloatBuffer params) {
        GLES20.glGetFloatv(pname, params);
        XGLH.post("glGetFloatv(pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    public static void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, int[] params, int offset) {
        GLES20.glGetFramebufferAttachmentParameteriv(target, attachment, pname, params, offset);
        XGLH.post("glGetFramebufferAttachmentParameteriv(target: " + XGLH.arge(target) + ", attachment: " + XGLH.arge(attachment) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, IntBuffer params) {
        GLES20.glGetFramebufferAttachmentParameteriv(target, attachment, pname, params);
        XGLH.post("glGetFramebufferAttachmentParameteriv(target: " + XGLH.arge(target) + ", attachment: " + XGLH.arge(attachment) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * The number of ints written depends on pname; GL_VIEWPORT, for example, needs four slots from
     * offset.
     */
    public static void glGetIntegerv(int pname, int[] params, int offset) {
        GLES20.glGetIntegerv(pname, params, offset);
        XGLH.post("glGetIntegerv(pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetIntegerv(int pname, IntBuffer params) {
        GLES20.glGetIntegerv(pname, params);
        XGLH.post("glGetIntegerv(pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * With GL_LINK_STATUS GL writes 1 for a linked program and 0 otherwise into params[offset].
     */
    public static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        GLES20.glGetProgramiv(program, pname, params, offset);
        XGLH.post("glGetProgramiv(program: " + program + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetProgramiv(int program, int pname, IntBuffer params) {
        GLES20.glGetProgramiv(program, pname, params);
        XGLH.post("glGetProgramiv(program: " + program + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * The log text, possibly empty, is appended after the arrow as is and then returned.
     */
    public static String glGetProgramInfoLog(int program) {
        String r = GLES20.glGetProgramInfoLog(program);
        XGLH.post("glGetProgramInfoLog(program: " + program + ") -> " + r);
        return r;
    }

    public static void glGetRenderbufferParameteriv(int target, int pname, int[] params, int offset) {
        GLES20.glGetRenderbufferParameteriv(target, pname, params, offset);
        XGLH.post("glGetRenderbufferParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glGetRenderbufferParameteriv(target, pname, params);
        XGLH.post("glGetRenderbufferParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * With GL_COMPILE_STATUS GL writes 1 or 0 into params[offset]; this is where callers learn
     * whether glCompileShader succeeded.
     */
    public static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        GLES20.glGetShaderiv(shader, pname, params, offset);
        XGLH.post("glGetShaderiv(shader: " + shader + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        GLES20.glGetShaderiv(shader, pname, params);
        XGLH.post("glGetShaderiv(shader: " + shader + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * Typically read after a failed compile; the text is posted in full and returned unchanged.
     */
    public static String glGetShaderInfoLog(int shader) {
        String r = GLES20.glGetShaderInfoLog(shader);
        XGLH.post("glGetShaderInfoLog(shader: " + shader + ") -> " + r);
        return r;
    }

    /**
     * range receives two values and precision one, from their offsets.
     */
    public static void glGetShaderPrecisionFormat(int shadertype, int precisiontype, int[] range, int rangeOffset, int[] precision, int precisionOffset) {
        GLES20.glGetShaderPrecisionFormat(shadertype, precisiontype, range, rangeOffset, precision, precisionOffset);
        XGLH.post("glGetShaderPrecisionFormat(shadertype: " + XGLH.arge(shadertype) + ", precisiontype: " + XGLH.arge(precisiontype) + ", range: " + XGLH.arga(range) + ", rangeOffset: " + rangeOffset + ", precision: " + XGLH.arga(precision) + ", precisionOffset: " + precisionOffset + ")");
    }

    public static void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
        GLES20.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
        XGLH.post("glGetShaderPrecisionFormat(shadertype: " + XGLH.arge(shadertype) + ", precisiontype: " + XGLH.arge(precisiontype) + ", range: " + XGLH.argb(range) + ", precision: " + XGLH.argb(precision) + ")");
    }

    /**
     * Fills source from sourceOffset and writes the real length into length[lengthOffset]; arga
     * receives the whole arrays.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void glGetShaderSource(int shader, int bufsize, int[] length, int lengthOffset, byte[] source, int sourceOffset) {
        GLES20.glGetShaderSource(shader, bufsize, length, lengthOffset, source, sourceOffset);
        XGLH.post("glGetShaderSource(shader: " + shader + ", bufsize: " + bufsize + ", length: " + XGLH.arga(length) + ", lengthOffset: " + lengthOffset + ", source: " + XGLH.arga(source) + ", sourceOffset: " + sourceOffset + ")");
    }

    /**
     * Same TargetApi note as glGetActiveAttrib; the full source text follows the arrow.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String glGetShaderSource(int shader) {
        String r = GLES20.glGetShaderSource(shader);
        XGLH.post("glGetShaderSource(shader: " + shader + ") -> " + r);
        return r;
    }

    /**
     * If r is null, Java string concatenation shows it as null in the text, and null is returned.
     */
    public static String glGetString(int name) {
        String r = GLES20.glGetString(name);
        XGLH.post("glGetString(name: " + XGLH.arge(name) + ") -> " + r);
        return r;
    }

    /**
     * Reads float parameters of the texture bound to target on the active unit.
     */
    public static void glGetTexParameterfv(int target, int pname, float[] params, int offset) {
        GLES20.glGetTexParameterfv(target, pname, params, offset);
        XGLH.post("glGetTexParameterfv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetTexParameterfv(int target, int pname, FloatBuffer params) {
        GLES20.glGetTexParameterfv(target, pname, params);
        XGLH.post("glGetTexParameterfv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    public static void glGetTexParameteriv(int target, int pname, int[] params, int offset) {
        GLES20.glGetTexParameteriv(target, pname, params, offset);
        XGLH.post("glGetTexParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetTexParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glGetTexParameteriv(target, pname, params);
        XGLH.post("glGetTexParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * location must come from glGetUniformLocation for the same program.
     */
    public static void glGetUniformfv(int program, int location, float[] params, int offset) {
        GLES20.glGetUniformfv(program, location, params, offset);
        XGLH.post("glGetUniformfv(program: " + program + ", location: " + location + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetUniformfv(int program, int location, FloatBuffer params) {
        GLES20.glGetUniformfv(program, location, params);
        XGLH.post("glGetUniformfv(program: " + program + ", location: " + location + ", params: " + XGLH.argb(params) + ")");
    }

    public static void glGetUniformiv(int program, int location, int[] params, int offset) {
        GLES20.glGetUniformiv(program, location, params, offset);
        XGLH.post("glGetUniformiv(program: " + program + ", location: " + location + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetUniformiv(int program, int location, IntBuffer params) {
        GLES20.glGetUniformiv(program, location, params);
        XGLH.post("glGetUniformiv(program: " + program + ", location: " + location + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * Returns -1 for a name that is not an active uniform; the glUniform wrappers below pass -1 on
     * and GL ignores it without error.
     */
    public static int glGetUniformLocation(int program, String name) {
        int r = GLES20.glGetUniformLocation(program, name);
        XGLH.post("glGetUniformLocation(program: " + program + ", name: " + XGLH.args(name) + ") -> " + r);
        return r;
    }

    /**
     * Reads the current state of the attribute at index, such as its constant value or array
     * settings.
     */
    public static void glGetVertexAttribfv(int index, int pname, float[] params, int offset) {
        GLES20.glGetVertexAttribfv(index, pname, params, offset);
        XGLH.post("glGetVertexAttribfv(index: " + index + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetVertexAttribfv(int index, int pname, FloatBuffer params) {
        GLES20.glGetVertexAttribfv(index, pname, params);
        XGLH.post("glGetVertexAttribfv(index: " + index + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    public static void glGetVertexAttribiv(int index, int pname, int[] params, int offset) {
        GLES20.glGetVertexAttribiv(index, pname, params, offset);
        XGLH.post("glGetVertexAttribiv(index: " + index + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glGetVertexAttribiv(int index, int pname, IntBuffer params) {
        GLES20.glGetVertexAttribiv(index, pname, params);
        XGLH.post("glGetVertexAttribiv(index: " + index + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * A hint only; GL may ignore it.
     */
    public static void glHint(int target, int mode) {
        GLES20.glHint(target, mode);
        XGLH.post("glHint(target: " + XGLH.arge(target) + ", mode: " + XGLH.arge(mode) + ")");
    }

    /**
     * A name from glGenBuffers that was never bound still gives false, because GL creates the
     * object at its first bind; the same holds for the framebuffer, renderbuffer and texture
     * checks below.
     */
    public static boolean glIsBuffer(int buffer) {
        boolean r = GLES20.glIsBuffer(buffer);
        XGLH.post("glIsBuffer(buffer: " + buffer + ") -> " + r);
        return r;
    }

    /**
     * cap goes through arge, and the boolean result follows the arrow.
     */
    public static boolean glIsEnabled(int cap) {
        boolean r = GLES20.glIsEnabled(cap);
        XGLH.post("glIsEnabled(cap: " + XGLH.arge(cap) + ") -> " + r);
        return r;
    }

    public static boolean glIsFramebuffer(int framebuffer) {
        boolean r = GLES20.glIsFramebuffer(framebuffer);
        XGLH.post("glIsFramebuffer(framebuffer: " + framebuffer + ") -> " + r);
        return r;
    }

    /**
     * Unlike buffers, a program name from glCreateProgram gives true at once, since creation and
     * naming happen together.
     */
    public static boolean glIsProgram(int program) {
        boolean r = GLES20.glIsProgram(program);
        XGLH.post("glIsProgram(program: " + program + ") -> " + r);
        return r;
    }

    public static boolean glIsRenderbuffer(int renderbuffer) {
        boolean r = GLES20.glIsRenderbuffer(renderbuffer);
        XGLH.post("glIsRenderbuffer(renderbuffer: " + renderbuffer + ") -> " + r);
        return r;
    }

    public static boolean glIsShader(int shader) {
        boolean r = GLES20.glIsShader(shader);
        XGLH.post("glIsShader(shader: " + shader + ") -> " + r);
        return r;
    }

    public static boolean glIsTexture(int texture) {
        boolean r = GLES20.glIsTexture(texture);
        XGLH.post("glIsTexture(texture: " + texture + ") -> " + r);
        return r;
    }

    /**
     * Many implementations support only width 1.0, so other values may be clamped by GL.
     */
    public static void glLineWidth(float width) {
        GLES20.glLineWidth(width);
        XGLH.post("glLineWidth(width: " + width + ")");
    }

    /**
     * Link status is not checked here; callers read GL_LINK_STATUS with glGetProgramiv and the log
     * with glGetProgramInfoLog.
     */
    public static void glLinkProgram(int program) {
        GLES20.glLinkProgram(program);
        XGLH.post("glLinkProgram(program: " + program + ")");
    }

    /**
     * With the default GL_UNPACK_ALIGNMENT of 4, a 5-pixel RGB row of unsigned bytes is 15 bytes
     * but is read as 16; setting 1 removes that padding.
     */
    public static void glPixelStorei(int pname, int param) {
        GLES20.glPixelStorei(pname, param);
        XGLH.post("glPixelStorei(pname: " + XGLH.arge(pname) + ", param: " + param + ")");
    }

    public static void glPolygonOffset(float factor, float units) {
        GLES20.glPolygonOffset(factor, units);
        XGLH.post("glPolygonOffset(factor: " + factor + ", units: " + units + ")");
    }

    /**
     * x and y count from the lower-left corner; pixels must hold width times height times the
     * pixel size, e.g. 4 by 2 in RGBA unsigned bytes needs 32 bytes.
     */
    public static void glReadPixels(int x, int y, int width, int height, int format, int type, java.nio.Buffer pixels) {
        GLES20.glReadPixels(x, y, width, height, format, type, pixels);
        XGLH.post("glReadPixels(x: " + x + ", y: " + y + ", width: " + width + ", height: " + height + ", format: " + XGLH.arge(format) + ", type: " + XGLH.arge(type) + ", pixels: " + XGLH.argb(pixels) + ")");
    }

    /**
     * Only a hint that shader compiling is finished for now; later glCompileShader calls still
     * work.
     */
    public static void glReleaseShaderCompiler() {
        GLES20.glReleaseShaderCompiler();
        XGLH.post("glReleaseShaderCompiler()");
    }

    /**
     * Allocates storage for the renderbuffer bound to target; width and height must not exceed
     * GL_MAX_RENDERBUFFER_SIZE.
     */
    public static void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        GLES20.glRenderbufferStorage(target, internalformat, width, height);
        XGLH.post("glRenderbufferStorage(target: " + XGLH.arge(target) + ", internalformat: " + XGLH.arge(internalformat) + ", width: " + width + ", height: " + height + ")");
    }

    public static void glSampleCoverage(float value, boolean invert) {
        GLES20.glSampleCoverage(value, invert);
        XGLH.post("glSampleCoverage(value: " + value + ", invert: " + invert + ")");
    }

    /**
     * The box only clips drawing while GL_SCISSOR_TEST is enabled, and like glViewport it counts
     * from the lower-left corner.
     */
    public static void glScissor(int x, int y, int width, int height) {
        GLES20.glScissor(x, y, width, height);
        XGLH.post("glScissor(x: " + x + ", y: " + y + ", width: " + width + ", height: " + height + ")");
    }

    /**
     * binaryformat must be one of the formats the driver reports; length is the byte count of
     * binary.
     */
    public static void glShaderBinary(int n, int[] shaders, int offset, int binaryformat, java.nio.Buffer binary, int length) {
        GLES20.glShaderBinary(n, shaders, offset, binaryformat, binary, length);
        XGLH.post("glShaderBinary(n: " + n + ", shaders: " + XGLH.arga(shaders) + ", offset: " + offset + ", binaryformat: " + XGLH.arge(binaryformat) + ", binary: " + XGLH.argb(binary) + ", length: " + length + ")");
    }

    public static void glShaderBinary(int n, IntBuffer shaders, int binaryformat, java.nio.Buffer binary, int length) {
        GLES20.glShaderBinary(n, shaders, binaryformat, binary, length);
        XGLH.post("glShaderBinary(n: " + n + ", shaders: " + XGLH.argb(shaders) + ", binaryformat: " + XGLH.arge(binaryformat) + ", binary: " + XGLH.argb(binary) + ", length: " + length + ")");
    }

    /**
     * Replaces any source the shader held before; it takes effect only at the next
     * glCompileShader.
     */
    public static void glShaderSource(int shader, String string) {
        GLES20.glShaderSource(shader, string);
        XGLH.post("glShaderSource(shader: " + shader + ", string: " + XGLH.args(string) + ")");
    }

    /**
     * ref and mask are concatenated as decimal ints, so a mask of all ones prints as 255 for an
     * 8-bit stencil only if the caller passed 255.
     */
    public static void glStencilFunc(int func, int ref, int mask) {
        GLES20.glStencilFunc(func, ref, mask);
        XGLH.post("glStencilFunc(func: " + XGLH.arge(func) + ", ref: " + ref + ", mask: " + mask + ")");
    }

    /**
     * face selects front, back or both, and goes through arge.
     */
    public static void glStencilFuncSeparate(int face, int func, int ref, int mask) {
        GLES20.glStencilFuncSeparate(face, func, ref, mask);
        XGLH.post("glStencilFuncSeparate(face: " + XGLH.arge(face) + ", func: " + XGLH.arge(func) + ", ref: " + ref + ", mask: " + mask + ")");
    }

    /**
     * Bits that are 0 in mask are left unchanged in the stencil buffer by later writes.
     */
    public static void glStencilMask(int mask) {
        GLES20.glStencilMask(mask);
        XGLH.post("glStencilMask(mask: " + mask + ")");
    }

    public static void glStencilMaskSeparate(int face, int mask) {
        GLES20.glStencilMaskSeparate(face, mask);
        XGLH.post("glStencilMaskSeparate(face: " + XGLH.arge(face) + ", mask: " + mask + ")");
    }

    /**
     * Each of the three actions goes through arge on its own.
     */
    public static void glStencilOp(int fail, int zfail, int zpass) {
        GLES20.glStencilOp(fail, zfail, zpass);
        XGLH.post("glStencilOp(fail: " + XGLH.arge(fail) + ", zfail: " + XGLH.arge(zfail) + ", zpass: " + XGLH.arge(zpass) + ")");
    }

    public static void glStencilOpSeparate(int face, int fail, int zfail, int zpass) {
        GLES20.glStencilOpSeparate(face, fail, zfail, zpass);
        XGLH.post("glStencilOpSeparate(face: " + XGLH.arge(face) + ", fail: " + XGLH.arge(fail) + ", zfail: " + XGLH.arge(zfail) + ", zpass: " + XGLH.arge(zpass) + ")");
    }

    /**
     * pixels must hold width times height times the bytes per pixel of format and type: 256 by 128
     * in RGBA unsigned bytes needs 131072 bytes.
     */
    public static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, java.nio.Buffer pixels) {
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
        XGLH.post("glTexImage2D(target: " + XGLH.arge(target) + ", level: " + level + ", internalformat: " + XGLH.arge(internalformat) + ", width: " + width + ", height: " + height + ", border: " + border + ", format: " + XGLH.arge(format) + ", type: " + XGLH.arge(type) + ", pixels: " + XGLH.argb(pixels) + ")");
    }

    /**
     * A param such as 2.0f equals (int) 2, so the int goes to arge, while 0.5f fails the test and
     * prints as 0.5; NaN also fails, since its cast gives 0.
     */
    public static void glTexParameterf(int target, int pname, float param) {
        GLES20.glTexParameterf(target, pname, param);
        // whole-number params are usually GL enum values, so log them by name
        XGLH.post("glTexParameterf(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", param: " + ((param == (int)param) ? XGLH.arge((int)param) : param) + ")");
    }

    public static void glTexParameterfv(int target, int pname, float[] params, int offset) {
        GLES20.glTexParameterfv(target, pname, params, offset);
        XGLH.post("glTexParameterfv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glTexParameterfv(int target, int pname, FloatBuffer params) {
        GLES20.glTexParameterfv(target, pname, params);
        XGLH.post("glTexParameterfv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * Here param goes through arge whatever pname is, since the int overload has no whole-number
     * test to make.
     */
    public static void glTexParameteri(int target, int pname, int param) {
        GLES20.glTexParameteri(target, pname, param);
        XGLH.post("glTexParameteri(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", param: " + XGLH.arge(param) + ")");
    }

    public static void glTexParameteriv(int target, int pname, int[] params, int offset) {
        GLES20.glTexParameteriv(target, pname, params, offset);
        XGLH.post("glTexParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.arga(params) + ", offset: " + offset + ")");
    }

    public static void glTexParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glTexParameteriv(target, pname, params);
        XGLH.post("glTexParameteriv(target: " + XGLH.arge(target) + ", pname: " + XGLH.arge(pname) + ", params: " + XGLH.argb(params) + ")");
    }

    /**
     * Writes into a level that glTexImage2D already defined; the region must lie inside that
     * level's width and height.
     */
    public static void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, java.nio.Buffer pixels) {
        GLES20.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
        XGLH.post("glTexSubImage2D(target: " + XGLH.arge(target) + ", level: " + level + ", xoffset: " + xoffset + ", yoffset: " + yoffset + ", width: " + width + ", height: " + height + ", format: " + XGLH.arge(format) + ", type: " + XGLH.arge(type) + ", pixels: " + XGLH.argb(pixels) + ")");
    }

    /**
     * Applies to the program made current with glUseProgram; a location of -1 is ignored by GL.
     */
    public static void glUniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
        XGLH.post("glUniform1f(location: " + location + ", x: " + x + ")");
    }

    /**
     * count is the number of uniform elements: count 3 reads v[offset] through v[offset + 2].
     */
    public static void glUniform1fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform1fv(location, count, v, offset);
        XGLH.post("glUniform1fv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform1fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform1fv(location, count, v);
        XGLH.post("glUniform1fv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    /**
     * For a sampler uniform x is the texture unit index, so 0 means the unit chosen with
     * GL_TEXTURE0, not that enum's value.
     */
    public static void glUniform1i(int location, int x) {
        GLES20.glUniform1i(location, x);
        XGLH.post("glUniform1i(location: " + location + ", x: " + x + ")");
    }

    public static void glUniform1iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform1iv(location, count, v, offset);
        XGLH.post("glUniform1iv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform1iv(int location, int count, IntBuffer v) {
        GLES20.glUniform1iv(location, count, v);
        XGLH.post("glUniform1iv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    public static void glUniform2f(int location, float x, float y) {
        GLES20.glUniform2f(location, x, y);
        XGLH.post("glUniform2f(location: " + location + ", x: " + x + ", y: " + y + ")");
    }

    /**
     * Each element has two floats, so count 3 reads six floats from offset.
     */
    public static void glUniform2fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform2fv(location, count, v, offset);
        XGLH.post("glUniform2fv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform2fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform2fv(location, count, v);
        XGLH.post("glUniform2fv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    public static void glUniform2i(int location, int x, int y) {
        GLES20.glUniform2i(location, x, y);
        XGLH.post("glUniform2i(location: " + location + ", x: " + x + ", y: " + y + ")");
    }

    public static void glUniform2iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform2iv(location, count, v, offset);
        XGLH.post("glUniform2iv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform2iv(int location, int count, IntBuffer v) {
        GLES20.glUniform2iv(location, count, v);
        XGLH.post("glUniform2iv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    public static void glUniform3f(int location, float x, float y, float z) {
        GLES20.glUniform3f(location, x, y, z);
        XGLH.post("glUniform3f(location: " + location + ", x: " + x + ", y: " + y + ", z: " + z + ")");
    }

    /**
     * Each element has three floats, so count 2 reads six floats from offset.
     */
    public static void glUniform3fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform3fv(location, count, v, offset);
        XGLH.post("glUniform3fv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform3fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform3fv(location, count, v);
        XGLH.post("glUniform3fv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    public static void glUniform3i(int location, int x, int y, int z) {
        GLES20.glUniform3i(location, x, y, z);
        XGLH.post("glUniform3i(location: " + location + ", x: " + x + ", y: " + y + ", z: " + z + ")");
    }

    public static void glUniform3iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform3iv(location, count, v, offset);
        XGLH.post("glUniform3iv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform3iv(int location, int count, IntBuffer v) {
        GLES20.glUniform3iv(location, count, v);
        XGLH.post("glUniform3iv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    public static void glUniform4f(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
        XGLH.post("glUniform4f(location: " + location + ", x: " + x + ", y: " + y + ", z: " + z + ", w: " + w + ")");
    }

    /**
     * Each element has four floats, so count 2 reads eight floats from offset.
     */
    public static void glUniform4fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform4fv(location, count, v, offset);
        XGLH.post("glUniform4fv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform4fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform4fv(location, count, v);
        XGLH.post("glUniform4fv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    public static void glUniform4i(int location, int x, int y, int z, int w) {
        GLES20.glUniform4i(location, x, y, z, w);
        XGLH.post("glUniform4i(location: " + location + ", x: " + x + ", y: " + y + ", z: " + z + ", w: " + w + ")");
    }

    public static void glUniform4iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform4iv(location, count, v, offset);
        XGLH.post("glUniform4iv(location: " + location + ", count: " + count + ", v: " + XGLH.arga(v) + ", offset: " + offset + ")");
    }

    public static void glUniform4iv(int location, int count, IntBuffer v) {
        GLES20.glUniform4iv(location, count, v);
        XGLH.post("glUniform4iv(location: " + location + ", count: " + count + ", v: " + XGLH.argb(v) + ")");
    }

    /**
     * Each matrix is 2 by 2, so count 1 reads four floats from offset.
     */
    public static void glUniformMatrix2fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix2fv(location, count, transpose, value, offset);
        XGLH.post("glUniformMatrix2fv(location: " + location + ", count: " + count + ", transpose: " + transpose + ", value: " + XGLH.arga(value) + ", offset: " + offset + ")");
    }

    public static void glUniformMatrix2fv(int location, int count, boolean transpose, FloatBuffer value) {
        GLES20.glUniformMatrix2fv(location, count, transpose, value);
        XGLH.post("glUniformMatrix2fv(location: " + location + ", count: " + count + ", transpose: " + transpose + ", value: " + XGLH.argb(value) + ")");
    }

    /**
     * Each matrix is 3 by 3, so count 1 reads nine floats from offset.
     */
    public static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix3fv(location, count, transpose, value, offset);
        XGLH.post("glUniformMatrix3fv(location: " + location + ", count: " + count + ", transpose: " + transpose + ", value: " + XGLH.arga(value) + ", offset: " + offset + ")");
    }

    public static void glUniformMatrix3fv(int location, int count, boolean transpose, FloatBuffer value) {
        GLES20.glUniformMatrix3fv(location, count, transpose, value);
        XGLH.post("glUniformMatrix3fv(location: " + location + ", count: " + count + ", transpose: " + transpose + ", value: " + XGLH.argb(value) + ")");
    }

    /**
     * count 1 reads sixteen floats from value[offset]; in GL ES 2.0 transpose must be false, or GL
     * flags an error and leaves the uniform unchanged.
     */
    public static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
        XGLH.post("glUniformMatrix4fv(location: " + location + ", count: " + count + ", transpose: " + transpose + ", value: " + XGLH.arga(value) + ", offset: " + offset + ")");
    }

    public static void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value);
        XGLH.post("glUniformMatrix4fv(location: " + location + ", count: " + count + ", transpose: " + transpose + ", value: " + XGLH.argb(value) + ")");
    }

    /**
     * Program 0 leaves no program current, after which draws produce nothing.
     */
    public static void glUseProgram(int program) {
        GLES20.glUseProgram(program);
        XGLH.post("glUseProgram(program: " + program + ")");
    }

    /**
     * The result is read with glGetProgramiv and GL_VALIDATE_STATUS; the wrapper does not check
     * it.
     */
    public static void glValidateProgram(int program) {
        GLES20.glValidateProgram(program);
        XGLH.post("glValidateProgram(program: " + program + ")");
    }

    /**
     * The constant is used only while the array for indx is disabled.
     */
    public static void glVertexAttrib1f(int indx, float x) {
        GLES20.glVertexAttrib1f(indx, x);
        XGLH.post("glVertexAttrib1f(indx: " + indx + ", x: " + x + ")");
    }

    public static void glVertexAttrib1fv(int indx, float[] values, int offset) {
        GLES20.glVertexAttrib1fv(indx, values, offset);
        XGLH.post("glVertexAttrib1fv(indx: " + indx + ", values: " + XGLH.arga(values) + ", offset: " + offset + ")");
    }

    public static void glVertexAttrib1fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib1fv(indx, values);
        XGLH.post("glVertexAttrib1fv(indx: " + indx + ", values: " + XGLH.argb(values) + ")");
    }

    public static void glVertexAttrib2f(int indx, float x, float y) {
        GLES20.glVertexAttrib2f(indx, x, y);
        XGLH.post("glVertexAttrib2f(indx: " + indx + ", x: " + x + ", y: " + y + ")");
    }

    public static void glVertexAttrib2fv(int indx, float[] values, int offset) {
        GLES20.glVertexAttrib2fv(indx, values, offset);
        XGLH.post("glVertexAttrib2fv(indx: " + indx + ", values: " + XGLH.arga(values) + ", offset: " + offset + ")");
    }

    public static void glVertexAttrib2fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib2fv(indx, values);
        XGLH.post("glVertexAttrib2fv(indx: " + indx + ", values: " + XGLH.argb(values) + ")");
    }

    public static void glVertexAttrib3f(int indx, float x, float y, float z) {
        GLES20.glVertexAttrib3f(indx, x, y, z);
        XGLH.post("glVertexAttrib3f(indx: " + indx + ", x: " + x + ", y: " + y + ", z: " + z + ")");
    }

    public static void glVertexAttrib3fv(int indx, float[] values, int offset) {
        GLES20.glVertexAttrib3fv(indx, values, offset);
        XGLH.post("glVertexAttrib3fv(indx: " + indx + ", values: " + XGLH.arga(values) + ", offset: " + offset + ")");
    }

    public static void glVertexAttrib3fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib3fv(indx, values);
        XGLH.post("glVertexAttrib3fv(indx: " + indx + ", values: " + XGLH.argb(values) + ")");
    }

    public static void glVertexAttrib4f(int indx, float x, float y, float z, float w) {
        GLES20.glVertexAttrib4f(indx, x, y, z, w);
        XGLH.post("glVertexAttrib4f(indx: " + indx + ", x: " + x + ", y: " + y + ", z: " + z + ", w: " + w + ")");
    }

    public static void glVertexAttrib4fv(int indx, float[] values, int offset) {
        GLES20.glVertexAttrib4fv(indx, values, offset);
        XGLH.post("glVertexAttrib4fv(indx: " + indx + ", values: " + XGLH.arga(values) + ", offset: " + offset + ")");
    }

    public static void glVertexAttrib4fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib4fv(indx, values);
        XGLH.post("glVertexAttrib4fv(indx: " + indx + ", values: " + XGLH.argb(values) + ")");
    }

    /**
     * This overload's offset is a byte offset into the bound GL_ARRAY_BUFFER: with 3 position
     * floats then 2 texture floats per vertex, stride is 20 and the second attribute's offset is
     * 12.
     */
    public static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int offset) {
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, offset);
        XGLH.post("glVertexAttribPointer(indx: " + indx + ", size: " + size + ", type: " + XGLH.arge(type) + ", normalized: " + normalized + ", stride: " + stride + ", offset: " + offset + ")");
    }

    /**
     * Used when no GL_ARRAY_BUFFER is bound; GL reads from ptr at draw time, so its contents must
     * stay in place until the draws that use it have been issued.
     */
    public static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, java.nio.Buffer ptr) {
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
        XGLH.post("glVertexAttribPointer(indx: " + indx + ", size: " + size + ", type: " + XGLH.arge(type) + ", normalized: " + normalized + ", stride: " + stride + ", ptr: " + XGLH.argb(ptr) + ")");
    }

    /**
     * x and y give the lower-left corner in window pixels, and width and height usually follow the
     * surface size each time it changes.
     */
    public static void glViewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
        XGLH.post("glViewport(x: " + x + ", y: " + y + ", width: " + width + ", height: " + height + ")");
    }

}
