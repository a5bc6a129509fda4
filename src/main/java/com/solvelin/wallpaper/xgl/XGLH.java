/*
 * Helper routines for OpenGL ES 2.0 calls made through XGL: creating buffers, textures and
 * framebuffers, querying state, clearing, and reading pixels back into Bitmaps with an optional
 * vertical flip. Error handling centres on _checkErrors, which drains glGetError after an
 * operation and passes each code to _manageError. _manageError builds a message from the GLES20
 * constant-name table that the static initializer fills, and throws GLException because
 * CHECK_ERRORS_THROW is true. The arg* formatters turn call arguments into short strings for such
 * messages, cutting large arrays short and sampling bitmaps.
 */
package com.solvelin.wallpaper.xgl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLU;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.zalvotec.debug.D;
import com.zalvotec.helpers.Str;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Helpers for XGL
 * </pre>
 *
 */
public class XGLH {

	public static final boolean PRINT_CALLS       = false;
	public static final boolean PRINT_CALLS_TRACE = false;

	public static final boolean CHECK_ALL_ERRORS    = true;
	/**
	 * When true, _manageError throws a GLException for every error it gets; when false, the
	 * message is built and then dropped.
	 */
	public static final boolean CHECK_ERRORS_THROW  = true;

	// when collecting and formatting arguments, only collect first X element from huge arrays
	public static final int ARG_ARRAY_PRINT_LENGTH_LIMIT = 50;
	
	/**
	 * Bytes per float: 32 bits / 8 = 4, used to turn a float count into a byte size for
	 * glBufferData.
	 */
	public static final int SIZEOF_FLOAT = Float.SIZE / Byte.SIZE;
	
	/**
	 * Each thread gets its own list, created on its first get() and wrapped as a synchronized
	 * list.
	 */
	protected static final ThreadLocal<List<String>> GL_TRACE = new ThreadLocal<List<String>>(){

		@Override protected List<String> initialValue() {
		    return Collections.synchronizedList(new ArrayList<String>());
		}
	};
	
	/**
	 * Maps GLES20 int constant values to their field names, filled once by the static block and
	 * read by _getErrorString and getGLEnumName. Where two fields share a value the last put wins,
	 * and getDeclaredFields returns fields in no specified order.
	 */
	protected static Map<Integer, String> GL_CONSTANTS = new HashMap<Integer, String>();

