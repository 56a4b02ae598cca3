/*
 * Manages adding and removing photos for a host Activity or support Fragment that owns the list of
 * file paths through PhotoHost. showPhotoOptions offers camera or gallery, each of which launches
 * a system intent with a REQUEST_ code. The host must forward its onActivityResult here; the
 * returned image is copied or rotated into a local file, optionally after a system crop, and its
 * path is appended to the host list. Camera and crop steps share the file recorded with
 * ImageBlurer.setCurrentFile between launching an intent and handling its result.
 * showDeleteOptions deletes a file and then asks the host to refresh.
 */
package com.app.meiyuan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.app.meiyuan.image.ImageBlurer;

import java.io.File;
import java.util.List;

/**
 * 负责管理图片选择,拍照,裁剪功能
 *
 */
public class PhotoPicker {

	/**
	 * 选择框选项
	 */
	private static String[] PHOTO_OPTIONS = {"拍照", "从相册选择", "取消"};
	
	/**
	 * 删除框选项
	 */
	private static String[] DELETE_OPTIONS = {"删除", "取消"};
	
	/**
	 * These codes are matched in handleActivityResult's switch, so the host must pass them through
	 * unchanged.
	 */
	public static final int REQUEST_PICK_IMAGE = 111;
	public static final int REQUEST_TAKE_PHOTO = 112;
	public static final int REQUEST_CROP = 113;
	
	/**
	 * Holds one options dialog at a time; each show method dismisses the previous one first.
	 */
	AlertDialog photoDialog = null;
	PhotoHost host = null;
	
	public PhotoPicker(PhotoHost context) {
		host = context;
	}
	
	/**
	 * Resolves the Activity used for dialogs, file creation and cache paths. Any other host type
	 * throws RuntimeException, and a Fragment that is not attached yields null.
	 */
	private Context getActivityContext() {
		Activity activity = null;
		if (host instanceof Activity) {
			activity = (Activity)host;
		} else if(host instanceof Fragment) {
			Fragment fragment = (Fragment)host;
			activity = fragment.getActivity(); 
		} else {
			throw new RuntimeException("context must be an Activity or a Fragment");
		}
		return activity;
	}
	
	/**
	 * 增加一个图片
	 */
	public void addPhoto(String file) {
		host.getPhotos().add(file);
	}
	
	/**
	 * 删除图片
	 */
	public void removePhoto(int index) {
		List<String> photos = host.getPhotos();
		// An index at or above the list size returns without deleting or removing anything.
		if(index >= photos.size()) {
			 String.format("photos index(%d) is large than photo index(%d)", index, photos.size());
			 return;
		}
		String file = photos.get(index);
		File f = new File(file);
		// File.delete reports failure only by returning false, which is ignored here, so the list
		// entry is removed either way.
		f.delete();
		photos.remove(index);
	}
	
	/**
	 * 清除全部图片
	 */
	public void clearPhotos() {
		// Files are deleted inside the loop, but the list is cleared only after it. Clearing the
		// list while the for-each runs would throw ConcurrentModificationException.
		for(String p : host.getPhotos()) {
			new File(p).delete();
		}
		host.getPhotos().clear();
	}
	
