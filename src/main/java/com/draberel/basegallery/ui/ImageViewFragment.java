/*
 * Shows one Image, zoomable, in an ImageViewTouch inside an ImagesViewActivity, and observes that
 * activity's fullscreenNotifer. Each resume rebinds the views, drops the bitmap and starts
 * loading. FilePicker fetches the file from the image path and the configured server URL, then
 * BitmapLoadingQueue decodes it, and the callback stores the bitmap and calls resetMatrix.
 * resetMatrix shows the bitmap fitted to the screen with zoom from 1 to 4, or shows a failure
 * drawable with zoom off. setImage must be called before the fragment resumes, and loading is
 * cancelled in onStop and onDestroy.
 */
package com.draberel.basegallery.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.draberel.basegallery.ImagesViewActivity;
import com.draberel.basegallery.R;
import com.draberel.basegallery.config;
import com.draberel.basegallery.entries.Image;
import com.draberel.common.BitmapLoadingQueue;
import com.draberel.common.FilePicker;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class ImageViewFragment extends Fragment implements Observer {
	private ProgressBar progressBar;
	private ImageViewTouch imageView;
	/**
	 * Null while loading or after a failed pick. resetMatrix treats null as the signal to show the
	 * failure drawable.
	 */
	private Bitmap bitmap;
	private Image image;
	ImagesViewActivity holder;
	/**
	 * Non-null while a pick or decode is in progress. startLoadingImage uses it to avoid starting
	 * a second load.
	 */
	private FilePicker filePicker;
	/**
	 * The last picked file, kept so stopLoading can ask the queue to cancel its decode.
	 */
	private File bitmapFile;

	private void showProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void startLoadingImage() {
		// Starts a load only when none is in flight and an image has been set. If a bitmap is
		// already present, the method just shows it.
		if (filePicker == null && image != null) {
			if (bitmap != null) {
				resetMatrix();
				hideProgressBar();				
			} else {
				filePicker = new FilePicker(image.getImagePath(), config
						.sharedConfig().getImagesServerURL(), getActivity());
				filePicker.pickFile(new FilePicker.FilePickerDelegate() {

					public void filePicked(File file) {
						bitmapFile = file;
						BitmapLoadingQueue.intance().add(
								bitmapFile,
								new BitmapLoadingQueue.BitmapLoadingInterface() {						
									public void bitmapLoaded(Bitmap result) {
										// After onDestroy, imageView is null, so resetMatrix does
										// nothing here and only the fields are updated.
										bitmap = result;
										hideProgressBar();
										resetMatrix();
										filePicker = null;
									}
								});
					}

					public void filePickFailed() {
						// The failure drawable replaces the spinner; a later call may try again.
						hideProgressBar();
						resetMatrix();
						filePicker = null;
					}
				});
			}
		}
	}

	/**
	 * Scales uniformly so the bitmap's width or height matches the view. Example: a 1000x500
	 * bitmap (ratio 0.5) in a 400x800 view (ratio 2) takes the first branch, giving a scale of
	 * 400/1000 = 0.4, so the image is 400x200.
	 */
	private Matrix calcFullScreenMatrix(Bitmap bm, ImageViewTouch imageView) {
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int screenWidth = imageView.getWidth();
		int screenHeight = imageView.getHeight();
		float bmRatio = (float) bmHeight / (float) bmWidth;
		float screenRatio = (float) screenHeight / (float) screenWidth;
		float scale;

		if (bmRatio < screenRatio) {
			scale = (float) screenWidth / (float) bmWidth;
		} else {
			scale = (float) screenHeight / (float) bmHeight;
		}
		Matrix result = new Matrix();
		result.setScale(scale, scale);
		return result;
	}

	private void resetView(View view) {
		progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar_image_loading);
		imageView = (ImageViewTouch) view.findViewById(R.id.image_view);

		imageView
				.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

					@Override
					public void onSingleTapConfirmed() {
						// The image is hidden while fullscreen toggles. After 500 ms the observers
						// are notified, which resets zoom through update, and the image shows
						// again unless the fragment was destroyed meanwhile.
						imageView.setVisibility(View.GONE);
						holder.toggleFullscreen();
						Handler h = new Handler();
						h.postDelayed(new Runnable() {

							public void run() {
								holder.fullscreenNotifer.sendNotification();
								if (imageView != null) {
									imageView.setVisibility(View.VISIBLE);
								}
							}
						}, 500);
					}
				});
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void resetMatrix() {
		if (imageView != null) {
			if (bitmap != null) {
				// An identity matrix with a minimum zoom of 1 and a maximum of 4, shown fitted to
				// the screen by the display type set below.
				imageView.setImageBitmap(bitmap, new Matrix(), 1.0f, 4.0f);				
				imageView.setScaleEnabled(true);
			} else {
				imageView.setImageResource(R.drawable.download_failed);
				imageView.setScaleEnabled(false);
			}
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {			
			resetMatrix();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_view, null);
		resetView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		holder = (ImagesViewActivity) getActivity();
		// Registered here and removed in onDestroy. The cast requires the host to be an
		// ImagesViewActivity.
		holder.fullscreenNotifer.addObserver(this);		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		stopLoading();		
		// A null imageView makes the delayed tap runnable and any late load callback skip the
		// view.
		imageView = null;
		if (bitmap != null) {
			bitmap = null;
		}		
		holder.fullscreenNotifer.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Called by fullscreenNotifer after a fullscreen toggle, so the zoom is refitted to the new
	 * view size.
	 */
	public void update(Observable observable, Object data) {
		resetMatrix();
	}
	

	@Override
	public void onStop() {
		stopLoading();
		super.onStop();
	}
	
	private void stopLoading() {	
		if (filePicker != null) {
			filePicker.cancel();
			filePicker = null;
		}
		
		// Also asks the queue to cancel the decode for the last picked file.
		BitmapLoadingQueue.intance().cancel(bitmapFile);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The views are rebound and the bitmap is dropped on every resume, so each resume shows an
		// empty image with the spinner and loads again.
		resetView(getView());
		showProgressBar();	
		
		if (bitmap != null) {
			bitmap = null;
		}
		imageView.setImageBitmap(null);
		startLoadingImage();
	}
}
