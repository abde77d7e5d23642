/*
 * The constructor fixes the target file, and getFromCamera hands it to the camera app. The caller
 * matches REQUEST_CAMERA in onActivityResult and then reads the static imageUri.
 */
package com.talmetra.scanner.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera app into dir/fileName; the activity gets the result in
 * onActivityResult and finds the picture at imageUri.
 */
public class GetPhoto {
	public static final int REQUEST_CAMERA = 1;
	/**
	 * Static, so onActivityResult can read it without the GetPhoto object. Each getFromCamera call
	 * overwrites it, so the latest request wins.
	 */
	public static Uri imageUri;
	private Activity activity;
	private File file;

	public GetPhoto(Activity activity, String dir, String fileName) {
		this.activity = activity;
		this.file = new File(dir, fileName);
	}

	public void getFromCamera() {
		imageUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}
}
