/*
 * Creates an empty RGBA 2D texture of a given size with repeat wrapping, and keeps its mipmap
 * chain current on demand. textureId and textureType come from the GLTexture superclass, whose
 * constructor runs first. Each operation binds the texture and then unbinds it again, so texture 0
 * is left bound for other code.
 */
package com.solvelin.wallpaper.gl.shapes;

import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_NEAREST_MIPMAP_NEAREST;
import static android.opengl.GLES20.GL_REPEAT;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;

import com.solvelin.wallpaper.gl.GLHelper;
import com.solvelin.wallpaper.xgl.XGL;
import com.solvelin.wallpaper.xgl.XGLH;

public class GLTexture2D extends GLTexture
{
    public final int    width;
    public final int    height;
    private boolean     useMipmaps;

    public GLTexture2D(int width, int height, boolean useMipmaps, boolean efficiency) {
        super(GL_TEXTURE_2D);

        this.width = width;
        this.height = height;
        this.useMipmaps = useMipmaps;

        XGLH.embark("create-texture");
        XGL.glBindTexture(textureType, textureId);
        GLHelper.checkGlError("Texture bind");

        // With useMipmaps=true and efficiency=false this gives GL_LINEAR_MIPMAP_LINEAR (trilinear
        // filtering). efficiency=true swaps in the nearest-sample variants, which are cheaper but
        // blockier.
        int glFilter = useMipmaps
                ? (efficiency ? GL_NEAREST_MIPMAP_NEAREST : GL_LINEAR_MIPMAP_LINEAR)
                : (efficiency ? GL_NEAREST : GL_LINEAR);
        
        XGL.glTexParameteri(textureType, GL_TEXTURE_MIN_FILTER, glFilter);
        // Magnification takes no mipmap filter.
        XGL.glTexParameteri(textureType, GL_TEXTURE_MAG_FILTER, efficiency ? GL_NEAREST : GL_LINEAR);

        XGL.glTexParameteri(textureType, GL_TEXTURE_WRAP_S, GL_REPEAT);
        XGL.glTexParameteri(textureType, GL_TEXTURE_WRAP_T, GL_REPEAT);

        // Passing null data allocates storage without uploading any pixels, so the contents stay
        // undefined until something is drawn into them.
        XGL.glTexImage2D(textureType, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        if(useMipmaps)
        	XGL.glGenerateMipmap(textureType);
        
        XGL.glBindTexture(textureType, 0);

        XGLH.finish("create-texture");
    }

    /**
     * Call this after the level-0 image changes, for example after rendering into it. Without
     * mipmaps the min filter reads only level 0, so nothing needs to be rebuilt.
     */
    public void invalidate() {
    	if(useMipmaps)
    		generateMipmaps();
    }
    
    public void generateMipmaps() {
		XGL.glBindTexture(textureType, textureId);
		XGL.glGenerateMipmap(textureType);
		XGL.glBindTexture(textureType, 0);
    }
}
