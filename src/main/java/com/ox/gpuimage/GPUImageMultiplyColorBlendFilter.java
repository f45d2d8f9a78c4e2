/*
 * Tints every pixel with one overlay colour: the overlay is pulled toward white by its own alpha
 * and then multiplied with the image. onInit looks up the shader's overlay uniform. onInitialized
 * and setOverlay then upload the stored colour to it.
 */
package com.ox.gpuimage;

import android.opengl.GLES20;

public class GPUImageMultiplyColorBlendFilter extends GPUImageFilter{
	
	private int overlayLocation;
	
	private float[] overlayColor;//rgba
	
	/**
	 * Output alpha is always 1. For overlay (1, 0, 0, 0.5), white minus (0, 1, 1) * 0.5 gives (1,
	 * 0.5, 0.5), so a base of (0.8, 0.8, 0.8) becomes (0.8, 0.4, 0.4). Overlay alpha 0 leaves the
	 * image unchanged.
	 */
	public static final String COLOR_BURN_BLEND_FRAGMENT_SHADER = "" + "varying highp vec2 textureCoordinate;\n" + "\n"
			+ " uniform sampler2D inputImageTexture;\n"
			+ " uniform mediump vec4 overlay;\n"
			+ " \n"
			+ " void main()\n"
			+ " {\n"
			+ "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     mediump vec4 whiteColor = vec4(1.0);\n"
			+ "     gl_FragColor = vec4((whiteColor - (whiteColor - overlay) * overlay.a).rgb * base.rgb, 1.0);\n"
			+ " }";
	
	public GPUImageMultiplyColorBlendFilter() {
		// Opaque red keeps only each pixel's red channel.
		this(new float[] { 1.0f, 0.0f, 0.0f, 1.0f});
	}
	
	public GPUImageMultiplyColorBlendFilter(float[] color) {
		super("attribute vec4 position;\n"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " \n"
				+ "varying vec2 textureCoordinate;\n"
				+ " \n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_Position = position;\n"
				+ "    textureCoordinate = inputTextureCoordinate.xy;\n"
				+ "}", COLOR_BURN_BLEND_FRAGMENT_SHADER);
		overlayColor = color;
	}
	
	@Override
	public void onInit() {
		super.onInit();
		overlayLocation = GLES20.glGetUniformLocation(getProgram(), "overlay");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		// Needs overlayLocation, which onInit sets.
		setOverlay(overlayColor);
	}

	public void setOverlay(float[] color){
		// Keeps the caller's array itself rather than a copy.
		overlayColor = color;
		setFloatVec4(overlayLocation, color);
	}
}
