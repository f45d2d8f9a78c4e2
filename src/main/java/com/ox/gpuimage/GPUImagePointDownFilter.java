/*
 * Draws 70 white point sprites that drift down and to the left, blended additively over the frame
 * after the base filter has drawn it. The state of each particle lives in parallel arrays indexed
 * by particle. Each frame these arrays are copied into direct FloatBuffers and fed to a second
 * shader program as vertex attributes. onInit must run first, because it creates the Random, the
 * program and the buffers. onOutputSizeChanged then seeds every particle, and each onDraw advances
 * the particles, recycles them and draws them.
 */
package com.ox.gpuimage;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.SystemClock;

import defaultpackage.BitmapUtils;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class GPUImagePointDownFilter extends GPUImageFilter implements IDynamicFilter {

	/**
	 * u_Rotation is a per-vertex attribute despite its prefix, so its handle comes from
	 * glGetAttribLocation. Positions supply only x and y, so z reads as 0.
	 */
	public static final String VERTEX_SHADER = "" +
			"attribute vec4 a_position;\n" +
			"attribute vec4 a_color;\n" +
			"attribute float a_pointSize;\n" +
			"attribute float u_Rotation;\n" + // 旋转角（弧度）
			"uniform mat3 u_mvpMatrix;\n" +

			"varying vec4 v_color;\n" +
			"varying vec2 v_texCoord;\n" +
			"varying float v_Rotation;\n" +

			"void main()\n" +
			"{\n" +
			"    gl_Position = vec4(a_position.xyz * u_mvpMatrix, 1.0);\n" +
			"    v_color = a_color;\n" +
			"    gl_PointSize = a_pointSize;\n" +
			"    v_Rotation = u_Rotation;\n" +
			"}\n";
	/**
	 * Rotates the sprite's texture coordinates about the point centre (0.5, 0.5) by the particle's
	 * angle. The sample is then scaled by the particle colour, whose alpha carries the fade.
	 */
	public static final String FRAGMENT_SHADER = "" +
			"precision mediump float;\n" +
			"varying vec4 v_color;\n" +
			"uniform sampler2D u_texture0;\n" +
			"varying float v_Rotation;\n" +

			"void main()\n" +
			"{\n" +
			"    float mid = 0.5;\n" +
			"    vec2 rotated = vec2(cos(v_Rotation) * (gl_PointCoord.x - mid) + sin(v_Rotation) * (gl_PointCoord.y - mid) + mid,\n" +
			"                        cos(v_Rotation) * (gl_PointCoord.y - mid) - sin(v_Rotation) * (gl_PointCoord.x - mid) + mid);\n" +
			"    gl_FragColor = v_color * texture2D(u_texture0, rotated);\n" +
			"}\n";

	/**
	 * Base point sizes in pixels, 8 to 16 dp, before they are scaled by output size.
	 */
	private static final int maxPointSize = DensityUtils.dp2px(AppContext.getContext(), 16.0f);
	private static final int minPointSize = DensityUtils.dp2px(AppContext.getContext(), 8.0f);

	protected int g_a_positionHandle;
	protected int g_a_colorHandle;
	protected int g_a_pointSizeHandle;
	protected int g_u_mvpMatrixHandle;
	protected int g_u_rotationHandle;
	protected int g_u_texture0Handle;

	private boolean updateOn;

	private Random random;

	private int shaderProgram;

	/**
	 * Slot layout is i*2 for x,y in clip space and i*4 for RGBA. The other arrays use i: rotations
	 * in radians, rotationSpeeds in degrees per frame, ages in seconds.
	 */
	private float[] positions = new float[70 * 2];
	private float[] velocities = new float[70 * 2];
	private float[] colors = new float[70 * 4];
	private float[] pointSizes = new float[70];
	private float[] rotations = new float[70];
	private float[] rotationSpeeds = new float[70];
	private float[] ages = new float[70];
	/**
	 * Fade line and fade length for countAlpha, both derived from the unscaled size.
	 */
	private float[] fadeOutFactors = new float[70];
	private float[] fadeInFactors = new float[70];

	private long lastUpdateTime;
	private long currentTime;

	private FloatBuffer positionBuffer;
	private FloatBuffer velocityBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer pointSizeBuffer;
	private FloatBuffer rotationBuffer;

	/**
	 * Binding is skipped while this is -1.
	 */
	private int textureId = -1;

	protected Matrix mMatrix = new Matrix();
	private float[] matrixValues = new float[9];

	private float scale;

	@Override
	public void onInit() {
		super.onInit();

		// Created here because onOutputSizeChanged seeds the particles with it.
		random = new Random();

		shaderProgram = OpenGlUtils.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		g_a_positionHandle = GLES20.glGetAttribLocation(shaderProgram, "a_position");
		g_a_colorHandle = GLES20.glGetAttribLocation(shaderProgram, "a_color");
		g_a_pointSizeHandle = GLES20.glGetAttribLocation(shaderProgram, "a_pointSize");
		g_u_mvpMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "u_mvpMatrix");
		g_u_rotationHandle = GLES20.glGetAttribLocation(shaderProgram, "u_Rotation");
		g_u_texture0Handle = GLES20.glGetUniformLocation(shaderProgram, "u_texture0");
		
		currentTime = SystemClock.uptimeMillis();
		lastUpdateTime = currentTime;

		// 创建顶点、颜色、点大小缓冲区对象
		positionBuffer = ByteBuffer.allocateDirect(positions.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Direct, native-order buffers at 4 bytes per float, matching the array lengths, as
		// client-side vertex attributes need.
		velocityBuffer = ByteBuffer.allocateDirect(velocities.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		colorBuffer = ByteBuffer.allocateDirect(colors.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		pointSizeBuffer = ByteBuffer.allocateDirect(pointSizes.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		rotationBuffer = ByteBuffer.allocateDirect(rotations.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	@Override
	public void onInitialized() {
		super.onInitialized();
	}
	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer){
		// The input frame is drawn first, and the particles are then blended on top of it.
		super.onDraw(textureId, cubeBuffer, textureBuffer);
		updateParticles();
		drawParticles();
	}
	private void updateParticles() {
		// 更新位置、颜色、旋转
		currentTime = SystemClock.uptimeMillis();
		// 计算时间差，单位为秒
		float elapsedTime = (currentTime - lastUpdateTime) / 1000.0f;

		// elapsedTime only feeds ages. Positions move by a fixed velocity each frame, so speed
		// follows the frame rate. With vy near -0.007, a particle spawned at y = 1.01 needs about
		// 316 frames to pass -1.2.
		for (int i = 0; i < 70; i++) {
			ages[i] += elapsedTime;
			float age = ages[i];

			// 更新位置
			positions[i * 2] += velocities[i * 2];
			positions[i * 2 + 1] += velocities[i * 2 + 1];

			// 更新颜色
			colors[i * 4] = 1;
			colors[i * 4 + 1] = 1;
			colors[i * 4 + 2] = 1;
			colors[i * 4 + 3] = countAlpha(positions[i *2 + 1], fadeOutFactors[i], fadeInFactors[i]);

			// Java's % keeps the sign, so negative spins give negative angles, which cos and sin
			// accept.
			rotations[i] =  ((float)Math.toRadians((Math.toDegrees(rotations[i]) + rotationSpeeds[i]) % 360f));

			// 检查粒子是否越过视口边界
			if (positions[i * 2 + 1] < -1.2f || positions[i * 2] < -1.2f || positions[i * 2] > 1.2f) {
				// The top is never tested because velocities always point down and left. Respawn
				// odds are 40% on the top edge with x in [0, 1] and 30% on the right edge with y
				// in [0, 1]. The remaining 10%, 10%, 5% and 5% go to lower-left stretches, so most
				// particles enter near the top-right corner, just outside the visible range at
				// 1.01.
				float random = this.random.nextFloat();
				if (random >= 0 && random <= 0.4f) {
					positions[i * 2] = randomInRange(0 , 1);
					positions[i * 2 + 1] = 1.01f;
				} else if (random > 0.4f && random <= 0.7f) {
					positions[i * 2] = 1.01f;
					positions[i * 2 + 1] = randomInRange(0 , 1);
				} else if (random > 0.7f && random <= 0.8f) {
					positions[i * 2] = randomInRange(-0.5f , 0);
					positions[i * 2 + 1] = 1.01f;
				} else if (random > 0.8f && random <= 0.9f) {
					positions[i * 2] = 1.01f;
					positions[i * 2 + 1] = randomInRange(-0.5f , 0);
				} else if (random > 0.9f && random <= 0.95f) {
					positions[i * 2] = randomInRange(-1 , -0.5f);
					positions[i * 2 + 1] = 1.01f;
				} else {
					positions[i * 2] = 1.01f;
					positions[i * 2 + 1] = randomInRange(-1 , -0.5f);
				}

				// Recomputed so that a recycled particle gets the alpha of its new spot in this
				// frame.
				colors[i * 4] = 1;
				colors[i * 4 + 1] = 1;
				colors[i * 4 + 2] = 1;
				colors[i * 4 + 3] = countAlpha(positions[i *2 + 1], fadeOutFactors[i], fadeInFactors[i]);
			}
		}

		// 更新上一帧时间戳
		lastUpdateTime = currentTime;

		// clear() resets position so put() starts at 0, and position(0) rewinds so GL reads from
		// the first particle.
		positionBuffer.clear();
		positionBuffer.put(positions).position(0);
		velocityBuffer.clear();
		velocityBuffer.put(velocities).position(0);
		colorBuffer.clear();
		colorBuffer.put(colors).position(0);
		pointSizeBuffer.clear();
		pointSizeBuffer.put(pointSizes).position(0);
		rotationBuffer.clear();
		rotationBuffer.put(rotations).position(0);
	}

	private void drawParticles() {
		GLES20.glUseProgram(shaderProgram);
		mMatrix.getValues(matrixValues);
		// Android's row-major values are sent untransposed to a row-vector multiply, which applies
		// the Android matrix to the position. With z at 0, the translation from the 0.5 pivots
		// drops out, so flips and rotation act about the clip-space centre.
		GLES20.glUniformMatrix3fv(g_u_mvpMatrixHandle, 1, false, matrixValues, 0);

		GLES20.glVertexAttribPointer(g_u_rotationHandle, 1, GLES20.GL_FLOAT, false, 0, rotationBuffer);
		GLES20.glEnableVertexAttribArray(g_u_rotationHandle);
		GLES20.glVertexAttribPointer(g_a_positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
		GLES20.glEnableVertexAttribArray(g_a_positionHandle);
		GLES20.glVertexAttribPointer(g_a_colorHandle, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
		GLES20.glEnableVertexAttribArray(g_a_colorHandle);
		GLES20.glVertexAttribPointer(g_a_pointSizeHandle, 1, GLES20.GL_FLOAT, false, 0, pointSizeBuffer);
		GLES20.glEnableVertexAttribArray(g_a_pointSizeHandle);

		// 启用混合
		GLES20.glEnable(GLES20.GL_BLEND);
		// Each point adds its colour scaled by its alpha, so overlaps brighten the frame and alpha
		// 0 leaves it unchanged.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);

		if (textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glUniform1i(g_u_texture0Handle, 0);
		}

		// All 70 particles are drawn every frame, including fully faded ones.
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 70);

		// 禁用顶点属性数组
		GLES20.glDisableVertexAttribArray(g_a_positionHandle);
		// The arrays, the texture binding and blending are reset here so that later draws start
		// from GL's default state.
		GLES20.glDisableVertexAttribArray(g_a_colorHandle);
		GLES20.glDisableVertexAttribArray(g_a_pointSizeHandle);
		GLES20.glDisableVertexAttribArray(g_u_rotationHandle);

		// 解绑纹理
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		// 禁用混合
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		// Averages the width and height ratios to the base size. An output twice the base width
		// and equal to its height gives (2 + 1) / 2 = 1.5.
		scale = width * 1.0f / BitmapUtils.baseWidth;
		scale = (scale + height * 1.0f / BitmapUtils.baseHeight) / 2f;

		final int len = maxPointSize - minPointSize; // 点大小范围
		for (int i = 0; i < 70; i++) {
			// Every call reseeds all particles, so a size change restarts the effect.
			positions[i * 2] = randomInRange(-1 , 1);
			positions[i * 2 + 1] = randomInRange(-1 , 1);
			velocities[i * 2] = randomInRange(-0.005f , -0.0032f);
			velocities[i * 2 + 1] = randomInRange(-0.008f , -0.006f);
			colors[i * 4] = 1;
			colors[i * 4 + 1] = 1;
			colors[i * 4 + 2] = 1;
			colors[i * 4 + 3] = 1;
			pointSizes[i] = randomInRange(minPointSize , maxPointSize);
			ages[i] = randomInRange(-5, 0);

			// With t = (size - min) / len running from 0 to 1, the fade length (2t + 1) / 3 runs
			// from 1/3 to 1 and the fade line (2 - 2t) / 3 from 2/3 to 0. Bigger particles
			// therefore fade lower and more gradually. This must come before the scaling below.
			fadeInFactors[i] = (((pointSizes[i] - minPointSize) / len) * 2f + 1) / 3f;
			fadeOutFactors[i] = (3f - ((pointSizes[i] - minPointSize) / len) * 2f - 1) / 3f;

			pointSizes[i] = pointSizes[i] * scale;

			rotations[i] = (float) Math.toRadians(randomInRange(0, 360));
			rotationSpeeds[i] = randomInRange(-1f, 1f);
		}

		// There is no clear() here, so these writes rely on each buffer's position being 0.
		positionBuffer.put(positions).position(0);
		velocityBuffer.put(velocities).position(0);
		colorBuffer.put(colors).position(0);
		pointSizeBuffer.put(pointSizes).position(0);
		rotationBuffer.put(rotations).position(0);
	}

	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting to -1 makes drawParticles skip binding.
		GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
		textureId = -1;

		GLES20.glDeleteProgram(shaderProgram);
		shaderProgram = 0;
	}

	// 生成指定范围内的随机浮点数
	private float randomInRange(float min, float max) {
		// Gives a value in [min, max), because nextFloat returns a value in [0, 1).
		return min + (max - min) * random.nextFloat();
	}

	@Override
	public void onRotationChanged() {
		super.onRotationChanged();
		updateMatrix();
	}

	private void updateMatrix(){
		// Rebuilt from identity each time: horizontal flip, then vertical flip, then rotation,
		// each about (0.5, 0.5).
		mMatrix.reset();

		if (mFlipHorizontal) {
			mMatrix.postScale(-1, 1, 0.5f, 0.5f);
		}
		if (mFlipVertical) {
			mMatrix.postScale(1, -1, 0.5f, 0.5f);
		}
		if (mRotation.asInt() != 0) {
			mMatrix.postRotate(mRotation.asInt(), 0.5f, 0.5f);
		}

		// drawParticles reads these values again before each upload.
		mMatrix.getValues(matrixValues);
	}

	/**
	 * 根据y坐标计算渐变透明度
	 * @param y 相对于当前帧大小的y坐标位置
	 * @param lineFilterY 透明过滤线 相对于当前帧大小的高度
	 * @param fadeBarLength 透明过滤区域长度
	 * @return 对应渐透比率
	 */
	public float countAlpha(float y, float lineFilterY, float fadeBarLength) {
		if (y > 0){//上半部分：低于过滤线时按距离渐变
			if (y < lineFilterY) {//y小于过滤线
				return  (1f - Math.min((lineFilterY - y) / fadeBarLength, 1f) * 1f);
			} else {
				return 1f;
			}
		}else {//下半部分：越往下越透明
			return (1f - Math.min((lineFilterY - y)/ fadeBarLength, 1f) * 1f);
		}
	}

	@Override
	public void setUpdateOn(boolean isUpdateOn) {
		// Only stored here, and reported back by isUpdateOn.
		updateOn = isUpdateOn;
	}

	@Override
	public boolean isUpdateOn() {
		return updateOn;
	}

}
