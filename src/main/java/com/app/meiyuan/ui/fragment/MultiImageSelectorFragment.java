package com.app.meiyuan.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.app.meiyuan.adapter.FolderAdapter;
import com.app.meiyuan.adapter.ImageGridAdapter;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images, newest first, in a grid with a folder filter, and an optional camera cell
 * first. Picks one image, or up to max_select_count; the host activity gets every change through
 * MultiImageSelectorCallback. Arguments: max_select_count, select_count_mode (0 single, 1 multi),
 * show_camera and default_result (paths already chosen).
 */
public class MultiImageSelectorFragment extends Fragment {

    public interface MultiImageSelectorCallback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    public static class ImageItem2 {
        public String path;
        public String name;
        public long time;

        ImageItem2(String path, String name, long time) {
            this.path = path;
            this.name = name;
            this.time = time;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ImageItem2 && path.equalsIgnoreCase(((ImageItem2) o).path);
        }

        @Override
        public int hashCode() {
            return path.toLowerCase().hashCode();
        }
    }

    public static class FolderInfo {
        public String name;
        public String path;
        public ImageItem2 cover;
        public List<ImageItem2> images = new ArrayList<ImageItem2>();
    }

    private static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 100;

    private final ArrayList<String> resultList = new ArrayList<String>();
    private final List<ImageItem2> allImages = new ArrayList<ImageItem2>();
    private final List<FolderInfo> folders = new ArrayList<FolderInfo>();

    private MultiImageSelectorCallback callback;
    private ImageGridAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private ListPopupWindow folderPopup;
    private TextView categoryButton;
    private int mode;
    private int maxCount;
    private boolean showCamera;
    private File cameraFile;
    private boolean defaultsApplied;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (MultiImageSelectorCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        maxCount = args.getInt("max_select_count", 9);
        mode = args.getInt("select_count_mode", MODE_MULTI);
        showCamera = args.getBoolean("show_camera", true);
        ArrayList<String> chosen = args.getStringArrayList("default_result");
        if (mode == MODE_MULTI && chosen != null && !defaultsApplied) {
            resultList.addAll(chosen);
            defaultsApplied = true;
        }

        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(3);
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        categoryButton = new TextView(activity);
        categoryButton.setText("所有图片");
        categoryButton.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        categoryButton.setPadding(padding, padding, padding, padding);
        root.addView(categoryButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageAdapter = new ImageGridAdapter(activity, showCamera);
        imageAdapter.setCheckmarkVisible(mode == MODE_MULTI);
        imageAdapter.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 3);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imageAdapter.isShowCamera() && position == 0) {
                    if (mode == MODE_MULTI && resultList.size() >= maxCount) {
                        Toaster.showToast("最多选择" + maxCount + "张图片");
                    } else {
                        openCamera();
                    }
                } else {
                    selectImage(imageAdapter.getImage(position));
                }
            }
        });

        folderAdapter = new FolderAdapter(activity);
        folderPopup = new ListPopupWindow(activity);
        folderPopup.setAdapter(folderAdapter);
        folderPopup.setAnchorView(categoryButton);
        folderPopup.setModal(true);
        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(position);
                folderPopup.dismiss();
            }
        });
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderPopup.show();
            }
        });

        loadImages();
        return root;
    }

    private void loadImages() {
        allImages.clear();
        folders.clear();
        Map<String, FolderInfo> folderMap = new LinkedHashMap<String, FolderInfo>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageItem2 image = new ImageItem2(path, cursor.getString(1), cursor.getLong(2));
                allImages.add(image);
                File dir = new File(path).getParentFile();
                FolderInfo folder = folderMap.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new FolderInfo();
                    folder.name = dir.getName();
                    folder.path = dir.getAbsolutePath();
                    folder.cover = image;
                    folderMap.put(folder.path, folder);
                }
                folder.images.add(image);
            }
            cursor.close();
        }
        folders.addAll(folderMap.values());
        folderAdapter.setFolders(new ArrayList<FolderInfo>(folders));
        showFolder(folderAdapter.getSelectedIndex());
    }

    /**
     * Position 0 is all images, with the camera cell; position i is folder i - 1.
     */
    private void showFolder(int position) {
        folderAdapter.setSelectedIndex(position);
        FolderInfo folder = folderAdapter.getFolder(position);
        categoryButton.setText(folder == null ? "所有图片" : folder.name);
        imageAdapter.setShowCamera(showCamera && folder == null);
        imageAdapter.setImages(new ArrayList<ImageItem2>(folder == null ? allImages : folder.images));
        imageAdapter.restoreSelection(resultList);
    }

    private void selectImage(ImageItem2 image) {
        if (mode != MODE_MULTI) {
            callback.onSingleImageSelected(image.path);
        } else if (resultList.contains(image.path)) {
            resultList.remove(image.path);
            imageAdapter.toggleSelection(image);
            callback.onImageUnselected(image.path);
        } else if (resultList.size() >= maxCount) {
            Toaster.showToast("最多选择" + maxCount + "张图片");
        } else {
            resultList.add(image.path);
            imageAdapter.toggleSelection(image);
            callback.onImageSelected(image.path);
        }
    }

    private void openCamera() {
        cameraFile = FileUtils.createImageFile(getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && cameraFile.exists()) {
            callback.onCameraShot(cameraFile);
        } else {
            cameraFile.delete();
        }
    }
}