	/**
	 * 从相册选择
	 */
	public void pickFromGallery() {
		// GET_CONTENT returns a content Uri rather than a path, which is why handleActivityResult
		// copies it into a local file.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
		intent.addCategory(Intent.CATEGORY_OPENABLE); 
		intent.setType("image/*"); 
		// A host that is neither an Activity nor a Fragment launches nothing here and gets no
		// error.
		if(host instanceof Activity) {
			((Activity)host).startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_PICK_IMAGE);
		} else if(host instanceof Fragment) {
			((Fragment)host).startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_PICK_IMAGE);
		}
	}
	
	/**
	 * 拍照
	 */
	public void takePhoto() {
		// The target file is created and recorded before the launch because handleActivityResult
		// reads it back through getCurrentFile rather than from the result intent.
		File file = ImageBlurer.createImageFile(getActivityContext()) ;  
		ImageBlurer.setCurrentFile(file) ;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageBlurer.getCurrentFile()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		
		if(host instanceof Activity) {
			((Activity)host).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else if(host instanceof Fragment) {
			((Fragment)host).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plain forwarding never crops.
		handleActivityResult(requestCode, resultCode, data, false);
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data, final boolean needCutting) {
		// Results other than RESULT_OK are ignored for every request code.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case REQUEST_PICK_IMAGE:
				if(data != null) {
					Uri url = data.getData();
					// A result with no Uri adds nothing.
					if (url == null) {
						return; // 不处理null问题
					}
					
					if ( !needCutting ) { // 不裁剪 ;
						// Copying into a new local file gives the list a real path that
						// removePhoto and clearPhotos can delete.
						File dst = ImageBlurer.createImageFile(getActivityContext());
						ImageBlurer.copyUriToFile(getActivityContext(), url, dst);
						host.getPhotos().add(dst.getAbsolutePath());
					} else { // 需要裁剪
							// A detached Fragment host makes getActivity return null, and the crop
							// is then skipped without adding anything.
							Context con = null;
							if (host instanceof Activity) {
								con = (Activity)host;
							} else if (host instanceof Fragment) {
								con = ((Fragment) host).getActivity();
							}
							if (con == null) {
								return; // 没有context信息,直接返回
							}
							
							File file = ImageBlurer.createImageFile(con);
							ImageBlurer.copyUriToFile(con , url , file);
							// The copy becomes the current file, so cropPhoto names it as its
							// output and REQUEST_CROP later reads it back.
							ImageBlurer.setCurrentFile(file); 
							cropPhoto(Uri.fromFile(file));
					} 
					
				}
				break;
			case REQUEST_TAKE_PHOTO:
				if ( !needCutting ) {
					File src = ImageBlurer.getCurrentFile();
					// The camera file is re-saved under the same name in the cache directory, with
					// the value from readRotation passed to saveRotated, and the cache copy's path
					// is added. The camera's own file is left in place.
					int rotate = ImageBlurer.readRotation(src);
					
					String fileName = src.getName();
					File dst = new File(getActivityContext().getCacheDir(), fileName);
					ImageBlurer.saveRotated(src, dst, rotate);
					
					host.getPhotos().add(dst.getAbsolutePath());
				} else {
					// With cropping, nothing is added yet; the path is added when REQUEST_CROP
					// returns.
					cropPhoto(Uri.fromFile(ImageBlurer.getCurrentFile()));
				}
				
				
				break;
			case REQUEST_CROP:
				// This reads whatever file is current when the result arrives, i.e. the one set
				// before cropPhoto was launched.
				File src = ImageBlurer.getCurrentFile();
				if(src != null) {
					int rotate = ImageBlurer.readRotation(src);
					
					String fileName = src.getName();
					File dst = new File(getActivityContext().getCacheDir(), fileName);
					ImageBlurer.saveRotated(src, dst, rotate);
					
					host.getPhotos().add(dst.getAbsolutePath());
				}
				
				break;
			}
		}
	}
	
	/**
	 * 截取一个图片,不加特殊处理 , 会自动执行缩放功能 ;
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// 调用系统裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Requests a 1:1 crop scaled to 100 by 100 pixels in JPEG, written over the current file
		// when one is set. return-data also asks for a bitmap in the result, but REQUEST_CROP
		// reads only the file.
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		
		File tempFile = ImageBlurer.getCurrentFile(); 
		
		if ( tempFile != null) {
			intent.putExtra("output", Uri.fromFile(tempFile));
		}
		
		intent.putExtra("scale",true);
		
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//指定输出格式
		intent.putExtra("return-data", true);
		
		if(host instanceof Activity) {
			((Activity)host).startActivityForResult(intent, REQUEST_CROP);
		} else if(host instanceof Fragment) {
			((Fragment)host).startActivityForResult(intent, REQUEST_CROP);
		}
		
	} 
	
	/**
	 * New photos are appended to the end of the host list whatever index is passed.
	 */
	public void showPhotoOptions(final int index) {
		dismissPhotoDialog();
		photoDialog = new AlertDialog.Builder(getActivityContext())
				.setItems(PHOTO_OPTIONS, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								onPhotoOptionSelected(index, i);
							}
						}
				).create();
		photoDialog.show();
	}
	
	private void onPhotoOptionSelected(int index, int which) {
		dismissPhotoDialog();
		// Positions follow PHOTO_OPTIONS: 0 is the camera, 1 the gallery, and 2 (cancel) falls to
		// default.
		switch(which) {
		case 0:
			takePhoto();
			break;
		case 1:
			pickFromGallery();
			break;
		default:
			break;
		}
		
	}
	
	public void showDeleteOptions(final int index) {
		dismissPhotoDialog();
		// A host that is not a Fragment is cast straight to Context, so a host that is not a
		// Context throws ClassCastException here.
		Context context = host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
		photoDialog = new AlertDialog.Builder(context)
				.setItems(DELETE_OPTIONS, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								onDeleteOptionSelected(index, i);
							}
						}
				).create();
		photoDialog.show();
	}
	
	private void onDeleteOptionSelected(int index, int which) {
		dismissPhotoDialog();
		switch(which) {
		// Only position 0 of DELETE_OPTIONS removes the photo and refreshes; cancel just closes
		// the dialog.
		case 0:
			removePhoto(index);
			host.refreshPhotos();
			break;
		default:
			break;
		}
	}
	
	private void dismissPhotoDialog() {
		if(photoDialog != null && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}
		// The field is cleared even when the dialog is not showing, so the next show does not act
		// on an old dialog.
		photoDialog = null;
	}
	
	public interface PhotoHost {
		/**
		 * Must return the live, mutable list, since add, remove and clear act on it directly.
		 */
		public List<String> getPhotos();
		public boolean refreshPhotos();
	}
	
}
