/*
 * Lets the user pick an image from the gallery, crops it to a 256x256 square in a crop activity,
 * saves it as PNG to a path chosen in advance and then tells native code the file is ready.
 * pickImageAndSaveToFile stores the destination and starts the picker. The owning activity must
 * forward results to onActivityResult. That method answers the pick result by launching the crop,
 * and answers the crop result by writing the file and then calling nativeOnImagePicked on the GL
 * surface. The two request codes tell the two steps apart.
 */
package com.selnedor.game.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.buongiorno.wrapper.StartActivity;
import com.selnedor.game.shared.GameActivityBaseCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImagePicker {
	
	/** Tag for logs */
	private static final String TAG = "ImagePicker";
	
	/** File the picked and cropped image is saved to */
	private String m_picked_image_destination_path = null;
	
	private static final int RC_PICK_IMAGE = 20302;
	private static final int RC_CROP_IMAGE = 20303;

	private final GameActivityBaseCore m_owner_activity;

    public ImagePicker (GameActivityBaseCore owner_activity) {
        this.m_owner_activity = owner_activity;
    }
	       	
	/**
	 * Copies src to dst in one channel transfer from offset 0 to the source size.
	 */
	private void copy (String src, String dst) throws IOException {
		FileInputStream in = new FileInputStream(src);        
		FileOutputStream out = new FileOutputStream(dst);

		FileChannel inChannel = in.getChannel();
		FileChannel outChannel = out.getChannel();
		inChannel.transferTo(0, inChannel.size(), outChannel);
		in.close();
		out.close();
	}

	/**
	 * Returns true when the result belongs to one of the two steps and was acted on, and false
	 * otherwise, including when the save fails.
	 */
	public boolean onActivityResult (int requestCode, int resultCode, Intent data) {
		if (m_owner_activity == null) {
			return false;
		}
		
		boolean result = false;

		if (resultCode == Activity.RESULT_OK && requestCode == RC_PICK_IMAGE
				&& data != null && data.getData() != null) {
			Uri uri = data.getData();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");

			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			// Asks the crop activity to return the cropped bitmap in the result's "data" extra,
			// which the crop branch reads.
			intent.putExtra("return-data", true);

			// start the activity - we handle returning in onActivityResult

			//Let's see if there is an app to handle the crop
			boolean isIntentSafe = m_owner_activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
			if (isIntentSafe) {
				StartActivity.startActivityForResult(m_owner_activity, intent, RC_CROP_IMAGE);
			} else {
				Toast toast = Toast.makeText(m_owner_activity, "Cannot find image crop app", Toast.LENGTH_SHORT);
				toast.show();
			}
			// The pick result counts as handled even when no crop app is found.
			result = true;
		} 
		else if(resultCode == Activity.RESULT_OK && requestCode == RC_CROP_IMAGE) {
			// Without a destination path set by pickImageAndSaveToFile, or without a bitmap in the
			// result, the cropped image is dropped.
			if (data == null || m_picked_image_destination_path == null) {
				return false;
			}

			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap == null) {
				return false;
			}

			// Missing parent directories are created so the FileOutputStream below can open the
			// file.
			File destFile = new File(m_picked_image_destination_path);
			if (!destFile.exists()) {
				String parent = destFile.getParent();

				if (parent != null) {
					File parentDir = new File(parent);
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
				}
			}

			FileOutputStream output;
			try {
				output = new FileOutputStream(destFile);
				// Quality 100 is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

				output.flush();
				output.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return false;
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}		

			// Native code is notified on the GL surface only once the file is written.
			m_owner_activity.runOnGlSurface(new Runnable() {
					@Override
					public void run() {
						nativeOnImagePicked(m_picked_image_destination_path);
					}
			});
			result = true;
		}
		
		return result;
	}

    public native void nativeOnImagePicked(String fname); 

    public void pickImageAndSaveToFile(String fname) {
	// Nothing happens without an owner activity or a non-empty destination, so any earlier
	// destination path stays in place.
	if (m_owner_activity == null) {
	    return;
	}
	
	if (fname == null || fname.isEmpty()) {
	    return;
	}

            // Stored before the picker starts because the crop branch of onActivityResult reads it
            // later.
            m_picked_image_destination_path = fname;
            try {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.putExtra("scaleType", "centerCrop");
                photoPickerIntent.putExtra("aspectX", 1);
                photoPickerIntent.putExtra("aspectY", 1);
                String title = "pick image";
                Intent chooser = Intent.createChooser(photoPickerIntent, title);
                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                StartActivity.startActivityForResult(m_owner_activity, chooser, RC_PICK_IMAGE);
            }
            catch (ActivityNotFoundException anfe) {
                // When no app can handle the chooser, the exception's message is shown and the
                // stored destination is kept.
                Toast toast = Toast.makeText(m_owner_activity, anfe.getLocalizedMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
    }
}