	// map every int constant of GLES20 to its name
	static {
		// Any reflection failure is rethrown, so loading the class fails instead of running with a
		// partial table.
		try {
			for(Field field : GLES20.class.getDeclaredFields()) {
				if(field.getType() == int.class)
					GL_CONSTANTS.put(field.getInt(null), field.getName());
			}
		} catch(Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public static @NonNull Bitmap readPixels(int width, int height) {
		return readPixels(width, height, true);
	}
	
	/**
	 * Reads a width×height region from the origin of the bound framebuffer. GL returns rows
	 * bottom-up, so pFlipY reverses the row order to match a Bitmap's top-down rows. The
	 * heap-backed IntBuffer keeps the RGBA bytes in memory order, which copyPixelsFromBuffer
	 * copies unchanged into the ARGB_8888 bitmap.
	 */
	public static @NonNull Bitmap readPixels(int width, int height, boolean pFlipY) {
		IntBuffer ib = IntBuffer.allocate(width * height);
		XGL.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if(pFlipY) {
			int[] negOrderData = copyFlippedYPixels(ib.array(), width, height);
			result.copyPixelsFromBuffer(IntBuffer.wrap(negOrderData));
		} else {
			result.copyPixelsFromBuffer(ib);
		}
		return result;
	}
	
	/**
	 * flip pixels vertical
	 */
	public static void flipYPixels(@NonNull Bitmap pBitmap) {
		int width = pBitmap.getWidth();
		int height = pBitmap.getHeight();

		int[] row = new int[width];
		int[] swapRow = new int[width];
		// Only the first half of the rows is visited, each swapped with its mirror; for height 5,
		// rows 0↔4 and 1↔3 swap and middle row 2 stays put.
		for(int y = 0; y < height / 2; y++) {
			int swapY = height - y - 1;
			pBitmap.getPixels(row, 0, width, 0, y, width, 1);
			pBitmap.getPixels(swapRow, 0, width, 0, swapY, width, 1);
			pBitmap.setPixels(row, 0, width, 0, swapY, width, 1);
			pBitmap.setPixels(swapRow, 0, width, 0, y, width, 1);
		}
	}
	
	/**
	 * Same in-place flip on a row-major int array of pWidth ints per row, using one row of scratch
	 * space; pPixels must hold at least pWidth*pHeight values.
	 */
	public static void flipYPixels(int[] pPixels, int pWidth, int pHeight) {
		int[] row = new int[pWidth];
		for(int y = 0; y < pHeight / 2; y++) {
			int pos = y * pWidth;
			int posFlip = (pHeight - y - 1) * pWidth;
			System.arraycopy(pPixels, pos, row, 0, pWidth);
			System.arraycopy(pPixels, posFlip, pPixels, pos, pWidth);
			System.arraycopy(row, 0, pPixels, posFlip, pWidth);
		}
	}	

	/**
	 * Writes row y to row pHeight - y - 1 of a new array and leaves the input untouched; with
	 * height 3, row 0 lands at row 2 and row 1 stays in the middle.
	 */
	public static @NonNull int[] copyFlippedYPixels(@NonNull int[] pPixels, int pWidth, int pHeight) {
		int[] result = new int[pWidth * pHeight];
		for(int y = 0; y < pHeight; y++)
			System.arraycopy(pPixels, y * pWidth, result, (pHeight - y - 1) * pWidth, pWidth);
		return result;
	}
	
	/**
	 * Scales each 0–255 channel of the ARGB color to the 0–1 range glClearColor takes, so a
	 * channel of 128 becomes about 0.502, then clears only the color buffer.
	 */
	public static void clear(@ColorInt int pColor) {
		float r = Color.red(pColor) * (1 / 255f);
		float g = Color.green(pColor) * (1 / 255f);
		float b = Color.blue(pColor) * (1 / 255f);
		float a = Color.alpha(pColor) * (1 / 255f);
		XGL.glClearColor(r, g, b, a);
		XGL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	public static int genBuffer() {
		int[] buff = new int[1];
		XGL.glGenBuffers(1, buff, 0);
		return buff[0];
	}
	
	/**
	 * Rewinding pData makes the upload start at its first float. The byte size comes from
	 * capacity, not limit: 12 floats give 48 bytes. Afterwards ARRAY_BUFFER is bound to 0, not to
	 * whatever was bound before.
	 */
	public static int genBuffer(@NonNull FloatBuffer pData) {
		pData.position(0);

		int buffer = XGLH.genBuffer();
		XGL.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
		XGL.glBufferData(GLES20.GL_ARRAY_BUFFER, pData.capacity() * SIZEOF_FLOAT, pData, GLES20.GL_STATIC_DRAW);
		XGL.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		return buffer;
	}
	
	public static int genTexture() {
		int[] text = new int[1];
		XGL.glGenTextures(1, text, 0);
		return text[0];
	}

	public static int genFramebuffer() {
		int[] fbos = new int[1];
		XGL.glGenFramebuffers(1, fbos, 0);
		return fbos[0];
	}

	/**
	 * Returns the name of the bound framebuffer; 0 means the default framebuffer.
	 */
	public static int getBoundFramebuffer() {
		int[] fbo = new int[1];
		XGL.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fbo, 0);
		return fbo[0];
	}

	public static int getInteger(int pEnum) {
		int[] ints = new int[1];
		XGL.glGetIntegerv(pEnum, ints, 0);
		return ints[0];
	}

	public static void post(String pOperationName) {
		post(pOperationName, false);
	}
	
	/**
	 * Called after a GL operation with a description of it, so any pending GL error is raised with
	 * that text in its message; it must run on the thread that holds the GL context.
	 */
	public static void post(String pOperationName, boolean pForceCheckErrors) {
		_checkErrors(pOperationName);
	}

	/**
	 * Pending glGetError codes are drained first, so an earlier error surfaces before the status;
	 * otherwise the status itself is raised as the error code and named, e.g.
	 * GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT.
	 */
	public static void checkFramebufferStatus() {
		int err = XGL.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if(err != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			_checkErrors(null);
			_manageError(err, null);
		}
	}

	protected static void _checkErrors(String pOperation) {
		// glGetError returns one flag per call, so it is polled until it returns GL_NO_ERROR.
		while (true) {
			int err = GLES20.glGetError();
			if(err == GLES20.GL_NO_ERROR)
				break;
			_manageError(err, pOperation);
		}
	}
	
	protected static void _manageError(int pErr, String pOperation) {
		// A null operation yields just the error name; otherwise the message reads like
		// "GL_INVALID_ENUM on clear".
		String opS = pOperation != null ? " on " + pOperation : "";
		String errS = _getErrorString(pErr);
		String s = errS + opS;
		if(CHECK_ERRORS_THROW)
			throw new GLException(pErr, s);
	}

	/**
	 * GLES20 names come first; codes outside that table fall back to GLU.gluErrorString, and if
	 * that returns null, a bracketed unknown text with the decimal code is used.
	 */
	protected static String _getErrorString(int pErr) {
		String result;
		if(GL_CONSTANTS.containsKey(pErr)) {
			result = GL_CONSTANTS.get(pErr);
		} else {
			result = GLU.gluErrorString(pErr);
			if(result == null)
				result = "[unknown error: " + pErr + "]";
		}
		return result;
	}

	/**
	 * Unknown values are shown in hex through argh.
	 */
	public static String getGLEnumName(int pEnum) {
		return GL_CONSTANTS.containsKey(pEnum) ? GL_CONSTANTS.get(pEnum) : "[UNKNOWN CONSTANT " + argh(pEnum) + "]";
	}

	/**
	 * Prints a column-major 4×4 matrix row by row: line i holds elements i, i+4, i+8 and i+12. The
	 * name appears only on the first line, and later lines print spaces of the same width in its
	 * place.
	 */
	public static void logMatrix(String name, float[] matrix) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < 4; i++) {
			if(i > 0)
				sb.append("       ");
			sb.append(Str.format("%" + name.length() + "s %s%7.3f,%8.3f,%8.3f,%8.3f%s\n",
					i==0?name:"", i==0?"[":" ",
					matrix[i], matrix[i+4], matrix[i+8], matrix[i+12], (i<3?",":"]")));
		}
		D.e(sb.toString());
	}

