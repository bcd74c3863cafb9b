/*
 * Drives one device camera through preview and recording. startPreview obtains a camera through
 * CameraHelper.reopenCamera for settings.cameraFacing, applies the preview size and an optional
 * zoom reset, and shows the preview on the surface holder. startRecording obtains the camera again
 * and sets orientation and the capture modes the device supports. It then unlocks the camera and
 * hands it to a new MediaRecorder that writes to outputPath. stopRecording releases both the
 * recorder and the camera, so a new preview needs another startPreview; switchCamera flips the
 * facing and restarts the preview with the size stored by the last startPreview.
 */
package com.lornenor.storyboard.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lornenor.storyboard.Kernel;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Records video from the device camera through the Android Camera and MediaRecorder APIs.
 */
public final class CameraRecorder {
    // The surface to record to.
	private final SurfaceHolder surfaceHolder;
	
	// An Activity context to provide to the CameraHelper.
	private final Activity activity;
	
	/**
	 * Path handed to MediaRecorder.setOutputFile when recording starts.
	 */
	private final String outputPath;

	/**
	 * Shared by preview and recording setup; setFlashMode and switchCamera change it between
	 * calls, and the changes take effect on the next start.
	 */
	private final CameraSettings settings;

	/**
	 * Width and height last passed to startPreview, kept only for switchCamera; it stays null
	 * until a startPreview call gets past the camera check.
	 */
	private Point previewSize = null;
	private Camera camera;
	/**
	 * Non-null from its creation in startRecording until stopRecording or a setup failure clears
	 * it; isRecording reads only this field.
	 */
	private MediaRecorder recorder;
	
	public CameraRecorder(Activity activity, SurfaceHolder surfaceHolder, String outputPath, String captureRate) {
		Kernel.trace();

		this.activity = activity;
		this.surfaceHolder = surfaceHolder;
		this.outputPath = outputPath;
		this.settings = new CameraSettings();
		// A null or empty rate, or an API level below 11, gives 0, which means no time-lapse;
		// otherwise "5" becomes 5, and a non-numeric string makes parseInt throw from the
		// constructor.
		this.settings.captureRate = captureRate == null || captureRate.equals("") || Build.VERSION.SDK_INT < 11 ?
				0 : Integer.parseInt(captureRate);
		Kernel.trace();
	}
	
	public boolean isRecording() {
		return recorder != null;
	}
		
	public void releaseCamera() {
		Kernel.trace();

		// When a recording is active, stopRecording already releases and nulls the camera, so the
		// check below covers the preview-only case.
		stopRecording();
		if (this.camera != null){
			this.camera.stopPreview();
			this.camera.release();        // release the camera for other applications
			this.camera = null;
		}
		Kernel.trace();
	}

	public Camera startPreview(int previewWidth, int previewHeight) {
		Kernel.trace();
		this.camera = CameraHelper.reopenCamera(this.activity, this.camera, settings.cameraFacing);
        // With no camera, null is returned and previewSize keeps its earlier value.
        if (this.camera == null) return null;
		
		// Runs before settings.previewSize is parsed below.
		settings.chooseSizes(this.activity, this.camera);
        Kernel.trace();
		this.previewSize = new Point(previewWidth, previewHeight);

		Camera.Parameters parameters = this.camera.getParameters();
		Kernel.trace();

		// The camera's preview size comes from settings.previewSize; the width and height passed
		// in are only stored.
		Point size = CameraSettings.parseSize(settings.previewSize);
		parameters.setPreviewSize(size.x, size.y);
		Kernel.trace();

		if ( parameters.isZoomSupported() && settings.resetZoom ) {
			parameters.setZoom(0);
	        Kernel.trace();
		}

		this.camera.setParameters(parameters);
		Kernel.trace();

		try {
			this.camera.setPreviewDisplay(this.surfaceHolder);
			Kernel.trace();
		} catch (IOException e) {
			// The camera stays open but not previewing, and the failure reaches the caller
			// unchecked.
			Kernel.logException(e, 6);
			throw new RuntimeException(e);
		}
		this.camera.startPreview();
		Kernel.trace();

		return this.camera;
	}
			
