/*
 * Background task that decodes the base64 "data" field of the first JSON argument into a Bitmap.
 * It also writes the raw bytes to photos/photo.jpg in the cache directory, replacing the previous
 * file. On the main thread, if the fragment is still added, the task was not cancelled and
 * decoding gave a bitmap, it exposes the file through a FileProvider. It then builds an
 * ACTION_SEND intent and grants read access to every app that handles it. Finally it hands the
 * bitmap to the fragment and calls showPhoto.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.eldalix.android.obvera3g.trial.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoLoadTask extends AsyncTask<JSONObject, Void, Bitmap>
{
	public final PhotoDialogFragment fragment;
	public File photoFile = null;

	public PhotoLoadTask(PhotoDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public Bitmap doInBackground(JSONObject... jsonArray)
	{
		final PhotoDialogFragment fragment = this.fragment;

		Bitmap result = null;
		JSONObject json;
		// Only the first argument is read; a null JSON yields a null result, so onPostExecute
		// changes nothing.
		json = jsonArray[0];
		if (json != null)
		{
			// The empty default means that, if "data" is missing, decodeByteArray receives zero
			// bytes and returns null.
			byte[] photoData = new byte[0];
			try
			{
				photoData = Base64.decode(json.getString("data"), Base64.DEFAULT);
			}
			catch (JSONException e)
			{
				e.printStackTrace();

				fragment.state = PhotoDialogFragment.STATE_ERROR_NO_CONNECTION;
				// Posted to the fragment's handler because this code runs off the main thread.
				fragment.handler.post(new PhotoRunnable(fragment, 2));
			}
			result = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
			// Set whenever the JSON was non-null, even if decoding produced no bitmap.
			fragment.lastUpdateTime = System.currentTimeMillis();

			File dir = new File(PhotoDialogFragment.appContext.getCacheDir(),"photos");
			photoFile = new File(dir, "photo.jpg");

			try
			{
				if(!dir.exists())
					dir.mkdirs();

				// When the file already exists this returns false; the stream below still
				// overwrites it.
				photoFile.createNewFile();

				BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(photoFile));
				bos.write(photoData);
				bos.flush();
				bos.close();

			}
			catch (IOException e){
				// A write failure is only logged; photoFile stays set, so a share URI is still
				// attempted.
				e.printStackTrace();
			}

		}

		return result;
	}

	@Override
	public void onPostExecute(Bitmap result)
	{
		Bitmap photo = result;
		final PhotoDialogFragment fragment = this.fragment;

		if (fragment.isAdded() && ! isCancelled() && photo != null)
		{
			if(photoFile!=null) {

				Uri uri = null;
				boolean uriCreated = true;
				try {
					// Must match a FileProvider declared with this authority; otherwise
					// getUriForFile throws and only sharing is skipped.
					String fileAuthority = PhotoDialogFragment.appContext.getPackageName() + ".photoprovider";
					uri = FileProvider.getUriForFile(
							PhotoDialogFragment.appContext,
							fileAuthority,
							photoFile
							);
				} catch (Exception e) {
					photoFile.toString();
					uriCreated = false;
				}

				// The share intent is only set up when the file could be exposed through the provider
				if(uriCreated && fragment.isAdded()) {
					fragment.shareIntent=new Intent(android.content.Intent.ACTION_SEND);
					fragment.shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					fragment.shareIntent.putExtra(Intent.EXTRA_SUBJECT, PhotoDialogFragment.appContext.getString(R.string.share_email_subject));
					fragment.shareIntent.putExtra(Intent.EXTRA_TEXT, PhotoDialogFragment.appContext.getString(R.string.share_email_body));
					fragment.shareIntent.setType("image/jpeg");

					// Grant read access to the photo to every app that can handle the share intent
                    List<ResolveInfo> resInfoList = PhotoDialogFragment.appContext.getPackageManager()
                            .queryIntentActivities(fragment.shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Each app that can take the share gets its own read grant for this URI.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        PhotoDialogFragment.appContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
					fragment.shareView.setShareIntent(fragment.shareIntent);
				}

				// The photo is shown and kept on the fragment even when the share intent could not
				// be built.
				fragment.photoView.setImageBitmap(photo);
				fragment.photoBitmap = photo;

				fragment.setShareVisible(true);
				fragment.showPhoto();
			}
		}
	}
}