	public static void embark(@NonNull String pKey) {
	}

	public static void finish(@NonNull String pKey) {
	}
	
	public static String arge(int pGLEnum) {
		return XGLH.getGLEnumName(pGLEnum);
	}
	
	/**
	 * Formats as zero-padded 8-digit uppercase hex: 31 gives 0x0000001F and -1 gives 0xFFFFFFFF.
	 */
	public static String argh(int pInt) {
		return "0x" + String.format("%8s", Integer.toHexString(pInt).toUpperCase()).replace(' ', '0');
	}
	
	/**
	 * Wraps the text in quotes and escapes newline, carriage return and double quote, so a line
	 * break prints as backslash-n; null prints as the bare word null.
	 */
	public static String args(String pS) {
		return pS == null ? "null" : "\"" + pS.replace("\n", "\\n").replace("\r", "\\r").replace("\"", "\\\"") + "\"";
	}
	
	/**
	 * The loop stops once the builder reaches ARG_ARRAY_PRINT_LENGTH_LIMIT characters, not
	 * elements; if elements remain, "... length:" and the full length go before the closing
	 * bracket.
	 */
	public static String arga(boolean[] pArray) {
		String result;
		if(pArray == null)
			result = "null";
		else {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for(; i < pArray.length && sb.length() < ARG_ARRAY_PRINT_LENGTH_LIMIT; i++)
				sb.append(i == 0 ? "[" : ", ").append(pArray[i]);
			if(i < pArray.length)
				sb.append("... length:").append(pArray.length);
			sb.append(']');
			result = sb.toString();
		}
		return result;
	}