	public void startRecording() {
	    Kernel.trace();

		try {
	        Kernel.trace();
			this.camera = CameraHelper.reopenCamera(this.activity, this.camera, this.settings.cameraFacing);
	        Kernel.trace();
			// Preview is stopped before the parameters are changed.
			this.camera.stopPreview();
			Kernel.trace();
			Camera.Parameters parameters = this.camera.getParameters();
			Kernel.trace();

            // Read by the pre-API-9 branch and by the regulateOrientation override below.
            boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int orientationHint = 0;

			if (Build.VERSION.SDK_INT >= 9)	{
                int degrees = 0;
                switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }
                Camera.CameraInfo info =
                        new Camera.CameraInfo();
                Camera.getCameraInfo(this.settings.cameraFacing, info);

                int result;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Example: a front sensor at 270 with the display at ROTATION_0 gives 270,
                    // then 90 after the mirror step, and the hint below becomes 270.
                    result = (info.orientation + degrees) % 360;
                    result = (360 - result) % 360;  // compensate the mirror
                } else {  // back-facing
                    // Example: a back sensor at 90 with the display at ROTATION_90 gives (90 - 90
                    // + 360) % 360 = 0.
                    result = (info.orientation - degrees + 360) % 360;
                }
                // The recording turns by the sensor angle against the display, without the front
                // camera's mirror compensation.
                orientationHint = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - result) % 360 : result;
                camera.setDisplayOrientation(result);
                Kernel.trace();
            } else {
                // Below API 9 there is no display rotation, so portrait is only requested through
                // parameters when regulation is on.
                if (settings.regulateOrientation && isPortrait) {
                    parameters.set("orientation", "portrait");
                    parameters.setRotation(90);
                    Kernel.trace();
                }
            }

			// These modes are applied only to the back camera, and only when the value is non-null
			// and in the device's supported list; otherwise the camera keeps its current mode.
			if (settings.cameraFacing == CameraHelper.FACING_BACK) {
				if (settings.flashMode != null && listContains(parameters.getSupportedFlashModes(), settings.flashMode)) {
		    		parameters.setFlashMode(settings.flashMode);
					Kernel.trace();
                }
				
				if (settings.focusMode != null && listContains(parameters.getSupportedFocusModes(), settings.focusMode)) {
					parameters.setFocusMode(settings.focusMode);
					Kernel.trace();
	            }
				
				if (settings.whiteBalance != null && listContains(parameters.getSupportedWhiteBalance(), settings.whiteBalance)) {
					parameters.setWhiteBalance(settings.whiteBalance);
					Kernel.trace();
                }
				
				if (settings.sceneMode != null && listContains(parameters.getSupportedSceneModes(), settings.sceneMode)) {
					parameters.setSceneMode(settings.sceneMode);
					Kernel.trace();
	            }
			}
			
			if (Build.VERSION.SDK_INT >= 15) {
            	// Stabilization is gated on stabilization support and is only switched on, never
            	// off.
            	if (parameters.isVideoStabilizationSupported() && !parameters.getVideoStabilization()) {
            		parameters.setVideoStabilization(true);
            	}
			}
			
			// Repeated here because the camera was obtained again for recording.
			if ( parameters.isZoomSupported() && settings.resetZoom ) {
				parameters.setZoom( 0 );
				Kernel.trace();
			}

			if ( settings.setPreviewSizeDuringRecording ) {
				Point size = CameraSettings.parseSize(settings.previewSize);
				parameters.setPreviewSize(size.x, size.y);
				Kernel.trace();
			}

			// Parameters must be applied while the camera is still locked to this object, before
			// unlock hands it to the recorder.
			this.camera.setParameters(parameters);
			Kernel.trace();

			if (this.settings.regulateOrientation) {
			    // This overrides the rotation set above whenever regulateOrientation is true.
			    this.camera.setDisplayOrientation(isPortrait ? 90 : 0);
                Kernel.trace();
            }

			// unlock must come before setCamera so that MediaRecorder can use the camera; the
			// catch below locks it again on failure.
			this.camera.unlock();
			Kernel.trace();

			this.recorder = new MediaRecorder();
			Kernel.trace();

			this.recorder.setCamera(this.camera);
			Kernel.trace();

			// A capture rate switches the recorder to time-lapse mode
			boolean timeLapse = this.settings.captureRate != 0;
	    	
	    	// Time-lapse records no audio, so no audio source is set; the high profile uses the
	    	// CAMCORDER source.
	    	if (!timeLapse && this.settings.enableRecordSound) {
	    		if (this.settings.useHighVideoProfile) {
	    			this.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	    		} else {
	    			this.recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
	    		}
	    	}

        	// MediaRecorder needs its sources set before the output format or a profile, so this
        	// comes ahead of the branch below.
        	this.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	    	Kernel.trace();

        	//See if the user wants to use a profile or manual settings
        	if (timeLapse) {
				// Time-lapse and useHighVideoProfile use a CamcorderProfile, which sets format,
				// encoders and size itself; otherwise only the format is set here and encoders are
				// set below.
				this.recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_TIME_LAPSE_HIGH));
	    		Kernel.trace();
        	} else if (this.settings.useHighVideoProfile) {
				CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
				if (this.settings.enableRecordSound) {
					this.recorder.setProfile(profile);
				} else {
					// setProfile also sets an audio encoder, which fails with no audio source, so
					// only the profile's video part is set.
					this.recorder.setOutputFormat(profile.fileFormat);
					this.recorder.setVideoFrameRate(profile.videoFrameRate);
					this.recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
					this.recorder.setVideoEncodingBitRate(profile.videoBitRate);
					this.recorder.setVideoEncoder(profile.videoCodec);
				}
	    		Kernel.trace();
        	} else {
        		this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	    		Kernel.trace();
        	}
        	
	    	// Set after the format or profile, so a configured size overrides the profile's frame
	    	// size.
	    	if (this.settings.videoSize != null) {
	    		Point size = CameraSettings.parseSize(settings.videoSize);
	    		this.recorder.setVideoSize(size.x, size.y);
	    		Kernel.trace();
	    	}
	    	
	    	//If no profile was applied then manually configure the recorder
	    	if (!timeLapse && !this.settings.useHighVideoProfile) {
	    		if (this.settings.enableRecordSound) {
		    		this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
	    		}
	    		
	    		this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
	    		Kernel.trace();
	    		
	    		// Public methods are found by name and invoked only when the matching setting is
	    		// non-zero; every overload with that name is tried, and a failing call is logged
	    		// without stopping setup.
	    		Method[] methods = this.recorder.getClass().getMethods();
	    		for(Method method : methods) {
	    			try {
	    				String name = method.getName();
	    				if (name.equals("setVideoEncodingBitRate")) {
	    					if (this.settings.videoEncodingBitRate != 0) {
		    					method.invoke(this.recorder, this.settings.videoEncodingBitRate);
	    			    		Kernel.trace();
	    					}
	    				} else if (name.equals("setVideoFrameRate")) {
	    					if (this.settings.videoFrameRate != 0) {
		    					method.invoke(this.recorder, this.settings.videoFrameRate);
	    			    		Kernel.trace();
	    					}
	    				}
	    			} catch (Exception e) {
	    				Kernel.logError(e);
	    			}
	    		}
	    	}

	    	// orientationHint is still 0 below API 9, so no hint is set there.
	    	if (this.settings.regulateOrientation) {
				if (Build.VERSION.SDK_INT >= 9) {
                    this.recorder.setOrientationHint(orientationHint);
        		}
				Kernel.trace();
	    	}
			
			this.recorder.setOutputFile(this.outputPath);
			Kernel.trace();

			if (timeLapse) {
				// Must follow the time-lapse profile.
				this.recorder.setCaptureRate(this.settings.captureRate);
				Kernel.trace();
			}
					
			// MediaRecorder needs the preview surface and all settings before prepare, and prepare
			// before start.
			this.recorder.setPreviewDisplay(this.surfaceHolder.getSurface());
			Kernel.trace();
			this.recorder.prepare();
			Kernel.trace();
			this.recorder.start();
			Kernel.trace();
		} catch (Exception e) {
			Kernel.logError(e);
			// Any failure aborts setup; a recorder already made is released and the camera locked
			// again, so isRecording reports false.
			if (this.recorder != null) {
				this.recorder.release();
				this.recorder = null;
				this.camera.lock();
			}
			throw new RuntimeException(e);
		}
		Kernel.trace();
	}
	
	/**
	 * A null list, as returned when the device reports no options, counts as not containing the
	 * item.
	 */
	private static boolean listContains(List<String> list, String item) {
		if (list != null) {
			for (String val : list) if (val.equals(item)) return true;
		}
		return false;
	}
	
	/**
	 * Does nothing when not recording; afterwards the camera is released and null, so preview
	 * needs startPreview again, and any failure is rethrown unchecked.
	 */
	public void stopRecording() {
		try {
			Kernel.trace();

			if (this.recorder != null) {
				MediaRecorder r = this.recorder;
				// Cleared before stop, so isRecording reports false even if stop throws.
				this.recorder = null;
				try {
					r.stop();
					Kernel.trace();
				} finally {
					// Freed even when stop throws, as it does right after start.
					r.reset();
					Kernel.trace();

					r.release();
					Kernel.trace();

					this.camera.lock();
					this.camera.stopPreview();
					this.camera.setPreviewCallback(null);
					this.camera.release();
					this.camera = null;
					Kernel.trace();
				}
			}
			
			Kernel.trace();
		} catch (Exception e) {
			Kernel.logError(e);
			throw new RuntimeException(e);
		}
	}
	
    public void setFlashMode(String mode) {
    	// Read only when startRecording runs, and then only for the back camera if the mode is
    	// supported.
    	this.settings.flashMode = mode;
    }
    
    public void switchCamera() {
    	// Toggles between the two facings; the restart reuses previewSize, so startPreview must
    	// have stored one first.
    	settings.cameraFacing = settings.cameraFacing == CameraHelper.FACING_BACK ? CameraHelper.FACING_FRONT : CameraHelper.FACING_BACK;
        startPreview(this.previewSize.x, this.previewSize.y);
    }
}