	public static String arga(byte[] pArray) {
		String result;
		if(pArray == null)
			result = "null";
		else {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for(; i < pArray.length && sb.length() < ARG_ARRAY_PRINT_LENGTH_LIMIT; i++)
				sb.append(i == 0 ? "[" : ", ").append(pArray[i]);
			if(i < pArray.length)
				sb.append("... length:").append(pArray.length);
			sb.append(']');
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Same character-based cutoff: an array of 100 entries of 1000 grows to 6k-1 characters after
	 * k entries, so it stops after 9 entries at 53 characters.
	 */
	public static String arga(int[] pArray) {
		String result;
		if(pArray == null)
			result = "null";
		else {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for(; i < pArray.length && sb.length() < ARG_ARRAY_PRINT_LENGTH_LIMIT; i++)
				sb.append(i == 0 ? "[" : ", ").append(pArray[i]);
			if(i < pArray.length)
				sb.append("... length:").append(pArray.length);
			sb.append(']');
			result = sb.toString();
		}
		return result;
	}
	
	public static String arga(float[] pArray) {
		String result;
		if(pArray == null)
			result = "null";
		else {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for(; i < pArray.length && sb.length() < ARG_ARRAY_PRINT_LENGTH_LIMIT; i++)
				sb.append(i == 0 ? "[" : ", ").append(pArray[i]);
			if(i < pArray.length)
				sb.append("... length:").append(pArray.length);
			sb.append(']');
			result = sb.toString();
		}
		return result;
	}
	
	/**
	 * Contents are printed only for byte, int or float buffers at position 0 with an accessible
	 * backing array, and then the whole backing array is printed regardless of limit; direct
	 * buffers, other types or moved positions print just position and limit.
	 */
	public static String argb(Buffer pBuffer) {
		String result;
		if(pBuffer == null)
			result = "null";
		else {
			if(pBuffer.position() == 0 && pBuffer.hasArray()) {
				if(pBuffer instanceof ByteBuffer)
					return arga(((ByteBuffer)pBuffer).array());
				if(pBuffer instanceof IntBuffer)
					return arga(((IntBuffer)pBuffer).array());
				if(pBuffer instanceof FloatBuffer)
					return arga(((FloatBuffer)pBuffer).array());
			}
			result = "[... pos:" + pBuffer.position() + ", limit:" + pBuffer.limit() + "]";
		}
		return result;
	}
	
	/**
	 * Samples pixels along the diagonal (i,i) up to the shorter side, with a step giving about
	 * ARG_ARRAY_PRINT_LENGTH_LIMIT samples printed as hex ARGB: 1000×800 gives limit 800, step 16,
	 * 50 samples. A recycled bitmap is never read.
	 */
	public static String argbmp(Bitmap pBmp) {
		String result;
		if(pBmp == null)
			result = "null";
		else {
			StringBuilder sb = new StringBuilder("{Bitmap " + (pBmp.isRecycled() ? "RECYCLED " : "") + pBmp.getWidth() + "x" + pBmp.getHeight());
			int i = 0;
			int limit = Math.min(pBmp.getWidth(), pBmp.getHeight());
			if(!pBmp.isRecycled()) {
				int step = Math.max(limit / ARG_ARRAY_PRINT_LENGTH_LIMIT, 1);
				for(; i < limit; i += step)
					sb.append(i == 0 ? ' ' : ':').append(String.format("%08x", pBmp.getPixel(i, i)));
			}
			if(i < pBmp.getWidth() - 1)
				sb.append("...");
			sb.append('}');
			result = sb.toString();
		}
		return result;
	}

}
